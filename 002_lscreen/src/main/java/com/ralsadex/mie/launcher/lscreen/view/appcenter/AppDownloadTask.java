package com.ralsadex.mie.launcher.lscreen.view.appcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterDownloadBean;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载：下载APK到FileManager.APPS，完成后启动安装，并按状态刷新绑定的按钮
 */
public class AppDownloadTask extends WorkTask<Void, Void, File> {
    static final String TAG = "AppDownloadTask";

    public enum AppStatus {
        none, prepare, downloading, fail, cancel, intalling, intalled
    }

    /**
     * 包名 -> AppStatus.toString()
     */
    public static Map<String, String> appStatusMap = new HashMap<String, String>();

    public interface OnAppDownloadCallback {
        void onFaild(AppCenterBean app);
    }

    private static Map<String, AppDownloadTask> taskMap = new HashMap<String, AppDownloadTask>();
    private static Map<String, Integer> progressMap = new HashMap<String, Integer>();
    /**
     * 包名 -> 显示该应用的列表项，列表项复用时会改绑到另一个包名
     */
    private static Map<String, View> viewMap = new HashMap<String, View>();

    private AppCenterBean mApp;
    private Context mContext;
    private OnAppDownloadCallback mCallback;

    private AppDownloadTask(AppCenterBean app, Context context, OnAppDownloadCallback callback) {
        mApp = app;
        mContext = context;
        mCallback = callback;
    }

    public static AppStatus getStatus(String pkg) {
        String status = appStatusMap.get(pkg);
        if (status == null) {
            return AppStatus.none;
        }
        return AppStatus.valueOf(status);
    }

    private static void setStatus(String pkg, AppStatus status) {
        appStatusMap.put(pkg, status.toString());
        View view = viewMap.get(pkg);
        if (view != null) {
            updateView(view, pkg);
        }
    }

    public static void bindView(View convertView, AppCenterBean app) {
        for (String pkg : new ArrayList<String>(viewMap.keySet())) {
            if (viewMap.get(pkg) == convertView) {
                viewMap.remove(pkg);
            }
        }
        viewMap.put(app.appPkg, convertView);
        updateView(convertView, app.appPkg);
    }

    private static void updateView(View convertView, String pkg) {
        Button button = (Button) convertView.findViewById(R.id.appcenter_download_Btn);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        AppStatus status = getStatus(pkg);
        if (status == AppStatus.prepare || status == AppStatus.downloading) {
            Integer progress = progressMap.get(pkg);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress == null ? 0 : progress);
            button.setText(R.string.download_state_cancel);
        } else {
            progressBar.setVisibility(View.GONE);
            button.setText(status == AppStatus.intalled ? R.string.download_state_installed : R.string.download_state_install);
        }
        button.setEnabled(status != AppStatus.intalling);
    }

    public static void requestDownload(AppCenterBean app, View convertView, Context context, OnAppDownloadCallback callback) {
        if (taskMap.containsKey(app.appPkg)) {
            return;
        }
        viewMap.put(app.appPkg, convertView);
        AppDownloadTask task = new AppDownloadTask(app, context, callback);
        taskMap.put(app.appPkg, task);
        progressMap.put(app.appPkg, 0);
        setStatus(app.appPkg, AppStatus.prepare);
        task.execute();
    }

    public static void stopDownload(AppCenterBean app, View convertView) {
        AppDownloadTask task = taskMap.remove(app.appPkg);
        if (task != null) {
            task.cancel(true);
        }
        setStatus(app.appPkg, AppStatus.cancel);
    }

    /**
     * 取消所有未完成的下载
     */
    public static void cancelIfRestart(Context context) {
        for (String pkg : new ArrayList<String>(taskMap.keySet())) {
            taskMap.remove(pkg).cancel(true);
            setStatus(pkg, AppStatus.none);
        }
    }

    public static void launchApp(Context context, AppCenterBean app) {
        InnAndroidUtil.startActivity(context, app.appPkg);
    }

    public static File getApkFile(AppCenterBean app) {
        return new File(FileManager.APPS, app.appPkg + ".apk");
    }

    public static void deleteApkFile(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public File workInBackground(Void... params) throws TaskException {
        File file = getApkFile(mApp);
        if (!download(mApp.downloadUrl, file)) {
            file.delete();
            return null;
        }
        return file;
    }

    @Override
    protected void onDownloadStart(long totalBytes) {
        if (LScreenDB.getDB() != null) {
            AppCenterDownloadBean downloadBean = new AppCenterDownloadBean();
            downloadBean.appPkg = mApp.appPkg;
            LScreenDB.getDB().insertOrReplace(null, downloadBean);
        }
    }

    @Override
    protected void onDownloadProgress(long currentBytes, long totalBytes) {
        final int progress = totalBytes > 0 ? (int) (100L * currentBytes / totalBytes) : 0;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (taskMap.get(mApp.appPkg) == AppDownloadTask.this) {
                    progressMap.put(mApp.appPkg, progress);
                    setStatus(mApp.appPkg, AppStatus.downloading);
                }
            }
        });
    }

    @Override
    protected void onSuccess(File file) {
        super.onSuccess(file);
        taskMap.remove(mApp.appPkg);
        progressMap.remove(mApp.appPkg);
        setStatus(mApp.appPkg, AppStatus.intalling);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.printExc(AppDownloadTask.class, e);
            setStatus(mApp.appPkg, AppStatus.fail);
            if (mCallback != null) {
                mCallback.onFaild(mApp);
            }
        }
    }

    @Override
    protected void onFailure(TaskException exception) {
        super.onFailure(exception);
        Logger.w(TAG, "download failed " + mApp.appPkg + " : " + exception.getCode());
        taskMap.remove(mApp.appPkg);
        progressMap.remove(mApp.appPkg);
        setStatus(mApp.appPkg, AppStatus.fail);
        if (mCallback != null) {
            mCallback.onFaild(mApp);
        }
    }
}
