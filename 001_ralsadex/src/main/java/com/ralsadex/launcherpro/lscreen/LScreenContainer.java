/*
 * Hosts the left screen's Android view in a FrameLayout and decides when it shows. loadScreenView
 * builds the screen once through LScreenManager2 and a WindowLScreenCallback. show and hide then
 * flip the shared shown flag, tell the callback, register or unregister with ModuleRegistry, and
 * lock or unlock the workspace's screen controller. They are driven by dispatcher messages, the
 * back key and a leftward swipe found in the touch methods, while workspace scroll offsets go to
 * the callback as a visible fraction. Touches are also offered to the workspace while it is less
 * than a page from its left screen.
 */
package com.ralsadex.launcherpro.lscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.ContainerCallback;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.dispatch.ModuleRegistry;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.module.LauncherScreen;
import com.ralsadex.launcherpro.common.module.Module;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.workspace.view.LeftScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.mie.launcher.lscreen.LScreen;

public class LScreenContainer extends FrameLayout implements ContainerCallback, Module, ScrollerViewGroup.ScrollListener {

    private static final String TAG = "LScreenContainer";
    public static final float SWIPE_DISTANCE = 60;
    // tangent of roughly 60 degrees
    public static final float MAX_SWIPE_SLOPE = (float) Math.tan(1.0471975824055166);
    public static final int MAX_SCROLL_DISTANCE = 180;

    /**
     * Touch start point and offsets, shared by dispatchTouchEvent and onInterceptTouchEvent; both
     * reset them on ACTION_DOWN.
     */
    protected float downX;
    protected float downY;

    protected float deltaX;
    protected float deltaY;

    /**
     * Set once a move passes the touch slop; from then on the deltas stay at that move's values,
     * while the direction test keeps using the current x.
     */
    protected boolean swiping;

    /**
     * Root view, screen and callback are filled in by loadScreenView only when a provider exists,
     * and the show, hide and scroll paths test them for null.
     */
    private View mGLRootView;

    private LScreen mScreen;

    private LScreenCallback mCallback;

    /**
     * Guards show and hide against repeats and gates touch handling and drawing.
     */
    boolean shown = false;

    public LScreenContainer(Context context) {
        super(context);
    }

    public LScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LScreenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the preference disables the screen, nothing is attached and mGLRootView stays null.
     * show and hide still run. Returns the screen shown here, loaded once until released.
     */
    public LScreen loadScreenView()
    {
        if (mGLRootView != null) {
            return mScreen;
        }
        LScreenProvider provider = LScreenManager2.createProvider(getContext());

        if (provider == null) {
            Log.d(TAG, "From config,No need to show LScreen!");
        } else {
            mScreen = provider.getScreen();
            // The host context must be an Activity, since the callback drives its window's decor
            // view.
            mCallback = new WindowLScreenCallback((Activity) getContext(), mScreen);
            mGLRootView = mScreen.getScreenView();
            // -1, -1 is MATCH_PARENT for both width and height.
            addView(mGLRootView, -1, -1);
            mGLRootView.setBackgroundColor(0xFF051F2A);

            // A freshly loaded screen counts as hidden, so the next show runs in full.
            shown = false;
        }
        return mScreen;
    }

