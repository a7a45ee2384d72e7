package com.ralsadex.tw.tw;

import com.ralsadex.tw.core.common.WeakValueCache;

import java.lang.ref.WeakReference;

/**
 * The name of a store object, e.g. "/NW/item/12": its first segment names the factory that makes it.
 * One TWPath a name while in use, holding the object made for it weakly.
 */
public class TWPath {
    private static final WeakValueCache<String, TWPath> sPaths = new WeakValueCache<>();

    private final String mPath;
    private WeakReference<TWObject> mObject;

    private TWPath(String path) {
        mPath = path;
    }

    public static TWPath fromString(String path) {
        synchronized (sPaths) {
            TWPath result = sPaths.get(path);
            if (result == null) {
                result = new TWPath(path);
                sPaths.put(path, result);
            }
            return result;
        }
    }

    public TWPath getChild(String segment) {
        return fromString(mPath + "/" + segment);
    }

    /** The segments without the leading empty one: "/NW/item/12" gives NW, item, 12. */
    public String[] split() {
        return mPath.substring(1).split("/");
    }

    public String getPrefix() {
        return split()[0];
    }

    void setObject(TWObject object) {
        synchronized (TWDataManager.LOCK) {
            mObject = new WeakReference<TWObject>(object);
        }
    }

    TWObject getObject() {
        synchronized (TWDataManager.LOCK) {
            return mObject == null ? null : mObject.get();
        }
    }

    @Override
    public String toString() {
        return mPath;
    }
}
