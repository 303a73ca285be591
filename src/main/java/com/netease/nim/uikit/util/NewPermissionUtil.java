/*
 * Requests Android runtime permissions through a shared instance and reports the outcome to an
 * OnRequestListener. Callers chain getInstance(activity), setPermission(...) and
 * request(listener), and setPermission must come before request, since request returns silently
 * while no permissions are stored. Below API 23 the listener is told the permissions are granted
 * at once. On Xiaomi devices each permission is checked through app-ops without a prompt, and
 * elsewhere RxPermissions shows the system dialog. The activity and permission list live on the
 * one instance, so a later call replaces an earlier caller's values.
 */
package com.netease.nim.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class NewPermissionUtil{
    /**
     * Created by the first getInstance call and reused for every later call, so its fields carry
     * state from one caller to the next.
     */
    private static NewPermissionUtil mNewPermissionUtil;
    private Activity mActivity;
    private String[] mPermissions;

    public static NewPermissionUtil getInstance(Activity activity){
        if (mNewPermissionUtil == null){
            mNewPermissionUtil = new NewPermissionUtil(activity);
        }
        // the caller's activity, not the first one's, which may be gone
        mNewPermissionUtil.mActivity = activity;
        return mNewPermissionUtil;
    }

    public NewPermissionUtil(Activity activity) {
        this.mActivity = activity;
    }

    public NewPermissionUtil setPermission(String... permissions){
        this.mPermissions = permissions;
        return mNewPermissionUtil;
    }

    public void request(final OnRequestListener onRequestListener) {
        if (mNewPermissionUtil == null || mPermissions==null) return;
        // Before Android 6, permissions are granted at install time, so nothing is checked and
        // onGranted runs directly. If onGranted throws, the listener gets onRefused instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                onRequestListener.onGranted();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("permission", "该permission被拒绝");
                onRequestListener.onRefused();
            }
        } else {    // Android6  런타임 퍼미션 변경

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {  //샤오미 일경우

                // The first permission that fails ends the loop with a single onRefused call.
                // onGranted follows only when all permissions pass, and an empty list counts as
                // granted.
                for (String permission : mPermissions) {
                    if (!hasSelfPermissionForXiaomi(mActivity, permission)) {   // 하나라도 걸리면 퍼미션 거절
                        onRequestListener.onRefused();
                        return;
                    }
                }
                onRequestListener.onGranted();
                return;
            }
            // RxPermissions emits one Boolean for the whole array, true only if every permission
            // was granted, so the listener hears one combined result.
            RxPermissions.getInstance(mActivity).request(mPermissions).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        onRequestListener.onGranted();
                    } else {
                        onRequestListener.onRefused();
                    }
                }
            });
        }
    }

    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        boolean canUse = true;
        // A permission with no matching app-op name is treated as usable without further checks.
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        if (permissionToOp == null) {
            return canUse;
        }
        int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, android.os.Process.myUid(), context.getPackageName());
        UIKitLogUtils.d("check", PermissionChecker.checkSelfPermission(context, permission));
        // noteOp reports the app-ops setting, which can deny access even when the runtime
        // permission is granted, so both checks must pass for the result to be true.
        if (noteOp != AppOpsManagerCompat.MODE_ALLOWED || PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
            canUse = false;
        }
        return canUse;
    }

    public interface OnRequestListener{
        void onGranted();
        void onRefused();
    }
    
}
