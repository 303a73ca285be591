/*
 * Paces the output of buffered entries against wall-clock time and routes each entry to the
 * matching listener. On each tick, readPackages works out how many sample packets are due from the
 * time elapsed at period packets per second. It adjusts that count through a three-mode pacing
 * state kept in BufferStateController, then calls setFrequency to push them. setFrequency reads
 * entries from source at a rotating position, sends each by type to its listener, and counts only
 * sample types 0-2. The running total in pending feeds back as state.packageNum to measure
 * backlog. start must run first, to load period and seed the clocks, and every listener field
 * stays null until set and is skipped while null.
 */
package com.c.c.buffer;

import android.util.FloatMath;

import com.dallatec.view.DataCollector;
import com.dallatec.cache.device.DeviceHandle;
import com.dallatec.realtime.browser.RhythmSummary;

import java.io.IOException;

public class DisplayReader extends AbstractBufferThread {
    /**
     * Pacing mode, counters, target length and buffer limit, shared between start and readPackages
     * across ticks.
     */
    private BufferStateController state = new BufferStateController();
    public Listeners.ValueListener timeListener;
    /**
     * Set together with lastTime2 in start and cleared in onReset.
     */
    long firstTime = 0;
    /**
     * Wall-clock time up to which due packets have been counted; readPackages moves it back by the
     * unused leftover so partial periods carry into the next tick.
     */
    long lastTime2 = 0;
    /**
     * Packets per second: 200 by default and after onReset, replaced in start by DataCollector's
     * sampleRate.
     */
    int period = 200;
    public Callback2 callbackListener;
    public Listeners.ReadyListener eventListener;
    public Listeners.FloatListener vectorListener;
    public Listeners.StateListener progressListener;
    public Listeners.UpdateListener stateListener;
    public Listeners.ControlListener flagListener;
    public Listeners.ShortListener levelListener;
    /**
     * Running total of sample packets pushed since start; copied into state.packageNum each tick
     * so backlog can be measured against it.
     */
    long pending = 0;
    /**
     * Told onComplete when an entry of its type is dispatched.
     */
    public DeviceHandle handler;
    public Listeners.IntListener keyListener;
    public Listeners.StopListener thresholdListener;
    public Listeners.ShortArrayListener dataListener;
    {
        threadName = "DisplayReadMainBuffer";
        frequency = 50;
    }

