package org.obvoria.obvoria_patient.module.ecg;

import static com.calnenex.osdk.StandInRecorderTest.await;
import static com.calnenex.osdk.StandInRecorderTest.syntheticEcg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnenex.db.EcgRecordDao;
import com.calnenex.osdk.EcgOpenApiHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import stubrecorders.UsbSerialRecorder;
import stubserver.StandInServer;

/**
 * The measurement screen with the USB stand-in recorder: the patient is logged in to the SDK
 * (registered first); with nothing plugged in the connection is lost; the plugged recorder
 * connects, and a manual record of its live samples lands in the SDK's record table, ready to be
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.usb", "com.calnenex.osdk.ecgbrowser"},
        shadows = {UsbSerialRecorder.Connection.class})
public class EcgMainActivityUsbTest {
    static final int RATE = 250;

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

        new UsbSerialRecorder(syntheticEcg(RATE, 75), RATE, "U09000000001").plugIn(app, true);
        activity.findViewById(R.id.btn_ecg_usb).performClick();
        await(() -> "设备已就绪".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备已就绪", text(activity, R.id.tv_ecg_device_state));

        activity.setMode(0, "记录模式手动");
        activity.findViewById(R.id.btn_ecg_record).performClick();
        await(() -> "停止记录".equals(text(activity, R.id.btn_ecg_record)));
        assertEquals(text(activity, R.id.tv_ecg_device_state), "停止记录", text(activity, R.id.btn_ecg_record));
        elapseUntil(() -> "00:03".equals(text(activity, R.id.tv_ecg_record_time)));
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
    }
}
