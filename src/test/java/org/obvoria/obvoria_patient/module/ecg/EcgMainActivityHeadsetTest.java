package org.obvoria.obvoria_patient.module.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.StandInRecorderTest;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import stubrecorders.HeadsetRecorder;
import stubserver.StandInServer;

/**
 * The measurement screen with the recorder on the headset jack: the jack is chosen, the recorder
 * plugged in, its live ECG is drawn in the real-time view, and a short record of it is sent.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.dallatec.audio", "com.calnenex.osdk.ecgbrowser"},
        shadows = {HeadsetRecorder.Track.class})
public class EcgMainActivityHeadsetTest {
    static final int RATE = 200;

    @After
    public void tearDown() throws Exception {
        EcgOpenApiHelper.getInstance().close();
        StandInServer.stop();
    }

    @Test
    public void headsetRecorderConnectsAndItsTraceIsDrawn() throws Exception {
        StandInServer.startAndPoint();
        Application app = RuntimeEnvironment.getApplication();
        UserDataCacheController user = new UserDataCacheController(app);
        user.setUserId("1001");
        user.setPhoneNumber("13800000000");
        // the serial prefixes of the headset models, as the app's files hold them (SetFileReader)
        FileWriter prefixes = new FileWriter(new File(app.getFilesDir(), "set.txt"));
        prefixes.write("H07\nH10\n");
        prefixes.close();

        final EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        activity.findViewById(R.id.btn_ecg_headset).performClick();
        assertEquals("请插入耳机接口的心电记录器", text(activity, R.id.tv_ecg_device_state));
        new HeadsetRecorder(StandInRecorderTest.syntheticEcg(RATE, 75), RATE, 0, 16, 5, 7).plugIn(app);
        StandInRecorderTest.await(() -> "设备已就绪".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备已就绪", text(activity, R.id.tv_ecg_device_state));
        Thread.sleep(2000);

        // the trace: green lines in the live view, up to the R waves' height
        View browser = ((FrameLayout) activity.findViewById(R.id.fl_ecg_browser)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888));
        browser.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        float top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        int lines = 0;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            if (line.paint.getColor() == Color.GREEN) {
                lines++;
                top = Math.min(top, Math.min(line.startY, line.stopY));
                bottom = Math.max(bottom, Math.max(line.startY, line.stopY));
            }
        }
        assertTrue("lines " + lines, lines > RATE);
        assertTrue("span " + (bottom - top), bottom - top > 10);

        // a short record goes to the doctor with the serial the headset gave when it became ready
        activity.findViewById(R.id.tv_ecg_mode).performClick();
        ShadowLooper.idleMainLooper();
        View modes = activity.getSupportFragmentManager().findFragmentByTag("mode").getView();
        modes.findViewById(R.id.select_myself).performClick();
        modes.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper(); // the record button takes clicks again from the next frame
        final List<String> time = EcgMainActivityUsbTest.textsShown(activity, R.id.tv_ecg_record_time);
        activity.findViewById(R.id.btn_ecg_record).performClick();
        EcgMainActivityUsbTest.recordUntil(() -> time.contains("00:01"));
        activity.findViewById(R.id.btn_ecg_record).performClick();
        EcgMainActivityUsbTest.recordUntil(() -> activity.findViewById(R.id.btn_ecg_send).isEnabled());
        activity.findViewById(R.id.btn_ecg_send).performClick();
        StandInRecorderTest.await(() -> "记录已上传".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("记录已上传", text(activity, R.id.tv_ecg_device_state));
    }
}
