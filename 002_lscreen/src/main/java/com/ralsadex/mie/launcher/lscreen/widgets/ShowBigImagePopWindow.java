/*
 * Shows an image file full-screen and zoomable inside a popup, animating it up from the on-screen
 * rectangle of a thumbnail view. The constructor reads only the image's pixel size, sets an
 * initial zoom from it and starts a pre-draw hook that runs once the large view has been laid out.
 * The hook turns the gap between the thumbnail and the large view into scale and translation
 * values, then starts the enter animation. A tap on the image or the exit callback leads to
 * dismiss, which plays a shrink animation and closes the window 400 ms later. The isExited flag
 * lets that exit sequence start only once.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.PhotoView;
import com.ralsadex.mie.launcher.lscreen.widgets.subscaleview.ImageSource;
import com.ralsadex.mie.launcher.lscreen.widgets.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ShowBigImagePopWindow extends LscreenPopupWindow implements PhotoView.OnCilckExitListener, View.OnClickListener {
    Context mContext = null;
    /**
     * Bound to the main looper, so the delayed close in dismiss runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    View mContentView;
    SubsamplingScaleImageView mSubsamplingScaleImageView;
    /**
     * Set by the first dismiss call, so later calls neither restart the exit animation nor post a
     * second close.
     */
    boolean isExited = false;
    /**
     * Enter animation length in milliseconds; the exit animation and the delayed close use a fixed
     * 400 instead.
     */
    int mAnimDuration = 500;
    Uri mImageUri;
    /**
     * Thumbnail size divided by large-view size, used as the starting scale of the enter
     * animation.
     */
    float mScaleX, mScaleY;
    int thumbnailTop;
    int thumbnailLeft;
    int thumbnailWidth;
    int thumbnailHeight;
    /**
     * Starting translations that, together with the starting scale, place the scaled view's
     * top-left corner over the thumbnail's top-left corner.
     */
    int mLeftDelta;
    int mTopDelta;
    int mOriginalOrientation;


    public ShowBigImagePopWindow(Context context, File file, ImageView animImage) {
        super(context);
        mContext = context;
        mImageUri = Uri.fromFile(file);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_showbigimage, null);
        mSubsamplingScaleImageView = mContentView.findViewById(R.id.SubsamplingScaleImageView);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Initial zoom that makes the image's width match the value returned by
        // getDisplayMetricsWith; for example, 1080 / 2160 gives 0.5.
        float scale = AndroidUtil.getDisplayMetricsWith(context) * 1.0f / options.outWidth;
        Logger.e(scale + ", height = " + options.outWidth);
        mSubsamplingScaleImageView.setImage(ImageSource.uri(mImageUri));
        mSubsamplingScaleImageView.setMaxScale(3.5f);
        mSubsamplingScaleImageView.setScaleAndCenter(scale, new PointF(0, 0));
        // A click goes through onClick to doExit and then to the animated dismiss.
        mSubsamplingScaleImageView.setOnClickListener(this);
        // Called last because the pre-draw hook reads mSubsamplingScaleImageView, which must
        // already be assigned.
        initAnimData(animImage);
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    /**
     * Records the thumbnail's screen rectangle right away, but defers the rest of the maths until
     * the large view has a size.
     */
    private void initAnimData(View view) {
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        thumbnailTop = screenLocation[1];
        thumbnailLeft = screenLocation[0];
        thumbnailWidth = view.getWidth();
        thumbnailHeight = view.getHeight();

        mOriginalOrientation = mContext.getResources().getConfiguration().orientation;
        final ViewTreeObserver observer = mSubsamplingScaleImageView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SubsamplingScaleImageView view = mSubsamplingScaleImageView;
                // Removed first, so the calculation and the enter animation run on the first
                // pre-draw only and are not restarted on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                //calculate mScaleX, mScaleY, mTopDelta, mLeftDelta
                int[] screenLocations = new int[2];
                mSubsamplingScaleImageView.getLocationOnScreen(screenLocations);
                float width = mSubsamplingScaleImageView.getWidth();
                float height = mSubsamplingScaleImageView.getHeight();
                mScaleX = (float) thumbnailWidth / mSubsamplingScaleImageView.getWidth();
                mScaleY = (float) thumbnailHeight / mSubsamplingScaleImageView.getHeight();
                // Scaling is about the view's centre, so the scaled left edge sits at centre minus
                // mScaleX*width/2. For example, with a thumbnail at x=100 and width 200, and a
                // view at x=0 and width 1000: mScaleX=0.2, and (100-500)+100 = -300 moves that
                // edge from 400 to 100.
                mLeftDelta = (int) ((thumbnailLeft - (screenLocations[0] + width / 2)) + (mScaleX * width / 2));
                mTopDelta = (int) ((thumbnailTop - (screenLocations[1] + height / 2)) + (mScaleY * height / 2));
                // Returning true lets the current frame draw.
                runEnterAnimation();
                return true;
            }
        });
    }

    private static final Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    private static final AccelerateInterpolator ANIM_DECELERATOR_OUT = new AccelerateInterpolator();

    /**
     * Four independent animators run in parallel, each going from its thumbnail-matching value to
     * the identity value (scale 1, translation 0).
     */
    public void runEnterAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "scaleX", new float[]{mScaleX, 1});
        animator.setInterpolator(ANIM_DECELERATOR_IN);
        animator.setDuration(mAnimDuration).start();
        animator = ObjectAnimator.ofFloat(mContentView, "scaleY", new float[]{mScaleY, 1});
        animator.setInterpolator(ANIM_DECELERATOR_IN);
        animator.setDuration(mAnimDuration).start();
        animator = ObjectAnimator.ofFloat(mContentView, "translationX", new float[]{mLeftDelta, 0});
        animator.setInterpolator(ANIM_DECELERATOR_IN);
        animator.setDuration(mAnimDuration).start();
        animator = ObjectAnimator.ofFloat(mContentView, "translationY", new float[]{mTopDelta, 0});
        animator.setInterpolator(ANIM_DECELERATOR_IN);
        animator.setDuration(mAnimDuration).start();

    }

    public void dismiss() {
        try {
            if (!isExited) {
                isExited = true;
                runExitAnimation();
                // The 400 ms delay matches the exit animation, so the window closes as the shrink
                // ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trueDismiss();
                    }
                }, 400);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trueDismiss() {
        // Calls the parent dismiss directly, skipping this class's animated override.
        super.dismiss();
    }


    public void runExitAnimation() {
        // The exit animation only shrinks the view to 80% and does not move it back toward the
        // thumbnail.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "scaleX", new float[]{1, 0.8f});
        animator.setInterpolator(ANIM_DECELERATOR_OUT);
        animator.setDuration(400).start();
        animator = ObjectAnimator.ofFloat(mContentView, "scaleY", new float[]{1, 0.8f});
        animator.setInterpolator(ANIM_DECELERATOR_OUT);
        animator.setDuration(400).start();
    }


    @Override
    public void doExit() {
        // Callback from PhotoView; it shares the same guarded exit path as a click.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        doExit();
    }
}
