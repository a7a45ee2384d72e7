/*
 * Gates a chain of actions behind one Android runtime permission. When a child runs, it asks this
 * action's interrupt. On API 23 and above, a denied permission stops the child, asks for the
 * permission through the activity held by LScreenManager, and registers this action for the
 * result. A granted result later calls doAction, which runs the child. A refusal goes to
 * permissionDenied or permissionAlwaysDenied, and subclasses override these hooks.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.InnerOnRequestPermissionsResult;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;

public abstract class IPermissionAction extends IAction implements InnerOnRequestPermissionsResult {

    /**
     * Ties permission results back to this action; 0 means no permission was given, and then
     * interrupt never blocks the child.
     */
    private final int mRequestCode;
    private String mRequestPermission;
    public boolean isNeedRequestPermission = true;

    /**
     * 基于requestCode, 权限动作,可串接 父动作与子动作
     * 
     * @param context
     * @param requestPermission
     *            申请的权限
     * @param parent
     *            父动作
     */
    public IPermissionAction(Context context, String requestPermission, IAction parent) {
        super(context, parent);
        mRequestPermission = requestPermission;
        if (TextUtils.isEmpty(requestPermission)) {
            mRequestCode = 0;
        } else {
            // A non-empty permission maps to the absolute value of its string hash, so the same
            // permission name always gives the same code.
            mRequestCode = Math.abs(requestPermission.hashCode());
        }
    }

    public IPermissionAction(Context context, String requestPermission) {
        this(context, requestPermission, null);
    }

    public IPermissionAction(Context context, IAction parent) {
        this(context, null, parent);
    }

    public String getRequestPermission() {
        return mRequestPermission;
    }

    /**
     * 是否向系统申请权限
     * 
     * @param isNeedRequestPermission
     */
    public void isNeedRequestPermission(boolean isNeedRequestPermission) {
        this.isNeedRequestPermission = isNeedRequestPermission;
    }

    @Override
    protected boolean interrupt() {
        if (mRequestCode == 0) {
            return false;
        }
        boolean isInterrupt = false;
        // Below API 23 no runtime check is made, so the child is never blocked there.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int permissionResult = ContextCompat.checkSelfPermission(context, mRequestPermission);
            switch (permissionResult) {
                case PackageManager.PERMISSION_GRANTED: {
                    isInterrupt = false;
                    break;
                }
                case PackageManager.PERMISSION_DENIED: {
                    // The child is held back now and runs later from onRequestPermissionsResult
                    // only if the user grants the permission.
                    isInterrupt = true;
                    if (LScreenManager.getInstance().getActivity() == null) {
                        LLog.e("PERMISSION_DENIED LScreenManager.getInstance().getActivity() == null");
                    }
                    doRequestPermission();
                    // 权限检测被拒绝的流程
                    permissionUnable();
                    break;
                }
            }
        }
        return isInterrupt;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void doRequestPermission() {
        try {
            // When requesting is switched off, nothing is asked or registered, so the child stays
            // blocked and only permissionUnable reports it.
            if (isNeedRequestPermission) {
                LLog.e(mRequestPermission + " requestPermissions : " + mRequestCode);
                LScreenManager.getInstance().getActivity().requestPermissions(new String[] {
                    mRequestPermission
                }, mRequestCode);
                // Registration follows the request so the result reaches this action;
                // onRequestPermissionsResult removes it again once its own code returns.
                LScreenManager.getInstance().addOnActivityPermissionsResults(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying other codes are ignored, and this listener stays registered until its
        // own code arrives.
        if (requestCode == mRequestCode) {
            LScreenManager.getInstance().removeOnActivityPermissionsResults(this);
            // Counts as granted only if the first permission is ours and the first result is
            // PERMISSION_GRANTED; anything else, including empty arrays, is a refusal.
            if (permissions != null && permissions.length > 0 && mRequestPermission.equals(permissions[0]) &&
                grantResults != null &&
                grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                LLog.e(permissions[0] + " permission allowed");
                doAction();
            } else {
                // If the system says a rationale should be shown, the user may be asked again;
                // otherwise the refusal is treated as permanent.
                if (ActivityCompat.shouldShowRequestPermissionRationale(LScreenManager.getInstance().getActivity(),
                        mRequestPermission)) {
                    permissionDenied();
                } else {
                    permissionAlwaysDenied();
                }
            }
        }
    }

    @Override
    public void doAction() {
        // Passing control on to the child is what continues the chain, so overrides must still
        // call runChild.
        runChild();
    }

    protected void permissionAlwaysDenied() {
        LLog.e(mRequestPermission + " permissionAlwaysDenied");
    }

    protected void permissionDenied() {
        LLog.e(mRequestPermission + " permissionDenied");
    }

    protected void permissionUnable() {
        LLog.e(mRequestPermission + " permissionUnable");
    }
}
