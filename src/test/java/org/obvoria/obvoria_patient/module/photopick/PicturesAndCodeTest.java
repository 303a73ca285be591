/*
 * Checks picture and code screens one at a time, each built alone with Robolectric from an Intent
 * the test makes. The picker and the full-screen viewer return the "type" extra they were given
 * with their result. A booking's picture deleted in the big viewer leaves the booking's grid. The
 * scanner, fed an EAN-13 frame, opens the barcode page, and that page looks a book code up on the
 * server and shows the book or a failure toast.
 */
package org.obvoria.obvoria_patient.module.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;
import org.obvoria.obvoria_patient.module.erweimasaomiao.CaptureActivity;
import org.obvoria.obvoria_patient.module.erweimasaomiao.CodemessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ImagePagerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.StandInServer;

/** The picker and the full-screen viewer hand their pictures back with the type; the barcode page shows a ware's code or looks a book up. */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndCodeTest {

    /**
     * The server is started once for the class, for the book lookup at 505.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    @Test
    public void pickerHandsBackThePickedPicturesWithTheirType() {
        ArrayList<ImageInfoBean> picked = new ArrayList<ImageInfoBean>();
        picked.add(new ImageInfoBean("/sdcard/a.jpg"));
        picked.add(new ImageInfoBean("/sdcard/b.jpg"));
        // Opens the picker with a maximum of 3, the type "holter", and two pictures already
        // picked.
        Intent start = new Intent().putExtra(PhotoPickActivity.EXTRA_MAX, 3).putExtra("type", "holter")
                .putExtra(PhotoPickActivity.EXTRA_PICKED, picked);
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, start).setup().get();
        // Done returns the already-picked list with RESULT_OK and closes the picker.
        picker.findViewById(R.id.nim_photo_pick_done).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("holter", result.getStringExtra("type"));
        @SuppressWarnings("unchecked")
        ArrayList<ImageInfoBean> back = (ArrayList<ImageInfoBean>) result.getSerializableExtra("data");
        assertEquals(2, back.size());
        assertEquals("file:///sdcard/b.jpg", back.get(1).path);
    }

    @Test
    public void viewerDeletesTheShownPictureAndHandsItBack() {
        ArrayList<String> uris = new ArrayList<String>();
        uris.add("file:///sdcard/a.jpg");
        uris.add("file:///sdcard/b.jpg");
        // Position 1 opens the viewer on b.jpg. needEdit shows the delete control that is reached
        // through getmRelativeLayoutRight.
        Intent start = new Intent().putStringArrayListExtra("mArrayUri", uris).putExtra("mPagerPosition", 1)
                .putExtra("needEdit", true).putExtra("type", "other");
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, start).setup().get();
        viewer.getmRelativeLayoutRight().performClick();
        // Going back returns the deleted URIs as "mDelUrls", with the type given at the start.
        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("other", result.getStringExtra("type"));
        assertEquals(java.util.Collections.singletonList("file:///sdcard/b.jpg"), result.getStringArrayListExtra("mDelUrls"));
    }

    /** A booking's picture, viewed full screen and deleted there, leaves the booking. */
    @Test
    public void bookingPictureDeletedFullScreenLeavesTheBooking() {
        // Reading storage is granted so the booking's picture picker can start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.obvoria.obvoria_patient.module.homepage.TelBookingActivity booking = Robolectric.buildActivity(
                org.obvoria.obvoria_patient.module.homepage.TelBookingActivity.class).setup().get();
        booking.findViewById(R.id.iv_picMulPick).performClick();
        Intent pick = shadowOf(booking).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/sdcard/ecg.jpg");
        // Answers the multi-image picker with one path, which becomes the grid's only cell.
        shadowOf(booking).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(me.nereo.multi_image_selector.MultiImageSelectorActivity.EXTRA_RESULT, paths));
        android.widget.GridView grid = (android.widget.GridView) booking.findViewById(R.id.gv_gridview);
        assertEquals(1, grid.getAdapter().getCount());

        // Tapping a cell starts the big viewer with the plain path as "LocalPath".
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(booking).getNextStartedActivity();
        assertEquals("/sdcard/ecg.jpg", show.getStringExtra("LocalPath"));
        Activity viewer = Robolectric.buildActivity(org.obvoria.obvoria_patient.view.ShowBigImageActivity.class, show).setup().get();
        // Delete asks for confirmation in an AlertDialog. Its positive button confirms, and the
        // looper is idled so the removal reaches the booking's grid.
        viewer.findViewById(R.id.img_delete).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(viewer.isFinishing());
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** The scanner hands a ware's barcode to the barcode page. */
    @Test
    public void scannedWareBarcodeOpensTheBarcodePage() throws Exception {
        // Built with no Intent. Surface callbacks and the reflective camera read work as in the
        // doctor scan test.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.sv_capture_preview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The EAN-13 code is drawn across the whole preview, so every luminance pixel is taken
        // from the matrix, with dark bars written as 0.
        BitMatrix code = new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the luminance plane comes first
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent page = shadowOf(capture).getNextStartedActivity();
        assertEquals(CodemessageActivity.class.getName(), page.getComponent().getClassName());
        CodemessageActivity shown = Robolectric.buildActivity(CodemessageActivity.class, page).setup().get();
        // The page shows the ware title and the code, and hides relativeLayout3 (INVISIBLE), the
        // layout used for book details.
        assertEquals("商品", ((TextView) shown.findViewById(R.id.titletext)).getText().toString());
        assertEquals("6901234567892", ((TextView) shown.findViewById(R.id.filedcode)).getText().toString());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.relativeLayout3).getVisibility());
    }

    /** A book's barcode shows the book the lookup service has; a code it doesn't know, that it failed. */
    @Test
    public void bookBarcodeShowsItsBook() throws Exception {
        // Opened straight with an "EAN_13_Code" extra. The lookup is asynchronous, so the test
        // waits for a non-empty title.
        final CodemessageActivity book = Robolectric.buildActivity(CodemessageActivity.class,
                new Intent().putExtra("EAN_13_Code", "9787117123457")).setup().get();
        final TextView title = (TextView) book.findViewById(R.id.titles);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("心脏康复指南", title.getText().toString());
        // Author names are each followed by a space, which leaves a trailing space.
        assertEquals("Li Wei Zhang Min ", ((TextView) book.findViewById(R.id.author_)).getText().toString());
        assertEquals("无", ((TextView) book.findViewById(R.id.translator)).getText().toString());
        // The price is shown with a suffix after the number.
        assertEquals("45.00元", ((TextView) book.findViewById(R.id.price)).getText().toString());

        // A code the server does not know gets no book. The page shows a failure toast instead.
        Robolectric.buildActivity(CodemessageActivity.class, new Intent().putExtra("EAN_13_Code", "9780000000002")).setup();
        waitFor(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
