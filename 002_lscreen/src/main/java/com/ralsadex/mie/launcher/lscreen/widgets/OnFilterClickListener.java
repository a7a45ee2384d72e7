package com.ralsadex.mie.launcher.lscreen.widgets;

import android.view.View;

/**
 * @ClassName: OnFilterClickListener.java
 * @Description: 过滤重复点击事件。
 */
public abstract  class OnFilterClickListener implements View.OnClickListener {

	protected long mLastClickMillis;

	@Override
	public void onClick(View v) {

		// Clicks within 650 ms of the last handled click are dropped. A zero or negative gap, as
		// after a clock change, passes.
		long newClickMills = System.currentTimeMillis();
		// 过滤快速点击
		if (newClickMills - mLastClickMillis >= 650
				|| newClickMills - mLastClickMillis <= 0) {
			try {
				filterOnclick(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLastClickMillis = newClickMills;
		}
	}

	/**
	 * 
	 * @Title: filterOnclick
	 * @Description: 替代 onClick
	 * @param v
	 * @return void
	 * @File OnFilterClickListener.java
	 */
	public abstract void filterOnclick(View v);
}
