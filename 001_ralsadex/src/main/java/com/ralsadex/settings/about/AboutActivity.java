package com.ralsadex.settings.about;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ralsadex.settings.R;
import com.ralsadex.settings.base.TitleActivity;

/**
 * The app's name and installed version.
 */
public class AboutActivity extends TitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_about;
    }

    @Override
    protected void initViews() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.setting_about_version, versionName));
    }
}
