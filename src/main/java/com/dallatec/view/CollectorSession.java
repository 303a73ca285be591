/*
 * Bundles the parts of one collection run: an EcgMonitor whose dataSink feeds the readers, a
 * DisplayReader sampler for on-screen data, an optional EcgRecordSession for recording, and the
 * RecordingListener that receives its output. A recording should start with the consumer already
 * set, or the consumer can be rebound through setConsumer. close clears the monitor's session and
 * stops and drops the record session, leaving the sampler running.
 */
package com.dallatec.view;

import com.c.c.buffer.AbstractBufferThread;
import com.c.c.buffer.DisplayReader;
import com.c.c.buffer.EcgMonitor;
import com.c.c.buffer.EcgRecordSession;
import com.c.c.buffer.Listeners;
import com.c.c.buffer.RecordingListener;

import java.io.IOException;

public final class CollectorSession {
    public DisplayReader sampler;
    public EcgMonitor settings;
    public RecordingListener consumer;
    public EcgRecordSession recorder;
    
    private static void emptyHook() {
    }

    CollectorSession() {
        this.settings = new EcgMonitor();
        this.sampler = new DisplayReader();
    }
    
    /**
     * Any earlier record session is closed first, which also clears the monitor's session, so only
     * one recorder reads the sink at a time.
     */
    private void startRecording(long startTime, String mode) throws IllegalArgumentException, IOException {
        getClass().getSimpleName();
        if (this.recorder != null) {
            close();
        }
        this.recorder = new EcgRecordSession();
        this.recorder.setSource(this.settings.dataSink);
        this.recorder.setCallback(this.consumer);
        this.recorder.start();
        this.settings.loadSettings();
        this.settings.startSession(startTime, mode);
    }
    
    private static void emptyCallback() {
    }
    
    /**
     * Null threads are ignored; others are attached to the monitor's data sink and started.
     */
    private void applyListener(AbstractBufferThread thread) {
        if (thread != null) {
            thread.setSource(this.settings.dataSink);
            thread.start();
        }
    }
    
    private void setMonitorListener(EcgMonitor.Listener listener) {
        this.settings.listener = listener;
    }
    
    private void setAllListeners(DisplayReader.AllListeners listener) {
        DisplayReader d = this.sampler;
        d.vectorListener = listener;
        d.keyListener = listener;
        d.dataListener = listener;
        d.callbackListener = listener;
        d.timeListener = listener;
        d.thresholdListener = listener;
        d.progressListener = listener;
        d.stateListener = listener;
        d.flagListener = listener;
        d.levelListener = listener;
        d.handler = listener;
        d.eventListener = listener;
    }
    
    private void setConsumer(RecordingListener consumer) {
        this.consumer = consumer;
        if (this.recorder != null) {
            this.recorder.setCallback(consumer);
        }
    }
    
    /**
     * The monitor itself serves as the data listener.
     */
    private Listeners.DataListener getWriter() {
        return this.settings;
    }
    
    private void resetSettings() throws Exception {
        this.settings.reloadConfig();
    }
    
    private void stopRecording() {
        this.settings.loadSettings();
    }
    
    private void resetSampler() {
        this.sampler.setSource(this.settings.dataSink);
        this.sampler.start();
    }
    
    private void stopSampler() {
        this.sampler.stop();
    }
    
    /**
     * Works with no record session; because the recorder field is nulled, a repeated call only
     * clears the monitor again.
     */
    public final void close() throws IOException {
        this.settings.clearSession();
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder = null;
        }
    }
}
