// Stand-in for com.graphics.engine.GLActivity (proprietary GL view engine): an Activity whose GL views live in a GLContentView.
package com.graphics.engine;

import android.app.Activity;
import android.os.Bundle;

import com.graphics.engine.view.GLContentView;
import com.graphics.engine.view.GLView;

public class GLActivity extends Activity {
    private GLContentView surfaceView;

    /** The two flags set up the engine's GL surface, which Android's views do not need. */
    protected void onCreate(Bundle savedInstanceState, boolean translucent, boolean debug) {
        super.onCreate(savedInstanceState);
    }

    /** Uses the view as the GL surface; it becomes the activity's content unless the caller places it. */
    public void setSurfaceView(GLContentView view, boolean asContentView) {
        surfaceView = view;
        if (asContentView) {
            setContentView(view);
        }
    }

    public void setContentGlView(GLView view) {
        surfaceView.setContentGlView(view);
    }

    public void addContentGlView(GLView view) {
        surfaceView.addContentGlView(view);
    }

    public GLView findGLViewById(int id) {
        return surfaceView.findGLViewById(id);
    }
}
