/*
 * A launcher widget whose item view starts a clean through CleanManager when clicked and then
 * shows the outcome. A click reports an event and sets the shared clickHandled flag. It then
 * subscribes to progress updates, starts the item's clean animation and asks CleanManager to
 * clean. Progress callbacks move the item's progress indicator. onCleanFinished, re-posted to the
 * main thread, builds the result text and hands a finishing step to the item's finish animation.
 * That step shows a CleanResultDialog for three seconds and clears the flag. The result listener
 * lives from inflation until cleanup, while the state listener is added per click and removed in
 * onDetach. Most other widget callbacks are empty or return fixed defaults.
 */
package com.ralsadex.launcherpro.cleanmaster;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.graphics.engine.view.GLRelativeLayout;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.launcherpro.common.importer.ThreadUtil;
import com.ralsadex.launcherpro.prowidget.ProWidgetCallback;
import com.ralsadex.launcherpro.prowidget.ProWidgetLongClickListener;
import com.ralsadex.launcherpro.report.ReportTracker;

public class ProCleanWidgetView extends GLRelativeLayout implements GLView.OnClickListener, GLView.OnLongClickListener,
        CleanManager.CleanResultListener, CleanManager.CleanStateListener, ProWidgetCallback {

    private CleanItemView cleanItemView;

    /**
     * Static, so it is shared by every instance. While it is true, clicks on any widget are
     * ignored until a clean has finished.
     */
    private static boolean clickHandled = false;

    public ProCleanWidgetView(Context context) {
        super(context);
    }

    public ProCleanWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProCleanWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both listeners are set on the child item view, so taps and long presses on it arrive at
        // this class's onClick and onLongClick.
        cleanItemView = (CleanItemView) findViewById(R.id.item_view);
        cleanItemView.setOnLongClickListener(this);
        cleanItemView.setOnClickListener(this);
        // Stays registered for the life of the view and is removed only in cleanup.
        CleanManager.getInstance().addResultListener(this);
    }

    @Override
    public int getWidgetType() {
        return 0;
    }

    @Override
    public GLView getWidgetView() {
        return this;
    }

    @Override
    public void bindLongClickListener(ProWidgetLongClickListener listener) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDetach() {
        // Removes only the progress listener added by onClick; the result listener remains until
        // cleanup.
        CleanManager.getInstance().removeStateListener(this);
    }

    @Override
    public boolean saveState(Bundle outState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void cleanup() {
        super.cleanup();
        CleanManager.getInstance().removeResultListener(this);
    }

    @Override
    public boolean onVisibilityChanged(boolean visible, Bundle args) {
        return false;
    }

    @Override
    public boolean onActionRequested(boolean fromUser, Bundle args) {
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public GLView getTopView() {
        return null;
    }

    @Override
    public Object handleCommand(int command, int index, boolean flag, Object... args) {
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Receives the listener passed to this view's overridden setOnLongClickListener, which stores
     * it here instead of installing it on the view; onLongClick forwards to it.
     */
    private GLView.OnLongClickListener longClickListener;

    @Override
    public void setOnLongClickListener(GLView.OnLongClickListener l) {
        longClickListener = l;
    }

    @Override
    public boolean onLongClick(GLView v) {
        // Forwards the press with the parent view as the source, so the stored listener acts on
        // the widget's container rather than on this view.
        longClickListener.onLongClick((GLView) getGLParent());
        return true;
    }

    @Override
    public void onClick(GLView v) {
        // The flag is static, so one clean in progress blocks clicks on every instance until
        // onCleanFinished clears it.
        if (!clickHandled) {
            ReportTracker.report(getContext(), "launcher_screen_clean_click");
            clickHandled = true;
            // Added on each accepted click so progress updates reach this view while the clean
            // runs.
            CleanManager.getInstance().addStateListener(this);
            cleanItemView.startCleanAnimation();
            CleanManager.getInstance().clean(getContext());
        }
    }

    @Override
    public void onCleanFinished(final CleanManager.CleanResult result) {
        ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                LauncherActivity activity = LauncherApplication.getInstance().getLauncherActivity();
                if (activity != null) {
                    SpannableStringBuilder ssb;
                    // Truncated percentage of the total that was cleaned. For example, cleanedSize
                    // 120 and totalSize 800 give 120/800*100 = 15. Anything under 1% truncates to
                    // 0 and takes the superb-message branch.
                    int percentBoosted = (int) ((float) result.cleanedSize / result.totalSize * 100);
                    if (percentBoosted > 0) {
                        String spanString = String.format(activity.getResources()
                                .getString(R.string.pro_clean_result), result.cleanedSize, percentBoosted);
                        ssb = new SpannableStringBuilder(spanString);
                        // The colored span runs from the first occurrence of the cleaned size's
                        // digits through the first "M" in the formatted text, inclusive of that
                        // character.
                        final int firstIndex = spanString.indexOf(result.cleanedSize + "");
                        final int lastIndex = spanString.indexOf("M");
                        ssb.setSpan(new ForegroundColorSpan(0xFF0078D4), firstIndex, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String spanString = activity.getResources()
                                .getString(R.string.pro_clean_result_superb);
                        ssb = new SpannableStringBuilder(spanString);
                    }
                    // The final progress is applied to the item and also reported through
                    // CleanManager before the finish animation starts.
                    cleanItemView.setProgress(result.progress);
                    CleanManager.getInstance().reportProgress(result.progress);
                    final SpannableStringBuilder text = ssb;
                    final Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            CleanResultDialog dialog = new CleanResultDialog(activity, text);
                            dialog.show();
                            final CleanResultDialog finalDialog = dialog;
                            // Closes the dialog automatically 3000 ms after it is shown, unless
                            // the user closed it earlier.
                            ThreadUtil.postDelayedOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    finalDialog.dismiss();
                                }
                            }, 3000L);
                            // Re-enables clicks once the result has been displayed.
                            clickHandled = false;
                        }
                    };
                    // The dialog and the click re-enable are both handed to the finish animation
                    // here, instead of being run directly.
                    cleanItemView.finishCleanAnimation(finishRunnable);
                } else {
                    // With no launcher activity nothing is shown, so clicks are re-enabled at once
                    // rather than left blocked.
                    clickHandled = false;
                }
            }
        });
    }

    @Override
    public void onProgressChanged(float progress) {
        // Called by CleanManager with the running progress while a clean is under way.
        cleanItemView.setProgress(progress);
    }
}
