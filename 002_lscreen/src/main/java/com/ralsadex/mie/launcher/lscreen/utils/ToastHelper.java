/*
 * Shows short messages either through an in-app banner or through system Toasts. showToast and
 * toastNetDisable route text to NoNetToaster, a static singleton bound by init to a container
 * view. The offline message turns on an error icon, and the icon's visibility decides whether the
 * banner stays until clicked or hides after about three seconds. The showReal methods bypass the
 * banner and post a real Toast to the UI thread through HandlerUtils. Before init, or after
 * destroy, banner calls do nothing.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.R;

public class ToastHelper {

    /**
     * Picks the text by connectivity: txt_network_not_available when InnAndroidUtil reports a
     * connection, otherwise txt_network_offline, which showToast pairs with the error icon.
     */
    public static void toastNetDisable(Context context) {
        if (InnAndroidUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(context, R.string.txt_network_not_available);
        } else {
            showToast(context, R.string.txt_network_offline);
        }
    }

    public static void showToast(Context context, int textResId) {
        showToast(context, context.getString(textResId));
    }

    /**
     * The icon must be set before show, because show reads the icon's visibility to choose how
     * long the banner stays; matching is by the resolved offline text, so any string equal to it
     * also gets the icon.
     */
    public static void showToast(final Context context, String string) {
        if (context.getString(R.string.txt_network_offline).equals(string)) {
            NoNetToaster.showIcon(true);
        } else {
            NoNetToaster.showIcon(false);
        }
        NoNetToaster.show(string);
    }

    /**
     * 显式的显示提示
     *
     * @param context
     * @param string
     */
    public static void showRealToast(Context context, int string) {
        final String toastText = context.getResources().getString(string);
        // The text is resolved on the calling thread, while the Toast itself is created on the UI
        // thread inside the posted Runnable.
        final Context ctx = InnAndroidUtil.getRealApplicationContext(context);
        HandlerUtils.runUITask(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showRealLongToast(Context context, int string) {
        final String toastText = context.getResources().getString(string);
        final Context ctx = InnAndroidUtil.getRealApplicationContext(context);
        HandlerUtils.runUITask(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, toastText, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显式的显示提示
     *
     * @param context
     * @param toastText
     */
    public static void showRealToast(Context context, final String toastText) {
        final Context ctx = InnAndroidUtil.getRealApplicationContext(context);
        HandlerUtils.runUITask(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when connected; only a false result shows a message, and toastNetDisable then
     * takes its offline branch unless connectivity changes in between.
     */
    public static boolean toastIfNetDisable(Context context) {
        boolean tobeFalse = InnAndroidUtil.isNetworkConnected(context);
        if (!tobeFalse) {
            toastNetDisable(context);
        }

        return tobeFalse;
    }


    public static class NoNetToaster implements View.OnClickListener {
        private View mViewError;
        private TextView mShowTx;
        private View mErrorIcon;
        private long mGoneTime = 0;

        private static NoNetToaster mInstance;

        private Handler mHandler;

        private NoNetToaster(View view, Handler handler) {
            this.mHandler = handler;
            this.mViewError = view;
            mViewError.setOnClickListener(this);
            mShowTx = (TextView) view.findViewById(R.id.settting_net_error);
            mErrorIcon = view.findViewById(R.id.settting_net_error_icon);
            // Hides the container on the handler's thread; without a handler the view keeps the
            // visibility the layout gave it.
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mViewError.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // A click on a network error banner opens the system settings screen; a failure to
            // start it is ignored, and the banner is dismissed either way.
            if(isNetWorkErrorTip()) {
                try{
                    mInstance.mViewError.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception | Error e) {
                    // do nothing
                }
            }
            dismiss();
        }

        public static void init (View view, Handler handler) {
            mInstance = new NoNetToaster(view.findViewById(R.id.setting_net_container), handler);
        }

        public static void showIcon(boolean show) {
            // be sure not comming an exception by methods
            try{
                if (mInstance != null) {
                    mInstance.mErrorIcon.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        public static void show (String tipString) {
            final NoNetToaster toaster = mInstance;
            // be sure not comming an exception by methods
            try{
                if (toaster != null) {
                    // a network error tip stays until it is dismissed explicitly
                    if (isNetWorkErrorTip()) {
                        // Integer.MAX_VALUE milliseconds is about 24.8 days, so the delayed check
                        // never reaches the gone time, and only dismiss or a click hides the
                        // banner.
                        toaster.mGoneTime = System.currentTimeMillis() + Integer.MAX_VALUE;
                    } else {
                        // Ordinary tips get a gone time 2000 ms ahead but are checked at 3000 ms,
                        // and a newer show moves the gone time forward. Shows at 0 and 2500 ms set
                        // gone times 2000 and 4500; the check at 3000 sees 3000 < 4500 and leaves
                        // the banner up, and the check at 5500 hides it.
                        toaster.mGoneTime = System.currentTimeMillis() + 2000;
                    }

                    // These view calls run on the caller's thread, so show must be called from the
                    // thread that owns the banner views.
                    toaster.mViewError.setVisibility(View.VISIBLE);
                    toaster.mShowTx.setText(tipString);
                    if (toaster.mHandler != null) {
                        toaster.mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (mInstance != null) {
                                    if (System.currentTimeMillis() >= mInstance.mGoneTime) {
                                        dismiss();
                                    }
                                }
                            }
                        }, 3000);
                    }
                }
            } catch (Exception e) {
                Logger.printExc(ToastHelper.class, e);
            }

        }

        public static void dismiss () {
            if (mInstance != null) {
                mInstance.mViewError.setVisibility(View.GONE);
            }
        }

        private static boolean isNetWorkErrorTip() {
            return mInstance.mErrorIcon.getVisibility() == View.VISIBLE;
        }

        public static void destroy() {
            mInstance = null;
        }


    }


}
