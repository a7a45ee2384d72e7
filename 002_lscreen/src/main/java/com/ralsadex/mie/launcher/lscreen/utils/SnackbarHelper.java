/*
 * Shows a permission-request snackbar whose message matches the requested permission. Its action
 * button opens the app's permission settings through IntentUtil.gotoSettings. If building or
 * showing the bar throws anything, it shows a long toast and opens settings directly.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.widgets.InnSnackbar;

public class SnackbarHelper {



    public static void showPermissionBar(View view, String permission, boolean justWindow) {
        // Permissions not matched below, such as the camera, keep the phone-state message.
        int string = R.string.permission_request_phone;
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            string = R.string.permission_request_phone;
        } else if (Manifest.permission.ACCESS_FINE_LOCATION
                .equals(permission)|| Manifest.permission.ACCESS_COARSE_LOCATION
                        .equals(permission)) {
            string = R.string.permission_request_location;
        } else if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            string = R.string.permission_request_agenda;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            string = R.string.permission_request_storage;
        }

        try {
            View.OnClickListener onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.gotoSettings(LScreenManager.getInstance().getContext());
                }
            };
            Activity activity=LScreenManager.getInstance().getActivity();
            // justWindow decides whether the caller's view is passed to InnSnackbar or null is
            // passed instead. The message and action text are the same either way.
            if(justWindow){
                new InnSnackbar(activity,view, LScreenManager.getInstance().
                        getContext().getResources()
                        .getString(string), LScreenManager.getInstance().
                        getContext().getResources()
                        .getString(R.string.permission_settings), onClickListener).show();
            }else{
                new InnSnackbar(activity,null, LScreenManager.getInstance().
                        getContext().getResources()
                        .getString(string), LScreenManager.getInstance().
                        getContext().getResources()
                        .getString(R.string.permission_settings), onClickListener).show();
            }
        }catch (Throwable e){
            e.printStackTrace();
            // The fallback is generic: it shows the all-permissions message regardless of which
            // permission was requested.
            ToastHelper.showRealLongToast(LScreenManager.getInstance()
                            .getContext(), R.string.permission_request_all);
            IntentUtil.gotoSettings(LScreenManager.getInstance()
                    .getContext());
        }




    }
}
