// Stand-in for com.graphics.engine.graphics.BitmapGLDrawable (proprietary GL view engine): a GLDrawable over a BitmapDrawable.
package com.graphics.engine.graphics;

import android.graphics.drawable.BitmapDrawable;

public class BitmapGLDrawable extends GLDrawable {

    public BitmapGLDrawable(BitmapDrawable drawable) {
        super(drawable);
    }
}
