package com.ralsadex.mie.launcher.lscreen.analysis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds pipe-separated report lines, one layout per log type, and uploads them or keeps them for
 * a later offline flush.
 */
public class AnalysisBase extends ABizLogic {
	static final String TAG = "Analysis";

	/**
	 * Three worker threads, shared by live uploads and offline flushes. Threads are numbered from
	 * 1 in creation order.
	 */
	private static Executor OFFLINE_EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "AnalysisTask #" + mCount.getAndIncrement());
		}
	});

	static boolean isBaiduEnable() {
		return false;
	}

	static boolean isDashbroadEnable() {
		return true;
	}

	/**
	 * Time of day only, with no date, in the default time zone and locale, e.g. "14:05:09".
	 */
	static String getDate() {
		Calendar cal = Calendar.getInstance();
		long time = System.currentTimeMillis();
		cal.setTimeInMillis(time);
		return new SimpleDateFormat("HH:mm:ss").format(cal.getTime());
	}

	public static void setInit(Context context) {

	}

	private static final String SEPARATOR = "|";
	private static final String CHANNEL = "TCL";
	// 日志类型标示
	private static final String ACB = "ACB";
	private static final String RFRC = "RFRC";
	private static final String CRC = "CRC";
	private static final String DRC = "DRC";
	private static final String IRC = "IRC";
	private static final String SRC = "SRC";
	private static final String SCRC = "SCRC";
	private static final String ELRC = "ELRC";
	private static final String SKRC = "SKRC";

	private static String getVersionName() {
		String verName = "-1";
		try {
			String[] tem = Constants.versionName.split("\\.");
			StringBuffer sb = new StringBuffer();
			sb.append(tem[0]).append(".").append(tem[1]).append(".").append(tem[2]);
			verName = sb.toString();
		} catch (Throwable e) {

		}
		return verName;
	}

	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | NetType | Chnl | NetOpt | Locale | Duration
	 */
	public static String logACB(long time) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		// Fields are positional. Adding, dropping or reordering an append shifts every later
		// field, so keep each method in step with its header comment. Values containing "|" are
		// not escaped.
		buffer.append(ACB).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(TimeUtils.getTime2GMT()).append(SEPARATOR);
		// TimeFmt is always empty and project id always "0" in every log type.
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		// Locale is written with toString, e.g. "en_US".
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		// The last field has no trailing separator.
		buffer.append(String.valueOf(time));
		// replaceAll takes a regex and removes every "null" text in the line, not only whole
		// fields. A null IMEI, IMSI or argument becomes an empty field, but a value that merely
		// contains "null" is shortened too.
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * 返回RFRC的格式
	 * AppType  | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | Duration | NetType | Chnl | NetOpt | Locale | Type
	 *
	 * @param pgn : 栏目名称
	 * @param time : 停留时间
	 * @param id : 类型
	 */
	public static String logRFRC(String pgn, long time, String id) {
		Context context = AppConfigure.getAppContext();

		StringBuffer buffer = new StringBuffer();
		buffer.append(RFRC).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(TimeUtils.getTime2GMT()).append(SEPARATOR);
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		buffer.append(pgn).append(SEPARATOR);
		buffer.append(String.valueOf(time)).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(id);
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * 返回CRC的格式
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | NetType | Chnl | NetOpt | Locale |
	 * Pkg | Anm | Ver | OpType | Arg1
	 */
	public static String logCRC(String pgn, String pkg, String anm, String ver, String optype, String arg1) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(CRC).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		buffer.append(pgn).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(pkg).append(SEPARATOR);
		buffer.append(anm).append(SEPARATOR);
		buffer.append(String.valueOf(ver)).append(SEPARATOR);
		buffer.append(optype).append(SEPARATOR);
		buffer.append(arg1);
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | NetType | Chnl | NetOpt | Locale |
	 * Pkg | Anm | Update | Ver
	 */
	public static String logDRC(String pgn, String pkg, String anm, String upd, String ver) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(DRC).append(SEPARATOR);// app type
		buffer.append(getVersionName()).append(SEPARATOR);// app version
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);// time
		buffer.append("").append(SEPARATOR);// timefmt
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);// imei
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);// imsi
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);// model
		buffer.append(pgn).append(SEPARATOR);// page name
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(pkg).append(SEPARATOR);
		buffer.append(anm).append(SEPARATOR);
		buffer.append(upd).append(SEPARATOR);
		buffer.append(String.valueOf(ver));
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | NetType | Chnl | NetOpt | Locale | Pkg | Anm | Ver
	 */
	public static String logIRC(String pgn, String pkg, String anm, String ver) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(IRC).append(SEPARATOR);// app type
		buffer.append(getVersionName()).append(SEPARATOR);// app version
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);// time
		buffer.append("").append(SEPARATOR);// timefmt
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);// imei
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);// imsi
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);// model
		buffer.append(pgn).append(SEPARATOR);// page name
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(pkg).append(SEPARATOR);
		buffer.append(anm).append(SEPARATOR);
		buffer.append(String.valueOf(ver));
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | NetType | Chnl | NetOpt | Locale | Anm
	 */
	public static String logSRC(String pgn, String anm) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(SRC).append(SEPARATOR);// app type
		buffer.append(getVersionName()).append(SEPARATOR);// app version
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);// time
		buffer.append("").append(SEPARATOR);// timefmt
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);// imei
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);// imsi
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);// model
		buffer.append(pgn).append(SEPARATOR);// page name
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(anm);
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | NetType | Chnl | NetOpt | Locale | Num
	 * 页面为"schedule"时再加上 | TitleNum | LocationNum | DescNum
	 */
	public static String logSCRC(String pgn, int num, int titleNum, int locationNum, int descNum) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(SCRC).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		buffer.append(pgn).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		buffer.append(String.valueOf(num));
		if("schedule".equals(pgn)) {
			buffer.append(SEPARATOR);
			buffer.append(String.valueOf(titleNum)).append(SEPARATOR);
			buffer.append(String.valueOf(locationNum)).append(SEPARATOR);
			buffer.append(String.valueOf(descNum));
		} 
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType  | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | PageName | Duration | NetType | Chnl | NetOpt | Locale
	 */
	public static String logELRC(String pgn, long secs) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(ELRC).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		buffer.append(pgn).append(SEPARATOR);
		buffer.append(secs).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		// ELRC ends at Locale with no trailing separator. The duration sits after the page name.
		buffer.append(context.getResources().getConfiguration().locale.toString());// Locale
		return buffer.toString().replaceAll("null", "");
	}
	
	/**
	 * AppType | APPVer | Time | TimeFmt | Imei | Imsi | ProjId | Model | -1 | NetType | Chnl | NetOpt | Locale | | | Pwd
	 */
	public static String logSKRC(String pwd) {
		Context context = AppConfigure.getAppContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(SKRC).append(SEPARATOR);
		buffer.append(getVersionName()).append(SEPARATOR);
		buffer.append(String.valueOf(TimeUtils.getTime2GMT())).append(SEPARATOR);
		buffer.append("").append(SEPARATOR);
		buffer.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		buffer.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		buffer.append("0").append(SEPARATOR);// project id
		buffer.append(Build.MODEL).append(SEPARATOR);
		// The page-name position is fixed at "-1" for this type.
		buffer.append(String.valueOf(-1)).append(SEPARATOR);
		buffer.append(getNetStatus(context)).append(SEPARATOR);// NetType
		buffer.append(CHANNEL).append(SEPARATOR);// Channel
		buffer.append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR);// NetOpt
		buffer.append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR);// Locale
		// These two appends add two empty fields, so pwd lands after "Locale | | |".
		buffer.append(""+SEPARATOR);
		buffer.append(""+SEPARATOR);
		buffer.append(pwd);
		return buffer.toString().replaceAll("null", "");
	}

	/**
	 * Returns "unknow" when ACCESS_NETWORK_STATE is denied, and "wifi" for Wi-Fi. Other active
	 * networks give their extra info lowercased in the default locale, or "unknow" if there is
	 * none. With no active or available network it returns "not_avaible".
	 */
	private static String getNetStatus(Context context) {
		String netType = "unknow";
		int permission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (permission == PackageManager.PERMISSION_DENIED) {
			return netType;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable())) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else {
				String s = info.getExtraInfo();
				if (s == null)
					netType = "unknow";
				else
					netType = s.toLowerCase(Locale.getDefault());
			}
		} else {
			netType = "not_avaible";
		}
		return netType;
	}

	public static File logFile;

	/**
	 * Debug builds only. Each line is appended to report_log.txt under FileManager.LOG, followed
	 * by trailing spaces and a newline. The File is created once per process. I/O errors are
	 * printed and otherwise ignored.
	 */
	static void logTofile(AnalysisParams params) {
		if (AppSettings.isDebug()) {
			if (logFile == null) {
				logFile = new File(FileManager.LOG, "report_log" + ".txt");
			}
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				FileWriter fw = new FileWriter(logFile, true);
				fw.write(params.getParams() + "       \n");
				fw.flush();
				fw.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected HttpConfig configHttpConfig() {
		HttpConfig config = new HttpConfig();
		config.baseUrl = LScreenSDK.SDK_BASE_URL;
		return config;
	}

	/**
	 * Sends one line as the log_text query parameter of a GET to the "stats/" action under the
	 * SDK base URL. A failed request surfaces as TaskException.
	 */
	public String sendParams(AnalysisParams analysisParams) throws TaskException {
		Setting setting = getAction("", "stats/", "");
		Params p = new Params();
		p.addParameter("log_text", analysisParams.getParams());
		return doGet(setting, configBasicParams(p), String.class);
	}

	/**
	 * Every line is first appended to the debug file. When the network is up, it is uploaded on
	 * the shared executor. Otherwise it is stored for checkOffline. Any throwable is logged here
	 * and never reaches the caller.
	 */
	static void sendParams(String message) {
		AnalysisParams params = new AnalysisParams(message);
		logTofile(params);
		try {
			if (InnAndroidUtil.isNetworkConnected(LScreenManager.getInstance().getContext())) {
				Logger.d(TAG, message);
				new AnalysisTask().executeOnExecutor(OFFLINE_EXECUTOR, params);
			} else {
				//手机断网的时候进行离线的操作

				Logger.d(TAG, "Offline Analysis : " + params.getParams());
				// Without an analysis database the offline line is dropped.
				if(LScreenDB.getAnalysisDB()!=null){
					LScreenDB.getAnalysisDB().insert(null, params);
				}
			}

		} catch (Throwable e1) {
			Logger.printExc(AnalysisBase.class, e1);
		}
	}
	/*
	 * 上传数据清零
	 */
	public static void clearDatas(){

		try {
			if(LScreenDB.getAnalysisDB()!=null){
				LScreenDB.getAnalysisDB().deleteAll(null, AnalysisParams.class);
			}
		} catch (Throwable e) {
			Logger.printExc(AnalysisBase.class, e);	
		}
	}
	
	static long lastOfflinePostTime;

	public static void checkOffline() {
		if (LScreenDB.getAnalysisDB() != null ) {
			long timeout = 60 * 60 * 1000;// 默认1小时执行一次
			if (AppSettings.isDebug()) {

				timeout = 1 * 60 * 1000;// 调试时1分钟执行一次
			}
			// Throttle: a flush runs at most once an hour, or once a minute in debug builds. Zero
			// means no flush has run yet in this process. The timestamp is taken before the work
			// starts, so a flush that finds nothing or fails still waits out the full interval.
			if(lastOfflinePostTime ==0 ||System.currentTimeMillis() - lastOfflinePostTime > timeout){
				lastOfflinePostTime  = System.currentTimeMillis();
			} else {
				return;
			}
			new WorkTask<Void, Void, Void>() {
				@Override
				public Void workInBackground(Void... params) throws TaskException {

					try {
						// Reads a batch of stored lines, passing "20" as the last select argument.
						List<AnalysisParams> list = LScreenDB.getAnalysisDB().select(
								AnalysisParams.class, null, null, null, null, null, "20");
						Logger.d(TAG, "开始上传离线数据%d条", list.size());
						if (list.size() > 0) {
							for (AnalysisParams analysisParams : list) {
								//接口前还判断多一次网络，如果断网了，就告退先。
								if (!InnAndroidUtil.isNetworkConnected(LScreenManager.getInstance().getContext())) {
									Logger.w(TAG, "断网了，离线失败");
									return null;
								}
								Logger.d(TAG, "开始上传 : " + analysisParams.getParams());
								try {
									new AnalysisSDK().sendParams(analysisParams);
								} catch (TaskException e) {
									Logger.w(TAG, "" + e.getMessage());
									Logger.w(TAG, "上传失败 : " + analysisParams.getParams());
									// A failed upload leaves the row in place and moves on to the
									// next one instead of stopping the batch.
									continue;
								}
								Logger.v(TAG, "上传成功 : " + analysisParams.getParams());
								// A stored line is deleted only after its own upload succeeds, so
								// a failed line stays in the database and is tried again on a
								// later flush.
								LScreenDB.getAnalysisDB().deleteById(null, AnalysisParams.class, analysisParams.getId());
							}
						}
					} catch (Throwable e) {
						Logger.printExc(getClass(), e);
					}
					return null;
				}
			}.executeOnExecutor(OFFLINE_EXECUTOR);
		}
	}

	/**
	 * Uploads one line. On failure the line is stored offline instead of being lost.
	 */
	static class AnalysisTask extends WorkTask<AnalysisParams, Void, String> {

		@Override
		public String workInBackground(AnalysisParams... params) throws TaskException {
			return new AnalysisBase().sendParams(params[0]);
		}

		@Override
		protected void onFailure(TaskException exception) {
			super.onFailure(exception);

			try {
				Logger.w(TAG, "<---");
				// getParams()[0] is the single line that sendParams(String) passed to
				// executeOnExecutor.
				Logger.w(TAG, getParams()[0].getParams());
				Logger.w(TAG, "faild : " + exception.getMessage());
				Logger.w(TAG, "--->");
				if(LScreenDB.getAnalysisDB()!=null){
					// A failed live upload is stored so the next checkOffline flush retries it.
					LScreenDB.getAnalysisDB().insert(null, getParams()[0]);
				}
				Logger.d(TAG, "插入一条离线数据 : " + getParams()[0].getParams());
			} catch (Throwable e) {
				Logger.printExc(getClass(), e);
			}
		}

		@Override
		protected void onSuccess(String result) {
			super.onSuccess(result);
			// Success is logged only in debug builds.
			if (AppSettings.isDebug()) {
				Logger.v(TAG, "success : " + getParams()[0].getParams());
			}
		}
	}
}
