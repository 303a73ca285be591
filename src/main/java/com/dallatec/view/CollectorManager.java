/*
 * Process-wide holder, created lazily by getInstance, that ties an ECG device to a
 * CollectorSession. The session's EcgMonitor settings supply the dataSink that the display
 * sampler, any record session and extra buffer threads read from. setRecorder stops the previous
 * device, points the new one's signal at those settings and hands it the stored Handler. finish
 * shuts things down in order: device, then sampler, then the session, which also stops any record
 * session.
 */
package com.dallatec.view;

import android.os.Handler;

import com.c.c.buffer.AbstractBufferThread;
import com.c.c.buffer.DisplayReader;
import com.c.c.buffer.EcgRecordSession;
import com.c.c.buffer.RecordingListener;

import java.io.IOException;

public final class CollectorManager {
    static CollectorManager instance = null;
    public CollectorSession session;
    public Handler handler;
    public EcgDevice recorder;
    
    private static void emptyHook() {
    }
    
    private static void emptyCallback() {
    }

    CollectorManager() {
        this.session = new CollectorSession();
    }
    
    public static CollectorManager getInstance() {
        if (instance == null) {
            instance = new CollectorManager();
        }
        return instance;
    }
    
    /**
     * Same steps as CollectorSession's own startRecording, applied to the held session. Any
     * existing record session is closed first; a new one is wired to the data sink and consumer
     * and started before the monitor loads its settings and begins the session.
     */
    private void startRecording(long startTime, String mode) throws IllegalArgumentException, IOException {
        CollectorSession s = this.session;
        s.getClass().getSimpleName();
        if (s.recorder != null) {
            s.close();
        }
        s.recorder = new EcgRecordSession();
        s.recorder.setSource(s.settings.dataSink);
        s.recorder.setCallback(s.consumer);
        s.recorder.start();
        s.settings.loadSettings();
        s.settings.startSession(startTime, mode);
    }
    
    private static void emptyTask() {
    }
    
    private static void emptyStep() {
    }
    
    /**
     * Needs a recorder to be set already; the handler is also kept, so later setRecorder calls
     * pass it on.
     */
    private void setHandler(Handler handler) {
        this.handler = handler;
        this.recorder.setHandler(handler);
    }
    
    private void applyListener(AbstractBufferThread thread) {
        if (thread != null) {
            CollectorSession s = this.session;
            if (thread != null) {
                thread.setSource(s.settings.dataSink);
                thread.start();
            }
        }
    }
    
    /**
     * Registers one object for all twelve listener slots of the sampler, replacing whatever was
     * there.
     */
    private void setAllListeners(DisplayReader.AllListeners listener) {
        DisplayReader s = this.session.sampler;
        s.vectorListener = listener;
        s.keyListener = listener;
        s.dataListener = listener;
        s.callbackListener = listener;
        s.timeListener = listener;
        s.thresholdListener = listener;
        s.progressListener = listener;
        s.stateListener = listener;
        s.flagListener = listener;
        s.levelListener = listener;
        s.handler = listener;
        s.eventListener = listener;
    }
    
    /**
     * Stored on the session so record sessions created later receive it, and rebound at once on a
     * running one.
     */
    private void setConsumer(RecordingListener consumer) {
        CollectorSession s = this.session;
        s.consumer = consumer;
        if (s.recorder != null) {
            s.recorder.setCallback(consumer);
        }
    }
    
    /**
     * Same steps as setRecorder.
     */
    private EcgDevice replaceRecorder(EcgDevice newRecorder) {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder = null;
        }
        this.recorder = newRecorder;
        this.recorder.signal = this.session.settings;
        if (this.handler != null) {
            this.recorder.setHandler(this.handler);
        }
        return this.recorder;
    }
    
    /**
     * newRecorder must be non-null. The old device is stopped and dropped before the new one takes
     * its place. The handler is forwarded only if one has been set; otherwise setHandler forwards
     * it later.
     */
    public final EcgDevice setRecorder(EcgDevice newRecorder) {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder = null;
        }
        this.recorder = newRecorder;
        this.recorder.signal = this.session.settings;
        if (this.handler != null) {
            this.recorder.setHandler(this.handler);
        }
        return this.recorder;
    }
    
    private CollectorSession getSession() {
        return this.session;
    }
    
    private void startSession() throws Exception {
        this.session.settings.reloadConfig();
    }
    
    private Handler getHandler() {
        return this.handler;
    }
    
    private EcgDevice getRecorder() {
        return this.recorder;
    }
    
    /**
     * Points the display sampler at the monitor's data sink and starts it.
     */
    private void flushSession() {
        CollectorSession s = this.session;
        s.sampler.setSource(s.settings.dataSink);
        s.sampler.start();
    }
    
    private void closeSession() throws IOException {
        this.session.close();
    }
    
    public final void stopSampler() {
        this.session.sampler.stop();
    }
    
    private boolean isConnected() {
        return this.recorder.isConnected();
    }
    
    private boolean isPaused() {
        return this.recorder.isRunning();
    }
    
    /**
     * Requires a recorder. An IOException from closing the session surfaces after the device and
     * sampler have already been stopped.
     */
    public final void finish() throws IOException {
        this.recorder.stop();
        stopSampler();
        this.session.close();
    }
}
