/*
 * Binds to another app's featured-playlist service over AIDL, asks it one question chosen by the
 * request Type, passes each answer to an OnMixMusicDataReciver, and then unbinds. Each instance
 * serves one request: startBind binds with an Activity, and onServiceConnected queries in a fixed
 * order (function flag, then login state, then playlist JSON), stopping once the requested Type is
 * answered. Playlist JSON is fetched and parsed with Gson on a new thread, so the bean callbacks
 * arrive off the connection callback's thread. The static helpers build an instance and report
 * false themselves when binding fails.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alcatel.music5.featuredplaylist.IFeaturedPlaylistService;
import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixPlaylistsEntity;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;

import java.util.List;

public class MixMusicDataAIDLHelper {
    private Activity mActivity;
    private IFeaturedPlaylistService mPlaylistService;
    /**
     * Decides how far the query chain in onServiceConnected runs before unbinding.
     */
    private Type mRequestType;
    private int mCount;
    /**
     * Starts at -1 and is used as the offset in only two of the four playlist branches; the others
     * pass 0.
     */
    private int mRequestOffset = -1;
    private OnMixMusicDataReciver mMixMusicDataReciver;

    /**
     * The values follow the order of the queries: GetFunction stops after the first, GetLoginState
     * after the second, and the last two go on to fetch playlists.
     */
    public static enum Type {
        GetFunction, GetLoginState, GetLatestBean, GetRecommendBean
    }

    public MixMusicDataAIDLHelper(Type type, int count, int requestOffset, OnMixMusicDataReciver reciver) {
        mRequestType = type;
        mCount = count;
        mRequestOffset = requestOffset;
        mMixMusicDataReciver = reciver;
    }

    public  Type getRequestType() {
        return mRequestType;
    }

    /**
     * Returns the result of bindService, or false for a null activity. The activity is kept
     * because endBind must unbind from the same context, and the explicit component makes the
     * intent resolve only to that one service.
     */
    public boolean startBind(Activity activity) {
        LLog.e("AIDL ----- startBind : " + serviceConnection.toString());
        if (activity == null) {
            return false;
        }
        mActivity = activity;
        boolean bindService = false;

        ComponentName componentName = new ComponentName("com.alcatel.music5",
                "com.alcatel.music5.featuredplaylist.FeaturedPlaylistService");
        bindService = mActivity.bindService(new Intent().setComponent(componentName), serviceConnection, Context.BIND_AUTO_CREATE);
        LLog.e("AIDL ----- bindService : " + bindService);
        return bindService;
    }

    /**
     * Unbinding is wrapped in a catch because unbindService throws if the connection is not bound,
     * and this can be reached from several success and failure paths.
     */
    public void endBind() {
        if (mActivity != null) {
            try {
                mActivity.unbindService(serviceConnection);
                LLog.e("AIDL ----- unbindService");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, IBinder service) {
            try {
                Log.d("AIDL", "onServiceConnected : " + name);
                // Wraps the binder in a proxy, so each service call below is a blocking
                // cross-process call.
                mPlaylistService = IFeaturedPlaylistService.Stub.asInterface(service);
                if (mMixMusicDataReciver != null) {
                    // The function flag is reported before any Type check, so every request type
                    // receives it first.
                    final boolean isFunctionOn = mPlaylistService.isFunctionOn();
                    mMixMusicDataReciver.recivedMixFunction(isFunctionOn);
                    if (getRequestType() == Type.GetFunction) {
                        endBind();
                        return;
                    }

                    final boolean isLogined = mPlaylistService.isUserLogin();
                    mMixMusicDataReciver.recivedMixIsLogined(isLogined);
                    if (getRequestType() == Type.GetLoginState) {
                        endBind();
                        return;
                    }

                    LLog.e("MixMusicDataAIDLHelper : " + getRequestType() + "  mRequestOffset : " + mRequestOffset
                            + "  isLogin : " + isLogined + "  mCount : " + mCount);
                    // The playlist fetch and parse run on a new thread, and that thread unbinds
                    // when it finishes or fails.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                // Login state picks the list: "recommend" is parsed as
                                // MixMusicRecommentBean, "latest" as MixMusicLatestBean. For
                                // example, logged in with GetRecommendBean, offset 20 and count
                                // 10, the call is getPlaylistsJSONObject("recommend", null, 20,
                                // 10, null), and the bean arrives with login-changed false.
                                if (isLogined) {
                                    String path = "recommend";

                                    // When the requested Type does not match the list that the
                                    // login state selects, the fetch restarts at offset 0 and both
                                    // the bean and the callback are marked login-changed true.
                                    // Here that case is logged in with GetLatestBean.
                                    if (getRequestType() == Type.GetLatestBean) {
                                        String json = mPlaylistService.getPlaylistsJSONObject(path, null, 0, mCount,
                                                null);
                                        MixMusicRecommentBean musicBeans = gson.fromJson(json,
                                                MixMusicRecommentBean.class);
                                        musicBeans.getData().setIsLoginChanged(isLogined);
                                        mMixMusicDataReciver.recivedMixRecommendBean(musicBeans, true);
                                    } else if (getRequestType() == Type.GetRecommendBean) {
                                        String json = mPlaylistService.getPlaylistsJSONObject(path, null, mRequestOffset,
                                                mCount, null);
                                        MixMusicRecommentBean musicBeans = gson.fromJson(json,
                                                MixMusicRecommentBean.class);
                                        musicBeans.getData().setIsLoginChanged(false);
                                        mMixMusicDataReciver.recivedMixRecommendBean(musicBeans, false);

                                    }
                                } else {
                                    String path = "latest";

                                    // Not logged in, GetLatestBean pages from mRequestOffset with
                                    // login-changed false. GetRecommendBean is the mismatched
                                    // case, so it restarts at 0 with true.
                                    if (getRequestType() == Type.GetLatestBean) {
                                        String json = mPlaylistService.getPlaylistsJSONObject(path, null, mRequestOffset, mCount, null);
                                        MixMusicLatestBean musicBeans = gson
                                                .fromJson(json, MixMusicLatestBean.class);
                                        musicBeans.getData().setIsLoginChanged(false);
                                        mMixMusicDataReciver.recivedMixLatestBean(musicBeans,false);
                                    } else if (getRequestType() == Type.GetRecommendBean) {
                                        String json = mPlaylistService.getPlaylistsJSONObject(path, null, 0, mCount, null);
                                        MixMusicLatestBean musicBeans = gson
                                                .fromJson(json, MixMusicLatestBean.class);
                                        musicBeans.getData().setIsLoginChanged(true);
                                        mMixMusicDataReciver.recivedMixLatestBean(musicBeans, true);
                                    }
                                }
                                endBind();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                endBind();
                            }
                        }
                    }).start();
                }
            } catch (Throwable e) {
                // Any failure before the thread starts, such as a remote exception, still releases
                // the binding.
                e.printStackTrace();
                endBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; mPlaylistService keeps the old proxy.
            LLog.e("AIDL ----- onServiceDisconnected : " + name);
        }
    };

    /**
     * The answer arrives asynchronously through recivedMixFunction when binding succeeds. count is
     * stored, but a GetFunction request stops before it is used.
     */
    public static void getMixIsFunctionOn(int count, OnMixMusicDataReciver requestMixMusicDataReciver) {
        if (requestMixMusicDataReciver == null) {
            return;
        }
        MixMusicDataAIDLHelper recommendAIDL = new MixMusicDataAIDLHelper(Type.GetFunction, count, -1, requestMixMusicDataReciver);
        boolean bindService = recommendAIDL.startBind(LScreenManager.getInstance().getActivity());
        if (!bindService) {
            requestMixMusicDataReciver.recivedMixFunction(false);
        }
    }


    /**
     * Offset and count are -1 because a GetLoginState request stops before any playlist fetch.
     */
    public static void getMixIsLogined(OnMixMusicDataReciver requestMixMusicDataReciver) {
        if (requestMixMusicDataReciver == null) {
            return;
        }
        MixMusicDataAIDLHelper loginCheckAIDL = new MixMusicDataAIDLHelper(Type.GetLoginState, -1, -1, requestMixMusicDataReciver);
        boolean bindService = loginCheckAIDL.startBind(LScreenManager.getInstance().getActivity());
        if (!bindService) {
            requestMixMusicDataReciver.recivedMixIsLogined(false);
        }
    }


    /**
     * Parses recommend-style JSON and logs each playlist's index, title and creator name. A catch
     * inside the loop lets one bad entry, such as a missing creator, not stop the rest, and the
     * outer catch covers bad JSON or missing data.
     */
    public static void testLog(String json) {
        try {
            Gson gson = new Gson();
            MixMusicRecommentBean musicBeans = gson.fromJson(json, MixMusicRecommentBean.class);
            List<MixPlaylistsEntity> playlists = musicBeans.getData().getPlaylists();
            for (int i = 0; i < playlists.size(); i++) {
                try {
                    LLog.e("index:"+i+"   title : " + playlists.get(i).getTitle() + "         creator : " + playlists.get(i).getCreator().getName());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks arrive in this order: function flag, then login state, then at most one of the two
     * bean methods.
     */
    public interface OnMixMusicDataReciver {
        public void recivedMixIsLogined(boolean isLogined);

        public void recivedMixFunction(boolean isOn);

        public void recivedMixRecommendBean(MixMusicRecommentBean musicBeans, boolean isLoginChanged);

        public void recivedMixLatestBean(MixMusicLatestBean latestBean, boolean isLoginChanged);

    }
}
