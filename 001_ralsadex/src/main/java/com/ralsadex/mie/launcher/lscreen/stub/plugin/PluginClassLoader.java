package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import dalvik.system.DexClassLoader;

/**
 * Holds the class loader of a plugin apk. Its parent is the host's loader and is asked first, so
 * the plugin shares the host's classes (LScreen, ILScreenFactor, stub, framework, android).
 */
public class PluginClassLoader {

    private final ClassLoader mClassLoader;

    private PluginClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    /**
     * A DexClassLoader on Android; on a Java VM, which runs no dex, a URLClassLoader over the
     * class files zipped into the apk.
     */
    public static PluginClassLoader obtainClassLoader(Context context, PluginInfo info) {
        ClassLoader parent = PluginClassLoader.class.getClassLoader();
        ClassLoader loader;
        if (isDalvik()) {
            loader = new DexClassLoader(info.installPath, PluginConstant.getPluginDexOptimizeDir(context),
                    info.nativeLibraryDir, parent);
        } else {
            try {
                loader = new URLClassLoader(new URL[] { new File(info.installPath).toURI().toURL() }, parent);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return new PluginClassLoader(loader);
    }

    private static boolean isDalvik() {
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.startsWith("Dalvik");
    }

    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return mClassLoader.loadClass(className);
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
