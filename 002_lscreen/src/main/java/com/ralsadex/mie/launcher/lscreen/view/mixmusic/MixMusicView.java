/*
 * Screen wrapper that creates the MixMusicBaseView card and, on each refresh, asks the AIDL helper
 * whether the user is signed in to the music service. The first answer is only stored. A later
 * answer that differs resets the card's cache time and reloads the card. The function and bean
 * callbacks do nothing.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;

public class MixMusicView extends AScreenView implements Keepable, MixMusicDataAIDLHelper.OnMixMusicDataReciver {

    private MixMusicBaseView mMixMusicBaseView;
    /**
     * Null until the first login answer arrives, so that answer is recorded without counting as a
     * change.
     */
    private Boolean isLoginMix = null;

    public MixMusicView(LScreenContainer container) {
        super(container);
    }

    @Override
    protected ABaseView configBaseView(Context context, AbstractScreenView parent) {
        mMixMusicBaseView = new MixMusicBaseView(context, parent);
        return mMixMusicBaseView;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        try {
            // The answer comes back through recivedMixIsLogined; a failure is only printed and the
            // refresh carries on.
            MixMusicDataAIDLHelper.getMixIsLogined(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recivedMixFunction(boolean isFunctionOn) {
    }

    @Override
    public void recivedMixIsLogined(boolean islogined) {
        if (isLoginMix == null) {
            isLoginMix = islogined;
        } else {
            if (islogined != isLoginMix) {
                isLoginMix = islogined;
                // The cache time is reset before requestData, so the reload starts from a cleared
                // cache time.
                mMixMusicBaseView.resetCacheTime();
                mMixMusicBaseView.requestData();
            }
        }
    }

    @Override
    public void recivedMixLatestBean(MixMusicLatestBean mixMusicLatestBean, boolean isLoginChanged) {
    }

    @Override
    public void recivedMixRecommendBean(MixMusicRecommentBean mixMusicRecommentBean, boolean isLoginChanged) {
    }

}
