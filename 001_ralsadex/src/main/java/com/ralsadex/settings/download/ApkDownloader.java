package com.ralsadex.settings.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.framework.crypt.MD5;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.stub.utils.Tools;
import com.ralsadex.settings.R;
import com.ralsadex.settings.SettingsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Downloads the update APK into the app's external downloads, checks its MD5 against the one the
 * update server gave, and hands a matching file to the package installer. A file whose MD5 does
 * not match is deleted.
 */
public class ApkDownloader {

    private static final String TAG = "ApkDownloader";

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String md5;

    public ApkDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void download(final Uri uri) {
        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final File file = fetch(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null) {
                            SettingsUtils.showToast(context, R.string.setting_download_failed);
                        } else {
                            install(file);
                        }
                    }
                });
            }
        });
    }

    private File fetch(Uri uri) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, uri.getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (!md5Matches(file)) {
                Log.w(TAG, "md5 mismatch, dropped " + file);
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    private boolean md5Matches(File file) throws IOException {
        String digest = Tools.bytesToHexString(MD5.encode(Files.readAllBytes(file.toPath())));
        return md5 != null && md5.equalsIgnoreCase(digest);
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
