// Stand-in for com.graphics.engine.view.GLLayoutInflater (proprietary GL view engine): inflates layouts of GL views through Android's LayoutInflater.
package com.graphics.engine.view;

import android.content.Context;
import android.view.LayoutInflater;

public class GLLayoutInflater {
    private final LayoutInflater inflater;

    private GLLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public static GLLayoutInflater from(Context context) {
        return new GLLayoutInflater(LayoutInflater.from(context));
    }

    public GLView inflate(int resource, GLViewGroup root) {
        return (GLView) inflater.inflate(resource, root);
    }

    public GLView inflate(int resource, GLViewGroup root, boolean attachToRoot) {
        return (GLView) inflater.inflate(resource, root, attachToRoot);
    }
}
