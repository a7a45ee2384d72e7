/*
 * Full-screen activity that shows an LScreen view over the system wallpaper and forwards lifecycle
 * calls, the back key and permission results to that LScreen. onCreate initialises AppConfigure
 * before InnerLScreenFactory builds the LScreen, and the LScreen's view is nested in a transparent
 * layout inside a wallpaper-backed root. The static instance field refers to this activity from
 * onCreate until onDestroy.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory;
import com.ralsadex.mie.launcher.lscreen.LScreen;

public class AlcatelActivity extends Activity {
	public static AlcatelActivity instance;
	LScreen lScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
        // Window features must be requested before any content is added, so this runs ahead of
        // setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setBackground(WallpaperManager.getInstance(this).getDrawable());



        LinearLayout ll = new LinearLayout(this);
        // Fully transparent, so the wallpaper drawn on root shows behind the screen view.
        ll.setBackgroundColor(Color.parseColor("#00000000"));

        AppConfigure.init(this,true);
        InnerLScreenFactory innerLScreenFactory = new InnerLScreenFactory();
        lScreen = innerLScreenFactory.getLScreen(this);
        View view = lScreen.getScreenView();
        ll.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(ll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is handed to LScreen and reported as handled without reaching the superclass; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			lScreen.onBackPressed();
			return true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// The LScreen is torn down before the activity itself, and instance is cleared only at the
		// end.
		lScreen.onDestroy();
		super.onDestroy();
		instance = null;
	}

	/**
	 * Counts onResume calls. The first resume, which follows onCreate, is skipped, so LScreen gets
	 * onResume and onShowScreen only on later returns; for example, count 0 skips and count 1
	 * dispatches.
	 */
	int count = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (count > 0) {
			lScreen.onResume();
			lScreen.onShowScreen();
		}
		count++;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause both pauses and hides the screen, unlike resume, which skips the first call.
		lScreen.onPause();
		lScreen.onHideScreen();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		lScreen.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
