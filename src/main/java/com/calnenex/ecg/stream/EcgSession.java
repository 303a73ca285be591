/*
 * Holds one playback of decoded ECG data: the EcgStreamReader with its buffers, a SampleLimiter
 * and a RateCounter per stream, the current SampleListener and the PeriodicRunner that drives a
 * SessionPump over this object. start replaces any running pump and stores the listener.
 * SessionPump then reads reader, limiters, counters and listener on the runner's thread at every
 * tick, and stop ends the pump and clears the listener.
 */
package com.calnenex.ecg.stream;

import com.dralafen.MedReader;
import com.dralafen.RecordHeader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.calnenex.ratemeter.RateCounter;

import java.io.IOException;

public final class EcgSession {

    public EcgStreamReader reader;
    public RateCounter accEventCounter;
    public RateCounter ecgEventCounter;
    SampleLimiter ecgLimiter;
    SampleLimiter accLimiter;
    SampleListener listener;
    public PeriodicRunner pump;

    private boolean isRunning() {
        return this.pump != null ? this.pump.isRunning() : false;
    }

    /**
     * Joins the ECG and acceleration counters, in that order, with a comma; SessionPump feeds both
     * through addCount.
     */
    private String getCounters() {
        return this.ecgEventCounter.toString() + "," + this.accEventCounter.toString();
    }

    private RecordHeader getPacket() {
        return this.reader.packet;
    }

    private byte getEcgType() {
        return this.reader.ecgType;
    }

    private int getDefaultRate() {
        return this.reader.defaultRate;
    }

    private boolean isAccPresent() {
        return this.reader.accPresent;
    }

    private int getAccSampleRate() {
        return this.reader.accSampleRate;
    }

    private String getInfoText() {
        return this.reader.infoText;
    }

    private int getEcgSampleRate() {
        return this.reader.ecgSampleRate;
    }

    private void openData(String name, byte[] data) throws UnknownFileException, UnknownVersionException, IOException {
        EcgStreamReader ecgStreamReader;
        ecgStreamReader= new EcgStreamReader();
        // The reader was just created, so sourceName is null and the load always happens.
        if (ecgStreamReader.sourceName == null || !ecgStreamReader.sourceName.equals(name)) {
            ecgStreamReader.reset();
            ecgStreamReader.reader = new MedReader();
            ecgStreamReader.reader.openBytes(data);
            ecgStreamReader.sourceName = name;
            ecgStreamReader.load();
        }
        reader = ecgStreamReader;
    }

    public EcgSession() {

        this.ecgLimiter = new SampleLimiter();
        this.accLimiter = new SampleLimiter();
        this.accEventCounter = new RateCounter("accCounter");
        this.ecgEventCounter = new RateCounter("ecgCounter");
    }
    public final synchronized void stop() {
        if(this.pump != null) {
            pump.stop();
            this.pump = null;
        }
        // SessionPump reads listener before each delivery, so clearing it also silences a tick
        // already in progress.
        this.listener = null;
    }

    public final synchronized boolean start(SampleListener listener) {
        boolean started = false;
        if(this.reader != null) {
            // Playback needs at least one decoded ECG array; with none, start returns false and
            // leaves any pump and listener as they were.
            if (this.reader.ecgBuffer.size() > 0) {
                this.listener = listener;
                if (this.pump != null) {
                    this.pump.stop();
                    this.pump = null;
                }

                this.pump = new PeriodicRunner();
                this.pump.start(new SessionPump(this));
                started = true;
            }
        }

        return started;
    }
}
