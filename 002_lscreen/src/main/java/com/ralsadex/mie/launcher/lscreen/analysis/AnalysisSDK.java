/*
 * Static entry points that log analytics events and, when the dashboard path is enabled, build a
 * parameter set through the inherited log* helpers and pass it to sendParams. Each onXxxEvent
 * method logs through Logger first, then checks isBaiduEnable and isDashbroadEnable independently.
 * Two events keep shared static state: the ACB pair (setACBEventStart, then onACBEvent) measures a
 * duration and throttles uploads, and app click events drop repeats of the same package.
 */
package com.ralsadex.mie.launcher.lscreen.analysis;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.Arrays;

public class AnalysisSDK extends AnalysisBase implements AnalysisValues {
    /**
     * Package of the last PGN_APP click that was passed on; only app events read or write it, so
     * clicks on other pages do not reset the repeat check.
     */
    static String lastPkg;
    /**
     * Time of the last accepted ACB upload; starting at 0 lets the first onACBEvent pass the
     * interval check, since now minus 0 is far above a minute.
     */
    private static long lastUploadTime = 0;
    /**
     * Start time of a pending ACB measurement, or -1 when none is pending; both methods that touch
     * it are synchronized on the class.
     */
    public static long lastACBStartMill = -1;
    /**
     * Minimum gap between ACB uploads: 60,000 ms.
     */
    private static final int MIN_EFFECTIVE_MILLI = 1000 * 60;

    /**
     * Records a start only if none is pending, so repeated calls keep the earliest start until
     * onACBEvent consumes it.
     */
    public static synchronized void setACBEventStart() {
        if (lastACBStartMill < 0) {
            lastACBStartMill = System.currentTimeMillis();
        }
    }

    public static synchronized void onACBEvent() {
        if (lastACBStartMill >= 0) {
            long now = System.currentTimeMillis();
            // remove the not effective analysis event
            if ((now - lastUploadTime) >= MIN_EFFECTIVE_MILLI || now - lastUploadTime <= 0) {
                lastUploadTime = now;
                Logger.d("Analysis", "onACBEvent[data = %s, duration = %s]", getDate(), now + "");
                // The duration runs from the earliest pending start, so it includes the time of
                // any throttled calls.
                long dur = now - lastACBStartMill;
                if (isBaiduEnable()) {
                }
                if (isDashbroadEnable()) {
                    sendParams(logACB(dur));
                }
                // The start is cleared only after an accepted upload, so the next setACBEventStart
                // begins a fresh measurement.
                lastACBStartMill = -1;
            }
        }
    }

