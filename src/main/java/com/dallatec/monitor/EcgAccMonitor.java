/*
 * Runs accelerometer and ECG samples through an EcgMonitorImpl and turns its per-beat results into
 * RhythmSummary objects for a registered Listener. Accelerometer triples go through filterAcc
 * (optional axis filtering, channel permutation, 10-bit wrapping) into processAcc, whose motion
 * array reaches Listener.onAccData through onAccResult. ECG samples go through processEcg, which
 * combines the beat result with an atrial fibrillation code and calls back onEcgResult, where beat
 * fields are rescaled and packed into a summary. The constructor and reinitialize register this
 * object as the processor's listener and then apply the sample rate before the acc mode. Both
 * paths share sampleCount and sampleTimer.
 */
package com.dallatec.monitor;

import com.dallatec.realtime.browser.RhythmSummary;
import com.dallatec.view.DataCollector;
import com.calnenex.process.EcgMonitorImpl;
import com.calnenex.process.SignalListener;
import com.calnenex.signal.ChannelPermuter;
import com.calnenex.signal.OffsetAxisFilter;
import test.com.EcgProcessor;
import test.com.QrsDetector;

public final class EcgAccMonitor implements SignalListener {
    public OffsetAxisFilter accProcessor    = new OffsetAxisFilter();
    public EcgMonitorImpl ecgProcessor      = new EcgMonitorImpl();
    /**
     * Set only by setAccSampleMode: true for modes 25 and 50, false for 0, 1 and 5.
     */
    private boolean accEnabled              = false;
    public boolean rawMode                  = false;
    public boolean filterEnabled            = false;
    /**
     * These three thresholds reach the processor only when setAccSampleMode is called with 25 or
     * 50, so changes made through setAccSettings wait for the next such call.
     */
    private int ecgSetting                  = 175;
    private int accSettingY                 = 60;
    private int accSettingZ                 = 60;

    public interface Listener {
        void onAccResult(RhythmSummary result, int[] accStatus);
        void onAccData(double[] motion);
    }

    public Listener listener;
    /**
     * Only 200 or 500 are stored; onEcgResult also divides 1000 by this value to turn beat lengths
     * into milliseconds.
     */
    public int accSampleRate        = 200;
    public int accSample            = 50;
    /**
     * Counts ECG samples seen by processEcg and is the end position of every summary; resetState
     * sets it back to zero.
     */
    public long sampleCount         = 0;
    public QrsDetector sampleTimer  = new QrsDetector();

