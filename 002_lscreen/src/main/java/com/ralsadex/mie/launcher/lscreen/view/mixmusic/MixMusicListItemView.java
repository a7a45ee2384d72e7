/*
 * Renders one list row showing two playlists side by side, and opens a playlist when its picture
 * or play button is tapped. Row data is a two-element array: bindingData sets the top padding by
 * row position and stores the array, then displayImages splits it into left and right entities and
 * fills in titles, creator names and cover images. Taps are routed through a filter listener that
 * maps view ids to an intent opening the playlist, at track "0" from the picture or at the first
 * track's id from the play button, and an analytics event is recorded for each tap.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixPlaylistsEntity;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;

public class MixMusicListItemView extends RetainImageItemView<MixPlaylistsEntity[]> implements View.OnClickListener {

    /**
     * Kept so that the click handler, which runs later, acts on the entities bound most recently.
     */
    private MixPlaylistsEntity beanL;
    private MixPlaylistsEntity beanR;

    /**
     * displayImages is an override that takes no argument, so it reads the row from this field and
     * can be re-run without new data.
     */
    private MixPlaylistsEntity[] mData;// 复用参数

    ImageView mPicLeft;
    ImageView mPicRight;

    private TextView mPlayListLeft;
    private TextView mPlayListRight;

    private TextView mAuthorLeft;
    private TextView mAuthorRight;

    private View mPicLeftClick;
    private View mPicRightClick;
    private View mPlayLeftClick;
    private View mPlayRightClick;

    private View mRightView;

    public MixMusicListItemView(boolean isFirst) {
        super(isFirst);
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_mixmusic_item;
    }

    @Override
    public String setTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int retainCount() {
        // Each row shows two images, loaded at indexes position*2 and position*2+1.
        return 2;
    }

    /**
     * All four tap targets share this view as their listener; mRightView is the right-half
     * container, hidden when there is no right entry.
     */
    @Override
    public void bindingView(View rootView) {
        mPicLeft = rootView.findViewById(R.id.mix_pic_left);
        mPicRight = rootView.findViewById(R.id.mix_pic_right);

        mPlayListLeft = rootView.findViewById(R.id.mix_playlist_left);
        mPlayListRight = rootView.findViewById(R.id.mix_playlist_right);

        mAuthorLeft = rootView.findViewById(R.id.mix_author_left);
        mAuthorRight = rootView.findViewById(R.id.mix_author_right);

        mPicLeftClick = rootView.findViewById(R.id.mix_pic_left_click);
        mPicLeftClick.setOnClickListener(this);
        mPicRightClick = rootView.findViewById(R.id.mix_pic_right_click);
        mPicRightClick.setOnClickListener(this);
        mPlayLeftClick = rootView.findViewById(R.id.mix_play_left);
        mPlayLeftClick.setOnClickListener(this);
        mPlayRightClick = rootView.findViewById(R.id.mix_play_right);
        mPlayRightClick.setOnClickListener(this);

        mRightView = rootView.findViewById(R.id.mix_right);
    }

    /**
     * Row 0 gets the padding_normal_l top padding and every other row gets padding_top_bottom;
     * start, end and bottom padding are preserved. Both branches set the value, so nothing from an
     * earlier bind carries over.
     */
    @Override
    public void bindingData(View rootView, MixPlaylistsEntity[] data) {
        if(getPosition() == 0) {
            rootView.setPaddingRelative(rootView.getPaddingStart(), rootView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.padding_normal_l),rootView.getPaddingEnd(), rootView.getPaddingBottom());
        }else {
            rootView.setPaddingRelative(rootView.getPaddingStart(), rootView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.padding_top_bottom),rootView.getPaddingEnd(), rootView.getPaddingBottom());
        }
        mData = data;
        displayImages();
    }

    @Override
    public void displayImages() {
        // A null array leaves the views untouched. Index 1 is read unconditionally, so the array
        // needs at least two elements; a null left entry keeps the old left contents, and a null
        // right entry hides the right half.
        if (mData != null) {
            beanL = mData[0];
            beanR = mData[1];
            bindLeftOfMix(beanL);
            bindRightOfMix(beanR);
        }
    }

    /**
     * An empty or null title or creator name shows "-". getCreator() itself must be non-null
     * because getName is called on it directly.
     */
    private void bindLeftOfMix(MixPlaylistsEntity mixMusicBean) {
        if (mixMusicBean != null) {
            if (TextUtils.isEmpty(mixMusicBean.getTitle())) {
                mPlayListLeft.setText("-");
            } else {
                mPlayListLeft.setText(mixMusicBean.getTitle());
            }
            if (TextUtils.isEmpty(mixMusicBean.getCreator().getName())) {
                mAuthorLeft.setText("-");
            } else {
                mAuthorLeft.setText(mixMusicBean.getCreator().getName());
            }
            // The image index is twice the row position, so row 3 loads its left cover as index 6
            // and its right cover as index 7.
            displayImage(mPicLeft, mixMusicBean.getPicture_medium(), getLoadingDrawableId(), getPosition() * 2);
        }
    }

    private void bindRightOfMix(MixPlaylistsEntity mixMusicBean) {
        if (mixMusicBean == null) {
            // INVISIBLE rather than GONE, so the left half keeps its width and position.
            mRightView.setVisibility(View.INVISIBLE);
        } else {
            mRightView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mixMusicBean.getTitle())) {
                mPlayListRight.setText("-");
            } else {
                mPlayListRight.setText(mixMusicBean.getTitle());
            }
            if (TextUtils.isEmpty(mixMusicBean.getCreator().getName())) {
                mAuthorRight.setText("-");
            } else {
                mAuthorRight.setText(mixMusicBean.getCreator().getName());
            }
            displayImage(mPicRight, mixMusicBean.getPicture_medium(), getLoadingDrawableId(), getPosition() * 2 + 1);
        }
    }

    /**
     * Every tap is forwarded to mOnFilterClickListener, whose filterOnclick override holds the
     * per-id handling.
     */
    @Override
    public void onClick(View v) {
        mOnFilterClickListener.onClick(v);
    }

    OnFilterClickListener mOnFilterClickListener = new OnFilterClickListener() {
        @Override
        public void filterOnclick(View v) {
            int id = v.getId();
            switch (id) {
                // A picture tap opens the playlist with track "0"; a null beanL throws inside the
                // try and is only logged.
                case R.id.mix_pic_left_click:
                    try {
                        IntentUtil.intentMixMusic(beanL.getId(), "0");
                        AnalysisSDK.onCRCEvent("mixmusic", null, beanL.getId(), null);

                    } catch (Throwable e) {
                        Logger.printExc(MixMusicListItemView.class, e);
                    }
                    break;
                case R.id.mix_play_left:
                    try {
                        // An empty track list, like a null tracks object, only skips the launch.
                        if (beanL.getTracks() != null && beanL.getTracks().getData() != null
                                && !beanL.getTracks().getData().isEmpty()
                                && beanL.getTracks().getData().get(0) != null) {
                            IntentUtil.intentMixMusic(beanL.getId(), String.valueOf(beanL.getTracks()
                                    .getData().get(0).getId()));
                        }
                        // The analytics event is recorded even when no first track was found and
                        // nothing was launched.
                        AnalysisSDK.onCRCEvent("mixmusic", null, beanL.getId(), null);

                    } catch (Throwable e) {
                        Logger.printExc(MixMusicListItemView.class, e);
                    }
                    break;

                // Mirrors the left picture case for beanR.
                case R.id.mix_pic_right_click:
                    try {
                        IntentUtil.intentMixMusic(beanR.getId(), "0");
                        AnalysisSDK.onCRCEvent("mixmusic", null, beanR.getId(), null);
                    } catch (Throwable e) {
                        Logger.printExc(MixMusicListItemView.class, e);
                    }
                    break;
                // Mirrors the left play case, using the right entry's first track id.
                case R.id.mix_play_right:
                    try {
                        if (beanR.getTracks() != null && beanR.getTracks().getData() != null
                                && !beanR.getTracks().getData().isEmpty()
                                && beanR.getTracks().getData().get(0) != null) {
                            IntentUtil.intentMixMusic(beanR.getId(), String.valueOf(beanR.getTracks()
                                    .getData().get(0).getId()));
                        }
                        AnalysisSDK.onCRCEvent("mixmusic", null, beanR.getId(), null);
                    } catch (Throwable e) {
                        Logger.printExc(MixMusicListItemView.class, e);
                    }
                    break;
            }
        }
    };
    /**
     * The AppSettings stream flag chooses which placeholder drawable is shown while a cover loads.
     */
    public int getLoadingDrawableId(){
        return AppSettings.isTCLStream ? R.drawable.ic_default_mix_tcl : R.drawable.ic_default_mix;
    }
}
