/*
 * Feeds ECG and accelerometer samples into one native SignalProcessor and forwards its results to
 * a SignalListener. The processor is made together with the monitor. The constructor copies its
 * pointer and pushes the default thresholds, ECG rate and accelerometer rate into it. Each public
 * method skips native calls once release nulls the processor. On an ECG sample flagged by a
 * positive ecgResult[1], the native atrial-fibrillation code is mapped to a three-element array
 * and may set ecgResult[6] before both arrays reach the listener.
 */
package com.calnenex.process;

public class EcgMonitorImpl implements EcgMonitor {

    @Override
    final public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    @Override
    final public void setAccHz(int hz) {
        accHz = hz;
        // Non-positive rates keep the old period but are still passed to native code; 25 Hz gives
        // a 40 ms period.
        if (accHz > 0) {
            accPeriodMs = 1000f / accHz;
            motionHr = 0;
        }

        if (processor != null) {
            processor.accHZ(nativePointer, accHz, accThresholdA, accThresholdB, accThresholdC);
        }
    }

    @Override
    final public void setAccThresholds(int ath, int ath2, int ath3) {
        accThresholdA = ath;
        accThresholdB = ath2;
        accThresholdC = ath3;
        if (processor != null) {
            processor.accHZ(nativePointer, accHz, accThresholdA, accThresholdB, accThresholdC);
        }
    }

