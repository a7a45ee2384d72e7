/*
 * Gets music playlist data from a bound service of another app rather than over HTTP, while still
 * presenting it through the HTTP utility interface. doGet first checks connectivity and that a
 * MixMusicBaseView instance exists. It then starts a MixMusicDataAIDLHelper bind whose callbacks
 * write the received bean into a volatile field, and blocks while polling that field. Failures
 * surface as TaskException with "-4" for no network and "-2" for any failed, refused or timed-out
 * fetch. doPost and uploadFile return null.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import com.ralsadex.mie.launcher.lscreen.support.bean.IMixBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicDataAIDLHelper.Type;

import java.io.File;
import java.util.Map;

public class MixHttpUtility implements IHttpUtility {

    /**
     * Written by the service callbacks and read by the polling loop in doGet; volatile makes the
     * callback's write visible to the waiting thread. Nothing here resets it, so a second doGet on
     * the same instance returns as soon as the loop sees the earlier bean.
     */
    private volatile IMixBeans mMixBeans;

    @Override public <T> T doGet(HttpConfig radio, Setting action, Params params, Class<T> responseCls)
            throws TaskException {
    	// The network check is skipped when the manager or its context is null, so only a device
    	// known to be offline fails early with "-4".
    	if (LScreenManager.getInstance() != null&&LScreenManager.getInstance().getContext()!=null
                && !InnAndroidUtil.isNetworkConnected(LScreenManager.getInstance().getContext())) { throw new TaskException(
                String.valueOf(-4)); }
    	  // type must name a Type constant, and count and offset must be decimal strings; these
    	  // parses run outside the try, so a bad value escapes as a runtime exception rather than
    	  // a TaskException.
    	  final String type = params.getParameter("type");
          final int count = Integer.parseInt(params.getParameter("count"));
          final int offset = Integer.parseInt(params.getParameter("offset"));
        try {
        	// The instance is set by MixMusicBaseView's constructor and cleared in its onDestroy.
        	// The TaskException thrown here is caught below, so the caller receives "-2", not
        	// "-4".
        	if(MixMusicBaseView.mInstance==null){
        		throw new TaskException(String.valueOf(-4));
        	}
        	// Without an activity to bind from, control skips to the final "-2" exception.
        	if (LScreenManager.getInstance() != null&&LScreenManager.getInstance().getActivity()!=null){
                boolean bound = new MixMusicDataAIDLHelper(Type.valueOf(type), count, offset,
                        new MixMusicDataAIDLHelper.OnMixMusicDataReciver(){
                            // The login and function callbacks only log; only the two bean
                            // callbacks end the wait.
                            public void recivedMixIsLogined(boolean islogined){ LLog.e("MixHttpUtility islogined : " + islogined); }
                            public void recivedMixFunction(boolean isFunctionOn){ LLog.e("MixHttpUtility recivedMixFunction : " + isFunctionOn);}
                            public void recivedMixLatestBean(MixMusicLatestBean mixMusicLatestBean ,boolean isLoginChanged){
                                LLog.e("MixHttpUtility recivedMixLatestBean : " + mixMusicLatestBean);
                                mMixBeans = mixMusicLatestBean;
                            }
                            public void recivedMixRecommendBean(MixMusicRecommentBean mixMusicRecommentBean ,boolean isLoginChanged){
                                LLog.e("MixHttpUtility recivedMixRecommendBean : " + mixMusicRecommentBean);
                                mMixBeans = mixMusicRecommentBean;
                            }
                        }
                ).startBind(LScreenManager.getInstance().getActivity());
                // A failed bind (e.g. the music app is not installed) brings no callback, so it fails at once
                if (!bound) {
                    throw new TaskException(String.valueOf(-2));
                }
                // Poll every 3 seconds until the service callback delivers a result
                int repeatRead = 60;
                // The pre-decrement gives at most 59 waits of 3 s, which blocks the calling thread
                // for about 177 s. An interrupt during sleep restores the flag and stops polling.
                while (--repeatRead > 0 && mMixBeans == null) {
                    try {
                        Thread.sleep(3000);
                    } catch (Throwable e) {
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                // Also reached after an interrupt or after the last wait, in which case a null
                // field falls through to "-2".
                if(mMixBeans != null){
                    LLog.e("MixHttpUtility mMixBeans : " + mMixBeans);
                    return (T) mMixBeans;
                }
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(),e);
        }
        throw new TaskException(String.valueOf(-2));
    }

    /**
     * Posting is not supported for this source, and null is always returned.
     */
    @Override public <T> T doPost(HttpConfig conf, Setting action, Params params, Class<T> responseCls, Object data)
            throws TaskException {
        return null;
    }

    @Override public <T> T uploadFile(HttpConfig conf, Setting action, Params params, Map<String, byte[]> datas,
            File[] files, Params headers, Class<T> clazz) throws TaskException {
        return null;
    }
}
