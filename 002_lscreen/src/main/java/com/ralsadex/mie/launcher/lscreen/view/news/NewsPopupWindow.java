/*
 * A popup that hosts a WebNewsView and plays an in animation on show and an out animation before
 * it really closes. show keeps the anchor, sets up the WebView and starts the in animation; when
 * that animation ends, the anchor is hidden. dismiss only starts the out animation. The out
 * animation's start shows the anchor again, and its end clears the page and calls the real
 * dismiss, which fires onDismiss and destroys the WebView. The back button and the back key reach
 * dismiss through onBack.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.LscreenPopupWindow;

/**
 * 承载新闻web的popupwindow<br>
 * 
 * 显示和消失时播放进出动画，消失时销毁WebView<p>
 */
public class NewsPopupWindow extends LscreenPopupWindow implements WebNewsView.OnBackListener, 
	Animation.AnimationListener, PopupWindow.OnDismissListener {
	private Animation mAnimIn, mAnimOut;
	
	private WebNewsView mNewsWebView;
	
	private View mAnchor;
	
    /**
     * Counts live instances for logging: the constructor raises it and finalize lowers it.
     */
    static int count=0;
    
	public NewsPopupWindow(String url, Context context) {
		super(context);
        Logger.e("NewsWebView---" + ++count);
		mNewsWebView = new WebNewsView(url, context);
		mNewsWebView.setOnBackListener(this);
		
		setOnDismissListener(this);
		
		mAnimIn = AnimationUtils.loadAnimation(context, R.anim.anim_news_web_in);
		mAnimOut = AnimationUtils.loadAnimation(context, R.anim.anim_news_web_out);
		mAnimIn.setAnimationListener(this);
		mAnimOut.setAnimationListener(this);
	}
	
	@Override
	public void show(View anchor) {
		mAnchor = anchor;
		super.show(anchor);
		// setup creates the WebView and loads the URL, so it runs after the popup is shown.
		mNewsWebView.setup();
		getContentView().startAnimation(mAnimIn);
	}
	
	@Override
	public void dismiss() {
		// The real dismissal is deferred to onAnimationEnd.
		getContentView().startAnimation(mAnimOut);
        Logger.e("NewsWebView-dismiss");
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	    Logger.e("NewsWebView---" + --count);
	}
	
	@Override
	public void onDismiss() {
		mNewsWebView.onDestroy();
	}

	@Override
	public void onBack() {
		dismiss();
	}

	@Override
	public View getContentView() {
		// Returns the web view's root, so both animations play on the same view that the popup
		// shows.
		return mNewsWebView.getContentView();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mAnimIn) {
			mAnchor.setVisibility(View.INVISIBLE);
		} else if (animation == mAnimOut) {
			mNewsWebView.destroy();
			super.dismiss();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == mAnimOut) {
			mAnchor.setVisibility(View.VISIBLE);
		}
	}
}
