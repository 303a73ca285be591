/*
 * Routes incoming ECG sample arrays, accelerometer triples, flags and analysis results into a
 * RingBuffer, keying each write by the running packageNum and an integer tag. ECG arrays can be
 * baseline-filtered and negated before storage. One channel is then fed to the native engine held
 * by EcgAccMonitor, whose beat and fibrillation outputs go to that engine's listener. A per-second
 * tick counter schedules a restart after 3600 ticks, and performRestart, run after every accepted
 * array, rebuilds the engine and writes a session marker. A 5-second watchdog restarts
 * EcgProcessor and writes a null result whenever analysis results stop arriving.
 */
package com.c.c.buffer;

import com.dralafen.Track;
import com.dallatec.view.DataCollector;
import com.dallatec.view.TypeInfoUtil;
import com.dallatec.monitor.EcgAccMonitor;
import com.dallatec.realtime.browser.RhythmSummary;
import com.calnenex.config.EcgManager;
import com.calnenex.process.EcgMonitorImpl;
import com.calnenex.signal.AxisFilter;
import com.calnenex.signal.ChannelPermuter;
import test.com.EcgProcessor;
import test.com.TestCallEcgActivity;

public final class EcgMonitor
        implements EcgAccMonitor.Listener, Listeners.DataListener {

    /**
     * Only tested for null in performRestart; no callback is invoked on it here.
     */
    public Listener listener;
    Track session;
    EcgProcessor processor = null;
    /**
     * Tag used when storing ECG arrays, derived from the collector's ecgType; -1 until the
     * constructor runs.
     */
    byte mode = -1;
    long sampleCount = 0L;
    long accSampleCount = 0L;
    /**
     * Set by requestRestart and consumed and cleared by performRestart; both methods are
     * synchronized on this object.
     */
    boolean restartPending = false;
    boolean active = false;
    long startTime = 0L;
    /**
     * Grows by one per accepted ECG array, not per sample value; every sink write uses it as its
     * position, and it drives the per-second tick.
     */
    long packageNum = 0L;
    /**
     * Zero means no reference time yet; the watchdog seeds it on the first sample so the 5-second
     * window starts then.
     */
    long lastResultTime = 0L;
    /**
     * Counts per-second ticks; reset to 0 on passing 3600 and again inside requestRestart.
     */
    int counter = 0;
    private boolean enableHrv = false;
    private boolean enableLead = false;
    private boolean enableQt = false;
    /**
     * Loaded from the manager's soundEnabled; when true, incoming arrays are copied and
     * single-value arrays go through native baseline removal.
     */
    private boolean rawInput = false;
    /**
     * Loaded from the manager's usbConnected; when true, stored and analysed samples are negated.
     */
    private boolean invertSignal = false;
    private TestCallEcgActivity.MainsFrequency waveMode = TestCallEcgActivity.MainsFrequency.NO;
    long lastCallbackTime = 0L;
    boolean stopped = false;
    short[] lastSamples = null;
    long lastSampleTime = 0L;
    private int lastHeartRate = 0;
    private int offsetValue = 0;
    private int bufferIndex = 0;
    private int pendingCount = 0;
    private int errorCount = 0;
    int[] resultHolder = new int[1];
    /**
     * Two-int scratch array passed to every deletBastline call.
     */
    private int[] baselineBuffer = new int[2];
    EcgAccMonitor accMonitor = new EcgAccMonitor();
    DataCollector dataCollector;
    public RingBuffer dataSink;
    ValueResolver outputSink;

    /**
     * Wiring order: accMonitor reports back to this object, mode comes from the collector's type,
     * outputSink refers to the same RingBuffer as dataSink, and the processor starts at the
     * collector's sample rate before settings are read.
     */
    public EcgMonitor() {
        this.accMonitor.listener = this;
        this.dataCollector = DataCollector.getInstance();
        this.mode = TypeInfoUtil.toTypeCode(this.dataCollector.ecgType);
        this.dataSink = new RingBuffer(60000);
        this.outputSink = this.dataSink;
        this.processor = EcgProcessor.getInstance();
        this.processor.start(this.dataCollector.sampleRate);
        loadSettings();
    }

    /**
     * Runs each batch through the native main process and returns the summary from the last batch
     * that produced one, carrying an earlier summary forward over failures. Example: batch A gives
     * a result and batch B gives output[0] of 0, so A's summary is returned. Returns null for an
     * empty input or when the library is not loaded.
     */
    private RhythmSummary analyzeBatch(short[][] batches) {
        RhythmSummary last = null;
        int i = 0;
        while (i < batches.length) {
            EcgProcessor proc = this.processor;
            short[] batch = batches[i];
            RhythmSummary summary;
            if (TestCallEcgActivity.isLibraryLoaded()) {
                short[] leads = EcgProcessor.normalizeLeads(batch);
                for (int lead = 0; lead < 3; lead++) {
                    // Offsets the first three normalized leads by 2048 before the native call, so
                    // normalizeLeads must return at least three values.
                    leads[lead] += 2048;
                }
                short[] output = TestCallEcgActivity.ECG_main_proc(leads);
                // sampleIndex advances for every processed batch, whether or not it yields a
                // result.
                proc.sampleIndex += 1L;
                if (output[0] <= 0) {
                    summary = null;
                } else {
                    // The warm-up clock starts at the first batch that yields a result, not when
                    // the processor was started.
                    if (proc.startPending) {
                        proc.startPending = false;
                        proc.warmupStartMillis = System.currentTimeMillis();
                    }
                    if (!proc.warmedUp && System.currentTimeMillis() - proc.warmupStartMillis >= proc.warmupMillis) {
                        proc.warmedUp = true;
                    }
                    long start = (long) (proc.sampleIndex - proc.startDecPoint);
                    short interval = output[6];
                    float scale = DataCollector.getInstance().sampleInterval;
                    // The interval count from output[6] is scaled by sampleInterval and divided by
                    // 1000; e.g. 250 with sampleInterval 4.0 passes 1.0 to the detector along with
                    // output[2].
                    proc.detector.update(interval * scale / 1000.0F, output[2]);
                    boolean confirmed = false;
                    short heartRate = 0;
                    boolean detected;
                    // Results are only reported once the warm-up period has passed
                    if (proc.warmedUp) {
                        heartRate = output[1];
                        detected = proc.detector.isLow;
                        confirmed = proc.detector.isT;
                    } else {
                        // Before warm-up the summary is still built, but with heart rate 0 and
                        // both the ready and dirty flags false.
                        detected = false;
                    }
                    summary = new RhythmSummary(start, proc.sampleIndex, heartRate, output[2], output[3], output[24]);
                    summary.setSamples(output);
                    EcgProcessor.fillScaled(summary, scale, proc.sampleRate);
                    summary.ready = confirmed;
                    summary.dirty = detected;
                }
            } else {
                summary = null;
            }
            if (summary == null) {
                summary = last;
            }
            i++;
            last = summary;
        }
        return last;
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stamps the result time only for a non-null summary; the callback time is stamped either way.
     */
    private void handleResult(RhythmSummary summary) {
        if (summary != null) {
            this.lastResultTime = System.currentTimeMillis();
            saveResult(summary);
        }
        this.lastCallbackTime = System.currentTimeMillis();
    }

    /**
     * Builds a new outer array of filtered batches in input order, one applyFilters call per
     * batch.
     */
    private static short[][] filterBatch(short[][] batches, TestCallEcgActivity.MainsFrequency frequency,
                                         boolean first, boolean second, boolean third) {
        short[][] filtered = new short[batches.length][];
        for (int i = 0; i < batches.length; i++) {
            filtered[i] = EcgProcessor.applyFilters(batches[i], frequency, first, second, third);
        }
        return filtered;
    }

    private static int negateSample(short value) {
        return -value;
    }

    private void setUserType(int userType) {
        accMonitor.ecgProcessor.userType = userType;
    }

    /**
     * Records minValue as the last heart rate, replaces maxValue with its rate-scaled form and
     * copies it into stats, then stores the summary under tag 23. A null input stores a null
     * tag-23 entry instead and zeroes lastHeartRate.
     */
    private void saveResult(RhythmSummary summary) {
        if (summary != null) {
            short scaled = (short) EcgProcessor.scaleRate(summary.maxValue, this.dataCollector.sampleRate);
            this.lastHeartRate = summary.minValue;
            summary.maxValue = scaled;
            if (summary.stats != null) {
                summary.stats.maxValue = summary.maxValue;
            }
            this.dataSink.computeIndex(this.packageNum, 23, summary);
        } else {
            this.getClass().getSimpleName();
            new StringBuilder("addEcgAnalysisResult--  null   packageNum=").append(this.packageNum);
            this.dataSink.computeIndex(this.packageNum, 23, null);
            this.lastHeartRate = 0;
        }
    }

    /**
     * Performs the same pipeline as onShortArray: optional copy and baseline removal, optional
     * negation, storage under mode, native analysis of one channel, then counters, restart tick,
     * watchdog and any pending restart.
     */
    private void processSamples(short[] samples) {
        short[] processed;
        boolean isBaselined = false;

        if (this.rawInput) {
            processed = new short[samples.length];
            // Working on a copy keeps the caller's array untouched in raw-input mode.
            System.arraycopy(samples, 0, processed, 0, samples.length);

            // Without the native library (no processor) a single sample passes unfiltered.
            if (processed.length == 1 && this.accMonitor.ecgProcessor.processor != null) {
                // The native filter works on values offset by 2048. Example: -100 goes in as 1948,
                // and a result of 2000 comes back as -48; a result of 0 or less becomes the 32767
                // marker.
                int raw = processed[0] + 2048;
                EcgAccMonitor mon = this.accMonitor;
                int[] baseline = this.baselineBuffer;
                EcgMonitorImpl engine = mon.ecgProcessor;
                int result = engine.processor.deletBastline(engine.nativePointer, raw, baseline);
                short total;
                if (result > 0) {
                    total = (short) (result - 2048);
                } else {
                    total = (short) 32767;
                }

                // 32767 means the baseline filter produced no sample
                if (total == (short) 32767) {
                    processed = null;
                } else {
                    processed[0] = total;
                }
            }

            // Also set when no baseline removal ran; it marks processed as a private copy, so
            // negation need not copy again.
            isBaselined = true;
        } else {
            processed = samples;
        }

        if (processed != null) {
            if (invertSignal) {
                if (!isBaselined) {
                    short[] copy = new short[processed.length];
                    System.arraycopy(processed, 0, copy, 0, processed.length);
                    processed = copy;
                }

                if (processed != null) {
                    for (int i = 0; i < processed.length; ++i) {
                        // Negates processed, which is a copy when it was the caller's array. -32768 stays
                        // -32768 after the short cast.
                        processed[i] = (short) (-processed[i]);
                    }
                }
            }

            // The stored array is the final form, after any baseline removal and negation.
            this.dataSink.computeIndex(
                    this.packageNum,
                    this.mode,
                    processed
            );

            int sample;
            // Eight-value arrays are analysed on channel 1 and any other length on channel 0; an
            // empty array would throw here.
            if (processed.length == 8) {
                sample = processed[1];
            } else {
                sample = processed[0];
            }

            EcgAccMonitor mon = this.accMonitor;
            sample += 2048;
            short value = (short) sample;
            EcgMonitorImpl engine = mon.ecgProcessor;
            // Without a native processor, analysis is skipped, but the counters below still
            // advance.
            if (engine.processor != null) {
                int[] outRhythm = new int[7];
                int[] outAF = new int[3];
                engine.processor.ecgProcessing(engine.nativePointer, value, outRhythm, outAF);
                // The fibrillation detector only receives a beat flag and outRhythm[5] when the
                // rhythm stage reported a beat in outRhythm[1].
                int beatFound = outRhythm[1] > 0 ? 1 : 0;
                int beatParam = outRhythm[1] > 0 ? outRhythm[5] : 0;
                int afDecision = engine.processor.atrialFibrillation(engine.nativePointer, value, beatFound, beatParam);
                if (outRhythm[1] > 0) {
                    engine.rhythmCode = outRhythm[0];
                    engine.lastRhythmCode = outRhythm[0];
                    outRhythm[0] = engine.lastRhythmCode;

                    int[] rhythmPayload = new int[3];
                    boolean shouldNotify = false;
                    // Maps the fibrillation decision to a payload: 4 or more gives {1, decision,
                    // 0} and notifies; 2 gives {2, 0, 0} and notifies; 3 gives {3, 0, 0} without
                    // notifying; other values leave all zeros. A notifying case fills outRhythm[6]
                    // with 12 only if it is still 0.
                    if (afDecision >= 4) {
                        rhythmPayload[0] = 1;
                        rhythmPayload[1] = afDecision;
                        shouldNotify = true;
                    } else if (afDecision == 2) {
                        rhythmPayload[0] = 2;
                        shouldNotify = true;
                    } else if (afDecision == 3) {
                        rhythmPayload[0] = 3;
                        shouldNotify = false;
                    }

                    if (shouldNotify && outRhythm[6] == 0) {
                        outRhythm[6] = 12;
                    }

                    if (engine.listener != null) {
                        engine.listener.onEcgResult(outRhythm, rhythmPayload);
                    }
                }
            }

            ++engine.ecgSampleCount;
            ++mon.sampleCount;
            ++this.packageNum;
            ++this.sampleCount;

            // Ticks once every sampleRate arrays. At 250 that is every 250 arrays, and the restart
            // request fires on the 3601st tick. A zero sampleRate would throw ArithmeticException.
            if (this.packageNum % this.dataCollector.sampleRate == 0L) {
                ++this.counter;
                if (this.counter > 3600) {
                    this.counter = 0;
                    this.requestRestart();
                }
            }

            if (this.lastResultTime == 0L) {
                this.lastResultTime = System.currentTimeMillis();
            }

            // If no result has arrived for more than 5000 ms, the processor restarts with its
            // sampleIndex aligned to sampleCount, a null result is stored, and the clock is reset
            // so this fires at most once per window.
            if (System.currentTimeMillis() - this.lastResultTime > 5000L) {
                this.processor.start(this.dataCollector.sampleRate);
                this.processor.sampleIndex = this.sampleCount;
                this.saveResult(null);
                this.lastResultTime = System.currentTimeMillis();
            }

            // Runs after every accepted array, so a restart requested by startSession or by the
            // tick takes effect at the end of an accepted array.
            this.performRestart();
        }
    }

    /**
     * Single-value baseline removal using the same offset and 32767 marker as the inline code; the
     * native processor must be non-null.
     */
    private short removeBaseline(short value) {
        EcgAccMonitor monitor = this.accMonitor;
        int[] buffer = this.baselineBuffer;
        EcgMonitorImpl proc = monitor.ecgProcessor;
        int result = proc.processor.deletBastline(proc.nativePointer, value + 2048, buffer);
        short baselineValue;
        if (result > 0) {
            baselineValue = (short) (result - 2048);
        } else {
            baselineValue = (short) 32767;
        }
        return baselineValue;
    }

    /**
     * Negates in place, so the caller's array changes; null passes through, and -32768 stays
     * -32768 after the cast.
     */
    private static short[] invert(short[] samples) {
        if (samples == null) {
            samples = null;
        } else {
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) -samples[i];
            }
        }
        return samples;
    }

    /**
     * Only one-value arrays are filtered, in place; the method returns null when the filter yields
     * the 32767 marker, and any other length comes back untouched.
     */
    private short[] removeBaselineArray(short[] samples) {
        if (samples.length == 1) {
            int raw = samples[0] + 2048;
            EcgAccMonitor monitor = this.accMonitor;
            int[] buffer = this.baselineBuffer;
            EcgMonitorImpl proc = monitor.ecgProcessor;
            int result = proc.processor.deletBastline(proc.nativePointer, raw, buffer);
            short baselineValue;
            if (result > 0) {
                baselineValue = (short) (result - 2048);
            } else {
                baselineValue = (short) 32767;
            }

            if (baselineValue == (short) 32767) {
                samples = null;
            } else {
                samples[0] = baselineValue;
            }
        }

        return samples;
    }

    /**
     * Empties the sink, releases the native engine, zeroes the monitor's sample count, and clears
     * the three axis filters and their last filtered output.
     */
    private void resetProcessing() {
        this.dataSink.reset();
        EcgAccMonitor monitor = this.accMonitor;
        monitor.ecgProcessor.release();
        monitor.sampleCount = 0L;
        AxisFilter filter = monitor.accProcessor;
        filter.xFilter.reset();
        filter.yFilter.reset();
        filter.zFilter.reset();
        for (int i = 0; i < filter.filtered.length; i++) {
            filter.filtered[i] = 0;
        }
    }

    /**
     * Ignored while no session is active, so startSession must set active first.
     */
    private synchronized void requestRestart() {
        if (this.active) {
            this.counter = 0;
            if (!this.restartPending) {
                this.restartPending = true;
            }
        }
    }

    /**
     * Restart order: restart EcgProcessor, release the old engine before replacing it, reattach
     * the monitor as the new engine's listener, reset the timer, then reapply rates. A failure
     * there is printed and the restart still completes.
     */
    private synchronized void performRestart() {
        if (this.restartPending) {
            this.processor.start(this.dataCollector.sampleRate);
            EcgAccMonitor monitor = this.accMonitor;
            monitor.ecgProcessor.release();
            monitor.ecgProcessor = new EcgMonitorImpl();
            monitor.ecgProcessor.listener = monitor;
            monitor.sampleTimer.reset();

            try {
                monitor.setSampleRate(monitor.accSampleRate);
                monitor.setAccSampleMode(monitor.accSample);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Checkpoint checkpoint = new Checkpoint();
            // Both counts restart at zero, so a later watchdog aligns processor.sampleIndex from
            // zero.
            this.sampleCount = 0L;
            this.accSampleCount = 0L;
            // Writes a session marker tagged -16777215 carrying the current Track, which is null
            // after clearSession; the returned index and packageNum are placed in a Checkpoint.
            int index = this.dataSink.computeIndex(this.packageNum, -16777215, this.session);
            checkpoint.timeMillis = this.packageNum;
            checkpoint.count = index;
            if (this.listener != null) {
                this.getClass().getSimpleName();
            }
            this.restartPending = false;
        }
    }

    private static void noOp() {
    }

    private SignalSource getDataSink() {
        return this.dataSink;
    }

    /**
     * Standalone copy of the 5-second watchdog that onShortArray runs inline.
     */
    private void checkTimeout() {
        if (this.lastResultTime == 0L) {
            this.lastResultTime = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - this.lastResultTime > 5000L) {
            this.processor.start(this.dataCollector.sampleRate);
            this.processor.sampleIndex = this.sampleCount;
            this.saveResult(null);
            this.lastResultTime = System.currentTimeMillis();
        }
    }

    private static void idle() {
    }

    /**
     * Re-reads the collector singleton and restarts the processor before reapplying rates; a
     * failing setter throws out of the method, leaving mode unchanged.
     */
    public final void reloadConfig() throws Exception {
        this.dataCollector = DataCollector.getInstance();
        this.processor.start(this.dataCollector.sampleRate);
        this.accMonitor.setSampleRate(this.dataCollector.sampleRate);
        this.accMonitor.setAccSampleMode(this.dataCollector.auxRate);
        this.mode = TypeInfoUtil.toTypeCode(this.dataCollector.ecgType);
    }

    @Override
    public final void setFrequency(int freq) {
        Short shortVal = Short.valueOf((short) freq);
        this.dataSink.computeIndex(this.packageNum, -16777216, shortVal);
    }

    /**
     * Sets active before requesting the restart, because requestRestart ignores inactive state;
     * the rebuild itself happens after the next accepted ECG array.
     */
    public final void startSession(long id, String name) {
        this.active = true;
        this.startTime = System.currentTimeMillis();
        this.lastSampleTime = 0L;
        this.session = new Track(id, name);
        this.requestRestart();
    }

    @Override
    public final void onAccResult(RhythmSummary summary, int[] flags) {
        if (summary != null) {
            this.lastResultTime = System.currentTimeMillis();
            this.saveResult(summary);
        }

        this.lastCallbackTime = System.currentTimeMillis();
        if (flags[0] > 0) {
            int[] payload = new int[]{flags[0], flags[1]};
            this.dataSink.computeIndex(
                    this.packageNum,
                    251,
                    payload
            );
        }
    }

    @Override
    public final void onShort(short value) {
        this.dataSink.computeIndex(
                this.packageNum,
                21,
                Short.valueOf(value)
        );
    }

    @Override
    public final void onShorts(short value0, short value1, short value2) {
        short[] direction = ChannelPermuter.getInstance().permute(
                value0,
                value1,
                value2
        );
        this.dataSink.computeIndex(
                this.packageNum,
                22,
                direction
        );

        EcgAccMonitor mon = this.accMonitor;
        if (mon.filterEnabled) {
            mon.accProcessor.process(value0, value1, value2);
            short[] filtered = mon.accProcessor.filtered;
            value0 = filtered[0];
            value1 = filtered[1];
            value2 = filtered[2];
        }

        short[] vector = ChannelPermuter.getInstance().permute(
                value0,
                value1,
                value2
        );

        short[] outCH = new short[3];
        if (mon.rawMode) {
            outCH[0] = EcgAccMonitor.wrap(value0);
            outCH[1] = EcgAccMonitor.wrap(value1);
            outCH[2] = EcgAccMonitor.wrap(value2);
            mon.processAcc(value0, value1, value2);
        } else {
            outCH[0] = EcgAccMonitor.wrap(vector[0]);
            outCH[1] = EcgAccMonitor.wrap(vector[1]);
            outCH[2] = EcgAccMonitor.wrap(vector[2]);
            mon.processAcc(vector[0], vector[1], vector[2]);
        }

        ++this.accSampleCount;
        long currentTime = System.currentTimeMillis();
        // If no session set startTime, the first accelerometer sample does.
        if (this.startTime == 0L) {
            this.startTime = currentTime;
        }

        // lastSampleTime only moves once more than a second has passed since its last value.
        if (currentTime - this.lastSampleTime > 1000L) {
            this.lastSampleTime = currentTime;
        }
    }

    @Override
    public final void onFlag(boolean flag) {
        this.dataSink.computeIndex(
                this.packageNum,
                -16777213,
                Boolean.valueOf(flag)
        );
    }

    @Override
    public final void onAccData(double[] values) {
        this.dataSink.computeIndex(
                this.packageNum,
                25,
                values
        );
    }

    @Override
    public final void onShortArray(short[] samples) {
        short[] processed;
        boolean isBaselined = false;

        if (this.rawInput) {
            processed = new short[samples.length];
            System.arraycopy(samples, 0, processed, 0, samples.length);

            if (processed.length == 1 && this.accMonitor.ecgProcessor.processor != null) {
                int raw = processed[0] + 2048;
                EcgAccMonitor mon = this.accMonitor;
                int[] baseline = this.baselineBuffer;
                EcgMonitorImpl engine = mon.ecgProcessor;
                int result = engine.processor.deletBastline(engine.nativePointer, raw, baseline);
                short total;
                if (result > 0) {
                    total = (short) (result - 2048);
                } else {
                    total = (short) 32767;
                }

                // 32767 means the baseline filter produced no sample
                if (total == (short) 32767) {
                    processed = null;
                } else {
                    processed[0] = total;
                }
            }

            isBaselined = true;
        } else {
            processed = samples;
        }

        if (processed != null) {
            if (invertSignal) {
                if (!isBaselined) {
                    short[] copy = new short[processed.length];
                    System.arraycopy(processed, 0, copy, 0, processed.length);
                    processed = copy;
                }

                if (processed != null) {
                    for (int i = 0; i < processed.length; ++i) {
                        processed[i] = (short) (-processed[i]);
                    }
                }
            }

            this.dataSink.computeIndex(
                    this.packageNum,
                    this.mode,
                    processed
            );

            int sample;
            if (processed.length == 8) {
                sample = processed[1];
            } else {
                sample = processed[0];
            }

            EcgAccMonitor mon = this.accMonitor;
            sample += 2048;
            short value = (short) sample;
            EcgMonitorImpl engine = mon.ecgProcessor;
            if (engine.processor != null) {
                int[] outRhythm = new int[7];
                int[] outAF = new int[3];
                engine.processor.ecgProcessing(engine.nativePointer, value, outRhythm, outAF);
                int beatFound = outRhythm[1] > 0 ? 1 : 0;
                int beatParam = outRhythm[1] > 0 ? outRhythm[5] : 0;
                int afDecision = engine.processor.atrialFibrillation(engine.nativePointer, value, beatFound, beatParam);
                if (outRhythm[1] > 0) {
                    engine.rhythmCode = outRhythm[0];
                    engine.lastRhythmCode = outRhythm[0];
                    outRhythm[0] = engine.lastRhythmCode;

                    int[] rhythmPayload = new int[3];
                    boolean shouldNotify = false;
                    if (afDecision >= 4) {
                        rhythmPayload[0] = 1;
                        rhythmPayload[1] = afDecision;
                        shouldNotify = true;
                    } else if (afDecision == 2) {
                        rhythmPayload[0] = 2;
                        shouldNotify = true;
                    } else if (afDecision == 3) {
                        rhythmPayload[0] = 3;
                        shouldNotify = false;
                    }

                    if (shouldNotify && outRhythm[6] == 0) {
                        outRhythm[6] = 12;
                    }

                    if (engine.listener != null) {
                        engine.listener.onEcgResult(outRhythm, rhythmPayload);
                    }
                }
            }

            ++engine.ecgSampleCount;
            ++mon.sampleCount;
            ++this.packageNum;
            ++this.sampleCount;

            // Once per second of samples; restart after an hour
            if (this.packageNum % this.dataCollector.sampleRate == 0L) {
                ++this.counter;
                if (this.counter > 3600) {
                    this.counter = 0;
                    this.requestRestart();
                }
            }

            if (this.lastResultTime == 0L) {
                this.lastResultTime = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - this.lastResultTime > 5000L) {
                this.processor.start(this.dataCollector.sampleRate);
                this.processor.sampleIndex = this.sampleCount;
                this.saveResult(null);
                this.lastResultTime = System.currentTimeMillis();
            }

            this.performRestart();
        }
    }

    @Override
    public final void onComplete() {
        this.dataSink.computeIndex(
                this.packageNum,
                -16777214,
                null
        );
    }

    /**
     * Stops new restart requests but leaves an already pending restart, which then writes its
     * session marker with a null Track.
     */
    public final void clearSession() {
        this.startTime = 0L;
        this.accSampleCount = 0L;
        this.lastSampleTime = 0L;
        this.active = false;
        this.session = null;
    }

    /**
     * Copies six settings from the EcgManager singleton; of these, rawInput and invertSignal steer
     * sample handling in this class.
     */
    public final void loadSettings() {
        EcgManager manager = EcgManager.getInstance();
        this.enableHrv = manager.acquiring;
        this.enableLead = manager.filterEnabled;
        this.enableQt = manager.audioEnabled;
        this.waveMode = manager.leadMode;
        this.rawInput = manager.soundEnabled;
        this.invertSignal = manager.usbConnected;
    }

    public interface Listener {
        void onStart();

        void onStop();
    }
}
