package com.ralsadex.launcherpro.common.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;

/**
 * An item on a launcher surface. A tap is passed to its ItemTouchListener.
 */
public class ItemView extends GLViewGroup {

    private ItemTouchListener itemTouchListener;

    public ItemView(Context context) {
        super(context);
        init();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView v) {
                if (itemTouchListener != null) {
                    itemTouchListener.onItemClick(ItemView.this);
                }
            }
        });
    }

    public void setItemTouchListener(ItemTouchListener listener) {
        this.itemTouchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each child at its measured size, in the middle.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            final int left = (r - l - child.getMeasuredWidth()) / 2;
            final int top = (b - t - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    protected boolean isDragEnabled() {
        return true;
    }

    /**
     * What an item view shows: its icon, title and count of unread messages.
     */
    public static class ItemViewData {
        private Drawable icon;
        private String title;
        private int msgCount;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }
    }
}
