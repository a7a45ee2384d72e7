package com.ralsadex.tw.tw;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps path patterns to numbers. "*" in a pattern matches any one segment; after a match getVar(i)
 * gives the segment the i-th "*" matched.
 */
public class PathRouteTable {
    public static final int NOT_FOUND = -1;

    private final Node mRoot = new Node();
    private final ArrayList<String> mVariables = new ArrayList<String>();

    public void add(String pattern, int kind) {
        Node current = mRoot;
        for (String segment : TWPath.fromString(pattern).split()) {
            current = current.addChild(segment);
        }
        current.mKind = kind;
    }

    public int match(TWPath path) {
        mVariables.clear();
        Node current = mRoot;
        for (String segment : path.split()) {
            Node next = current.mChildren.get(segment);
            if (next == null) {
                next = current.mChildren.get("*");
                if (next == null) {
                    return NOT_FOUND;
                }
                mVariables.add(segment);
            }
            current = next;
        }
        return current.mKind;
    }

    public String getVar(int index) {
        return mVariables.get(index);
    }

    private static class Node {
        private final HashMap<String, Node> mChildren = new HashMap<String, Node>();
        private int mKind = NOT_FOUND;

        Node addChild(String segment) {
            Node node = mChildren.get(segment);
            if (node == null) {
                node = new Node();
                mChildren.put(segment, node);
            }
            return node;
        }
    }
}
