package com.ralsadex.tw.tw;

/**
 * Makes the objects whose paths start with its prefix ("/NW/...").
 */
public abstract class PathObjectFactory {
    private final String mPrefix;

    public PathObjectFactory(String prefix) {
        mPrefix = prefix;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public abstract TWObject createObject(TWPath path);
}
