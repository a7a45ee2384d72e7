package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflater of the plugin context: resolves short tag names as the phone's inflater does, and
 * loads full class names through the context, so through the plugin class loader.
 */
public class PluginLayoutInflater extends LayoutInflater {

    private static final String[] sClassPrefixList = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    private final PluginClassLoader mPluginClassLoader;

    public PluginLayoutInflater(Context context, PluginClassLoader pluginClassLoader) {
        super(context);
        mPluginClassLoader = pluginClassLoader;
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : sClassPrefixList) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next prefix, then android.view.
            }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PluginLayoutInflater(newContext, mPluginClassLoader);
    }
}