    /**
     * Lets dispatchDraw draw the children even while the screen is hidden; it is set from outside
     * this class.
     */
    public boolean forceDraw = false;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Registering here makes the container reachable as a module and lets onMessage receive
        // dispatcher messages.
        ModuleMap.getInstance().registerModule(this);
        EventDispatcher.getInstance().registerReceiver(this);
    }



    /**
     * Clearing the reference makes the next loadScreenView ask the provider for a new screen;
     * mScreen and mCallback keep the old ones until then.
     */
    public void releaseScreenView() {
        removeView(mGLRootView);
        mGLRootView = null;
    }

    @Override
    public boolean onMenuKey() {
        return false;
    }

    @Override
    public boolean onSearchKey() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean onBackKey() {
        hide();
        return false;
    }



    @Override
    public boolean blocksTouchBelow() {
        return true;
    }

    @Override
    public boolean blocksKeysBelow() {
        return true;
    }

    @Override
    public boolean onMessage(int what, int arg, Message msg) {
        // Switches on arg, not what: 0 shows, 1 hides and other values are ignored; false is
        // returned in every case.
        switch (arg) {
            case 0:
                show();
                break;
            case 1:
                hide();
                break;
        }

        return false;
    }

    @Override
    public int getModuleID() {
        return 17;
    }

    /**
     * The workspace's slide, dx its offset from the left screen page: the left screen is told how
     * much of it shows, 1 on that page down to 0 a page away.
     */
    @Override
    public void onScreenScroll(int dx, int totalChild) {
        // Skipped with no callback, with zero width, which also avoids dividing by it, or when dx
        // is more than a page; example: width 1080 and dx 270 give 0.75.
        if (mCallback != null && dx <= getWidth() && getWidth() > 0) {
            mCallback.scroll(1f - (float) dx / getWidth());
        }
    }

    public void show() {
        // A drag in progress keeps the screen from opening, and a second show while already shown
        // does nothing.
        if (DragController.dragging) {
            return;
        }

        if (shown) {
            return;
        }

        shown = true;

        // Registered with ModuleRegistry only while shown; the shown flag keeps this paired with
        // the unregister in hide.
        ModuleRegistry.getInstance().registerModule(this);
        // Re-attaches the root view if it was detached.
        if (mGLRootView != null && mGLRootView.getParent() == null) {
            addView(mGLRootView, -1, -1);
        }

        if (mCallback != null) {
            // true asks the callback for full-screen window flags.
            mCallback.show(true);
        }

        // Module 1 is cast to Workspace, and its screen controller stays locked while the left
        // screen shows.
        LauncherScreen screen = ModuleMap.getInstance().getModule(1);

        if(screen != null)
        {
            ((Workspace)screen).getScreenController().lock();
            ((Workspace)screen).updateScreenState(0);
        }

        // Needed because dispatchDraw draws the children only once shown is true.
        invalidate();
    }

    public void hide() {
        if (!shown) {
            return;
        }

        shown = false;
        ModuleRegistry.getInstance().unregisterModule(this);
        if (mCallback != null) {
            mCallback.hide();
        }

        LauncherScreen screen = ModuleMap.getInstance().getModule(1);

        if(screen != null)
        {
            ((Workspace) screen).getScreenController().unlock();
            ((Workspace) screen).getScreenController().reset();
            ((Workspace) screen).updateScreenState(0);
        }

        // With shown now false, dispatchDraw skips the children, so this delayed redraw clears the
        // screen unless forceDraw is set.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 10);
    }

    /**
     * True when either axis has moved past the device's scaled touch slop.
     */
    private boolean exceedsTouchSlop(float deltaX, float deltaY) {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        int touchSlop = config.getScaledTouchSlop();
        return Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the shown check, so the workspace gets these events even while the screen is
        // hidden.
        forwardTouchEventToWorkspace(ev);

        boolean ret = false;
        // While hidden, nothing reaches the children and false is returned.
        if (shown) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    downX = ev.getX();
                    downY = ev.getY();
                    deltaX = 0;
                    deltaY = 0;
                    swiping = false;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!swiping) {
                        deltaX = Math.abs(ev.getX() - downX);
                        deltaY = Math.abs(ev.getY() - downY);

                        swiping = exceedsTouchSlop(deltaX, deltaY);
                    }

                    if (swiping) {
                        // A mostly horizontal leftward move closes the screen: down at x 500, then
                        // a move to x 460 with 10 px of vertical change, gives deltaX 40 and a
                        // negative direction, so hide runs once 40 is past the slop, and later
                        // events return false because shown is false.
                        if (deltaY <= deltaX * MAX_SWIPE_SLOPE) {
                            if (ev.getX() - downX < 0) {
                                hide();
                            }
                        }
                    }

                    break;
                }
            }

            // The superclass dispatch may call onInterceptTouchEvent, which works on the same
            // fields.
            ret = super.dispatchTouchEvent(ev);
        }

        return ret;
    }

    /**
     * Forwards DOWN, MOVE, UP and CANCEL to the workspace when its first child is a
     * LeftScreenFragment and its scrollX is under this container's width, that is, less than a
     * page from the left screen; other actions are not forwarded.
     */
    private void forwardTouchEventToWorkspace(MotionEvent ev) {
        LauncherScreen screen = ModuleMap.getInstance().getModule(1);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Workspace for the left screen, and the screen scrolling left
                if(screen != null && ((Workspace)screen).getChildAt(0) instanceof LeftScreenFragment &&
                    ((Workspace)screen).getScrollX() < getWidth()) {
                    ((Workspace)screen).onTouchEvent(ev);
                }
                break;
            }
            // On release the scroller is first told the touch began on screen 0, then the event is
            // handed over.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Workspace for the left screen, and the screen scrolling left
                if(screen != null && ((Workspace)screen).getChildAt(0) instanceof LeftScreenFragment &&
                    ((Workspace)screen).getScrollX() < getWidth()) {
                    ((Workspace)screen).getScreenScroller().setTouchDownScreen(0);
                    ((Workspace)screen).onTouchEvent(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Workspace for the left screen, and the screen scrolling left
                if(screen != null && ((Workspace)screen).getChildAt(0) instanceof LeftScreenFragment &&
                    ((Workspace)screen).getScrollX() < getWidth()) {
                    ((Workspace)screen).onTouchEvent(ev);
                }

                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts from the first mostly horizontal leftward move past the slop; the gesture
        // then goes to onTouchEvent, which swallows it.
        boolean ret = false;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                deltaX = 0;
                deltaY = 0;
                swiping = false;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!swiping) {
                    deltaX = Math.abs(ev.getX() - downX);
                    deltaY = Math.abs(ev.getY() - downY);

                    swiping = exceedsTouchSlop(deltaX, deltaY);
                }

                if (swiping) {
                    if (deltaY <= deltaX * MAX_SWIPE_SLOPE) {
                        if (ev.getX() - downX < 0) {
                            ret = true;
                            break;
                        }
                    }
                }


                break;
            }
        }

        return ret;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
     /*
        * Ignore any touch events, but block them from going any deeper;
        * returning true tells parent containers that it has been handled
        */
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the children are gated here, by shown or forceDraw.
        if(shown || forceDraw) {
            super.dispatchDraw(canvas);
        }
    }
}
