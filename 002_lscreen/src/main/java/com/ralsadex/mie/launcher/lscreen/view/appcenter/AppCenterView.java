/*
 * Runs the app-center screen and keeps the app-download state in step with packages that the
 * system installs or removes. The constructor stores itself in a static field and calls
 * AppDownloadTask.cancelIfRestart. initViews registers a package broadcast receiver on the first
 * pre-draw, and onDestroy unregisters it. Each broadcast updates the shared
 * AppDownloadTask.appStatusMap and notifies every listener in the static onAppCallabcks list.
 * After an install, a background WorkTask looks up the stored AppCenterBean. It then reports an
 * analytics event and removes the downloaded APK and its download record.
 */
package com.ralsadex.mie.launcher.lscreen.view.appcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterDownloadBean;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppCenterView extends AScreenView implements Keepable {

	/**
	 * Set to the newest view in the constructor and cleared in onDestroy.
	 */
	private static AppCenterView mInstance;

	/**
	 * Shared across instances: each card and list adds itself and removes itself when destroyed.
	 */
	public static List<OnAppCallabck> onAppCallabcks = new ArrayList<OnAppCallabck>();

	public AppCenterView(LScreenContainer container) {
		super(container);
		mInstance = this;
		// AppDownloadTask.cancelIfRestart is called here at construction and again in onDestroy.
		AppDownloadTask.cancelIfRestart(getContext());
	}

	@Override
	protected ABaseView configBaseView(Context context,
			AbstractScreenView screenView) {
		// AppCenterBaseView is the base view that AScreenView uses for this screen.
		return new AppCenterBaseView(context, screenView);
	}

	public static List<OnAppCallabck> getOnAppCallabcks() {
		return onAppCallabcks;
	}

	/**
	 * The receiver calls these with the bare package name, after it strips the "package:" prefix.
	 * Because the receiver is registered without a handler, the calls arrive on the main thread.
	 */
	public interface OnAppCallabck {
		public void onAppInstalled(String pkg);

		public void onAppUninstalled(String pkg);
	}

	@Override
	protected void initViews(final View contentView) {
		super.initViews(contentView);
		try {
			// The listener removes itself before it does anything else, so registration happens
			// once, on the first pre-draw. Returning true lets that frame draw. Any failure to
			// register is swallowed, which leaves the screen without install updates.
			contentView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							contentView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							try {
								IntentFilter filter = new IntentFilter();
								filter.addAction(Intent.ACTION_PACKAGE_ADDED);
								filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
								// Package broadcasts carry a "package:" data URI, so the filter
								// matches them only when it declares this scheme.
								filter.addDataScheme("package");
								getContext().registerReceiver(
										mDownloadReceiver, filter);
							} catch (Exception e) {
							}
							return true;
						}
					});
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
	}

	BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				String packageName = intent.getDataString();
				if (!TextUtils.isEmpty(packageName)) {
					// A data string such as "package:com.example.app" becomes "com.example.app".
					packageName = packageName.replace("package:", "");
					final String pkgName = packageName;
					Logger.sysout(String.format("收到APK[%s]安装广播", pkgName + ""));
					// Status values are kept as enum names, so readers of appStatusMap must
					// compare strings.
					AppDownloadTask.appStatusMap.put(packageName,
							AppDownloadTask.AppStatus.intalled.toString());
					if (getOnAppCallabcks() != null) {
						for (OnAppCallabck callbak : getOnAppCallabcks()) {
							callbak.onAppInstalled(packageName);
						}
					}

					// The database work runs off the main thread. The analytics call is posted
					// back through getHandler.
					new WorkTask<Void, Void, Void>() {
						@Override
						public Void workInBackground(Void... params)
								throws TaskException {
							if (LScreenDB.getDB() != null) {
								String selection = String.format(" appPkg = ? ");
								String[] selectionArgs = new String[] { pkgName };
								List<AppCenterBean> appsBeen = LScreenDB
										.getDB().select(AppCenterBean.class,
												selection, selectionArgs);
								// Only the first row that matches appPkg is used. With no row, or
								// with no database, the method falls through to the log below and
								// nothing is reported or deleted.
								if (appsBeen.size() > 0) {
									final AppCenterBean bean = appsBeen.get(0);
									getHandler().post(new Runnable() {
										@Override
										public void run() {
											AnalysisSDK.onIRCEvent(
													bean.appPkg, bean.name,
													bean.version);
										}
									});
									// 安装完后，删除本地安装包
									AppDownloadTask.deleteApkFile(AppCenterView.this.getContext(),
											AppDownloadTask
													.getApkFile(bean)
													.getAbsolutePath());
									Logger.sysout(String.format(
											"安装了APK[name = %s, "
													+ "appPkg = %s, version = %s]",
											bean.name + "",
											bean.appPkg + "",
											bean.version + ""));
									// 删除下载信息
									LScreenDB.getDB().deleteById(null,
											AppCenterDownloadBean.class,
											bean.appPkg);
									return null;
								}
							}
							Logger.sysout(String
									.format("未从DB找到APK[%s]数据，未统计上报",
											pkgName));
							return null;
						}
					}.execute();
				}

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				String packageName = intent.getDataString();
				if (!TextUtils.isEmpty(packageName)) {
					packageName = packageName.replace("package:", "");
					Logger.sysout(String.format("卸载了APK[%s]", packageName));
					// Marking the package as none lets a removed app show as not downloaded again.
					AppDownloadTask.appStatusMap.put(packageName,
							AppDownloadTask.AppStatus.none.toString());
					if (getOnAppCallabcks() != null) {
						Logger.d("AppDownloadTask", "getOnAppCallabcks() = "
								+ getOnAppCallabcks().size());
						for (OnAppCallabck callbak : getOnAppCallabcks()) {
							callbak.onAppUninstalled(packageName);
						}
					} else {
						Logger.d("AppDownloadTask", "getOnAppCallabcks() = 0");
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver was never registered, for example when the
			// view is destroyed before its first pre-draw. The catch covers that case.
			getContext().unregisterReceiver(mDownloadReceiver);
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
		mInstance = null;
		AppDownloadTask.cancelIfRestart(getContext());
	}
}
