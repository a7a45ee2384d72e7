/*
 * Dialog that shows a snackbar-style bar with a message and an optional action button. Touches
 * outside the bar go to a custom view, or to the activity when that view is null. show() builds
 * the content through onCreate, closes any earlier bar still alive, plays the show animation and,
 * unless the bar is indeterminate, schedules dismiss() after the delay. dismiss() plays the hide
 * animation and closes the dialog only when it ends. A static weak reference keeps one bar showing
 * at a time.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.lang.ref.WeakReference;

public class InnSnackbar extends Dialog{
	private View mView;
	private Activity activity;
	private View customView;
	int backgroundSnackBar = 0xff000333;
	int backgroundButton = 0xff1e88e5;
	/**
	 * Copy of the latest touch, kept so dismiss() can send it again as ACTION_CANCEL to whatever
	 * received the gesture.
	 */
	private MotionEvent lastEvent;

	private Button button;

	private View.OnClickListener onClickListener;
	private boolean mIndeterminate = false;
	private String text;
	private String buttonText;
	/**
	 * Set when dismiss() starts; it turns later dismiss calls into no-ops and stops onTouchEvent
	 * from forwarding.
	 */
	private boolean isDissmissed = false;

	/**
	 * Milliseconds before auto-dismiss, read when show() posts the timer, so setDismissTimer must
	 * come before show().
	 */
	private int mDissmissDelay = 4000;

	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak so a finished bar can be collected; used only to close the previous bar when a new one
	 * shows.
	 */
	private static WeakReference<InnSnackbar> mLastBar = null;

	public InnSnackbar(Activity activity, View customView,String text) {
		super(activity, android.R.style.Theme_Translucent);
		this.activity = activity;
		this.customView = customView;
		this.text = text;
	}

	public InnSnackbar(Activity activity, View customView, String text,String buttonText, View.OnClickListener onClickListener) {
		super(activity, android.R.style.Theme_Translucent);
		this.activity = activity;
		this.customView = customView;
		this.text = text;
		this.buttonText=buttonText;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(LScreenManager.getInstance().getContext()).inflate(R.layout.snackbar, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);

		TextView textView = (TextView)findViewById(R.id.text);
		textView.setText(text);

		button = (Button)findViewById(R.id.buttonflat);
		// The button shows only when both text and onClickListener are non-null, otherwise it is
		// GONE. A click dismisses first, then runs the caller's listener.
		if (text!=null && onClickListener!=null){
			button.setText(buttonText);
			button.setBackgroundColor(backgroundButton);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onClickListener.onClick(v);
				}
			});

		} else{
			button.setVisibility(View.GONE);
		}

		mView = findViewById(R.id.snackbar);
		mView.setBackgroundColor(backgroundSnackBar);

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		try {
			if (!isDissmissed) {
				if (lastEvent != null) {
					lastEvent.recycle();
				}
				lastEvent = MotionEvent.obtain(event);
				int[] location = new int[2];
				mView.getLocationOnScreen(location);
				// Touches inside the bar's bounds go to the dialog itself; all others go to
				// customView or the activity, so the screen underneath stays usable.
				if (event.getX() >= location[0] && event.getX() <= location[0] + mView.getWidth() && event.getY() >= location[1] && event.getY() <= location[1] + mView.getHeight()){
					result = super.onTouchEvent(event);
				}else{
					if (customView == null) {
						result=activity.dispatchTouchEvent(event);
					} else {
						result=customView.dispatchTouchEvent(event);
					}

				}


			}
		} catch (Throwable exc) {
			exc.printStackTrace();
		}

		return result;
	}

	@Override
	public void onBackPressed() {}

	public void show() {

		// On first show, super.show() runs onCreate, which assigns button and mView; the calls
		// below need both.
		super.show();
		if (mLastBar != null) {
			InnSnackbar innSnackbar = mLastBar.get();
			if (innSnackbar != null) {
				innSnackbar.dismiss();
			}
		}
		mLastBar = new WeakReference<InnSnackbar>(this);

		// These colors replace the ones onCreate applied.
		setBackgroundSnackBar(Color.parseColor("#323232"));
		setColorButton(Color.parseColor("#ff57cbf3"));
		button.setBackgroundResource(R.drawable.layout_click_trans_normal);
		mView.setVisibility(View.VISIBLE);

		mView.startAnimation(AnimationUtils.loadAnimation(LScreenManager.getInstance().getContext(), R.anim.snackbar_show_animation));

		// An indeterminate bar stays until dismiss() is called explicitly; setIndeterminate must
		// come before show().
		if (!mIndeterminate) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, mDissmissDelay);
		}
	}

	public void dismiss() {

		if (!isDissmissed) {
			isDissmissed = true;

			Animation anim = AnimationUtils.loadAnimation(LScreenManager.getInstance().getContext(), R.anim.snackbar_hide_animation);

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					// The cancel goes out as the hide animation starts, so the view or activity
					// below ends any gesture begun while the bar was showing.
					try {
						if (lastEvent != null) {
							lastEvent.setAction(MotionEvent.ACTION_CANCEL);
							if (customView == null) {
								activity.dispatchTouchEvent(lastEvent);
							} else {
								customView.dispatchTouchEvent(lastEvent);
							}
						}
					} catch (Throwable exc) {
						exc.printStackTrace();
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					try {
						if (lastEvent != null) {
							lastEvent.setAction(MotionEvent.ACTION_CANCEL);
							onTouchEvent(lastEvent);
						}
					} catch (Throwable exc) {
						exc.printStackTrace();
					}

					// The real Dialog dismiss waits for the animation's end. The static reference
					// is cleared only if it still points to this bar and not a newer one.
					InnSnackbar.super.dismiss();

					if (mLastBar != null && mLastBar.get() == InnSnackbar.this) {
						mLastBar = null;
					}
				}
			});

			mView.startAnimation(anim);

		}

	}


	    public void setIndeterminate(boolean b) {
		mIndeterminate = b;
	}

	public boolean isIndeterminate() {return mIndeterminate;}

	public void setDismissTimer(int miliseconds) {mDissmissDelay = miliseconds;}

	public int getDismissTimer() {return mDissmissDelay;	}

	public void setBackgroundSnackBar(int backgroundSnackBar) {
		this.backgroundSnackBar = backgroundSnackBar;
		if (mView!=null)
			mView.setBackgroundColor(backgroundSnackBar);
	}

	public void setColorButton(int backgroundButton) {
		this.backgroundButton = backgroundButton;
		if (button!=null)
			button.setBackgroundColor(backgroundButton);
	}


}
