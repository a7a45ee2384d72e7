package com.ralsadex.launcherpro.workspace.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.widget.GLTextView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.view.item.ItemIcon;
import com.ralsadex.launcherpro.common.view.item.ItemView;

/**
 * An item on a screen: its icon with the title below, centred in its cells.
 */
public class ScreenItemView extends ItemView {

    protected ItemIcon iconView;

    protected GLTextView titleView;

    protected ScreenItemInfo itemInfo;

    public ScreenItemView(Context context) {
        super(context);
    }

    public ScreenItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ItemIcon) findViewById(R.id.item_icon);
        titleView = (GLTextView) findViewById(R.id.item_title);
    }

    public boolean isFolder() {
        return false;
    }

    public void bindData(ItemView.ItemViewData info) {
        itemInfo = (ScreenItemInfo) info;
        if (info.getIcon() != null) {
            iconView.setIcon(GLDrawable.getDrawable(info.getIcon()));
        }
        titleView.setText(info.getTitle());
    }

    public ScreenItemInfo getItemData() {
        return itemInfo;
    }

    public void refreshIcons() {
        if (itemInfo != null && itemInfo.getIcon() != null) {
            iconView.setIcon(GLDrawable.getDrawable(itemInfo.getIcon()));
        }
    }

    public void getIconRect(Rect outRect) {
        if (outRect != null) {
            iconView.getGlobalVisibleRect(outRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        iconView.measure(widthMeasureSpec, heightMeasureSpec);
        titleView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - iconView.getMeasuredHeight()),
                        View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int contentHeight = iconView.getMeasuredHeight() + titleView.getMeasuredHeight();
        final int top = Math.max(0, (b - t - contentHeight) / 2);
        final int iconLeft = (width - iconView.getMeasuredWidth()) / 2;
        iconView.layout(iconLeft, top, iconLeft + iconView.getMeasuredWidth(), top + iconView.getMeasuredHeight());
        final int titleTop = top + iconView.getMeasuredHeight();
        titleView.layout(0, titleTop, width, titleTop + titleView.getMeasuredHeight());
    }

    /**
     * An item of a screen: itemId is the id of what it shows (an app, a folder...), type its kind,
     * x and y its cell and span the cells it takes each way.
     */
    public static class ScreenItemInfo extends ItemView.ItemViewData {
        private int itemId;
        private int type;
        private int x;
        private int y;
        private int span;
        private Intent intent;

        public ScreenItemInfo(int uId, int type, int x, int y, int span) {
            this.itemId = uId;
            this.type = type;
            this.x = x;
            this.y = y;
            this.span = span;
        }

        public int getItemId() {
            return itemId;
        }

        public int getType() {
            return type;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }
}
