/*
 * Opens the camera once the preview surface exists, decodes each preview frame with zxing for a QR
 * or EAN-13 code, and on the first hit releases the camera and passes the code's text to the next
 * screen. surfaceCreated starts the preview with this activity as the frame callback,
 * onPreviewFrame feeds each frame to decode, and onDecoded chooses the destination by format.
 * mHandled lets only the first decoded frame lead anywhere, and releaseCamera runs both on success
 * and when the surface is destroyed.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity;
import org.obvoria.obvoria_patient.util.LogUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * 扫描医生名片二维码：识别到的文字（"姓名&&id"）以 doctorInfo 交给 RelatedToDoctorActivity；
 * 条形码（EAN-13）以 EAN_13_Code 交给 CodemessageActivity。
 * The camera only hands preview frames to decode(); the decoding is zxing's.
 */
public class CaptureActivity extends BaseActionBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    /**
     * Set by the first successful decode, so frames still delivered before the callback is removed
     * start no second activity.
     */
    private boolean mHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.screens_activity_capture);
        setTextViewCenter("扫一扫");
        ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If opening fails or returns null, the next calls throw and the catch shows a toast,
            // leaving no preview.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "camera: " + e);
            showToast("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera for each frame, so decode always gets the real preview
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result != null) {
            onDecoded(result);
        }
    }

    /** The QR or EAN-13 code in an NV21 preview frame, or null when the frame holds none. */
    public static Result decode(byte[] data, int width, int height) {
        // The crop is the whole frame (offset 0,0, full width and height), not mirrored; only the
        // luminance plane at the start of the NV21 data is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        MultiFormatReader reader = new MultiFormatReader();
        // Limiting the possible formats to QR and EAN-13 stops the reader from trying any other
        // format.
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13)));
        try {
            // A frame with no readable code throws ReaderException, which is the usual case, so it
            // becomes null instead of an error.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        }
    }

    void onDecoded(Result result) {
        if (mHandled) {
            return;
        }
        mHandled = true;
        // Released before leaving, so no more frames arrive and the camera is free for other
        // screens.
        releaseCamera();
        Intent intent;
        // Only two formats can be decoded, so anything that is not EAN-13 is a QR code and goes to
        // the doctor-linking page.
        if (result.getBarcodeFormat() == BarcodeFormat.EAN_13) {
            intent = new Intent(this, CodemessageActivity.class);
            intent.putExtra("EAN_13_Code", result.getText());
        } else {
            intent = new Intent(this, RelatedToDoctorActivity.class);
            intent.putExtra("doctorInfo", result.getText());
        }
        startActivity(intent);
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