    // Dispatches buffered entries until targetLength sample packets (types 0-2) have been pushed
    private int setFrequency(int targetLength) {
        int packetPushed = 0;
        while (packetPushed < targetLength) {
            // The source fills dataObject, so it is cleared first; if it is still empty after the
            // read, there is no entry at position and the loop stops.
            dataObject.clear();
            long timeStamp = source.getSampleTime(position, dataObject);
            if (dataObject.isEmpty()) {
                break;
            }
            // Stops at an entry stamped earlier than the last one dispatched, without advancing
            // position, so the same entry is read again on the next tick; an equal stamp still
            // passes.
            if (timeStamp < packageInfo.timeMillis) {
                break;
            }
            // Only types 0-2 count toward targetLength; every other type is dispatched without
            // using up the packet budget.
            boolean sampleData = false;
            switch (dataObject.type) {
                case 0:
                case 1:
                case 2:
                    if (dataListener != null && dataObject.value instanceof short[]) {
                        short[] dt = ((short[]) dataObject.value);
                        dataListener.onShortArray(dt);
                    }
                    sampleData = true;
                    break;
                case -16777216:
                    if (keyListener != null) {
                        // The value must be a Short for this entry type.
                        short i = (Short) dataObject.value;
                        keyListener.setFrequency(i);
                    }
                    break;
                case -16777213:
                    if (dataListener != null && dataObject.value instanceof Boolean) {
                        boolean b1 = ((Boolean) dataObject.value);
                        dataListener.onFlag(b1);
                    }
                    break;
                case -16777214:
                    if (handler != null) {
                        handler.onComplete();
                    }
                    break;
                case 25:
                    if (eventListener != null) {
                    }
                    break;
                case 23:
                    // With no summary, the defaults 0 and 10000 are reported; otherwise the
                    // summary's min and max values are reported.
                    if (dataObject.value == null) {
                        if (timeListener != null) {
                            timeListener.onValue(0);
                        }
                        if (progressListener != null) {
                            progressListener.onIndex(10000);
                        }
                        if (flagListener != null) {
                        }
                    } else {
                        if (dataObject.value instanceof RhythmSummary) {
                            RhythmSummary summary = (RhythmSummary) dataObject.value;
                            if (timeListener != null) {
                                timeListener.onValue(summary.minValue);
                            }
                            if (progressListener != null) {
                                progressListener.onIndex(summary.maxValue);
                            }
                            if (flagListener != null && summary.dirty) {
                            }
                        }
                    }
                    break;
                case 21:
                    if (levelListener != null) {
                        short level = 0;
                        short is = (Short) dataObject.value;
                        // raw values below 1000 carry one decimal place, 1000..5010 carry two
                        float cp = 0.0F;
                        if (is >= 0 && is < 1000) {
                            cp = is / 10.f;
                        } else if (is >= 1000 && is <= 5010) {
                            cp = is / 100.f;
                        }
                        // Scales back to tenths, so raw 365 gives 36.5 and level 365, and raw 3650
                        // gives 36.5 and also 365; a negative value or one above 5010 leaves cp at
                        // 0 and reports 0.
                        level = (short) (cp * 10.f);
                        levelListener.onShort(level);
                    }
                    break;
                case 22:
                    if (vectorListener != null) {
                        float cp;
                        short[] is = (short[]) dataObject.value;
                        // The array needs at least three elements; each is scaled by the same
                        // factor and the magnitude is their Euclidean length, so (256, 0, 0) gives
                        // 0.9984.
                        float val1 = is[0] * 0.0039f;
                        float val2 = is[1] * 0.0039f;
                        float val3 = is[2] * 0.0039f;
                        cp = FloatMath.sqrt(val1 * val1 + val2 * val2 + val3 * val3);
                        vectorListener.onFloat(cp);
                        vectorListener.onShorts(is[0], is[1], is[2]);
                    }
                    break;
                case 251:
                    if (progressListener != null) {
                    }
                    break;

            }
            if (sampleData) {
                packetPushed++;
            }

            // The stamp becomes the lower bound for the next entry, and position wraps to 0 at the
            // channel count so reading cycles through the indexes.
            packageInfo.timeMillis = timeStamp;
            position++;
            if (position >= source.getChannelCount()) {
                position = 0;
            }
            if (packetPushed >= targetLength) {
                break;
            }
        }
        // May be below targetLength when the source runs out or an older entry is hit; a
        // targetLength of zero or less returns 0 without reading.
        return packetPushed;
    }

    /**
     * Routes a single entry with the same per-type rules as the loop in setFrequency; returns true
     * only for sample types 0-2 and false for every other type.
     */
    private boolean dispatchEvent(DataObject dataObject) {
        switch (dataObject.type) {
            case 0:
            case 1:
            case 2:
                if (dataListener != null && dataObject.value instanceof short[]) {
                    short[] dt = ((short[]) dataObject.value);
                    dataListener.onShortArray(dt);
                }
                return true;
            case -16777216:
                if (keyListener != null) {
                    short i = (Short) dataObject.value;
                    keyListener.setFrequency(i);
                }
                break;
            case -16777213:
                if (dataListener != null && dataObject.value instanceof Boolean) {
                    boolean b1 = ((Boolean) dataObject.value);
                    dataListener.onFlag(b1);
                }
                break;
            case -16777214:
                if (handler != null) {
                    handler.onComplete();
                }
                break;
            case 25:
                if (eventListener != null) {
                }
                break;
            case 23:
                if (dataObject.value == null) {
                    if (timeListener != null) {
                        timeListener.onValue(0);
                    }
                    if (progressListener != null) {
                        progressListener.onIndex(10000);
                    }
                    if (flagListener != null) {
                    }
                } else {
                    if (dataObject.value instanceof RhythmSummary) {
                        RhythmSummary summary = (RhythmSummary) dataObject.value;
                        if (timeListener != null) {
                            timeListener.onValue(summary.minValue);
                        }
                        if (progressListener != null) {
                            progressListener.onIndex(summary.maxValue);
                        }
                        if (flagListener != null && summary.dirty) {
                        }
                    }
                }
                break;
            case 21:
                if (levelListener != null) {
                    short level = 0;
                    short is = (Short) dataObject.value;
                    // raw values below 1000 carry one decimal place, 1000..5010 carry two
                    float cp = 0.0F;
                    if (is >= 0 && is < 1000) {
                        cp = is / 10.f;
                    } else if (is >= 1000 && is <= 5010) {
                        cp = is / 100.f;
                    }
                    level = (short) (cp * 10.f);
                    levelListener.onShort(level);
                }
                break;
            case 22:
                if (vectorListener != null) {
                    float cp;
                    short[] is = (short[]) dataObject.value;
                    float val1 = is[0] * 0.0039f;
                    float val2 = is[1] * 0.0039f;
                    float val3 = is[2] * 0.0039f;
                    cp = FloatMath.sqrt(val1 * val1 + val2 * val2 + val3 * val3);
                    vectorListener.onFloat(cp);
                    vectorListener.onShorts(is[0], is[1], is[2]);
                }
                break;
            case 251:
                if (progressListener != null) {
                }
                break;
        }
        return false;
    }

