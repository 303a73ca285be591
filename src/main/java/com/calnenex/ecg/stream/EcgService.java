/*
 * Front end that owns at most one EcgSession. openSession releases the current session, decodes
 * the given bytes into a new EcgStreamReader and attaches it. After that, start hands a
 * SampleListener to that session for paced playback, and release stops and drops it. The private
 * getters read header facts through session.reader and fall back to 0, false or null when no
 * session is attached.
 */
package com.calnenex.ecg.stream;

import com.dralafen.MedReader;
import com.dralafen.RecordHeader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.IOException;

public final class EcgService {
    public EcgSession session;

    private boolean isRunning() {
        return this.session != null && this.session.pump != null ? this.session.pump.isRunning() : false;
    }

    private int getEcgSampleRate() {
        return this.session != null ? this.session.reader.ecgSampleRate : 0;
    }

    private int getAccSampleRate() {
        return this.session != null ? this.session.reader.accSampleRate : 0;
    }

    private boolean isAccPresent() {
        return this.session != null ? this.session.reader.accPresent : false;
    }

    private int getDefaultRate() {
        return this.session != null ? this.session.reader.defaultRate : 0;
    }

    private byte getEcgType() {
        return this.session != null ? this.session.reader.ecgType : 0;
    }

    private RecordHeader getPacket() {
        return this.session != null ? this.session.reader.packet : null;
    }

    private String getCounters() {
        return this.session != null ? this.session.ecgEventCounter.toString() + "," + this.session.accEventCounter.toString() : null;
    }

    private void openSession(String name, byte[] data) throws UnknownFileException, UnknownVersionException, IOException {
        // Releasing first stops any running pump, so if opening or loading below throws, the old
        // session is already gone and session stays null.
        this.release();
        EcgSession newSession = new EcgSession();
        EcgStreamReader streamReader = new EcgStreamReader();
        // A freshly built reader has sourceName null, so this branch always runs here.
        if(streamReader.sourceName == null || !streamReader.sourceName.equals(name)) {
            streamReader.reset();
            streamReader.reader = new MedReader();
            streamReader.reader.openBytes(data);
            streamReader.sourceName = name;
            streamReader.load();
        }

        newSession.reader = streamReader;
        this.session = newSession;
    }

    public final synchronized void release() {
        if(this.session != null) {
            session.stop();
            this.session = null;
        }

    }

    public final synchronized boolean start(SampleListener listener) {
        // Returns false with no session; otherwise the session decides, and it also refuses a
        // reader with no buffered ECG data.
        return this.session != null ? this.session.start(listener) : false;
    }


    public final String getInfoText() {
        return this.session != null ? this.session.reader.infoText : null;
    }

}
