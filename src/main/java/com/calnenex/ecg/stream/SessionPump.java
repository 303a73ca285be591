/*
 * One tick of playback, run repeatedly by PeriodicRunner. It asks each SampleLimiter how many
 * items are due at the reader's rate, then hands that many buffered ECG arrays, followed by
 * acceleration triples, to the session's listener. Reading loops back to the start of each buffer,
 * and the due counts are added to the session's RateCounters.
 */
package com.calnenex.ecg.stream;

final class SessionPump implements Runnable {

    final EcgSession session;

    SessionPump(EcgSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        EcgStreamReader reader = this.session.reader;
        if(reader != null) {
            // Each ECG array counts as one sample here, so at 200 with a 20 ms tick four arrays
            // are delivered.
            int ecgSamplesCount = this.session.ecgLimiter.takeDueSamples(reader.ecgSampleRate);

            for(int i = 0; i < ecgSamplesCount; ++i) {
                short[] samples;
                if(reader.ecgBuffer.isEmpty()) {
                    samples = null;
                } else {
                    int size = reader.ecgBuffer.size();
                    // Advances the reader's own cursor, the same one nextEcgPacket uses, so
                    // playback resumes where the previous tick stopped.
                    if(reader.ecgReadIndex >= size) {
                        reader.ecgReadIndex = 0;
                    }
                    samples = (short[]) reader.ecgBuffer.get(reader.ecgReadIndex);
                    reader.ecgReadIndex = reader.ecgReadIndex + 1;
                }

                SampleListener listener = this.session.listener;
                if(listener != null && samples != null) {
                    listener.onEcgSamples(samples);
                }
            }

            // The due count is added even when the buffer is empty or no listener is set.
            this.session.ecgEventCounter.addCount(ecgSamplesCount);
            int accSamplesCount = this.session.accLimiter.takeDueSamples(reader.accSampleRate);

            for(int i = 0; i < accSamplesCount; ++i) {
                short[] sample;
                if(reader.accBuffer.isEmpty()) {
                    sample = null;
                } else {
                    int size = reader.accBuffer.size();
                    if(reader.accReadIndex >= size) {
                        reader.accReadIndex = 0;
                    }
                    sample = (short[]) reader.accBuffer.get(reader.accReadIndex);
                    reader.accReadIndex = reader.accReadIndex + 1;
                }

                SampleListener listener = this.session.listener;
                if(listener != null && sample != null) {
                    listener.onAccSample(sample[0], sample[1], sample[2]);
                }
            }

            this.session.accEventCounter.addCount(accSamplesCount);
        }
    }
}
