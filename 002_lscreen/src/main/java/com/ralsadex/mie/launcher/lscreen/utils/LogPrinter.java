/*
 * Writes log entries to hourly files on a background thread. printer queues a LogBean only when a
 * path is set, enable is true and the level is at or above the threshold. It then starts a
 * LogThread if none is running. The thread appends to path/day_MM_dd/log_<hour>h.txt. It stops
 * when the hour changes, after 30 s without entries, or when setEnable(false) sets interupt. On
 * exit it clears logThread and starts a successor if entries remain, so an hour change opens the
 * next file.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class LogPrinter {

	private static boolean enable = false;
	private static int level = 0;
	private static String path;
	private static LinkedBlockingQueue<LogBean> logQueue;
	@SuppressWarnings("unused")
	private static LogThread logThread;
	public final static int V = 0;
	public final static int D = 1;
	public final static int I = 2;
	public final static int W = 3;
	public final static int E = 4;
	public final static int A = 5;
	public final static int O = 6;

	public static void setLevel(int level) {
		LogPrinter.level = level;
	}

	public static void setEnable(boolean enable) {
		// Acts only on a change of state. Enabling creates a fresh queue. Disabling drops queued
		// entries, nulls the queue so a running thread stops polling, and sets interupt so its
		// loop ends.
		if (LogPrinter.enable != enable) {
			LogPrinter.enable = enable;
			if (enable) {
				logQueue = new LinkedBlockingQueue<LogBean>();
			} else {
				if (logQueue != null) {
					logQueue.clear();
				}
				logQueue = null;
				if (logThread != null) {
					logThread.interupt = true;
				}
				logThread = null;
			}
		}
	}

	/**
	 * 设置日志打印的路径信息
	 */
	public static void setPath(String path) {
		LogPrinter.path = path;
	}

	/**
	 * Synchronized on LogPrinter.class, like the end of LogThread.run, so checking and starting
	 * logThread cannot race with a thread that is clearing it.
	 */
	static synchronized void printer(int level, String tag, String log) {
		if (!TextUtils.isEmpty(path) && enable && level >= LogPrinter.level) {
			if (logQueue != null)
				logQueue.add(new LogBean(level, tag, log));
			if (logThread == null) {
				logThread = new LogThread();
				logThread.start();
			}
		}
	}

	public static class LogBean {
		int level = V;
		String log;
		String tag;

		public LogBean(int level, String tag, String log) {
			super();
			this.level = level;
			this.log = log;
			this.tag = tag;
		}
	}

	static class LogThread extends Thread {
		private static final String TAG = "LogThread";
		private static final int WAITING_TIMEOUT = 30 * 1000;
		private OutputStreamWriter logWriter;
		private volatile boolean interupt = false;
		private int hour;

		@Override
		public void run() {
			super.run();
			Log.v(TAG, "开始LogThread");
			Calendar cal = Calendar.getInstance();
			// hour must be set before getWriter, which uses it to name the file. The loop compares
			// against it to detect rollover.
			hour = cal.get(Calendar.HOUR_OF_DAY);
			logWriter = getWriter();
			if (logWriter != null) {
				long waitingTime = WAITING_TIMEOUT;
				long startTime = System.currentTimeMillis();
				// startTime is reset on each written entry, so waitingTime measures idle time.
				// With the last write at t=0, at t=30001 ms waitingTime is -1 and the loop ends.
				while (waitingTime > 0 && !interupt) {
					cal = Calendar.getInstance();
					if (hour != cal.get(Calendar.HOUR_OF_DAY)) {
						Log.v(TAG,
								String.format(
										"hour更改, oldHour = %d, newHour = %d",
										hour, cal.get(Calendar.HOUR_OF_DAY)));
						break;
					}
					if (logQueue != null) {
						LogBean log = logQueue.poll();
						if (log != null) {
							waitingTime = WAITING_TIMEOUT;
							try {
								startTime = System.currentTimeMillis();
								String[] ps = { "V", "D", "I", "W", "E", "A",
										"O" };
								SimpleDateFormat df = new SimpleDateFormat(
										"[MM-dd HH:mm:ss.SSS]");
								String time = df.format(new Date());
								// level indexes ps directly, so only levels 0 to 6 are printed. A
								// larger level throws, the catch swallows it, and that entry is
								// dropped.
								logWriter.write(time + "\t" + ps[log.level]
										+ "/" + log.tag + "(" + android.os.Process.myPid()
										+ "):" + log.log + "\n");
							} catch (Throwable e) {
							}
						} 
						waitingTime = WAITING_TIMEOUT - (System.currentTimeMillis() - startTime);
					}
				}
				try {
					if(logWriter != null)
					logWriter.close();
				} catch (Throwable e) {
				}
				Log.v(TAG, "停止LogThread");
			}
			// Clearing the field lets the next printer call start a new thread; entries still
			// queued get one now.
			synchronized (LogPrinter.class) {
				if (logThread == this) {
					logThread = null;
					if (logWriter != null && logQueue != null && !logQueue.isEmpty()) {
						logThread = new LogThread();
						logThread.start();
					}
				}
			}
		}

		private String getHourStr() {
			SimpleDateFormat df = new SimpleDateFormat("HH");
			return df.format(Calendar.getInstance().getTime());
		}

		private OutputStreamWriter getWriter() {
			OutputStreamWriter logWriter = null;
			SimpleDateFormat df = new SimpleDateFormat("MM_dd");
			String day = df.format(Calendar.getInstance().getTime());
			File f = new File(path + File.separator + "day_" + day
					+ File.separator + "log_" + hour + "h.txt");
			// Creates the day directory when needed. If the directory or file cannot be created or
			// opened, null is returned and run skips the loop entirely.
			if (f.getParentFile().exists() || f.getParentFile().mkdirs()) {
				try {
					if (f.exists() || f.createNewFile()) {
						Log.v(TAG, "打开日志文件, file = " + f.getAbsolutePath());
						// FileWriter in append mode, so a successor thread in the same hour adds
						// to the existing file instead of overwriting it.
						logWriter = new FileWriter(f, true);
					}
				} catch (Throwable e) {
				}
			}
			return logWriter;
		}
	}

}
