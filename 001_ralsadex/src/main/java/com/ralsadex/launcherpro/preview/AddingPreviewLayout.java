/*
 * Shows the editable row of page thumbnails: one item per workspace page, an optional left-screen
 * item at index 0, and an add item at the end while the other children number fewer than nine.
 * show() rebuilds the left and add items and syncs the scroller's screen count with the child
 * count. Preview selections are mapped to workspace pages in onScreenChanged, subtracting one when
 * the left item has no workspace page. Long-pressing the current item starts a drag. While
 * dragging, scrollLeft and scrollRight swap slot indices with the neighbour, and onDrop reorders
 * both the preview children and the workspace pages to match.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.graphics.engine.animation.Animation;
import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.framework.util.PrefsUtils;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.scroll.ScrollState;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragCallback.DragInfo;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.drag.DragController.DragListener;
import com.ralsadex.launcherpro.common.drag.DragScroller;
import com.ralsadex.launcherpro.common.drag.DragScroller.ScrollListener;
import com.ralsadex.launcherpro.common.drag.DropTarget;
import com.ralsadex.launcherpro.preview.ScreenPreviewView.PreviewLayoutParams;
import com.ralsadex.launcherpro.report.ReportTracker;
import com.ralsadex.launcherpro.workspace.view.LeftScreenFragment;
import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * 屏幕缩略图布局
 */
