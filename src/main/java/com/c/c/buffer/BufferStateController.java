/*
 * Decides how many extra items to release on each call, based on the backlog, meaning the call
 * time minus bufStartTime. It moves between three states: WAIT holds output back, NORMAL passes
 * the caller's count through, and OUTPUT adds a fractional drain amount. A RateCounter is fed the
 * gap between successive calls and reports once per one-second window through CheckCallback into
 * checkMaxBufferLength. That method grows maxBufferLength from the spread of the reported values.
 */
package com.c.c.buffer;

import com.calnenex.ratemeter.RateCounter;

public final class BufferStateController {

    static final int STATE_NORMAL = 0;
    static final int STATE_OUTPUT = 1;
    static final int STATE_WAIT = 2;
    /**
     * Static and shared by every controller; with the value 1, checkMaxBufferLength cannot grow
     * maxBufferLength beyond targetLength.
     */
    public static int maxBufferMultiplier = 1;
    int maxBufferLength;
    int targetLength;
    int rate;
    int outputCount;
    float maxOutputRate;
    float fractionalRemainder;
    long stateStartTime;
    long outputSum;
    long maxPackageNum;
    long lastTime;
    long packageNum;
    int state;
    int maxValue;
    int minValue;
    RateCounter outputChecker;

    public BufferStateController() {
	maxBufferLength = 0;
	targetLength = 0;
	rate = 0;
	outputCount = 0;
	maxOutputRate = 0.0F;
	fractionalRemainder = 0.0F;
	stateStartTime = 0L;
	outputSum = 0L;
	maxPackageNum = 0L;
	lastTime = 0L;
	packageNum = 0L;
	// Starts in WAIT, so nothing is released until the backlog reaches a positive maxBufferLength.
	state = STATE_WAIT;
	maxValue = 0;
	minValue = 0;
	outputChecker = new RateCounter("CheckOutputAndInput");
	outputChecker.setWindowSeconds(1);
	outputChecker.listener = new CheckCallback(this);
    }

    /**
     * Converts a length into a per-call amount by dividing it by rate, which only setRate assigns.
     */
    private float scaleByRate(float f) {
	return f / rate;
    }

    private int getMaxBufferLength() {
	return maxBufferLength;
    }

    /**
     * Example: with targetLength 50 and maxBufferLength 40, processState(1000, 900, 2) gives a
     * backlog of 100; in NORMAL, 100 > 90, so the drain statistics are cleared and the state
     * becomes OUTPUT.
     */
    private int processState(long timeMillis, long bufStartTime, int i) {
	int length = 0;
	long outputLength = 0;
	// Feeds the milliseconds since the previous call to the rate counter; on the first call
	// lastTime is 0, so the whole timeMillis is counted.
	outputChecker.addCount((int) (timeMillis - lastTime));
	lastTime = timeMillis;
	packageNum = bufStartTime;
	length = targetLength;
	outputLength = lastTime - packageNum;
	switch (state) {
	case STATE_NORMAL:
	    if (outputLength > length + maxBufferLength) {
		outputCount = 0;
		fractionalRemainder = 0.0F;
		maxOutputRate = 0.0F;
		stateStartTime = 0L;
		outputSum = 0L;
		maxPackageNum = 0L;
		stateStartTime = System.currentTimeMillis();
		updateOutputRate(outputLength);
		changeState(STATE_OUTPUT);
	    } else {
		// A backlog of zero or less means nothing is buffered, so the call returns 0 and holds in
		// WAIT.
		if (outputLength <= 0L) {
		    i = 0;
		    changeState(STATE_WAIT);
		}
	    }
	    break;
	case STATE_OUTPUT:
	    // Leaves OUTPUT once the backlog falls to maxBufferLength. Otherwise the rate builds up a
	    // fraction: with maxOutputRate 0.4 the extras go 0, 0, 1 (0.4, 0.8, then 1.2, which
	    // releases 1 and keeps 0.2).
	    if (outputLength <= maxBufferLength) {
		changeState(STATE_NORMAL);
		outputCount = 0;
		fractionalRemainder = 0.0F;
		maxOutputRate = 0.0F;
		stateStartTime = 0L;
		outputSum = 0L;
		maxPackageNum = 0L;
	    } else {
		updateOutputRate(outputLength);
		float f2 = fractionalRemainder + maxOutputRate;
		outputCount = (int) f2;
		fractionalRemainder = f2 - outputCount;
	    }
	    i += outputCount;
	    break;
	case STATE_WAIT:
	    // WAIT ends only once maxBufferLength is positive and the backlog reaches it; this call
	    // returns 0 either way.
	    if ((maxBufferLength > 0 && outputLength >= maxBufferLength)) {
		changeState(STATE_NORMAL);
	    }
	    i = 0;
	    break;
	default:
	    i = 0;
	    break;
	}
	return i;
    }

