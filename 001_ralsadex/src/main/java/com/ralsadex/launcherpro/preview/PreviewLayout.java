package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.graphics.engine.animation.AlphaAnimation;
import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.scroll.ScrollState;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.workspace.view.LeftScreenFragment;
import com.ralsadex.launcherpro.workspace.view.ScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * The strip of screen thumbnails shown while the screens are previewed, one a page, scrolled by
 * a swipe; the one on show is currentPreview.
 */
public class PreviewLayout extends ScreenPreviewView {

    public static PreviewLayout currentPreview;

    protected ScrollerViewGroup workspace;

    protected ScreenScroller screenScroller = new ScreenScroller();

    /**
     * Space beside each thumbnail.
     */
    protected int previewPadding;

    protected int touchState = ScrollState.REST;

    private boolean previewEnabled = true;

    private float downX;

    private float lastX;

    private final int touchSlop;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewPadding = getResources().getDimensionPixelSize(R.dimen.preview_padding);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected int getPreviewPadding() {
        return previewPadding;
    }

    public void setWorkspace(ScrollerViewGroup workspace) {
        this.workspace = workspace;
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /**
     * A thumbnail for each page of the workspace, the current one in the middle; the left screen
     * page's, which has no ScreenInfo, is left unbound.
     */
    public void show() {
        clearAnimation();
        currentPreview = this;
        removeAllViews();
        GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
        for (int i = 0; i < workspace.getChildCount(); i++) {
            AddingPreItemView item = createPreItemView(inflater);
            if (!(workspace.getChildAt(i) instanceof LeftScreenFragment)) {
                item.bindScreen(workspace.getChildAt(i));
            }
            addView(item);
        }
        screenScroller.setScreenCount(getChildCount());
        screenScroller.setCurrentScreen(workspace.getCurrentScreen());
        setVisible(previewEnabled);
        refreshLayout();
    }

    /**
     * Fades the strip out over 400 ms; onHidden follows once the caller's hide delay is over.
     */
    public void startHide() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void onHidden() {
        clearAnimation();
        setVisible(false);
        removeAllViews();
    }

    public void addFragmentPreview(ScreenFragment fragment) {
        invalidate();
    }

    protected AddingPreItemView createPreItemView(GLLayoutInflater layoutInflater) {
        AddingPreItemView item = (AddingPreItemView) layoutInflater.inflate(R.layout.adding_pre_item_view, null);
        item.setLayoutParams(new PreviewLayoutParams());
        return item;
    }

    public int getCurrentScreen() {
        return screenScroller.currentScreen;
    }

    public void abortTouch() {
        touchState = ScrollState.REST;
    }

    /**
     * Told when the page in the middle changes.
     */
    public void onScreenChanged(int current, int old) {
    }

    /**
     * Adds a screen to the workspace and its thumbnail at the end; false when none was added.
     */
    public boolean addNewScreen() {
        ScreenFragment fragment = ((Workspace) workspace).addNewScreen();
        if (fragment == null) {
            return false;
        }
        AddingPreItemView item = createPreItemView(GLLayoutInflater.from(getContext()));
        item.bindScreen(fragment);
        insertPreview(item);
        return true;
    }

    public void insertPreview(GLView view) {
        addView(view);
    }

    public void updateScreenCount(int count) {
        screenScroller.setScreenCount(count);
        refreshLayout();
    }

    /**
     * The new screen's thumbnail comes to the middle.
     */
    public void onScreenAdded() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof AddingPreItemView) {
                gotoScreen(i);
                return;
            }
        }
    }

    public void onScreenInserted() {
        refreshLayout();
    }

    @Override
    public void onChildCountChanged(int count) {
        final int last = getCurrentScreen();
        updateScreenCount(count);
        onPreviewScreenChanged(last, Math.max(0, Math.min(last, count - 1)));
    }

    public void onPreviewScreenChanged(int lastIndex, int currentIndex) {
        screenScroller.setCurrentScreen(currentIndex);
    }

    /**
     * Scrolls a page; the page in the middle changes on the next frame, as after a scroll.
     */
    public void scrollLeft() {
        final int target = getCurrentScreen() - 1;
        post(new Runnable() {
            @Override
            public void run() {
                gotoScreen(target);
            }
        });
    }

    public void scrollRight() {
        final int target = getCurrentScreen() + 1;
        post(new Runnable() {
            @Override
            public void run() {
                gotoScreen(target);
            }
        });
    }

    protected void gotoScreen(int screen) {
        final int old = getCurrentScreen();
        screenScroller.setCurrentScreen(screen);
        if (getCurrentScreen() != old) {
            onScreenChanged(getCurrentScreen(), old);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(getCurrentScreen() * getPageWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                touchState = ScrollState.REST;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == ScrollState.REST && Math.abs(ev.getX() - downX) > touchSlop) {
                    touchState = ScrollState.SCROLL;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return touchState == ScrollState.SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (touchState == ScrollState.REST && Math.abs(ev.getX() - downX) > touchSlop) {
                    touchState = ScrollState.SCROLL;
                }
                if (touchState == ScrollState.SCROLL) {
                    scrollBy((int) (lastX - ev.getX()), 0);
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == ScrollState.SCROLL) {
                    gotoScreen(Math.round((float) getScrollX() / Math.max(1, getPageWidth())));
                }
                touchState = ScrollState.REST;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Which page is in the middle; the row scrolls a page width a page.
     */
    public class ScreenScroller {
        private int screenCount;
        private int currentScreen;

        public void setScreenCount(int count) {
            screenCount = count;
            setCurrentScreen(currentScreen);
        }

        public void setCurrentScreen(int screen) {
            currentScreen = Math.max(0, Math.min(screenCount - 1, screen));
            scrollTo(currentScreen * getPageWidth(), 0);
            invalidate();
        }

        public int getScreenWidth() {
            return getPageWidth();
        }

        public int getScreenHeight() {
            return getPreviewHeight();
        }
    }
}