    /**
     * 统计内容推荐曝光事件
     *
     * @param event 如：本地天气
     * @param pkg o2p 其中一个页面的标识
     * @param anm 个性化推荐算法模型名称
     * @param ver 个性化推荐算法模型版本号
     */
    public static void onCRCEvent(String event, String pkg, String anm, String ver) {
        Logger.d("Analysis", "onCRCEvent[event = %s, data = %s, pkg = %s, anm = %s]", event, getDate(), pkg + "", anm + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logCRC(event, pkg, anm, ver, null, null));
        }
    }

    /**
     * 统计内容推荐曝光事件(有optype)
     *
     * @param event 如：本地天气
     * @param optype o2o 操作类型.取值：music_play/shop_detail/shop_buy
     * @param anm 个性化推荐算法模型名称
     */
    public static void onCRCEvent(String event, String optype, String anm) {
        Logger.d("Analysis", "onCRCEvent[event = %s, data = %s, optype = %s, anm = %s]", event, getDate(), optype + "", anm + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logCRC(event, null, anm, null, optype, null));
        }
    }

    public static void onCRCEvent(String event, String pkg, String anm, String ver, String optype, String adid) {
        Logger.d("Analysis", "onCRCEvent[event = %s, data = %s, pkg = %s, optype = %s, anm = %s, ver = %s, arg1 = %s]", event, getDate(), pkg + "", optype + "", anm + "", ver + "", adid + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logCRC(event, pkg, anm, ver, optype, adid));
        }
    }

    /**
     * 统计内容推荐点击事件
     *
     * @param pgn    如：本地天气
     * @param pkg    o2p 其中一个页面的标识
     * @param anm    个性化推荐算法模型名称
     * @param upd    o2o 操作类型.取值：update/download
     * @param ver    个性化推荐算法模型版本号
     */
    public static void onDRCEvent(String pgn, String pkg, String anm, String upd, String ver) {
        if (PGN_APP.equals(pgn)) {
            // remove app frequent click
            if (!TextUtils.isEmpty(lastPkg) && lastPkg.equals(pkg)) {
                return;
            }
            lastPkg = pkg;
        }
        Logger.d("Analysis", "onDRCEvent[event = %s, data = %s, pkg = %s, anm = %s, upd = %s, ver = %s]", pgn, getDate(), pkg + "", anm + "", upd + "", ver + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logDRC(pgn, pkg, anm, upd, ver));
        }
    }

    /**
     * 统计长时页面停留时间
     *
     * @param event    如：本地天气
     * @param duration 加载时长，单位为毫秒
     */
    public static void onELRCEvent(String event, long duration) {
        Logger.d("Analysis", "onELRCEvent[event = %s, data = %s, duration = %s]", event, getDate(), duration+"");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logELRC(event, duration));
        }
    }

    /**
     * 程序安装时统计
     *
     * @param pkg     安装的应用包名
     * @param anm     个性化推荐算法模型名称
     * @param ver     个性化推荐算法模型版本号
     */
    public static void onIRCEvent(String pkg, String anm, String ver) {
        Logger.d("Analysis", "onIRCEvent[pkg = %s, data = %s, anm = %s, ver = %s]", pkg, getDate(), anm + "", ver + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logIRC(PGN_APP, pkg, anm, ver));
        }
    }

    /**
     * 强调有grid的操作页面刷新成功率
     * @param event    如：本地天气
     */
    public static void onRFRCEvent(String event) {
        // Defaults isgrid to "0", which never satisfies the Baidu grid check below.
        onRFRCEvent(event, "0");
    }

    public static void onRFRCEvent(String event, String isgrid) {
        // No duration is measured here; logRFRC always receives -1.
        long dur = -1;
        Logger.d("Analysis", "onRFRCEvent[event = %s, data = %s, dur = %s, type = %s]", event, getDate(), dur+"", isgrid);
        if (isBaiduEnable() && "1".equals(isgrid)) {
        }
        if (isDashbroadEnable()) {
            sendParams(logRFRC(event, dur, isgrid));
        }
    }

    /**
     * 统计日程提醒事件
     * @param count    日程内容显示的数目
     */
    public static void onSCRCEvent(int count, int schedule_title, int schedule_location, int schedule_description) {
        // A count of zero or less skips both logging and sending.
        if (count > 0) {
            Logger.d("Analysis", "onSCRCEvent[count = %d, titleCount = %d, locationCount = %d, descCount = %d]", count, schedule_title, schedule_location, schedule_description);
            if (isBaiduEnable()) {
            }
            if (isDashbroadEnable()) {
                sendParams(logSCRC(PGN_SCHEDULE, count, schedule_title, schedule_location, schedule_description));
            }
        }
    }

    /**
     * 统计日程提醒事件
     * @param count    日程内容显示的数目
     */
    public static void onSCRC7DaysEvent(int count) {
        if (count > 0) {
            Logger.d("Analysis", "onSCRC7DaysEvent[count = %d]", count);
            if (isBaiduEnable()) {
            }
            if (isDashbroadEnable()) {
                // The seven-day variant reuses logSCRC with zero title, location and description
                // counts.
                sendParams(logSCRC(PGN_SCHEDULE_7DAYS, count, 0, 0, 0));
            }
        }
    }

    /**
     * 统计有效的点击事件
     *
     * @param event  模型
     * @param anm    对应 servicelist
     */
    public static void onSRCEvent(String event, String anm) {
        Logger.d("Analysis", "onSRCEvent[event = %s, data = %s, anm = %s]", event, getDate(), anm + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logSRC(event, anm));
        }
    }

    public static void onSRCEvent(int[] value) {
        Logger.d("Analysis", "onSRCEvent[event = %s, data = %s]", PGN_SETTINGPREFERENCE, getDate());
        String event = PGN_SETTINGPREFERENCE;
        // Needs at least three elements and ignores any after the third; List.toString turns {1,
        // 0, 2} into "[1, 0, 2]", which becomes the anm of a PGN_SETTINGPREFERENCE event.
        String anm = Arrays.asList(String.valueOf(value[0]), String.valueOf(value[1]), String.valueOf(value[2])).toString();
        onSRCEvent(event, anm);
    }

    /**
     * 统计接收到的 Push 事件
     *
     * @param anm      Push 消息内容
     */
    public static void onSKRCEvent(String anm) {
        Logger.d("Analysis", "onSKRCEvent[event = %s, data = %s, anm = %s]", "onSKRCEvent", getDate(), anm + "");
        if (isBaiduEnable()) {
        }
        if (isDashbroadEnable()) {
            sendParams(logSKRC(anm));
        }
    }

}
