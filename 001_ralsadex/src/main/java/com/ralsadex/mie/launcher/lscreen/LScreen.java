/*
 * Lifecycle contract for a screen hosted inside an activity. It mirrors the activity's create,
 * start, resume, pause, stop, destroy, state saving, back key, activity result and permission
 * result callbacks. It also adds hooks for the screen's view, scroll progress, showing and hiding,
 * window insets and a touch listener.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

public interface LScreen {

    public void onCreate(Bundle savedInstanceState, Intent intent);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public View getScreenView();

    public void onScroll(float progress);

    public void onShowScreen();

    public void onHideScreen();

    public void setInsets(Rect insets);

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onBackPressed();

    public void setOnTouchListener(View.OnTouchListener touchListener);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
