package com.ralsadex.launcherpro.workspace.view;

/**
 * The launcher's flags for the guide and the left screen, kept between the privacy dialog and the
 * next resume.
 */
public interface WorkspaceListener {

    void setGuideShown();

    boolean isGuideShown();

    boolean isLScreenActive();

    void setLScreenInactive();

    void clearGuideShown();

    void setLScreenActive();
}
