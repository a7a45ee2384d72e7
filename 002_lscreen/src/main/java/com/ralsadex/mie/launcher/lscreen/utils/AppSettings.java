/*
 * Holds app-wide settings as static fields and switches debug mode on or off. setDebug pushes one
 * flag into three loggers, and isDebug reads it back from Logger.DEBUG, so isDebug reflects the
 * last setDebug call. Turning debug on also loads override parameters through
 * BasicParamsUtils.configBasicParams, which later cloneBasicParams calls depend on.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.os.Build;

import com.ralsadex.framework.log.NLog;

public class AppSettings {
	/**
	 * 开启/关闭ＤＥＢＵＧ
	 */
	public static void setDebug(boolean debug){
		Logger.DEBUG = debug;
		NLog.setDebug(debug, 0);
		LLog.setLog(debug);
		//如果开启调试模式则加载debug参数配置
		if(debug){
			// Runs only when debug is enabled, so paramsMap stays unloaded in normal runs and
			// cloneBasicParams changes nothing.
			BasicParamsUtils.configBasicParams();
		}
		
	}
	
	/**
	 * 用于启用/关闭上网中断测试
	 */
	public static boolean isHttpInterruptDebug(){
		// Tied directly to the debug flag, so interruption testing turns on and off with setDebug.
		return AppSettings.isDebug();
	}
	
	/**
	 * 上网延迟时间
	 */
	public static long isHttpDelay(){
		return 0;
	}
	
	public static boolean isDebug(){
		return Logger.DEBUG;
	}
	

	/**
	 * 默认的缓存刷新时间
	 */
	public static final long DEFAULT_CACHE_REFRESH_INTERVAL = 1800000;
	
	/**
	 * Multiplied in int arithmetic before widening to long: 1800000 * 48 = 86,400,000, which is
	 * well below Integer.MAX_VALUE.
	 */
	public static final long DEFAULT_CACHE_REFRESH_INTERVAL_LONG = 1800000 * 48;

	/**
	 * 默认屏幕刷新的时间间隔
	 */
	public static long DEFAULT_SCREEN_REFRESH_INTERVAL = 1800000 * 4;

	public static final int DEFAULT_PAGE_COUNT = 20;

	public static  boolean isTCLStream = false;
	
	public static boolean forcedOpenModule = false;

	/**
	 * 音乐屏幕刷新间隔
	 */
	public static  final long MUSIC_SCREEN_TIME = 1000 * 60 * 10;

	// 相册定时增量扫描间隔
	public static final long MEDIA_SCAN_TIME = 1000 * 60 * 60;

	/**
	 * Fixed once, when the class is initialised: true on API 23 and above.
	 */
	public static boolean weatherFromWMD=Build.VERSION.SDK_INT>=23;

	public static final int CHANNEL_T=1;

	public static final int CHANNEL_WMD=2;

	public static final int CHANNEL_PAD=3;

	/**
	 * Defaults to CHANNEL_WMD until something assigns another CHANNEL_ value.
	 */
	public static int channel=CHANNEL_WMD;

	public static final String LAUNCHER_WMD="com.tct.launcher.Launcher";
	public static final String LAUNCHER_PAD="com.android.launcher3.Launcher";

}
