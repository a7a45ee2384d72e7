/*
 * Chains actions into a parent/child list in which a child runs only if its parent does not
 * interrupt it. Building an action with a parent links both ways, so the parent's runChild and
 * doErrorAction reach this action.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.content.Context;

public abstract class IAction {

    private IAction parent;
    private IAction child;
    protected Context context;

    public IAction(Context context, IAction parent) {
        this.context = context;
        this.setParent(parent);
    }

    public void setParent(IAction parent) {
        this.parent = parent;
        if (parent != null) {
            parent.setChild(this);
        }
    }

    protected boolean interrupt() {
        return false;
    }

    public void run() {
        // The parent's interrupt hook can veto this action; the base version returns false, so
        // only subclasses that override it can block.
        if (parent != null && parent.interrupt()) {
            return;
        }
        this.doAction();
    }

    public void runChild() {
        if (getChild() != null) {
            getChild().run();
        }
    }

    final protected void setChild(IAction child) {
        this.child = child;
    }

    public final IAction getChild() {
        return child;
    }

    public final IAction getParent() {
        return parent;
    }

    public abstract void doAction();

    protected final Context getContext() {
        return context;
    }

    public void doErrorAction() {
        if (getChild() != null) {
            getChild().doErrorAction();
        }
    }

}
