package com.ralsadex.launcherpro.prowidget;

import android.os.Bundle;

import com.graphics.engine.view.GLView;

/**
 * A widget of the launcher itself (a pro widget), as its host sees it.
 */
public interface ProWidgetCallback {

    int getWidgetType();

    GLView getWidgetView();

    void bindLongClickListener(ProWidgetLongClickListener listener);

    void onShow();

    void onHide();

    void onDetach();

    boolean saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void onResume();

    void onPause();

    boolean onVisibilityChanged(boolean visible, Bundle args);

    boolean onActionRequested(boolean fromUser, Bundle args);

    void onStart();

    void onStop();

    void onDestroy();

    int getPriority();

    GLView getTopView();

    Object handleCommand(int command, int index, boolean flag, Object... args);

    boolean isEditable();
}
