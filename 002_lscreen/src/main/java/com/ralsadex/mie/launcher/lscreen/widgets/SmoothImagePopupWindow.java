/*
 * Shows an image, given as a loader URI string, in a popup through SmoothImageView, which animates
 * between the anchor view's rectangle and full size. show passes the anchor's size and screen
 * position, then starts transformIn. dismiss and a tap on the photo both start transformOut. The
 * window only really closes when the transform listener reports mode 2.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.AttacherInterface;

public class SmoothImagePopupWindow extends LscreenPopupWindow {

    private View mContentView;
    private SmoothImageView mSmoothImage;

    public SmoothImagePopupWindow(Context context, String image) {
        super(context);
        mContentView = View.inflate(context, R.layout.layout_smoothimage, null);

        mSmoothImage = mContentView.findViewById(R.id.smoothImage);
        mSmoothImage.setOnPhotoTapListener(new AttacherInterface.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            mSmoothImage.transformOut();
            }
        });
        mSmoothImage.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // Only a completed transform reported with mode 2 closes the window; any other
                // mode leaves it open.
                if (mode == 2) {

                    realDismiss();
                }
            }
        });
        // The image loads asynchronously into the SmoothImageView while the popup is being built.
        ImageLoader.getInstance().displayImage(image, new ImageViewAware(mSmoothImage));
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    public void show(View parent) {
        // The window is shown first, and the anchor's rectangle is then given as the start point
        // of transformIn.
        super.show(parent);

        int location[] = new int[2];
        parent.getLocationOnScreen(location);
        int thumbnailWidth = parent.getWidth();
        int thumbnailHeight = parent.getHeight();
        mSmoothImage.setOriginalInfo(thumbnailWidth, thumbnailHeight , location[0], location[1] );
        mSmoothImage.transformIn();
    }

    public void dismiss() {
        // Starts the out-transform instead of closing right away; the close happens in the
        // transform listener.
        mSmoothImage.transformOut();
    }
}
