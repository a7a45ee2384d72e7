/*
 * Supplies the wallpaper screen module: the AScreenView base handles the screen, and this subclass
 * only chooses which content view it hosts.
 */
package com.ralsadex.mie.launcher.lscreen.view.wallpaper;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;

public class WallPaperView extends AScreenView {

	public WallPaperView(LScreenContainer container) {
		super(container);
	}

	@Override
	protected ABaseView configBaseView(Context context, AbstractScreenView item) {
		return new WallpaperBaseView(context, item);
	}

}
