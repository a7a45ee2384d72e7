/*
 * A popup whose content view grows out of a source view's on-screen rectangle to its own laid-out
 * size when first drawn, and shrinks back into that rectangle on dismiss. The constructor records
 * the source view's screen position and size, then registers a one-shot pre-draw listener on the
 * animated view. When that listener runs, it computes scale factors and translation offsets and
 * starts the enter animation. dismiss plays the reverse animation and delays the real
 * super.dismiss by ANIM_DURATION on the main looper. Both animations read mScaleX, mScaleY,
 * mLeftDelta and mTopDelta, which hold real values only after the pre-draw callback has run.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

@SuppressWarnings("ResourceType")
public class ZoomAnimPopWindow extends LscreenPopupWindow{
	
	Context mContext = null;
	
	int thumbnailTop;
    int thumbnailLeft;
    int thumbnailWidth;
    int thumbnailHeight;

    int mOriginalOrientation;

    /**
     * Used as the length of all four animators and as the delay before the real dismiss, so the
     * two stay in step.
     */
    static final int ANIM_DURATION = 500;
    
    private static final Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    private static final Interpolator ANIM_DECELERATOR_OUT = new LinearInterpolator();
	
    /**
     * Main-looper handler, so the delayed dismiss runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    
    private View mAnimView;
    
    public ZoomAnimPopWindow(Context context,View srcView,View animView){
    	super(context);
    	mContext = context;
    	mAnimView = animView;
    	initAnimData(srcView);
    }
    
    @Override
    public View getContentView() {
    	// Reports the animated view as the content, the same view every animator targets.
    	return mAnimView;
    }
    
    /**
     * Shared start/end values for both animations; they stay 0 until the pre-draw callback fills
     * them.
     */
    float mScaleX;
    float mScaleY;
    int mLeftDelta;
    int mTopDelta;
    
    /**
     * Four independent animators start together; scale pivots about the view's centre by default,
     * which is why the deltas include half-size terms.
     */
    public void runEnterAnimation() {

        ObjectAnimator anim;
        anim = ObjectAnimator.ofFloat(mAnimView, "scaleX", new float[]{mScaleX, 1.0f});
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
        anim = ObjectAnimator.ofFloat(mAnimView, "scaleY", new float[]{mScaleY, 1.0f});
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
        
        // Translations end at 0, so the view settles at its laid-out position.
        anim = ObjectAnimator.ofFloat(mAnimView, "translationX", new float[]{mLeftDelta, 0});
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
        anim = ObjectAnimator.ofFloat(mAnimView, "translationY", new float[]{mTopDelta, 0});
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
    }
    
    @Override
	public void dismiss(){
    	runExitAnimation();
    	// The delay equals the animation length so the window is removed only after the exit
    	// animation has played.
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				trueDismiss();
			}
		}, ANIM_DURATION);
    }
    
    /**
     * Calls the superclass directly so the overridden dismiss does not run the exit animation
     * again and re-post itself.
     */
    private void trueDismiss(){
    	super.dismiss();
    }
    
    /**
     * Mirrors the enter animation, ending at the source view's size and position.
     */
    public void runExitAnimation() {

    	ObjectAnimator anim;
        anim = ObjectAnimator.ofFloat(mAnimView, "scaleX", new float[]{1.0f, mScaleX});
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(ANIM_DURATION).start();
        anim = ObjectAnimator.ofFloat(mAnimView, "scaleY", new float[]{1.0f, mScaleY});
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(ANIM_DURATION).start();
        
        anim = ObjectAnimator.ofFloat(mAnimView, "translationX", new float[]{0, mLeftDelta});
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(ANIM_DURATION).start();
        anim = ObjectAnimator.ofFloat(mAnimView, "translationY", new float[]{0, mTopDelta});
        anim.setInterpolator(ANIM_DECELERATOR_OUT);
        anim.setDuration(ANIM_DURATION).start();
    }
    
    private void initAnimData(View srcView) {
        
        int[] screenLocation = new int[2];
        // Screen coordinates, so both rectangles are compared in the same space.
        srcView.getLocationOnScreen(screenLocation);
        thumbnailTop = screenLocation[1];
        thumbnailLeft = screenLocation[0];
        thumbnailWidth = srcView.getWidth();
        thumbnailHeight = srcView.getHeight();
        
        final Configuration configuration = mContext.getResources().getConfiguration();
        mOriginalOrientation = configuration.orientation;

        final ViewTreeObserver observer = mAnimView.getViewTreeObserver();
        // Deferred to pre-draw because the animated view's size and position are known only after
        // layout; before that its width and height can be 0.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener makes it one-shot; otherwise every frame would restart the
                // enter animation.
                mAnimView.getViewTreeObserver().removeOnPreDrawListener(this);

                // Figure out where the thumbnail and full size versions are, relative
                // to the screen and each other

                int[] screenLocation = new int[2];
                mAnimView.getLocationOnScreen(screenLocation);

                // Scale factors from the thumbnail to the full size.
                float widthScale = (float)thumbnailWidth / mAnimView.getWidth();
                float heightScale = (float)thumbnailHeight / mAnimView.getHeight();
                
                float width = mAnimView.getWidth();
                float height = mAnimView.getHeight();
                mScaleX = widthScale;
                mScaleY = heightScale;

                // With centre pivot, the scaled left edge sits at left + width/2 - scale*width/2,
                // and the delta moves it onto the thumbnail. For example, a view at x 0 with width
                // 1000 and a thumbnail at x 100 with width 200 gives scale 0.2 and delta
                // (100-500)+100 = -300, so the edge lands at 500-100-300 = 100.
                mLeftDelta = (int)((thumbnailLeft - (screenLocation[0] + width/2))+
                		mScaleX*width/2);
                mTopDelta = (int)((thumbnailTop - (screenLocation[1] + height/2))+
                		mScaleY*height/2);
              
                runEnterAnimation();

                return true;
            }
        });
    }

}
