// Stand-in for com.graphics.engine.widget.GLImageView (proprietary GL view engine): a GL view showing an image through an Android ImageView.
package com.graphics.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.graphics.engine.view.GLViewWrapper;

public class GLImageView extends GLViewWrapper {
    private final ImageView imageView;

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context, attrs);
        init();
    }

    public GLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = new ImageView(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The image view takes src and scaleType; id, background, padding and clicks stay here.
        imageView.setId(View.NO_ID);
        imageView.setBackground(null);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setVisibility(View.VISIBLE);
        imageView.setAlpha(1.0f);
        imageView.setClickable(false);
        imageView.setLongClickable(false);
        setView(imageView, null);
    }
}
