// Stand-in for com.graphics.engine.widget.GLTextView (proprietary GL view engine): a GL view showing text through an Android TextView.
package com.graphics.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.graphics.engine.view.GLViewWrapper;

public class GLTextView extends GLViewWrapper {
    private final TextView textView;

    public GLTextView(Context context) {
        this(context, null);
    }

    public GLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context, attrs);
        init();
    }

    public GLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The text view takes the text attributes; id, background, padding and clicks stay here.
        textView.setId(View.NO_ID);
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        textView.setVisibility(View.VISIBLE);
        textView.setAlpha(1.0f);
        textView.setClickable(false);
        textView.setLongClickable(false);
        setView(textView, null);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
