package org.obvoria.obvoria_patient.module.ecg;

import static com.calnenex.osdk.StandInRecorderTest.await;
import static com.calnenex.osdk.StandInRecorderTest.syntheticEcg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnenex.db.EcgRecordDao;
import com.calnenex.osdk.EcgOpenApiHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import stubrecorders.UsbSerialRecorder;
import stubserver.StandInServer;

/**
 * The measurement screen with the USB stand-in recorder: the patient is logged in to the SDK
 * (registered first); with nothing plugged in the connection is lost; the plugged recorder
 * connects, its live trace shows the beats fed, and a manual record of its live samples lands in
 * the SDK's record table, ready to be sent; "回放" plays that record through the SDK's MED device,
 * drawn as it was live.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.usb", "com.calnenex.osdk.ecgbrowser"},
        shadows = {UsbSerialRecorder.Connection.class})
public class EcgMainActivityUsbTest {
    static final int RATE = 200;

    @After
    public void tearDown() throws Exception {
        EcgOpenApiHelper.getInstance().close();
        StandInServer.stop();
    }

    /**
     * Runs the looper's clock, by which the stand-in recorders send their samples, 100 ms a step,
     * faster than the wall clock, until the condition holds.
     */
    static void elapseUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5); // the recorder's and the SDK's threads take their turn
        }
    }

    /**
     * Runs the looper's clock no faster than the wall clock, 100 ms a step, until the condition
     * holds: the SDK's record writer takes a second of samples a wall-clock second.
     */
    static void recordUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /**
     * The y of each green line the screen's live view draws: one trace (each line right of the one
     * before), a line a package.
     */
    static List<Float> trace(EcgMainActivity activity) {
        View browser = ((FrameLayout) activity.findViewById(R.id.fl_ecg_browser)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888));
        browser.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Float> ys = new ArrayList<Float>();
        float x = -1;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            if (line.paint.getColor() == Color.GREEN) {
                assertTrue("line at " + line.startX + " after " + x, line.startX > x);
                x = line.startX;
                ys.add(line.startY);
            }
        }
        return ys;
    }

    /** Every text the view shows from now on, in order. */
    static List<String> textsShown(EcgMainActivity activity, int id) {
        final List<String> texts = new ArrayList<String>();
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        return texts;
    }

    /** R waves: the times the values cross the middle of their span upwards. */
    static int beats(List<? extends Number> values) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (Number v : values) {
            min = Math.min(min, v.doubleValue());
            max = Math.max(max, v.doubleValue());
        }
        int beats = 0;
        for (int i = 1; i < values.size(); i++) {
            if (values.get(i - 1).doubleValue() < (min + max) / 2 && values.get(i).doubleValue() >= (min + max) / 2) {
                beats++;
            }
        }
        return beats;
    }

    @Test
    public void usbRecorderConnectsAndARecordLands() throws Exception {
        StandInServer.startAndPoint();
        Application app = RuntimeEnvironment.getApplication();
        UserDataCacheController user = new UserDataCacheController(app);
        user.setUserId("1001");
        user.setPhoneNumber("13800000000");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);

        final EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        await(sdk::isLogin);
        assertTrue(text(activity, R.id.tv_ecg_device_state), sdk.isLogin());

        // no recorder plugged in: the connection is lost
        activity.findViewById(R.id.btn_ecg_usb).performClick();
        await(() -> "设备连接断开".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备连接断开", text(activity, R.id.tv_ecg_device_state));

        new UsbSerialRecorder(syntheticEcg(RATE, 60), RATE, "U09000000001").plugIn(app, true);
        activity.findViewById(R.id.btn_ecg_usb).performClick();
        await(() -> "设备已就绪".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备已就绪", text(activity, R.id.tv_ecg_device_state));

        activity.setMode(0, "记录模式手动");
        activity.findViewById(R.id.btn_ecg_record).performClick();
        await(() -> "停止记录".equals(text(activity, R.id.btn_ecg_record)));
        assertEquals(text(activity, R.id.tv_ecg_device_state), "停止记录", text(activity, R.id.btn_ecg_record));
        recordUntil(() -> "00:03".equals(text(activity, R.id.tv_ecg_record_time)));
        activity.findViewById(R.id.btn_ecg_record).performClick();
        await(() -> activity.findViewById(R.id.btn_ecg_send).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_ecg_send).isEnabled());
        assertEquals("开始记录", text(activity, R.id.btn_ecg_record));
        // the heart rate and the beats come from the native analysis, which is not in the tree: the
        // record's statistics hold no heart rate, and the SDK hands on the record's report level (1)
        assertEquals("心率 --", text(activity, R.id.tv_ecg_heart_rate));
        await(() -> "平均心率 0，报告等级 1".equals(text(activity, R.id.tv_ecg_statistics)));
        assertEquals("平均心率 0，报告等级 1", text(activity, R.id.tv_ecg_statistics));

        // the live samples, one a line after the start time and the sample rate
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("ecg_"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(String.valueOf(RATE), lines.get(1));
        assertTrue("samples " + lines.size(), lines.size() > RATE);
        assertEquals(1, new EcgRecordDao(app).getAllRecordsDesc().size());

        // the live trace: one lead drawn a package a line, with the fed R waves, one a second
        List<Float> trace = trace(activity);
        assertTrue("lines " + trace.size(), trace.size() > RATE);
        assertEquals((float) trace.size() / RATE, beats(trace), 1);

        // "回放" plays the record just saved through the SDK's MED playback device
        final List<String> states = textsShown(activity, R.id.tv_ecg_device_state);
        activity.findViewById(R.id.btn_ecg_med).performClick();
        await(() -> states.contains("设备已就绪"));
        assertTrue(states.toString(), states.contains("设备已就绪"));
        assertTrue(EcgOpenApiHelper.getInstance().isDeviceReady());
        // played back, the R waves stand as high, on the same baseline, as they did live
        final int live = trace.size();
        elapseUntil(() -> trace(activity).size() > live + 3 * RATE);
        List<Float> played = trace(activity);
        played = played.subList(played.size() - 2 * RATE, played.size());
        assertEquals(Collections.min(trace), Collections.min(played), 1);
        assertEquals(Collections.max(trace), Collections.max(played), 1);
    }
}