    /**
     * Starts at 200 Hz with acc processing off (mode 0); any exception from the setters is printed
     * and not rethrown.
     */
    public EcgAccMonitor() {
        ecgProcessor.listener = this;
        sampleTimer.reset();
        try {
            setSampleRate(200);
            setAccSampleMode(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the old processor before replacing it, then reapplies the stored rate and mode so
     * settings survive the swap; a stored mode of 0 re-disables acc.
     */
    private void reinitialize() {
        resetAcc();
        ecgProcessor = new EcgMonitorImpl();
        ecgProcessor.listener = this;
        sampleTimer.reset();
        try {
            setSampleRate(accSampleRate);
            setAccSampleMode(accSample);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rates other than 200 or 500 are ignored and the previous rate stays; nothing here throws
     * despite the declaration.
     */
    public final void setSampleRate(int rate) throws Exception {
        switch (rate) {
            case 200:
            case 500:
                this.accSampleRate = rate;
                ecgProcessor.setEcgHz(accSampleRate);
                break;
            default:
                break;
        }
    }

    /**
     * Modes 0, 1 and 5 disable acc and zero accSample; 25 and 50 enable it and push thresholds
     * before the acc rate. Any other value, such as 30, throws with the mode in the message.
     */
    public final void setAccSampleMode(int mode) throws Exception {
        switch (mode) {
            case 0:
                accEnabled = false;
                accSample = 0;
                break;
            case 25:
                accSample = mode;
                accEnabled = true;
                ecgProcessor.setAccThresholds(ecgSetting, accSettingY, accSettingZ);
                ecgProcessor.setAccHz(accSample);
                break;
            case 50:
                accSample = mode;
                accEnabled = true;
                ecgProcessor.setAccThresholds(ecgSetting, accSettingY, accSettingZ);
                ecgProcessor.setAccHz(accSample);
                break;
            case 1:
            case 5:
                accEnabled = false;
                accSample = 0;
                break;
            default:
                throw new Exception("accSampleSetError  unknow param accSample=" + mode);
        }
    }

    /**
     * The processor fills a six-slot motion array, and slot 0 is truncated to int as motionHr.
     * accSampleCount advances even when processor.processor is null, so it tracks every input
     * triple.
     */
    public final void processAcc(short x, short y, short z) {
        EcgMonitorImpl processor = ecgProcessor;
        if (processor.processor != null) {
            double[] motion = new double[6];
            processor.processor.accProcessing(processor.nativePointer, x, y, z, motion);
            processor.motionHr = (int) motion[0];
            if (processor.listener != null) {
                processor.listener.onAccResult(motion);
            }
        }
        processor.accSampleCount += 1L;
    }

    /**
     * A positive result[1] marks a detected beat. The atrial fibrillation call runs for every
     * sample, with result[5] passed as its parameter only on a beat and 0 otherwise.
     */
    private void processEcg(short sample) {
        EcgMonitorImpl processor = ecgProcessor;
        if (processor.processor != null) {
            int[] result = new int[7];
            int[] extra = new int[3];
            processor.processor.ecgProcessing(processor.nativePointer, sample, result, extra);
            int beatFound = result[1] > 0 ? 1 : 0;
            int beatParam = result[1] > 0 ? result[5] : 0;
            int atrialFibrillation = processor.processor.atrialFibrillation(processor.nativePointer, sample, beatFound, beatParam);
            if (result[1] > 0) {
                processor.lastRhythmCode = result[0];
                processor.rhythmCode = result[0];
                result[0] = processor.rhythmCode;
                int[] status = new int[3];
                int flagged = 0;
                // map the atrial fibrillation code onto the status passed with the beat
                if (atrialFibrillation >= 4) {
                    // A code of 4 or more gives status {1, code, 0}; 2 gives {2, 0, 0}; 3 gives
                    // {3, 0, 0} but is not flagged; lower codes leave status all zero.
                    status[0] = 1;
                    status[1] = atrialFibrillation;
                    flagged = 1;
                } else if (atrialFibrillation == 2) {
                    status[0] = 2;
                    flagged = 1;
                } else if (atrialFibrillation == 3) {
                    status[0] = 3;
                    flagged = 0;
                }
                // Only flagged beats whose result[6] is still 0 get 12; a nonzero result[6] is
                // kept.
                if (flagged != 0 && result[6] == 0) {
                    result[6] = 12;
                }
                if (processor.listener != null) {
                    processor.listener.onEcgResult(result, status);
                }
            }
        }
        // Both counters advance for every sample, with or without a beat.
        processor.ecgSampleCount += 1L;
        sampleCount += 1L;
    }

    /**
     * Forwards the motion array from processAcc unchanged to the outer listener.
     */
    @Override
    public final void onAccResult(double[] motion) {
        if (listener != null) {
            listener.onAccData(motion);
        }
    }

    /**
     * Converts a beat result into a RhythmSummary; rhythm stays null and is still passed on when
     * processed[1] is not positive.
     */
    @Override
    public final void onEcgResult(int[] processed, int[] totalStatus) {
        long timerCount  = this.sampleCount;
        RhythmSummary rhythm = null;
        int beat = processed[1];
        if (beat > 0) {
            float sampleRate = (float)this.accSampleRate;
            float factor = (1000.0f / sampleRate);
            // Rewrites processed[1] in place from samples to milliseconds: at 200 Hz the factor is
            // 5, so 160 becomes 800; at 500 Hz the factor is 2. The local beat keeps the sample
            // count for the summary and trace.
            processed[1] = (int)(beat * factor);
            // The start position subtracts processed[2] from the current count; for example, a
            // count of 10000 and a value of 40 give a start of 9960.
            rhythm = new RhythmSummary(timerCount - processed[2], this.sampleCount, (short)processed[0], (short)beat, (short) processed[5], (short)processed[6]);
            float interval = DataCollector.getInstance().sampleInterval;
            // processed[3] is scaled by the DataCollector interval divided by 1000 before it
            // updates sampleTimer, whose flags are then copied onto the summary.
            sampleTimer.update(processed[3] * interval / 1000, (short) beat);
            rhythm.dirty = sampleTimer.isT;
            rhythm.ready = sampleTimer.isLow;
            // Only slots 1, 2, 3, 6, 21 and 24 of the 25-slot trace are filled; the rest stay
            // zero.
            short[] trace = new short[25];
            trace[6] = (short) processed[3];
            trace[21] = (short) processed[4];
            trace[2] = (short) beat;
            trace[1] = (short) processed[0];
            trace[3] = (short) processed[5];
            trace[24] = (short) processed[6];
            rhythm.setSamples(trace);
            rhythm.stats.delay = processed[2];
            EcgProcessor.fillScaled(rhythm, interval, accSampleRate);
        }
        if (listener != null) {
            listener.onAccResult(rhythm, totalStatus);
        }
    }

    // shifts a signed sample by 512 and keeps it within 10 bits
    public static short wrap(short value) {
        // Examples: -512 gives 0, 0 gives 512, 511 gives 1023, and 600 gives 1112 & 1023 = 88.
        return (short)(value + 512 & 1023);
    }

    /**
     * With filterEnabled the filter output replaces the axes. rawMode then chooses the unpermuted
     * axes, instead of the permuted ones, for both the wrapped return value and processAcc.
     */
    private short[] filterAcc(short x, short y, short z) {
        if (filterEnabled) {
            accProcessor.process(x, y, z);
            short[] filt = accProcessor.filtered;
            x            = filt[0];
            y            = filt[1];
            z            = filt[2];
        }
        short[] permuted = ChannelPermuter.getInstance().permute(x, y, z);
        short[] wrapped  = new short[3];
        if (rawMode) {
            wrapped[0] = wrap(x);
            wrapped[1] = wrap(y);
            wrapped[2] = wrap(z);
            processAcc(x, y, z);
        } else {
            wrapped[0] = wrap(permuted[0]);
            wrapped[1] = wrap(permuted[1]);
            wrapped[2] = wrap(permuted[2]);
            processAcc(permuted[0], permuted[1], permuted[2]);
        }
        return wrapped;
    }

    /**
     * Only releases the processor; reinitialize creates the replacement.
     */
    private void resetAcc() {
        ecgProcessor.release();
    }

    /**
     * Releases the processor and clears the sample counter, the three axis filters and the last
     * filtered values, but keeps the same ecgProcessor object.
     */
    private void resetState() {
        ecgProcessor.release();
        sampleCount = 0L;
        accProcessor.xFilter.reset();
        accProcessor.yFilter.reset();
        accProcessor.zFilter.reset();
        for (int i = 0; i < accProcessor.filtered.length; i++) {
            accProcessor.filtered[i] = 0;
        }
    }

    private void setPeakParam(int param) {
        ecgProcessor.userType = param;
    }

    /**
     * These take effect on the next setAccSampleMode(25) or setAccSampleMode(50).
     */
    private void setAccSettings(int v1, int v2, int v3) {
        ecgSetting = v1;
        accSettingY = v2;
        accSettingZ = v3;
    }

    private static void initStatic() {
    }

    private int getStatus() {
        return ecgProcessor.getVersion();
    }

    private int deleteBaseline(int type, int[] data) {
        EcgMonitorImpl processor = ecgProcessor;
        return processor.processor.deletBastline(processor.nativePointer, type, data);
    }

    /**
     * Builds "so:" followed by the version from a temporary processor, which is released before
     * returning.
     */
    private static String getVersionInfo() {
        StringBuffer versionInfo = new StringBuffer().append("so:");
        EcgMonitorImpl ecgProcessor = new EcgMonitorImpl();
        versionInfo.append("" + ecgProcessor.getVersion());
        ecgProcessor.release();
        return versionInfo.toString();
    }

    private int getLastStatus() {
        return ecgProcessor.getVersion();
    }

    /**
     * Does the same packing as onEcgResult but returns the summary; it also rewrites data[1] in
     * place and advances sampleTimer.
     */
    private RhythmSummary buildAccResult(int[] data, long timerCount) {
        RhythmSummary rhythm = null;
        int beat = data[1];
        if (beat > 0) {
            float sampleRate = (float)this.accSampleRate;
            float factor = (1000.0f / sampleRate);
            data[1] = (int)(beat * factor);
            rhythm = new RhythmSummary(timerCount - data[2], this.sampleCount, (short)data[0], (short)beat, (short) data[5], (short)data[6]);
            float interval = DataCollector.getInstance().sampleInterval;
            sampleTimer.update(data[3] * interval / 1000, (short) beat);
            rhythm.dirty = sampleTimer.isT;
            rhythm.ready = sampleTimer.isLow;
            short[] trace = new short[25];
            trace[6] = (short) data[3];
            trace[21] = (short) data[4];
            trace[2] = (short) beat;
            trace[1] = (short) data[0];
            trace[3] = (short) data[5];
            trace[24] = (short) data[6];
            rhythm.setSamples(trace);
            rhythm.stats.delay = data[2];
            EcgProcessor.fillScaled(rhythm, interval, accSampleRate);
        }
        return rhythm;
    }

    private void notifyAccResult(double[] values) {
        if (listener != null) {
            listener.onAccData(values);
        }
    }

    private void setListener(Listener l) {
        listener = l;
    }
}
