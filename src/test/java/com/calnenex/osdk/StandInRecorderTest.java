package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * The SDK as the app drives a recorder: init, log in, pick the device type, connect, then the
 * device events, the live samples and a short record, with a stand-in recorder playing a synthetic
 * ECG at 75 beats a minute. Each recorder's test class lists one more instrumented package, which
 * gives it a Robolectric sandbox of its own: the SDK's singletons start fresh, as in a new app
 * process.
 */
public abstract class StandInRecorderTest {
    static final int RATE = 200;
    final List<String> events = new CopyOnWriteArrayList<String>();
    final AtomicInteger samples = new AtomicInteger();
    final AtomicInteger heartRate = new AtomicInteger(-1);
    EcgOpenApiHelper sdk;
    Application app;

    /** One lead, one byte a sample around 128: a narrow R wave every 60/75 s and a broad T wave. */
    public static byte[] syntheticEcg(int rate, int bpm) {
        int beat = rate * 60 / bpm;
        byte[] wave = new byte[beat * 4];
        for (int i = 0; i < wave.length; i++) {
            double t = (i % beat) / (double) rate;
            double r = 100 * Math.exp(-Math.pow((t - 0.2) / 0.012, 2));
            double tw = 20 * Math.exp(-Math.pow((t - 0.45) / 0.05, 2));
            wave[i] = (byte) (128 + r + tw);
        }
        return wave;
    }

    @Before
    public void logIn() throws Exception {
        StandInServer.startAndPoint();
        app = RuntimeEnvironment.getApplication();
        sdk = EcgOpenApiHelper.getInstance();
        sdk.initOsdk(app, "app-id", "app-secret");
        RegisterInfo info = new RegisterInfo();
        info.userName = "recorder-patient";
        info.password = "secret";
        info.age = 40;
        final AtomicInteger done = new AtomicInteger(-1);
        sdk.registerUser(info, new EcgOpenApiCallback.RegisterCallback() {
            public void registerOk() { done.set(0); }
            public void registerFailed(RegisterErr err) { done.set(err.code); }
        });
        await(() -> done.get() != -1);
        done.set(-1);
        sdk.login(info.userName, info.password, new EcgOpenApiCallback.LoginCallback() {
            public void loginOk() { done.set(0); }
            public void loginFailed(LoginErr err) { done.set(err.code); }
        });
        await(() -> done.get() != -1);
        assertEquals(0, done.get());
        sdk.setConnectCallback(new EcgOpenApiCallback.OsdkCallback() {
            public void deviceReady(int sampleRate) { events.add("ready " + sampleRate); }
            public void deviceNotReady(CollectErr err) { events.add("not ready " + err.code); }
            public void devicePlugIn() { events.add("plug in"); }
            public void devicePlugOut() { events.add("plug out"); }
            public void deviceSocketConnect() { events.add("connect"); }
            public void deviceSocketLost() { events.add("lost"); }
        });
        sdk.setRecordCallback(new EcgOpenApiCallback.RecordCallback() {
            public void heartRate(int value) { heartRate.set(value); }
            public void battery(int value) { }
            public void leadOff(boolean off) { }
            public void RR(int value) { }
            public void ecg(int[] values) { samples.addAndGet(values.length); }
            public void recordStart(String recordId) { events.add("start " + recordId); }
            public void recordStatistics(String recordId, int average, int[] histogram, int[] distribution, int total) {
                events.add("statistics " + average);
            }
            public void recordEnd(String recordId) { events.add("end " + recordId); }
            public void addAccelerate(short x, short y, short z) { }
            public void addAccelerateVector(float vector) { }
            public void startFailed(CollectErr err) { events.add("start failed " + err.code); }
            public void recordTime(int time) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds (the SDK's device threads post to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /**
     * A short manual record: started, stopped, listed in the SDK's record table. The heart rate
     * comes from the native analysis (ECG_main_proc), which is not in the tree: without it the
     * code computes none, so no value is asserted.
     */
    void assertRecords() throws Exception {
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_MANUAL);
        await(() -> events.stream().anyMatch(e -> e.startsWith("start")));
        int before = samples.get();
        await(() -> samples.get() > before + RATE);
        sdk.stopRecord();
        await(() -> events.stream().anyMatch(e -> e.startsWith("end")));
        String start = events.stream().filter(e -> e.startsWith("start")).findFirst().get();
        assertTrue(events.toString(), events.contains("end " + start.substring(6)));
        List records = EcgSdkManager.getInstance().recordDb.getAllRecordsDesc();
        assertEquals(1, records.size());
    }
}