    private void setLevelListener(Listeners.ShortListener levelListener) {
        this.levelListener = levelListener;
    }

    private void setFlagListener(Listeners.ControlListener flagListener) {
        this.flagListener = flagListener;
    }

    private void setProgressListener(Listeners.StateListener progressListener) {
        this.progressListener = progressListener;
    }

    private void setVectorListener(Listeners.FloatListener vectorListener) {
        this.vectorListener = vectorListener;
    }

    private void setStateListener(Listeners.UpdateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void setEventListener(Listeners.ReadyListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Points every listener field at one object, replacing any listeners set one by one before.
     */
    private void bindAll(AllListeners listeners) {
        vectorListener = listeners;
        dataListener = listeners;
        keyListener = listeners;
        callbackListener = listeners;
        timeListener = listeners;
        thresholdListener = listeners;
        progressListener = listeners;
        stateListener = listeners;
        flagListener = listeners;
        levelListener = listeners;
        handler = listeners;
        eventListener = listeners;
    }

    public void setCallbackListener(Callback2 callbackListener) {
        this.callbackListener = callbackListener;
    }

    private void setTimeListener(Listeners.ValueListener timeListener) {
        this.timeListener = timeListener;
    }

    private void setDataListener(Listeners.ShortArrayListener dataListener) {
        this.dataListener = dataListener;
    }

    private void setKeyListener(Listeners.IntListener keyListener) {
        this.keyListener = keyListener;
    }

    private void setThresholdListener(Listeners.StopListener thresholdListener) {
        this.thresholdListener = thresholdListener;
    }

    private void setHandler(DeviceHandle handler) {
        this.handler = handler;
    }

    public interface Callback2 {
        public void onDone();
    }

    /**
     * Joins every listener type and Callback2 so that a single object can be passed to bindAll.
     */
    public interface AllListeners extends
            Listeners.ReadyListener,
            Listeners.FloatListener,
            Listeners.IntListener,
            Listeners.ShortArrayListener,
            Listeners.ValueListener,
            Listeners.StopListener,
            Listeners.StateListener,
            Listeners.UpdateListener,
            Listeners.ControlListener,
            Listeners.ShortListener,
            Callback2,
            DeviceHandle {

    }

    @Override
    public final void readPackages() {
        // The pacing state reads the thread's current tick frequency.
        state.rate = frequency;
        // Source progress counted from lastPackageNum.
        long available = source.getPosition().timeMillis - lastPackageNum;
        long currentTime = System.currentTimeMillis();
        long timespan = currentTime - lastTime2;
        // Packets due from elapsed time at period packets per second. At period 200, 23 ms gives
        // 4 packets, and the 3 ms left over are kept by moving lastTime2 back. Period must be
        // positive, or this division is by zero.
        long scaled = timespan * period;
        int samplePack = (int) (scaled / 1000);
        int remain = (int) ((scaled % 1000) / period);
        lastTime2 = currentTime - remain;

        // Passes on only the growth since the previous tick, then keeps the new level for the next
        // comparison.
        state.outputChecker.addCount((int) (available - state.lastTime));
        state.lastTime = available;
        state.packageNum = pending;
        int targetLength = state.targetLength;
        int real = 0;
        // Source progress not yet matched by pushed packets; zero or less means everything
        // available has been output.
        long backlog = state.lastTime - state.packageNum;
        // mode 0: normal pace, 1: catching up on a backlog, 2: waiting for new data
        switch (state.state) {
            case 0:
                // A backlog beyond the buffer limit plus one target length starts catch-up:
                // counters are cleared, the start time is recorded and the extra rate is computed
                // from the backlog. For example, with both at 200, a backlog of 401 triggers it,
                // though this tick still outputs only samplePack.
                if (backlog > state.maxBufferLength + targetLength) {
                    state.outputCount = 0;
                    state.fractionalRemainder = 0.0F;
                    state.maxOutputRate = 0.0F;
                    state.stateStartTime = 0L;
                    state.outputSum = 0L;
                    state.maxPackageNum = 0L;
                    state.stateStartTime = System.currentTimeMillis();
                    state.updateOutputRate(backlog);
                    state.changeState(1);
                    real = samplePack;
                    break;
                }
                // Nothing left to output, so it waits in mode 2 and pushes nothing.
                if (backlog <= 0L) {
                    state.changeState(2);
                    real = 0;
                    break;
                }
                real = samplePack;
                break;
            case 1:
                // Catch-up ends once the backlog is back within the limit; outputCount is reset to
                // 0 here, so this tick adds no extra packets.
                if (backlog <= state.maxBufferLength) {
                    state.changeState(0);
                    state.outputCount = 0;
                    state.fractionalRemainder = 0.0F;
                    state.maxOutputRate = 0.0F;
                    state.stateStartTime = 0L;
                    state.outputSum = 0L;
                    state.maxPackageNum = 0L;
                } else {
                    state.updateOutputRate(backlog);
                    // whole extra packets for this tick, the remainder carries over
                    float total = state.fractionalRemainder + state.maxOutputRate;
                    // For example, a remainder of 0.4 plus a rate of 1.7 gives 2.1, so 2 extra
                    // packets go out and 0.1 carries to the next tick.
                    state.outputCount = (int) total;
                    state.fractionalRemainder = total - state.outputCount;
                }
                real = samplePack + state.outputCount;
                break;
            case 2:
                // Leaves waiting only after the backlog has refilled to the buffer limit, so
                // output restarts with a cushion; start keeps the limit at least targetLength.
                if (state.maxBufferLength > 0 && backlog >= state.maxBufferLength) {
                    state.changeState(0);
                }
                real = 0;
                break;
            // An unknown mode keeps real at 0 and outputs nothing.
            default:
                break;
        }
        // Adds the packets actually pushed, which can be fewer than real when the source runs
        // short.
        pending += setFrequency(real);

    }

    /**
     * Counts due packets at 1000/period ms each, in whole milliseconds, and moves lastTime2 back
     * by the leftover. At period 200 each packet is 5 ms, so 23 ms gives 4 packets and 3 ms
     * carried; period must lie between 1 and 1000 for the divisor to be non-zero.
     */
    private int getLastPackageNum() {
        long currentTime = System.currentTimeMillis();
        long remainTime = currentTime - lastTime2;

        int realPeriod = 1000 / period;
        int samplePack = (int) (remainTime / realPeriod);

        int remain = (int) (remainTime % realPeriod);
        lastTime2 = currentTime - remain;
        return samplePack;
    }

    /**
     * Loads the sample rate as period and sets targetLength to one second of packets. It raises
     * the buffer limit to at least that, clears pending and sets both clocks to now so the first
     * tick sees only a short span, and only then starts the thread.
     */
    @Override
    public final void start() {
        period = DataCollector.getInstance().sampleRate;
        state.targetLength = period;
        int targetLength = state.targetLength;
        if (state.maxBufferLength < targetLength) {
            state.maxBufferLength = targetLength;
        }
        pending = 0;
        firstTime = lastTime2 = System.currentTimeMillis();

        super.start();
        DisplayReader.class.getSimpleName();
        new StringBuilder("start----  name=").append(threadName);
    }

    /**
     * After the base reset, clears both clocks and puts period back to 200; start loads the real
     * rate again.
     */
    @Override
    protected final void onReset() throws IOException {
        super.onReset();
        firstTime = 0;
        lastTime2 = 0;
        period = 200;
    }
}
