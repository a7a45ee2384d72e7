package com.ralsadex.launcherpro.common.popup.state;

/**
 * Whether a popup (icon menu, launcher menu) is showing and whether a folder is open.
 */
public class PopupState {

	private static final PopupState instance = new PopupState();

	private boolean popupShowing;

	private boolean folderOpen;

	public static PopupState getInstance() {
		return instance;
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	public boolean isFolderOpen() {
		return folderOpen;
	}
}
