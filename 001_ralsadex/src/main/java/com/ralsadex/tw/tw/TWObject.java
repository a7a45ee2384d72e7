package com.ralsadex.tw.tw;

/**
 * An object of the store's data (a wallpaper set or item), named by its path. Its data version moves
 * whenever what it shows changes.
 */
public abstract class TWObject {
    private static long sVersionSerial = 0;

    protected final TWPath mPath;
    protected long mDataVersion;

    public TWObject(TWPath path, long version) {
        path.setObject(this);
        mPath = path;
        mDataVersion = version;
    }

    public TWPath getPath() {
        return mPath;
    }

    public static synchronized long nextVersionNumber() {
        return ++sVersionSerial;
    }
}
