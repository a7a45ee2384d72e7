/*
 * Binds one AppCenterBean to an app row and drives its download button. bindingView caches the
 * child views, bindingData fills them and hands the row to AppDownloadTask, and onClick chooses to
 * start, stop, ignore or launch based on the package's AppDownloadTask status. The same class
 * serves both the two-row card and the list adapter, told apart by the isMain flag passed to the
 * base class. Failures go back through the OnAppDownloadCallback given at construction, and the
 * static launchDetail opens an app-info activity and records the click.
 */
package com.ralsadex.mie.launcher.lscreen.view.appcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;

public class AppCenterItemView extends RetainImageItemView<AppCenterBean> implements View.OnClickListener {
    public static String DOWNLOAD_INSTALL = "      ";
    public static String DOWNLOAD_INSTALLED = "   ";
    private ImageView appImage;
    private TextView appTitle;
    private TextView appSize;
    private TextView appContent;
    private Button appButton;
    private RatingBar appstats;
    private ProgressBar appBar;
    /**
     * Size suffix read from resources in bindingView and appended to the size text.
     */
    private String APPLICATION_SIZE_MB;
    Context context;

    /**
     * Receives onFaild when a download cannot start; the click path checks it for null before
     * calling.
     */
    private AppDownloadTask.OnAppDownloadCallback onAppDownloadCallback;

    public AppCenterItemView(boolean isMain, Context context, AppDownloadTask.OnAppDownloadCallback onAppDownloadCallback) {
        super(isMain);
        this.context = context;
        this.onAppDownloadCallback = onAppDownloadCallback;
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_appcenter_item;
    }

    @Override
    public void bindingView(View convertView) {
        appImage = (ImageView) convertView.findViewById(R.id.appcenter_appicon);
        appTitle = (TextView) convertView.findViewById(R.id.appcenter_app_name);
        appSize = (TextView) convertView.findViewById(R.id.appcenter_app_size);
        appContent = (TextView) convertView.findViewById(R.id.appcenter_content_txt);
        appButton = (Button) convertView.findViewById(R.id.appcenter_download_Btn);
        appButton.setTextColor(Color.parseColor("#ffffff"));
        appBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        appstats = (RatingBar) convertView.findViewById(R.id.appcenter_ratingbar);
        APPLICATION_SIZE_MB = convertView.getResources().getString(R.string.app_size_mb);
    }

    @Override
    public void displayImages() {
        // Fallback image shown while the icon URL loads, chosen by the stream flag in AppSettings.
        int imageId = AppSettings.isTCLStream ? R.drawable.ic_default_app_tcl : R.drawable.ic_default_app;
        displayImage(appImage, data.iconUrl, imageId, getPosition());
    }

    @Override
    public int retainCount() {
        return 2;
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void bindingData(View convertView, final AppCenterBean data) {
        // The bean and row view are kept for onClick and the detail listener.
        this.data = data;
        this.convertView = convertView;
        displayImages();
        appTitle.setText(data.name);
        // The raw size value is followed by the app_size_mb text; for example, a size of 12 is
        // shown as 12 plus that suffix.
        appSize.setText(data.size + APPLICATION_SIZE_MB);
        // Line breaks are removed so the summary reads as one line; a null summary is passed
        // through as null.
        appContent.setText(data.summary == null ? data.summary : data.summary.replaceAll("\n", ""));
        try {
            // Ratings of 3 or below show as 3, so 1.5 shows 3 while 4.5 stays 4.5; if setting the
            // rating throws, it falls back to 3.
            appstats.setRating(data.star <= 3 ? 3 : data.star);//默认三星
        } catch (Throwable e) {
            appstats.setRating(3f);
        }
        appstats.postInvalidate();
        appButton.setTag(data);
        appButton.setOnClickListener(this);
        // Lets AppDownloadTask show this package's current download state in the row.
        AppDownloadTask.bindView(convertView, data);
    }

    /**
     * Forwards clicks to onFilterClickListener, which opens the detail page.
     */
    View.OnClickListener onItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onFilterClickListener.onClick(v);
        }
    };


    @Override
    public void onClick(View v) {
        // Status is looked up by package name, so every row for the same package shares one state.
        AppDownloadTask.AppStatus status = AppDownloadTask.getStatus(data.appPkg);
        // No download yet, a failed download or a cancelled one all start a new download.
        if (status == AppDownloadTask.AppStatus.none || status == AppDownloadTask.AppStatus.fail || status == AppDownloadTask.AppStatus.cancel) {
            if (LScreenManager.getInstance() != null) {
                // The offline check runs only when an LScreenManager instance exists; without one,
                // the download request goes ahead.
                if (!InnAndroidUtil.isNetworkConnected(LScreenManager.getInstance().getContext())) {
                    if (onAppDownloadCallback != null) onAppDownloadCallback.onFaild(data);//回调下载异常
                    return;
                }
            }
            AppDownloadTask.requestDownload(data, convertView, context, onAppDownloadCallback);
            AnalysisSDK.onDRCEvent("app", data.appPkg, data.name, "download", data.version);//下载
        } else if (status == AppDownloadTask.AppStatus.downloading || status == AppDownloadTask.AppStatus.prepare) {
            // A tap while preparing or downloading stops the download.
            AppDownloadTask.stopDownload(data, convertView);
        } else if (status == AppDownloadTask.AppStatus.intalling) {
            //--屏蔽按钮点击事件
        } else if (status == AppDownloadTask.AppStatus.intalled) {
            // Launches only if the package is still installed; taps in the intalling state are
            // ignored above.
            if (InnAndroidUtil.isInstalled(data.appPkg, context)) AppDownloadTask.launchApp(context, data);
        }
    }

    private AppCenterBean data;
    private View convertView;
    /**
     * 点击详情页跳转
     */
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
        @Override
        public void filterOnclick(View v) {
            // Needs bound data and a live LScreenManager for its context; otherwise the tap does
            // nothing.
            if (data != null && LScreenManager.getInstance() != null) {
                launchDetail(LScreenManager.getInstance().getContext(), data);
            }
        }
    };

    /**
     * 跳转到App详情
     *
     * @param app
     */
    public static void launchDetail(Context context, AppCenterBean app) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("appPkg", app.appPkg);
            // Targets a fixed activity in a separate package and passes the package name as the
            // appPkg extra.
            intent.setComponent(new ComponentName("com.ralsadex.live", "com.ralsadex.live.activity.AppInfoActivity"));
            InnAndroidUtil.startIntent(context, intent);//启动App详情页面
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisSDK.onCRCEvent("app", app.appPkg, app.name, app.version);//点击应用卡片
    }


}
