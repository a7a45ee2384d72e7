/*
 * A news web page view. The constructor only inflates a layout with a title, back and refresh
 * buttons, a progress bar and an empty container, and the caller must add getContentView() to some
 * view itself. setup then creates the WebView and loads the URL. Every link opens in the same
 * WebView through load, which shows the URL as the title and spins the refresh icon until progress
 * reaches 100. The back button, or the back key with no history left, calls OnBackListener.
 * destroy clears the page, and onDestroy detaches and destroys the WebView.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;

/**
 * 真正加载新闻网页View<p>
 */
public class WebNewsView implements View.OnClickListener, View.OnKeyListener {
	private Context mContext;

	private String mUrl;

	private ViewGroup mWebViewLayout, mContentView;
	
	private TextView mTvTitle;
	private ImageView mIvBack;
	private ImageView mIvRefresh;
	
	private WebView mWebView;
	
	private ProgressBar mProgressBar;

	private ObjectAnimator mRefreshAnim;
	
	private OnBackListener mOnBackListener;
	
	/**
	 * WebView退出时的回调<p>
	 * 
	 * 例如：加载新闻的popupwindow要在WebView退出时消失
	 */
	public interface OnBackListener{
		public void onBack();
	}

	/**
	 * @param url 网址
	 * @param context 当前 context
	 */
	public WebNewsView(String url, Context context) {
		mContext=context;
		mUrl = url;
		init();
	}

	public void setOnBackListener(OnBackListener listener) {
		mOnBackListener = listener;
	}
	
	/**
	 * 网页的content<p>
	 * 
	 * 外部需要自行添加到某个view之下
	 */
	public View getContentView() {
		return mContentView;
	}


	public void setup() {
		// A PluginContextWrapper gives up its platform context for the WebView; any other context
		// is used as is.
		Context context = (mContext instanceof PluginContextWrapper) ? 
				((PluginContextWrapper) mContext).getPlatformContext() : mContext;
		mWebView = new WebView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mWebViewLayout.addView(mWebView);
		mWebView.setLayoutParams(lp);

		mWebView.setFocusableInTouchMode(true);
		mWebView.setFocusable(true);

		mWebView.setOnKeyListener(this);// 监听返回按键操作
		mWebView.setWebChromeClient(new InWebChromeClient()); // 内置的WebChromeClient
		mWebView.setWebViewClient(new InWebViewClient()); // 内置的WebViewClient
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript

		// 设置使WebView支持缩放
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);

		// Returning true consumes long presses, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The refresh icon turns from 0 to 360 degrees every 1000 ms at constant speed. A repeat
		// count of -1 makes it repeat until stopAnim cancels it.
		mRefreshAnim = ObjectAnimator.ofFloat(mIvRefresh, "rotation", 0f, 360f);
		mRefreshAnim.setRepeatCount(-1);
		mRefreshAnim.setDuration(1000);
		mRefreshAnim.setInterpolator(new LinearInterpolator());
		
		// The call comes after mWebView and mRefreshAnim are set, so the first URL really loads.
		load(mUrl);
	}
	
	/**
	 * 停止加载，并清除缓存和历史记录<p>
	 */
	public void destroy() {
		// The WebView stays attached and usable; only onDestroy releases it.
		if(mWebView!=null){
			try{
		        mWebView.stopLoading();
		        mWebView.clearCache(true);
		        mWebView.clearHistory();
	        }catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * WebView完全的摧毁：从父布局中移除并销毁WebView<p>
	 */
	public void onDestroy() {
		// The steps run in order: stop the icon, detach from the parent, clear children, hide,
		// destroy, then null the field. After that, load no longer calls loadUrl and a second call
		// does nothing.
		if(mWebView!=null){
			try{
				stopAnim();
				ViewGroup parent = (ViewGroup) mWebView.getParent();
				if (parent != null) {
					parent.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
				mWebView = null;
	        }catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (mOnBackListener != null) {
				mOnBackListener.onBack();
			}
			break;

		case R.id.iv_refresh:
			// Needs setup to have run and onDestroy not to have run yet; otherwise mWebView is
			// null.
			mWebView.reload();
			startAnim();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// ACTION_DOWN is consumed with no action. ACTION_UP goes back in history when it can, or
		// else calls the listener. Both are consumed even with no listener, and every other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 表示按返回键 时的操作
		{
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				result = true;
				break;
			case KeyEvent.ACTION_UP:
				if (mWebView.canGoBack()) {
					mWebView.goBack(); // 后退
					result = true;
				}else{
					if (mOnBackListener !=null) {
						mOnBackListener.onBack();
					}
					result = true;
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * 内部类。WebViewClient就是帮助webView处理各种通知、请求事件的
	 * 
	 */

	private class InWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Navigation goes through load, so the title and icon update and the page stays in
			// this WebView; returning true stops the default handling.
			load(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling refuses any page whose certificate fails.
			handler.cancel();// 证书无效时拒绝加载
		}

	}

	private class InWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the icon stops and the bar hides; any other value shows the bar at that
			// progress.
			if (newProgress == 100) {
				stopAnim();
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private void init() {
		mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_news_web,
				null);
		mWebViewLayout = (ViewGroup) mContentView.findViewById(R.id.web_content);
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
		mIvBack = (ImageView) mContentView.findViewById(R.id.iv_back);
		mIvRefresh = (ImageView) mContentView.findViewById(R.id.iv_refresh);
		mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progress_bar);
		mIvBack.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
	}

	private void load(String url) {
		// The title shows the URL, not the page title.
		mTvTitle.setText(url);
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
		startAnim();
	}

	private void startAnim() {
		// Cancelling first makes the icon start again from 0 degrees.
		stopAnim();
		mRefreshAnim.start();
	}

	private void stopAnim() {
		if (mRefreshAnim != null && mRefreshAnim.isRunning()) {
			mRefreshAnim.cancel();
		}
	}


}
