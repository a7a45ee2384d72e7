/*
 * Shows the launcher settings screen and writes each row tap to the shared SettingsStore. onCreate
 * starts a service configuration request, fetches the store from SettingsInitializer and starts a
 * DefaultLauncherMonitor. That monitor's listener closes the screen once this app becomes the
 * default launcher, and onDestroy detaches and stops it. onResume copies stored values into the
 * switches, shows or hides the default launcher row and refreshes the new-version marker. The
 * update row runs checkForUpdate, whose background callbacks post back to the UI thread. They act
 * only while the window is attached and the checking dialog was not cancelled.
 */
package com.ralsadex.settings;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsadex.analytics.EventTracker;
import com.ralsadex.serviceconfiguration.ServiceConfiguration;
import com.ralsadex.settings.about.AboutActivity;
import com.ralsadex.settings.base.TitleActivity;
import com.ralsadex.settings.dialog.CheckUpdateDialog;
import com.ralsadex.settings.dialog.DialogFactory;
import com.ralsadex.settings.dialog.DialogHandle;
import com.ralsadex.settings.dialog.IconLayoutDialog;
import com.ralsadex.settings.dialog.UpdateCallback;
import com.ralsadex.settings.dialog.UpdateDialog;
import com.ralsadex.settings.download.ApkDownloader;
import com.ralsadex.settings.feedback.FeedbackActivity;
import com.ralsadex.settings.network.UpdateInfo;
import com.ralsadex.update.UpdateAssist;

public class LauncherSettingActivity extends TitleActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, DefaultLauncherMonitor.Listener {

    /**
     * Used both as the delay before the ripple starts and as the default ripple duration.
     */
    private static final int ANIMATION_DELAY_MS = 500;

    private TextView iconLayoutText;

    private Switch defaultLauncherSwitch, autoShortcutSwitch, searchBarSwitch, devDebugSwitch;
    private FrameLayout defaultLauncherLayout;
    private LinearLayout autoShortcutLayout, gradeLayout, iconLayoutLayout;
    private View ripple;
    private View rippleLayout;
    private View defaultLauncherDivider;

    private int animationDuration = ANIMATION_DELAY_MS;// 动画持续时间

    /**
     * Number of taps on the icon layout text that toggles the hidden developer debug row.
     */
    private static final int TAP_COUNT_THRESHOLD = 5;//彩蛋机制
    /**
     * Window, measured from the first tap, after which the tap count is checked and reset.
     */
    private static final int TAP_RESET_DELAY_MS = 2000;
    /**
     * Counts taps within the current window; it is zero between windows.
     */
    private int tapCount;
    private LinearLayout showSearchBarLayout;

    private DefaultLauncherMonitor presenter;
    /**
     * Set and cleared by the window attach callbacks so update callbacks do not show dialogs on a
     * detached screen.
     */
    private boolean attached = false;

