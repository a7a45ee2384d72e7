/*
 * Recognises a quick single tap on the pager and calls the exit listener 300 ms later, unless a
 * new touch starts within that window, so double taps do not exit. Every event is still passed on
 * to ViewPager.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickExitViewPager extends ViewPager {
	
	private PhotoView.OnCilckExitListener mCilckExitListener;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ClickExitViewPager(Context context) {
		super(context);
	}

	public ClickExitViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public void setCilckExitListener(PhotoView.OnCilckExitListener cilckExitListener){
		mCilckExitListener = cilckExitListener;
	}
	
	long lastDownMill;
	long lastUpMill;
    float lastX;
    float lastY;
    
    
    boolean clickTag = false;
    boolean doExit = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				long mill = System.currentTimeMillis();
				if(doExit){
					// A down within 300 ms of a tap-up cancels the pending exit and does not arm a
					// new tap, so the following up is ignored.
					if(mill - lastUpMill<300){
						doExit = false;
						break;
					}
				}
				lastDownMill = mill;
				lastX = ev.getX();
				lastY = ev.getY();
				clickTag = true;
				break;
			case MotionEvent.ACTION_UP:
				lastUpMill = System.currentTimeMillis();
				if(clickTag){
					clickTag = false;
					// A tap must last under 250 ms and move at most 30 px in x plus y combined;
					// for example, 10 px across and 15 px down totals 25 and qualifies.
					if((lastUpMill - lastDownMill)<250 && (Math.abs(ev.getX()-lastX)+Math.abs(ev.getY()-lastY))<=30){
						doExit = true;
						mHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								// Checks doExit again because a later down may have cleared it
								// during the delay.
								if(doExit && mCilckExitListener != null){
									mCilckExitListener.doExit();
								}
							}
						},300);
					}
				}
				break;
			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