    private int getState() {
	return state;
    }

    private void setTargetLength(int i) {
	targetLength = i;
	if (maxBufferLength < targetLength) {
	    maxBufferLength = targetLength;
	}
    }

    private void setRate(int i) {
	rate = i;
    }

    /**
     * minValue starts at 0 and can only fall, so for positive rates the spread equals the peak.
     * Example: rates 30 then 10 give a spread of 30 and a candidate of 60, which is capped at the
     * limit (for example 50); maxBufferLength never shrinks.
     */
    void checkMaxBufferLength(int i) {
	if (i > maxValue) {
	    maxValue = i;
	}
	if (i < minValue) {
	    minValue = i;
	}
	i = Math.abs(maxValue - minValue);
	// twice the observed spread, capped at multiplier * target length
	int newBufferLength = 2 * i;
	int limit = maxBufferMultiplier * targetLength;
	if (newBufferLength > limit) {
	    newBufferLength = limit;
	}
	if (newBufferLength > maxBufferLength) {
	    maxBufferLength = newBufferLength;
	    new StringBuilder("---checkMaxBufferLength--- bufferLength:")
		    .append(maxBufferLength).append(",diff=").append(i);
	}
    }

    private static String stateName(int state) {
	String name;

	switch (state) {
	case STATE_NORMAL:
	    name = "STATE_NORMAL(" + state + ")";
	    break;
	case STATE_OUTPUT:
	    name = "STATE_OUTPUT(" + state + ")";
	    break;
	case STATE_WAIT:
	    name = "STATE_WAIT(" + state + ")";
	    break;
	default:
	    name = "UNKNOWN-STATE(" + state + ")";
	    break;
	}
	return name;
    }

    /**
     * A call with the current state does nothing.
     */
    public final void changeState(int newstate) {
	if (state != newstate) {
	    long bufferedNum = lastTime - packageNum;
	    new StringBuilder("---changeState--- bufferLength:")
		    .append(maxBufferLength).append(",bufferedNum:")
		    .append(bufferedNum);
	    new StringBuilder("---changeState--- oldstate:")
		    .append(stateName(state)).append(",newstate:")
		    .append(stateName(newstate));
	    state = newstate;
	}
    }

    /**
     * Keeps the peak backlog of the current OUTPUT episode. The long division truncates before
     * scaling: a peak of 250, maxBufferLength 100, target 50 and rate 10 give 150/100 = 1, then
     * 50, then 5.0. maxOutputRate is only ever raised.
     */
    final void updateOutputRate(long bufferedNum) {
	if (maxPackageNum < bufferedNum) {
	    maxPackageNum = bufferedNum;
	}
	bufferedNum = maxPackageNum - maxBufferLength;
	float f = (float) (bufferedNum / maxBufferLength) * targetLength;
	float outputRate = scaleByRate(f);
	if (outputRate > maxOutputRate) {
	    maxOutputRate = outputRate;
	}
    }
}
