/*
 * Settings screen that only inflates its layout on creation and has no behaviour of its own.
 */
package com.ralsadex.launcherpro.launchersetting;

import android.app.Activity;
import android.os.Bundle;

import com.ralsadex.hawk.launcherpro.R;

public class LauncherSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher_setting);
	}


}