public class AddingPreviewLayout extends PreviewLayout implements GLView.OnClickListener, GLView.OnLongClickListener,
        DragListener, ScrollListener, DropTarget, DragCallback {

    /**
     * Static, so every instance shares it: set when onLongClick starts a drag and cleared in
     * onDragEnd.
     */
    public static boolean dragging = false;

    /** 加号视图，用于新建桌面 */
    private GLView addScreenView;

    /** 左屏部分的视图 */
    private GLView leftScreenView;

    private static final int MAX_SCREEN_COUNT = 1000;

    private static final float BASE_DPI = 160.0f;

    private static final float INCHES_PER_METER = 39.37F;

    /** 拖拽控制 */
    private DragController dragController;

    /** 缩略图的整体拖动滑动控制 */
    private DragScroller dragScroller;

    /**
     * Fling deceleration in pixels per second squared: screen pixels per inch times the gravity
     * constant times the platform scroll friction.
     */
    float deceleration;
    private static final int ANIMATION_DURATION_MS = 10;
    /**
     * Set on every ACTION_UP or ACTION_CANCEL in onTouchEvent.
     */
    float flingUnit;
    boolean touchFinished;

    /**
     * Latest info from onDragOver. Non-null means a drag is over this layout, which scrollLeft and
     * scrollRight check before moving slots; onDragEnd resets it to null.
     */
    private DragInfo dragInfo;

    public AddingPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AddingPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddingPreviewLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Density times 160 gives the screen's dots per inch, since an Android density of 1.0
        // corresponds to 160 dpi.
        final float ppi = getContext().getResources().getDisplayMetrics().density * BASE_DPI;
        // 386.0878 = 地球重力加速度（英寸/秒²）
        deceleration = ppi * 386.0878F * ViewConfiguration.getScrollFriction();
        // Both velocities are ints, so the sum is divided as an integer before widening to float:
        // a minimum of 50 and a maximum of 8000 give 8050 / 16 = 503, not 503.125.
        flingUnit = (ViewConfiguration.getMinimumFlingVelocity() + ViewConfiguration.getMaximumFlingVelocity()) / 16;
        dragScroller = new DragScroller(this, getContext());
        // Sizes the scroll zone, from a dimension resource, that dragScroller applies to the
        // positions passed in onDragOver.
        dragScroller
                .setScrollZone(getResources().getDimensionPixelSize(R.dimen.preiview_scroll_zone));
    }

    @Override
    public void show() {
        super.show();
        // When the workspace's first page is a left-screen fragment, the preview's first child is
        // dropped, so the left item is rebuilt below only from the preference.
        GLView first = this.workspace.getChildAt(0);
        if (first != null && first instanceof LeftScreenFragment) {
            this.removeViewAt(0);
            
        }
        // The preference defaults to hidden. Only when it is explicitly false is a fresh left item
        // inserted at index 0, ahead of all page items.
        boolean hide = PrefsUtils.loadPrefBoolean(getContext(), "lscreen_hide", true);
        if (!hide) {//需要显示左屏的时候，如果没有显示左屏就显示左屏
                               
            leftScreenView = GLLayoutInflater.from(getContext()).inflate(R.layout.left_pre_item_view, null);
            leftScreenView.setLayoutParams(new PreviewLayoutParams());
            addView(leftScreenView, 0);
        }
        // A new add item is inflated each time and appended only if canAddScreen allows, so the
        // scroller count below includes it when present.
        addScreenView = GLLayoutInflater.from(getContext()).inflate(R.layout.add_pre_item_view, null);
        addScreenView.setLayoutParams(new PreviewLayoutParams());
        addScreenView.setOnClickListener(this);
        updateAddScreenVisibility();
        screenScroller.setScreenCount(getChildCount());
        // each item is laid out at its index anew, the left-screen item first
        refreshLayout();
        // With the left item shown but no matching workspace page, preview index 0 is not a page,
        // so the current screen moves one right to keep the same page selected.
        if (((Workspace)workspace).getLeftScreenFragment() == null && !hide) {
            screenScroller.setCurrentScreen(getCurrentScreen() + 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // A second finger aborts the current touch before the superclass handles the event.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (ev.getPointerCount() > 1) {
                    abortTouch();
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With one page or none in the workspace, every page item's delete control is hidden on
        // each measure, so the last page offers no delete.
        if (workspace.getChildCount() <= 1) {
            int screenCount = this.getChildCount();
            for (int i = 0; i < screenCount; i++) {
                GLView child = this.getChildAt(i);
                if (child instanceof AddingPreItemView) {
                    ((AddingPreItemView)child).setDeleteVisible(false);
                }
            }
        }
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchState == ScrollState.SCROLL) {
                    touchFinished = true;
                }
                touchFinished = true;
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScreenChanged(int current, int old) {
        super.onScreenChanged(current, old);
        if (((Workspace)workspace).getLeftScreenFragment() != null) {
            workspace.gotoScreen(current);
            return;
        }

        boolean hide = PrefsUtils.loadPrefBoolean(getContext(), "lscreen_hide", true);
        if (!hide) { //需要显示左屏的时候，上面增加了一个左屏，要减一下。                 
            workspace.gotoScreen(current - 1);
        } else {
            workspace.gotoScreen(current);
        }
        
    }

    @Override
    public void onClick(GLView v) {
        // The add item is recognised by its view id. A page item click only posts a dispatcher
        // message and does not switch pages here.
        if (v.getId() == R.id.add_screen) {
            addScreen();
        } else if (v instanceof AddingPreItemView) {
            EventDispatcher.getInstance().sendMessage(-1, 7, 1, null);
        }
    }

    public boolean addScreen() {
        // The add item is removed first so the new page's preview is appended before it;
        // updateAddScreenVisibility then re-appends it at the end if the limit still allows.
        removeView(addScreenView);
        boolean added = addNewScreen();
        updateAddScreenVisibility();
        // The count and callback are updated only on success, while the add item is handled either
        // way.
        if (added) {
            updateScreenCount(getChildCount());
            onScreenAdded();
        }
        return added;
    }

    @Override
    public void insertPreview(GLView transform) {
        super.insertPreview(transform);
    }

    public void insertScreen(GLView child) {
        // Same remove, insert and re-append order as addScreen, but the count update and
        // notification always run.
        removeView(addScreenView);
        insertPreview(child);
        updateAddScreenVisibility();
        updateScreenCount(getChildCount());
        onScreenInserted();
    }

    /**
     * Only ever appends the add item, never removes it. Returns true just when it was appended,
     * which onPreviewScreenChanged uses to shift its index.
     */
    private boolean updateAddScreenVisibility() {
        boolean changed = false;
        if (canAddScreen() && indexOfChild(addScreenView) < 0) {
            addView(addScreenView);
            changed = true;
        }
        return changed;
    }

    @Override
    protected AddingPreItemView createPreItemView(GLLayoutInflater layoutInflater) {
        AddingPreItemView item = super.createPreItemView(layoutInflater);
        item.setOnLongClickListener(this);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public boolean onLongClick(GLView view) {
        // Only the item at the current screen can be dragged, and only once setDragController has
        // run. It is lifted at 1.05 scale, and the add item stays hidden until onDragEnd.
        if (indexOfChild(view) == getCurrentScreen() && dragController != null) {
            ReportTracker.onEvent(getContext(), "launcher_screen_edit_longpress");
            ReportTracker.onEvent(getContext(), "launcher_icon_edit_drawer");
            this.dragging = true;
            dragController.startDrag(view, this, null, 0, null, 1.05f);
            EventDispatcher.getInstance().sendMessage(-1, 10, 3, null);
            addScreenView.setVisible(false);
        }
        // Returns true even when no drag starts, so the long press is always consumed.
        return true;
    }

    @Override
    public boolean supportsFling() {
        return false;
    }

    @Override
    public void onFlingCompleted() {
    }

    @Override
    public void onDropCompleted(GLView v, DragInfo dragInfo, boolean b, boolean c) {
        // Stops any edge scrolling the drag scroller started during the drag.
        dragScroller.stopScroll();
        
    }

    @Override
    public void onDragStart(DropTarget target, Object dragInfo, int fromPosition) {
    }

    @Override
    public void onDragEnd() {
        // Clears the drag state that scrollLeft and scrollRight depend on, and makes the add item
        // visible again.
        this.dragInfo = null;
        this.dragging = false;
        EventDispatcher.getInstance().sendMessage(-1, 10, 2, null);
        addScreenView.setVisible(true);
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDrop(final DragInfo info) {
        final GLView dragView = info.dragSource.getDragView();
        // Only preview items are handled; any other dragged view gets no animation and no
        // reordering.
        if (dragView.getLayoutParams() instanceof PreviewLayoutParams) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    dragView.setVisibility(View.VISIBLE);
                    // Moves each item whose params.index differs from its position to that index,
                    // and its screen to the same place in the workspace, one less while the
                    // left-screen item has no page there. i-- rechecks the same slot, because
                    // another child now sits there. params.index must be a valid child index.
                    for (int i = 0; i < getChildCount(); i++) {
                        GLView v = getChildAt(i);
                        if (v instanceof AddingPreItemView) {
                            AddingPreItemView child = (AddingPreItemView)v;
                            PreviewLayoutParams params = (PreviewLayoutParams)child.getLayoutParams();
                            if (params.index != i) {
                                removeView(child);
                                addView(child, params.index);
                                GLView view = child.getBoundView();
                                workspace.removeView(view);
                                int offset = ((Workspace)workspace).getLeftScreenFragment() == null
                                        && !PrefsUtils.loadPrefBoolean(getContext(), "lscreen_hide", true) ? 1 : 0;
                                workspace.addView(view, params.index - offset);
                                i--;
                            }
                        }
                    }
                    EventDispatcher.getInstance().sendMessage(-1, 1, 17, null);
                }
            };

            PreviewLayoutParams lp = (PreviewLayoutParams)dragView.getLayoutParams();
            // Target x is the slot's targetLeft minus the current horizontal scroll, and target y
            // adds the slot's top to this layout's global top. The view animates there in 200 ms,
            // and then r reorders the children.
            int targetX = lp.targetLeft - getScrollX();

            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            int targetY = lp.top + rect.top;
            info.dragSource.animateDragViewTo(dragView, 200, targetX, targetY, 1f, r);
        }
    }

    private void restoreDragItem(DragInfo info) {
        info.dragSource.onDragCancel();
        info.dragSource.getDragView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDragEnter(DragInfo dragInfo) {
    }

    @Override
    public void onDragOver(DragInfo info) {
        // Storing the info here is what marks a drag as active for scrollLeft and scrollRight.
        dragInfo = info;
        dragScroller.onDragMove(info.x, info.y);
    }

    @Override
    public void onDragExit(DragInfo dragInfo) {
    }

    @Override
    public void onFling(DragInfo info, int dropX, int dropY, PointF vel) {
    }

    @Override
    public boolean acceptDrop(DragInfo dragInfo) {
        return true;
    }

    @Override
    public void getDropHitRect(Rect rect) {
        // The drop area is the parent's full bounds rather than this layout's, so the parent must
        // be a GLViewGroup.
        GLViewGroup scroller = (GLViewGroup)getGLParent();
        rect.left = scroller.getLeft();
        rect.top = scroller.getTop();
        rect.right = scroller.getRight();
        rect.bottom = scroller.getBottom();
    }

    @Override
    public void getLocationInDragLayer(int[] location) {
    }

    @Override
    public void onScrollAreaChanged(int id, boolean hasChanged) {
    }

    @Override
    public void onScrollStopped(int force) {
    }

    @Override
    public void scrollLeft() {
        // Stops when the previous child is the left item, so a page can never be moved into a slot
        // ahead of it.
        GLView hide = getChildAt(getCurrentScreen() - 1);
        if (hide != null && hide instanceof LeftPreItemView)
            return;
        super.scrollLeft();
        // During a drag the dragged preview takes slot index - 1 at once, and the item holding
        // that slot gets slot index, sliding there over 250 ms. With index 4, the dragged view
        // jumps to slot 3 and the former slot-3 item animates to slot 4.
        if (dragInfo != null && dragInfo.dragSource != null) {
            int index = getCurrentScreen();
            int newIndex = index - 1;
            GLView old = null;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                GLView view = getChildAt(i);
                PreviewLayoutParams lp = (PreviewLayoutParams)view.getLayoutParams();
                // Keeps the last child whose params.index equals newIndex, since the loop never
                // stops early.
                old = lp.index == newIndex ? getChildAt(i) : old;
            }
            // Slot width is the scroller's screen width less previewPadding on both sides.
            final int width = screenScroller.getScreenWidth() - previewPadding * 2;
            final int height = screenScroller.getScreenHeight();
            PreviewLayoutParams params = (PreviewLayoutParams)dragInfo.dragSource.getDragView().getLayoutParams();
            params.calculate(getWidth(), getHeight(), width, height, previewPadding, newIndex);
            params.left = params.targetLeft;//拖动时直接将所需要滑动的屏幕的distance赋值为滑动后的位置，这样绘制出页面后，页面就在滑完后的位置。

            if (old != null) {
                final PreviewLayoutParams params2 = (PreviewLayoutParams)old.getLayoutParams();
                params2.calculate(getWidth(), getHeight(), width, height, previewPadding, index);
                // Remembers the current left so the animation interpolates from here to the new
                // targetLeft.
                params2.startLeft = params2.left;
                Animation animation = new com.graphics.engine.animation.Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
                        params2.left = (int)(params2.startLeft + (params2.targetLeft - params2.startLeft) * interpolatedTime);
                    }
                };
                animation.setDuration(250);
                startAnimation(animation);
            }
        }
    }

    @Override
    public void scrollRight() {
        // Mirrors scrollLeft: it stops when the next child is the add item, so no page moves past
        // it, and otherwise swaps the dragged view with slot index + 1.
        GLView add = getChildAt(getCurrentScreen() + 1);
        if (add != null && add instanceof AddPreItemView)
            return;
        super.scrollRight();
        if (dragInfo != null && dragInfo.dragSource != null) {
            int index = getCurrentScreen();
            int newIndex = index + 1;
            GLView old = null;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                GLView view = getChildAt(i);
                PreviewLayoutParams lp = (PreviewLayoutParams)view.getLayoutParams();
                old = lp.index == newIndex ? getChildAt(i) : old;
            }
            final int width = screenScroller.getScreenWidth() - previewPadding * 2;
            final int height = screenScroller.getScreenHeight();
            PreviewLayoutParams params = (PreviewLayoutParams)dragInfo.dragSource.getDragView().getLayoutParams();
            params.calculate(getWidth(), getHeight(), width, height, previewPadding, newIndex);
            params.left = params.targetLeft;

            if (old != null) {
                final PreviewLayoutParams params2 = (PreviewLayoutParams)old.getLayoutParams();
                params2.calculate(getWidth(), getHeight(), width, height, previewPadding, index);
                params2.startLeft = params2.left;
                Animation animation = new com.graphics.engine.animation.Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
                        params2.left = (int)(params2.startLeft + (params2.targetLeft - params2.startLeft) * interpolatedTime);
                    }
                };
                animation.setDuration(250);
                startAnimation(animation);
            }
        }
    }

    private boolean canAddScreen() {
        // Counts children other than the add item, the left item included, and fewer than nine
        // allows another page. Eight page items plus the add item count as eight, giving true;
        // nine give false.
        boolean added = false;
        int count = getChildCount();
        if (indexOfChild(addScreenView) >= 0) {
            count--;
        }
        if (count < 9) {
            added = true;
        }
        return added;
    }

    @Override
    public void onPreviewScreenChanged(int lastIndex, int currentIndex) {
        // The add item is appended before the superclass runs, and lastIndex is raised by one when
        // it was just added. The workspace is then notified with the current screen and
        // currentIndex.
        boolean addedScreen = updateAddScreenVisibility();
        lastIndex = addedScreen ? lastIndex + 1 : lastIndex;
        super.onPreviewScreenChanged(lastIndex, currentIndex);
        workspace.onScreenChanged(getCurrentScreen(), currentIndex);
    }

}