    private LinearLayout layoutFeedback;
    private LinearLayout layoutUpdate;
    private LinearLayout layoutAbout;
    private LinearLayout layoutDevDebug;
    private View tvUpdateSymbol;
    /**
     * Stays null if SettingsInitializer has not finished init; the activity is then finished.
     */
    private SettingsStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the remote configuration fetch each time this screen is created.
        ServiceConfiguration.getInstance().request();
        try {
            // getSettings throws until SettingsInitializer.init has completed without a read
            // error.
            settingsStore = SettingsInitializer.getSettings();
        } catch (SettingsWriteException e) {
            SettingsUtils.showToast(this, R.string.setting_tip_setting_not_init);
            finish();
            e.printStackTrace();
        }
        // The monitor reports default launcher changes back through onDefaultLauncherChanged.
        presenter = new DefaultLauncherMonitor(this);
        presenter.setListener(this);
        presenter.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code and leaves handling to the superclass, so no key is consumed here.
        Log.d("wxj", "dispatchKeyEvent: event="+event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initViews() {
        defaultLauncherLayout = (FrameLayout) findViewById(R.id.layout_defaultlauncher);
        defaultLauncherDivider = findViewById(R.id.default_launcher_divider);
        defaultLauncherSwitch = (Switch) findViewById(R.id.switch_default_launcher);
        iconLayoutText = (TextView) findViewById(R.id.tv_setting_switch);
        autoShortcutSwitch = (Switch) findViewById(R.id.switch_auto_shortcut);
        searchBarSwitch = (Switch) findViewById(R.id.switch_show_searchbar);
        devDebugSwitch = (Switch) findViewById(R.id.switch_dev_debug);
        autoShortcutLayout = (LinearLayout) findViewById(R.id.layout_auto_shortcut);
        showSearchBarLayout = (LinearLayout) findViewById(R.id.layout_show_searchbar);
        iconLayoutLayout = (LinearLayout) findViewById(R.id.layout_icon_layout);
        gradeLayout = (LinearLayout) findViewById(R.id.layout_grade);
        layoutFeedback = (LinearLayout) findViewById(R.id.layout_feedback);
        layoutUpdate = (LinearLayout) findViewById(R.id.layout_update);
        layoutAbout = (LinearLayout) findViewById(R.id.layout_about);
        layoutDevDebug = (LinearLayout) findViewById(R.id.layout_dev_debug);
        tvUpdateSymbol = findViewById(R.id.tv_update_symbol);
        ripple = findViewById(R.id.ripple);
        rippleLayout = findViewById(R.id.layout_ripple);
    }

    /**
     * Relies on the views looked up in initViews and re-reads the store so changes made elsewhere
     * show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        autoShortcutSwitch.setChecked(isAutoShortcutEnabled());
        searchBarSwitch.setChecked(isSearchBarEnabled());
        devDebugSwitch.setChecked(isDevDebugEnabled());

        if (!SettingsUtils.isDefaultLauncher(this)) {
            defaultLauncherLayout.setVisibility(View.VISIBLE);
            defaultLauncherDivider.setVisibility(View.VISIBLE);
            // Inside this branch the app is not the default launcher, so this always unchecks the
            // switch.
            defaultLauncherSwitch.setChecked(SettingsUtils.isDefaultLauncher(this));
            // After a 500 ms delay, the ripple grows from scale 1 to 2 on both axes while its
            // layout fades.
            ripple.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ripple, "scaleX",
                            1, 2).setDuration(animationDuration);
                    animator.start();
                    // With a repeat count of 1 the scale animation can run twice.
                    animator.setRepeatCount(1);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The X animation drives Y as well, keeping the ripple round.
                            float value = (float) animation.getAnimatedValue();
                            ripple.setScaleY(value);
                            // Alpha is 2 minus the scale, so it falls from 1 to 0 as the scale
                            // rises from 1 to 2; at scale 1.5 the alpha is 0.5.
                            rippleLayout.setAlpha(2 - (float) animation.getAnimatedValue());
                        }
                    });
                }
            }, ANIMATION_DELAY_MS);
        } else {
            defaultLauncherLayout.setVisibility(View.GONE);
            defaultLauncherDivider.setVisibility(View.GONE);
        }
        // Runs on every resume so a version found by a background check shows without reopening
        // the screen.
        refreshUpdateSymbol();
    }

    /**
     * Switches get no listener of their own; taps on the rows drive every setting change.
     */
    @Override
    protected void initListeners() {
        iconLayoutText.setOnClickListener(this);
        autoShortcutLayout.setOnClickListener(this);
        showSearchBarLayout.setOnClickListener(this);
        defaultLauncherLayout.setOnClickListener(this);
        iconLayoutLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutUpdate.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutDevDebug.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_launcher_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_launcher_setting_title;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_setting_switch) {
            // Only the first tap of a window schedules the check, so later taps in the same 2000
            // ms only add to the count.
            if (tapCount == 0) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly five taps toggles the debug row; for example, five taps within
                        // two seconds show it, five more hide it, and six taps do nothing.
                        if (tapCount == TAP_COUNT_THRESHOLD) {
                            layoutDevDebug.setVisibility(
                                    layoutDevDebug.getVisibility() == View.VISIBLE ?
                                            View.GONE : View.VISIBLE);
                        }
                        // Reset after every window, whether or not the threshold was hit.
                        tapCount = 0;
                    }
                }, TAP_RESET_DELAY_MS);
            }
            tapCount++;
        } else if (id == R.id.layout_defaultlauncher) {
            EventTracker.track(getApplicationContext(), "launcher_settings_default_click");
            // The default cannot be cleared from here; tapping while already default only shows a
            // tip.
            if (!SettingsUtils.isDefaultLauncher(this)) {
                SettingsUtils.setDefaultLauncher(this);
            } else {
                SettingsUtils.showToast(this, R.string.setting_tip_cancel_default_launcher);
            }
        } else if (id == R.id.layout_auto_shortcut) {
            // Store first, then the switch, so the switch always reflects what was written; only
            // turning the option off is tracked.
            boolean origin = isAutoShortcutEnabled();
            if (origin) {
                EventTracker.track(getApplicationContext(), "launcher_settings_auto_off_click");
            }
            setAutoShortcut(!origin);
            autoShortcutSwitch.setChecked(!origin);
        } else if (id == R.id.layout_show_searchbar) {
            boolean origin = isSearchBarEnabled();
            setSearchBarEnabled(!origin);
            searchBarSwitch.setChecked(!origin);
        }else if (id == R.id.layout_icon_layout) {
            showIconLayoutDialog();
        } else if (id == R.id.layout_grade) {
            EventTracker.track(getApplicationContext(), "launcher_settings_rate_click");
            openAppStore();
        } else if (id == R.id.layout_feedback) {
            EventTracker.track(getApplicationContext(), "launcher_settings_feedback_click");
            openActivity(FeedbackActivity.class);
        } else if (id == R.id.layout_update) {
            // ClickGuard drops rapid repeat taps so only one update check starts.
            if (!ClickGuard.isFastClick()) {
                EventTracker.track(getApplicationContext(), "launcher_settings_update_click");
                checkForUpdate();
            }
        } else if (id == R.id.layout_about) {
            openActivity(AboutActivity.class);
        } else if (id == R.id.layout_dev_debug) {
            boolean origin = isDevDebugEnabled();
            setDevDebugEnabled(!origin);
            devDebugSwitch.setChecked(!origin);
        }
    }

    /**
     * Not registered on any switch in initListeners, so it never changes a setting.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Tries the store app link first and falls back to the store web page when the app link fails
     * or throws. The whole method is skipped on a fast repeat click, and that guard also applies
     * when it is reached from the update dialog.
     */
    private void openAppStore() {
        if (!ClickGuard.isFastClick()) {
            String pkgName = getPackageName();
            boolean rt = false;
            try {
                rt = SettingsUtils.startActivitySafely(this, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + pkgName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!rt) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
                } catch (ActivityNotFoundException ignored) {
                    // If no app handles the web page either, nothing is opened.
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Preselects the stored layout style in the dialog; a stored value that matches no entry,
     * including null, leaves the first entry selected.
     */
    private void showIconLayoutDialog() {
        final String[] styles = getResources().getStringArray(R.array.icon_layout_style);
        int selectedItem = 0;
        String layoutType = getIconLayoutType();
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].equals(layoutType)) {
                selectedItem = i;
                break;
            }
        }
        DialogFactory.showIconLayoutDialog(this, selectedItem, new IconLayoutDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                // The chosen entry's string itself is stored, not its index.
                setIconLayoutType(styles[which]);
            }
        });
    }

    /**
     * State shared between checkForUpdate, its asynchronous callbacks and the update dialog.
     */
    private DialogHandle progressDialog;
    private UpdateAssist updateAssist;
    private UpdateInfo updateInfo;
    private boolean updateCancelled = false;
    private UpdateCallback updateCallback;


    private void checkForUpdate() {
        // Cleared at the start of each check so a cancel from an earlier check does not silence
        // this one.
        updateCancelled = false;
        // Without a network the check stops before any dialog or request.
        if (!SettingsUtils.isNetworkAvailable(this)) {
            SettingsUtils.showToast(this,
                    R.string.setting_check_network);
            return;
        }
        updateAssist = UpdateAssist.getInstance();
        progressDialog = DialogFactory.showCheckingDialog(this,
                new CheckUpdateDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Marks the check cancelled so the result callbacks close the checking
                        // dialog and then show nothing.
                        updateCancelled = true;
                        updateAssist.cancel();
                    }
                });
        updateAssist.checkUpdate(new UpdateAssist.CheckUpdateListener() {
            @Override
            public void onFailed() {
                // The check listener can run off the UI thread, so dialog work is posted back.
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (attached) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                if (updateCancelled) {
                                    return;
                                }
                            }
                            // A failed check is shown the same way as having no update.
                            DialogFactory.showNoUpdateDialog((Activity) LauncherSettingActivity.this, null);
                            refreshUpdateSymbol();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(UpdateInfo info) {
                // Stored before posting so the posted runnable and later showUpdateDialog and
                // downloadUpdate read the same result.
                updateInfo = info;
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (attached) {
                            // Refreshed before the cancel check so the marker updates even when
                            // the dialog was cancelled.
                            refreshUpdateSymbol();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                if (updateCancelled) {
                                    return;
                                }
                            }
                            // Without a usable download address the user sees the no-update dialog
                            // instead of an update offer.
                            if (!hasDownloadUrl(updateInfo)) {
                                DialogFactory.showNoUpdateDialog((Activity) LauncherSettingActivity.this, null);
                            } else {
                                showUpdateDialog();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancle() {
                if (updateCallback != null) {
                    updateCallback.onCanceled();
                }
            }
        });
    }

    private void postToUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    private void downloadUpdate() {
        // Does nothing unless the address is non-empty; the md5 from the same result is handed to
        // the downloader with it.
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.dataBody.downloadUrl)) {
            ApkDownloader downloader = new ApkDownloader(this);
            downloader.setMd5(updateInfo.dataBody.md5);
            downloader.download(Uri.parse(updateInfo.dataBody.downloadUrl));
        }
    }

    private boolean hasDownloadUrl(UpdateInfo updateInfo) {
        // An empty address is rejected only where the update is downloaded; the store needs none.
        return updateInfo != null && updateInfo.dataBody != null && updateInfo.dataBody.downloadUrl != null
                && (!SettingsUtils.canDownloadDirectly() || !TextUtils.isEmpty(updateInfo.dataBody.downloadUrl));
    }

    @Override
    public void onMonitorReleased() {
    }

    /**
     * Closes the screen once this app becomes the default launcher; other changes are ignored.
     */
    @Override
    public void onDefaultLauncherChanged() {
        if (SettingsUtils.isDefaultLauncher(this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Listener is cleared before stopping the monitor so no callback reaches a destroyed
        // activity.
        presenter.setListener(null);
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * A read error yields false and is only logged; the same holds for the other getters below.
     */
    private boolean isAutoShortcutEnabled() {
        boolean rt = false;
        try {
            rt = SettingValues.toBoolean(settingsStore.getString(SettingsStore.KEY_AUTO_SHORTCUT));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
        return rt;
    }

    private boolean isSearchBarEnabled() {
        boolean rt = false;
        try {
            rt = SettingValues.toBoolean(settingsStore.getString(SettingsStore.KEY_SHOW_SEARCHBAR));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
        return rt;
    }

    private boolean isDevDebugEnabled() {
        boolean rt = false;
        try {
            rt = SettingValues.toBoolean(settingsStore.getString(SettingsStore.KEY_DEV_DEBUG));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
        return rt;
    }

    /**
     * Booleans are stored as the strings true or false; write errors are logged and the switch is
     * still flipped by the caller.
     */
    private void setAutoShortcut(boolean enable) {
        try {
            settingsStore.putString(SettingsStore.KEY_AUTO_SHORTCUT, String.valueOf(enable));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
    }

    private void setSearchBarEnabled(boolean enabled) {
        try {
            settingsStore.putString(SettingsStore.KEY_SHOW_SEARCHBAR, String.valueOf(enabled));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
    }

    private void setDevDebugEnabled(boolean enabled) {
        try {
            settingsStore.putString(SettingsStore.KEY_DEV_DEBUG, String.valueOf(enabled));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on a read error, which showIconLayoutDialog treats as no match.
     */
    private String getIconLayoutType() {
        String rt = null;
        try {
            rt = settingsStore.getString(SettingsStore.KEY_ICON_LAYOUT_TYPE);
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
        return rt;
    }

    private void setIconLayoutType(String type) {
        try {
            settingsStore.putString(SettingsStore.KEY_ICON_LAYOUT_TYPE, type);
        } catch (SettingsReadException e) {
            e.printStackTrace();
        }
    }

    private void refreshUpdateSymbol() {
        // A marker appears when the installed version code is lower than the latest recorded one;
        // for example, 1 against 2 shows it, and 2 against 2 hides it.
        boolean hasNewVersion = SettingsUtils.getVersionCode() < LatestVersionStore.getVersionCode();
        if (hasNewVersion) {
            tvUpdateSymbol.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space so the row layout does not shift.
            tvUpdateSymbol.setVisibility(View.INVISIBLE);
        }
    }

    private void showUpdateDialog() {
        // Closed again here in case the dialog is still showing when the update dialog opens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Avoids opening a dialog on an activity that has already been destroyed.
        if (!isDestroyed()) {
            DialogFactory.showUpdateDialog(this,
                    updateInfo.dataBody.description,
                    new UpdateDialog.Callback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // A direct download needs write permission to external storage;
                            // without direct download the store is opened.
                            if (SettingsUtils.canDownloadDirectly()) {
                                if (!PermissionUtils.hasWriteExternalStoragePermission(getApplicationContext())) {
                                    SettingsUtils.showToast(LauncherSettingActivity.this, R.string.setting_no_write_external_permission);
                                } else {
                                    downloadUpdate();
                                }
                            } else {
                                openAppStore();
                            }
                        }
                    });
        }
    }
}
