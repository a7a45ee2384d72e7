/*
 * Permission gate that also shows a permission snackbar on the given view once the permission has
 * been refused permanently.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.utils.SnackbarHelper;

public class PermissionSnackBarAction extends IPermissionAction {

    View mSnackParentView;

    public PermissionSnackBarAction(Context context, View parentView, String requestPermission) {
        super(context, requestPermission);
        mSnackParentView = parentView;
    }

    public PermissionSnackBarAction(Context context, View parentView, String requestPermission,
            IAction parent) {
        super(context, requestPermission, parent);
        mSnackParentView = parentView;
    }

    @Override
    protected void permissionAlwaysDenied() {
        super.permissionAlwaysDenied();
        // Without a parent view no bar is shown, and only the log entry written by super remains.
        if (null != mSnackParentView) {
            SnackbarHelper.showPermissionBar(mSnackParentView,
                    getRequestPermission(), false);
        }
    }
}
