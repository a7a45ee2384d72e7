// Stand-in for com.graphics.engine.graphics.GLDrawable (proprietary GL view engine): an Android drawable that draws on a GLCanvas at its alpha.
package com.graphics.engine.graphics;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class GLDrawable extends DrawableWrapper {

    public GLDrawable(Drawable drawable) {
        super(drawable);
        if (drawable != null) {
            setBounds(drawable.getBounds());
        }
    }

    public static GLDrawable getDrawable(Resources res, int resId) {
        return getDrawable(res.getDrawable(resId, null).mutate());
    }

    public static GLDrawable getDrawable(Drawable drawable) {
        if (drawable instanceof GLDrawable) {
            return (GLDrawable) drawable;
        }
        if (drawable instanceof BitmapDrawable) {
            return new BitmapGLDrawable((BitmapDrawable) drawable);
        }
        return new GLDrawable(drawable);
    }

    public void draw(GLCanvas canvas) {
        int canvasAlpha = canvas.getAlpha();
        if (canvasAlpha == 255) {
            draw(canvas.getCanvas());
            return;
        }
        int alpha = getAlpha();
        setAlpha(alpha * canvasAlpha / 255);
        draw(canvas.getCanvas());
        setAlpha(alpha);
    }

    /** Lets go of the image (the GL engine's texture); the drawable draws nothing afterwards. */
    public void clear() {
        setDrawable(null);
    }
}