    @Override
    final public void setListener(SignalListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEcgSample(short data) {
        if (processor != null) {
            // The native call fills both arrays. A positive ecgResult[1] is treated as a peak and
            // gates everything below, including the listener call.
            int[] ecgResult = new int[7];
            int[] ecgProcessingResult = new int[3];
            processor.ecgProcessing(nativePointer, data, ecgResult, ecgProcessingResult);
            int rPeakPosition = ecgResult[1] > 0 ? 1 : 0;
            int rPeakValue = ecgResult[1] > 0 ? ecgResult[5] : 0;

            // The arguments here are the raw sample, the 0/1 peak flag, and then ecgResult[5], or
            // 0 without a peak.
            int afib_result = processor.atrialFibrillation(nativePointer, data, rPeakPosition, rPeakValue);

            if (ecgResult[1] > 0) {

                rhythmCode = ecgResult[0];
                lastRhythmCode = ecgResult[0];
                ecgResult[0] = lastRhythmCode;

                boolean bt_on = false;
                int[] afib = new int[3];
                // Codes 4 and up give afib {1, code, 0}. Code 2 gives {2, 0, 0}. Code 3 gives {3,
                // 0, 0} without setting bt_on. Any other code leaves all zeros.
                if (afib_result >= 4) {
                    afib[0] = 1;
                    afib[1] = afib_result;
                    bt_on = true;
                }
                if (afib_result == 2) {
                    afib[0] = 2;
                    bt_on = true;
                }
                if (afib_result == 3) {
                    afib[0] = 3;
                    bt_on = false;
                }

                if (bt_on) {
                    // 12 is the atrial fibrillation entry of RHYTHM_NAMES
                    if (ecgResult[6] == 0) {
                        // A nonzero ecgResult[6] is kept; afib code 5 with ecgResult[6] at 0
                        // reports 12.
                        ecgResult[6] = 12;
                    }
                }

                if (listener != null) {
                    listener.onEcgResult(ecgResult, afib);
                }
            }
        }
        // Counted even without a processor or a peak.
        ++ecgSampleCount;

    }

    @Override
    public final void onAccSample(short x, short y, short z) {
        if (processor != null) {
            double steps[] = new double[6];
            processor.accProcessing(nativePointer, x, y, z, steps);
            // Truncates steps[0]; computeHeartRate passes this value to motionhr while accHz > 0.
            motionHr = (int) steps[0];

            if (listener != null) {
                listener.onAccResult(steps);
            }

        }
        ++accSampleCount;

    }

    @Override
    public final int getVersion() {
        int nv = 0;
        if (processor != null) {
            nv = processor.version(nativePointer);
        }
        return nv;
    }

    @Override
    final public void setEcgHz(int hz) {
        ecgHz = hz;

        if (ecgHz > 0) {
            // The default 200 Hz gives a 5 ms period, and any positive rate also clears both
            // rhythm codes.
            ecgPeriodMs = 1000f / ecgHz;
            lastRhythmCode = 0;
            rhythmCode = 0;
        }

        if (processor != null) {
            processor.ecgHZ(nativePointer, ecgHz);
        }
    }

    @Override
    public final void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Unlike the public methods, this and the next two private helpers dereference processor
     * without a null check, so they need a live processor.
     */
    private final int removeBaseline(int rawData, int[] rrAndWindow) {
        return processor.deletBastline(nativePointer, rawData, rrAndWindow);
    }

    private void setAtfthParams(int w, int x) {
        this.atfthParamW = w;
        this.atfthParamX = x;
        processor.atfth(nativePointer, w, x);
    }

    private int computeHeartRate(int rr, int windows) {
        // Any positive accelerometer rate selects motionhr; 0, the default, selects newhr.
        if (accHz > 0) {
            return processor.motionhr(nativePointer, rr, windows, motionHr);
        }
        return processor.newhr(nativePointer, rr, windows);
    }

    private int getAtfthParamW() {
        return atfthParamW;
    }

    private int getAtfthParamX() {
        return atfthParamX;
    }

    private static String getRhythmName(int index) {
        // RHYTHM_NAMES has 17 entries, indices 0 to 16. With assertions off, a bad index throws
        // ArrayIndexOutOfBoundsException from the lookup.
        assert (index >= 0 && index <= 16);
        return EcgMonitorImpl.RHYTHM_NAMES[index];
    }

    private static String getBeatTypeName(int index) {
        assert (index >= 0 && index <= MAX_BEAT_TYPE);
        return BEAT_TYPE_NAMES[index];
    }

    public final static int MAX_BEAT_TYPE = 7;

    public final static int MAX_ATRIAL_TYPE = 3;

    final static String[] RHYTHM_NAMES = {"不是联律", "单发室早", "室早成对", "室速", "室性二联律", "室性三联律", "单发室上早", "室上早成对", "室上速", "室上性二联律", "室上性三联律",
            "停搏", "房颤", "室颤", "心律不齐", "心动过速", "心动过缓"};
    final static String[] BEAT_TYPE_NAMES = {"", "N", "V", "S", "L", "E", "T", "U"};

    public final static int DEFAULT_FILTER_W = SignalProcessor.DEFAULT_ATFTH_W;
    public final static int DEFAULT_BUFFER_SIZE = 200;
    /**
     * This is 100; BaselineBuffer waits for twice this, 200 frames, before releasing one.
     */
    public final static int DEFAULT_HALF_BUFFER = DEFAULT_BUFFER_SIZE / 2;

    private int accThresholdA;
    private int accThresholdB;
    private int accThresholdC;

    /**
     * The processor field is initialized before this body runs, so the null check passes unless
     * the native library or its native object (pointer 0) is missing.
     */
    public EcgMonitorImpl() {

        if (processor != null) {
            nativePointer = processor.nativePointer;
            // Thresholds are set first, so the accHZ call inside setAccHz sends the defaults 175,
            // 60 and 60.
            setAccThresholds(EcgMonitor.DEFAULT_THRESHOLD_A, EcgMonitor.DEFAULT_THRESHOLD_B, EcgMonitor.DEFAULT_THRESHOLD_C);
            setEcgHz(EcgMonitor.DEFAULT_ECG_HZ);
            setAccHz(EcgMonitor.DEFAULT_ACC_HZ);

        }
    }

    /**
     * Runs the same steps as the constructor; on a released monitor it does nothing.
     */
    private void reset() {
        if (processor != null) {
            nativePointer = processor.nativePointer;
            setAccThresholds(EcgMonitor.DEFAULT_THRESHOLD_A, EcgMonitor.DEFAULT_THRESHOLD_B, EcgMonitor.DEFAULT_THRESHOLD_C);
            setEcgHz(EcgMonitor.DEFAULT_ECG_HZ);
            setAccHz(EcgMonitor.DEFAULT_ACC_HZ);

        }

    }

    private void destroyProcessor() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    /**
     * These hold the values last passed to setAtfthParams, starting at SignalProcessor's defaults
     * 6 and 5.
     */
    private int atfthParamW = SignalProcessor.DEFAULT_ATFTH_W;
    private int atfthParamX = SignalProcessor.DEFAULT_ATFTH_X;

    public long ecgSampleCount = 0;

    public long accSampleCount = 0;

    private int ecgHz = 0;

    private float ecgPeriodMs = 0;

    private int accHz = EcgMonitor.DEFAULT_ACC_HZ;

    private float accPeriodMs = 0;

    public int userType = 0x00;

    public int motionHr = 0;

    public int lastRhythmCode = 0;

    public int rhythmCode = 0;

    /**
     * One native object per monitor, created with the monitor; null without the native library or
     * when its object is not made (pointer 0).
     */
    public SignalProcessor processor = SignalProcessor.newIfReady();

    /**
     * Copied from the processor by the constructor and by reset; the native calls here pass this
     * copy rather than reading the processor's field.
     */
    public long nativePointer;

    public SignalListener listener;
}
