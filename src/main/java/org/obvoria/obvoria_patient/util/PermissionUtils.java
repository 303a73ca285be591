package org.obvoria.obvoria_patient.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Starts a phone call or the camera once the permission it needs is granted; until then asks
 * for the permission.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE_CALL = 0x101;
    public static final int REQUEST_CODE_CAMERA = 0x102;
    private Activity mActivity;

    public PermissionUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Calls the number. Without the CALL_PHONE permission it asks for it and opens the dialer
     * with the number instead.
     */
    public void requestForCall(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mActivity.startActivity(new Intent(Intent.ACTION_CALL, uri));
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL);
            mActivity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * Takes a picture into output, the result coming back to the activity under requestCode.
     * Without the CAMERA permission it asks for it.
     */
    public void requestForCamera(Uri output, int requestCode) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }
}
