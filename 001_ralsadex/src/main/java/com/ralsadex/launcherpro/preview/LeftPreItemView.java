/*
 * Left-screen tile in the preview row, with a check button that toggles whether the left screen is
 * shown. The state is read from the "key_show_left_screen" setting at inflate and stays true if
 * reading fails. Each click flips the state, swaps the on/off drawable and writes the new value
 * back. Layout anchors its drawing cache to the container two levels up.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.SettingsWriteException;
import com.ralsadex.settings.SettingValues;
import com.ralsadex.settings.SettingsReadException;

public class LeftPreItemView extends GLFrameLayout implements GLView.OnClickListener {

    GLView checkView;
    /**
     * Defaults to true, which is kept when the setting cannot be read.
     */
    boolean showLeftScreen = true;

    /**
     * Shared by all instances and reused on each layout pass instead of allocating; the contents
     * mean something only within one onLayout call.
     */
    private static final Point tempPoint = new Point();
    private static final Transformation3D tempTransform = new Transformation3D();
    private static final int[] tempLocation = new int[2];

    public LeftPreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeftPreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftPreItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(0xAA000000);
        setHasPixelOverlayed(false);
        checkView = findViewById(R.id.check_view);
        checkView.setOnClickListener(this);
        try {
            // Both exceptions are only printed, leaving the previous value in place.
            showLeftScreen = SettingValues.toBoolean(SettingsInitializer.getSettings().getString("key_show_left_screen"));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        } catch (SettingsWriteException e) {
            e.printStackTrace();
        }
        if (showLeftScreen) {
            checkView.setBackgroundResource(R.drawable.l_screen_on);
        } else {
            checkView.setBackgroundResource(R.drawable.l_screen_off);
        }

    }

    public void setShowLeftScreen(boolean show) {
        showLeftScreen = show;
        // The drawable changes before the write, so the tile shows the new state even if saving
        // fails.
        if (showLeftScreen) {
            checkView.setBackgroundResource(R.drawable.l_screen_on);
        } else {
            checkView.setBackgroundResource(R.drawable.l_screen_off);
        }

        try {
            SettingsInitializer.getSettings().putString("key_show_left_screen", String.valueOf(show));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        } catch (SettingsWriteException e) {
            e.printStackTrace();
        }
    }

    public boolean isShowLeftScreen() {
        return showLeftScreen;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int[] tempLocation = LeftPreItemView.tempLocation;
        this.getLocationOnScreen(tempLocation);
        // The container is the parent's parent. Its on-screen position fills tempLocation, so the
        // anchor's y is the container's screen y plus this view's top t, and the cache transform
        // shifts down by t.
        GLView container = (GLView)getGLParent().getGLParent();
        container.getLocationOnScreen(tempLocation);

        final Point anchor = tempPoint;
        anchor.set(0, tempLocation[1] + t);
        setDrawingCacheAnchor(anchor);

        final Transformation3D transform = tempTransform;
        transform.clear().setTranslate(0f, t);
        setDrawingCacheTransform(transform);
    }

    @Override
    public void onClick(GLView v) {
        // Each click inverts the current state and persists it through setShowLeftScreen.
        setShowLeftScreen(!showLeftScreen);
    }
}
