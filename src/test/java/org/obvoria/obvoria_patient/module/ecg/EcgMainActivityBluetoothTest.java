package org.obvoria.obvoria_patient.module.ecg;

import static com.calnenex.osdk.StandInRecorderTest.await;
import static com.calnenex.osdk.StandInRecorderTest.syntheticEcg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.text;
import static org.obvoria.obvoria_patient.module.ecg.EcgMainActivityUsbTest.beats;
import static org.obvoria.obvoria_patient.module.ecg.EcgMainActivityUsbTest.recordUntil;
import static org.obvoria.obvoria_patient.module.ecg.EcgMainActivityUsbTest.textsShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenex.db.EcgRecordDao;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.dralafen.MedReader;
import com.dralafen.RecordCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.EcgHistoryBean;

import stubrecorders.BluetoothSppRecorder;
import stubserver.StandInServer;

/**
 * The measurement screen with the Bluetooth stand-in recorders: found by the screen's discovery
 * (once each, searched twice) and connected from its list, the working one after one switched off
 * refused, it streams the live trace; a 30 s record chosen in EcgSelectModelDialog counts down by
 * the recorder's samples, stops itself, lands in the SDK's record table, reads back through the
 * SDK's MED reader with the beats fed and, sent, lands in the patient's ECG history.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the SDK's singletons start fresh); the native analysis is not in the tree
@Config(instrumentedPackages = {"com.calnenex.process", "com.calnenex.bluetooth", "com.calnenex.osdk.ecgbrowser"},
        shadows = {BluetoothSppRecorder.Device.class})
public class EcgMainActivityBluetoothTest {
    static final int RATE = 200;
    static final String ADDRESS = "00:11:22:33:44:77";
    static final String OFF_ADDRESS = "00:11:22:33:44:78";

    /** The screen searches; the recorders in range answer the discovery, which then ends. */
    static ViewGroup search(EcgMainActivity activity, String... addresses) throws Exception {
        activity.findViewById(R.id.btn_ecg_bluetooth).performClick();
        for (String address : addresses) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            ShadowBluetoothDevice radio = shadowOf(device);
            radio.setName("ECG");
            radio.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        final ViewGroup found = (ViewGroup) activity.findViewById(R.id.ll_ecg_found_devices);
        await(() -> found.getChildCount() >= addresses.length);
        ShadowLooper.idleMainLooper();
        return found;
    }

    @After
    public void tearDown() throws Exception {
        EcgOpenApiHelper.getInstance().close();
        StandInServer.stop();
    }

    @Test
    public void bluetoothRecorderRecords30SecondsIntoTheHistory() throws Exception {
        StandInServer.startAndPoint();
        JobTestSupport.loginNewAccount("13900000132", "101");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BluetoothSppRecorder(syntheticEcg(RATE, 60), RATE, "B09000000003", ADDRESS, true);
        new BluetoothSppRecorder(syntheticEcg(RATE, 60), RATE, "B09000000004", OFF_ADDRESS, false);

        final EcgMainActivity activity = Robolectric.buildActivity(EcgMainActivity.class).setup().get();
        final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        await(sdk::isLogin);
        assertTrue(text(activity, R.id.tv_ecg_device_state), sdk.isLogin());

        // searched twice, the screen lists each recorder in range once
        search(activity, OFF_ADDRESS, ADDRESS);
        ViewGroup found = search(activity, OFF_ADDRESS, ADDRESS);
        assertEquals(2, found.getChildCount());
        // the switched-off recorder refuses the connection; the working one connects after it
        found.getChildAt(0).performClick();
        await(() -> "设备连接断开".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备连接断开", text(activity, R.id.tv_ecg_device_state));
        assertEquals("ECG " + ADDRESS, ((TextView) found.getChildAt(1)).getText().toString());
        found.getChildAt(1).performClick();
        await(() -> "设备已就绪".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("设备已就绪", text(activity, R.id.tv_ecg_device_state));

        activity.findViewById(R.id.tv_ecg_mode).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mode");
        dialog.getView().findViewById(R.id.select_30).performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();

        final List<String> countdown = textsShown(activity, R.id.tv_ecg_record_time);
        activity.findViewById(R.id.btn_ecg_record).performClick();
        recordUntil(() -> activity.findViewById(R.id.btn_ecg_send).isEnabled());
        assertEquals("开始记录", text(activity, R.id.btn_ecg_record));
        assertEquals(30, countdown.size());
        assertEquals("00:29", countdown.get(0));
        assertEquals("00:00", countdown.get(29));
        assertFalse(sdk.isRunningRecord());
        assertEquals(1, new EcgRecordDao(app).getAllRecordsDesc().size());
        // the heart rate comes from the native analysis, which is not in the tree
        assertEquals("心率 --", text(activity, R.id.tv_ecg_heart_rate));

        // the record reads back through the SDK's reader: its seconds (the one running at the stop
        // stays unwritten) of the fed samples and beats; the trend file holds no analysis without
        // the native library
        List<Path> files = Files.walk(app.getCacheDir().toPath())
                .filter(f -> f.toString().endsWith("_main.MED")).collect(Collectors.toList());
        assertEquals(1, files.size());
        MedReader main = new MedReader();
        main.open(files.get(0).toString());
        assertTrue("seconds " + main.frameCount, main.frameCount >= 29);
        assertEquals(2, main.getHeader().sampleRates[0]); // 200 Hz
        final List<Short> samples = new ArrayList<Short>();
        RecordCodec.decodeRecord(main.readAll2(), frame -> samples.add(frame[0]), null, null, null, null);
        assertEquals(main.frameCount * RATE, samples.size());
        assertEquals(main.frameCount, beats(samples), 1);
        MedReader trend = new MedReader();
        trend.open(files.get(0).toString().replace("_main.MED", "_trend.MED"));
        assertEquals(main.frameCount, trend.frameCount);

        activity.findViewById(R.id.btn_ecg_send).performClick();
        await(() -> "记录已上传".equals(text(activity, R.id.tv_ecg_device_state)));
        assertEquals("记录已上传", text(activity, R.id.tv_ecg_device_state));
        List<EcgHistoryBean> history = PatientApi.getInstance().getEcgHistoryList(-1, -1, 1).toBlocking().first();
        assertEquals(1, history.size());
        assertEquals(MainApplication.measureId, history.get(0).measureId);
    }
}
