/*
 * Text view whose text color follows touch: the focus color on press, the unfocus color on
 * release, cancel or an outside touch. Both colors are static and shared by every instance; the
 * first instance constructed loads them from resources.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;

public class ColorTextView extends TextView {

	 /**
	  * A value of 0 means the colors are not loaded yet, so initColor does the resource lookup
	  * only while this stays 0.
	  */
	 public static int COLOR_UNFOCUS = 0;
	 public static int COLOR_FOCUS = 0;

	public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initColor(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColor(context);
	}

	public ColorTextView(Context context) {
		super(context);
		initColor(context);
	}
	private void initColor(Context context){
		if (COLOR_UNFOCUS == 0) {
			COLOR_UNFOCUS = context.getResources().getColor(R.color.text_write54);
			COLOR_FOCUS   = context.getResources().getColor(R.color.text_write);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the color changes here; the event always reaches super, so normal touch and click
		// handling is kept.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setTextColor(COLOR_FOCUS);
			break;

		case MotionEvent.ACTION_UP:
			setTextColor(COLOR_UNFOCUS);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColor(COLOR_UNFOCUS);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			setTextColor(COLOR_UNFOCUS);
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

}
