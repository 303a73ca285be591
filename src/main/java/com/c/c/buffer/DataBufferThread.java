/*
 * Writes and reads the same 60000-slot RingBuffer. As a DataListener it stores incoming events
 * (arrays, shorts, triples, flags, frequency changes, completion), each stamped with a package
 * number that goes up with every array. On each ReadLoop tick, readPackages works out how many
 * sample intervals have passed at sampleRate. It then replays ring entries from position into the
 * EcgMonitor handler until that many arrays are delivered, or until it hits an empty slot or an
 * older package number. onReset clears the ring, the handler's sink and its acc monitor's filter
 * state.
 */
package com.c.c.buffer;

import com.dallatec.monitor.EcgAccMonitor;
import com.dallatec.view.DataCollector;
import com.dallatec.view.TypeInfoUtil;
import com.calnenex.signal.AxisFilter;

import java.io.IOException;

public class DataBufferThread extends AbstractBufferThread implements
	Listeners.DataListener {

    EcgMonitor handler;
    RingBuffer dataBuffer;
    byte dataType;
    long startTime;
    long lastTickTime;
    int sampleRate;
    long packetCount;
    /**
     * Stamped on every stored entry and raised before each array, so the non-array events that
     * follow share the number of the array before them.
     */
    private long packageNum;

    public DataBufferThread() {
	packageNum = 0L;
	handler = new EcgMonitor();
	dataBuffer = null;
	dataType = -1;
	startTime = 0L;
	lastTickTime = 0L;
	sampleRate = 200;
	packetCount = 0L;
	threadName = "DataServiceThread";
	frequency = 50;
	dataBuffer = new RingBuffer(60000);
	// The ring is also the read source; the overridden setSource does nothing, so it cannot be
	// swapped.
	source = dataBuffer;
    }

    private void notifyEvent(long timeMillis, String date) {
	handler.startSession(timeMillis, date);
    }

    private void setListener(EcgMonitor.Listener listener) {
	handler.listener = listener;
    }

    /**
     * Returns true only for the array types, so only arrays count toward a tick's quota; other
     * entries are forwarded and read past. Each case casts value to the type its writer stored.
     */
    private boolean dispatchPackage(DataObject dataobj) {
	Object value;
	switch (dataobj.type) {
	case DataObject.TYPE_SET_SHORT: // -16777216
	    value = dataobj.value;
	    short freq = ((Short) value).shortValue();
	    handler.setFrequency(freq);
	    break;
	case DataObject.TYPE_CLEAR: // -16777214;
	    handler.onComplete();
	    break;
	case DataObject.TYPE_BOOLEAN: // -16777213
	    value = dataobj.value;
	    boolean flag = ((Boolean) value).booleanValue();
	    handler.onFlag(flag);
	    break;
	case DataObject.TYPE_ARRAY0: // 0
	case DataObject.TYPE_ARRAY1: // 1
	case DataObject.TYPE_ARRAY2:
	    value = dataobj.value;
	    short[] values = (short[]) value;
	    handler.onShortArray(values);
	    return true;
	case DataObject.TYPE_SHORT: // 21
	    value = dataobj.value;
	    short v = ((Short) value).shortValue();
	    handler.onShort(v);
	    break;
	case DataObject.TYPE_TRIPLE: // 22
	    value = dataobj.value;
	    short[] vs = (short[]) value;
	    handler.onShorts(vs[0], vs[1], vs[2]);
	    break;
	default:
	    break;
	}
	return false;
    }

    /**
     * Same loop as readPackages, but the quota is given by the caller and the number of arrays
     * delivered is returned.
     */
    @SuppressWarnings("unused")
    private int setRate(int i) {
	int j = 0;
	for (;;) {
	    if (j >= i) {
		break;
	    }
	    dataObject.clear();
	    long l = source.getSampleTime(position, dataObject);
	    if (dataObject.isEmpty() || l < packageInfo.timeMillis) {
		break;
	    }
	    boolean flag = dispatchPackage(dataObject);
	    int i2 = j;
	    if (flag) {
		i2 = j + 1;
	    }
	    packageInfo.timeMillis = l;
	    position = 1 + position;
	    if (position >= source.getChannelCount()) {
		position = 0;
	    }
	    j = i2;
	    if (i2 >= i) {
		break;
	    }
	}
	return j;
    }

    private Listeners.DataListener startReading() {
	return this;
    }

    private void initDataType() throws Exception {
	handler.reloadConfig();
	dataType = TypeInfoUtil
		.toTypeCode(DataCollector.getInstance().ecgType);
    }

    private void resetHandler() {
	handler.loadSettings();
    }

    private SignalSource getDataSource() {
	return handler.dataSink;
    }

    private void closeHandler() {
	handler.clearSession();
    }

    /**
     * Example: sampleRate 200 gives 5 ms; 23 ms elapsed gives 4 packages with 3 ms left over, and
     * lastTickTime moves back 3 ms so the leftover counts next time.
     */
    private int computePackageCount() {
	long currentTime = System.currentTimeMillis();
	long elapsedTime = currentTime - lastTickTime;
	int sampleInterval = 1000 / sampleRate;
	int packageCount = (int)(elapsedTime / sampleInterval);
	long remainder = elapsedTime % sampleInterval;
	lastTickTime = currentTime - (int)remainder;
	return packageCount;
    }

    @Override
    public final void start() {
	// Uses integer division later, so for example 300 Hz gives an interval of 3 ms.
	sampleRate = DataCollector.getInstance().sampleRate;
	packetCount = 0L;
	startTime = System.currentTimeMillis();
	lastTickTime = startTime;
	// The timing fields are set before super.start(), so the loop's first read measures from this
	// moment.
	super.start();
	DataBufferThread.class.getSimpleName();
	new StringBuilder("start----  name=").append(threadName);
    }

    @Override
    public final void setFrequency(int i) {
	short tmp = (short)i;
	dataBuffer.computeIndex(packageNum,
		DataObject.TYPE_SET_SHORT, new Short(tmp));
    }

    @Override
    public final void setSource(SignalSource src) {
    }

    @Override
    public final void onShort(short x) {
	dataBuffer.computeIndex(packageNum, DataObject.TYPE_SHORT, new Short(x));
    }

    @Override
    public final void onShorts(short x1, short x2, short x3) {
	short values[] = { x1, x2, x3 };
	dataBuffer.computeIndex(packageNum, DataObject.TYPE_TRIPLE, values);
    }

    @Override
    public final void onFlag(boolean b) {
	dataBuffer.computeIndex(packageNum, DataObject.TYPE_BOOLEAN,
		Boolean.valueOf(b));
    }

    @Override
    public final void onShortArray(short[] values) {
	// Raised before storing, so the first array after a reset gets number 1.
	packageNum++;
	dataBuffer.computeIndex(packageNum, dataType, values);
    }

    @Override
    public final void onComplete() {
	dataBuffer.computeIndex(packageNum, DataObject.TYPE_CLEAR, null);
    }

    @Override
    protected final void onReset() throws IOException {
	super.onReset();
	lastTickTime = 0L;
	startTime = 0L;
	sampleRate = 200;
	packageNum = 0L;
	dataBuffer.reset();
	EcgMonitor ecgMonitor = handler;
	ecgMonitor.dataSink.reset();
	EcgAccMonitor monitor = ecgMonitor.accMonitor;
	monitor.ecgProcessor.release();
	monitor.sampleCount = 0L;
	AxisFilter filter = monitor.accProcessor;
	filter.xFilter.reset();
	filter.yFilter.reset();
	filter.zFilter.reset();
	for(int i = 0;i<filter.filtered.length;i++){
	    filter.filtered[i] = 0;
	}
    }

    @Override
    public final void readPackages() {
	// Same interval arithmetic as computePackageCount: the remainder is carried forward by moving
	// lastTickTime back.
	long currentTime = System.currentTimeMillis();
	long elapsedTime = currentTime - lastTickTime;
	int sampleInterval = 1000 / sampleRate;
	int packageCount = (int)(elapsedTime / sampleInterval);
	long remainder = elapsedTime % sampleInterval;
	lastTickTime = currentTime - (int)remainder;
	int i = 0;
	for (;;) {
	    if (i >= packageCount) {
		break;
	    }
	    dataObject.clear();
	    long l = source.getSampleTime(position, dataObject);
	    // Stops at a slot never written since the last reset, or at a lower package number, which
	    // is the oldest data just past the writer; equal numbers are allowed because events share
	    // their array's number.
	    if (dataObject.isEmpty() || l < packageInfo.timeMillis) {
		break;
	    }
	    boolean flag = dispatchPackage(dataObject);
	    int k = i;
	    if (flag) {
		k = i + 1;
	    }
	    // Advances the cursor and wraps it to 0 at capacity.
	    packageInfo.timeMillis = l;
	    position = 1 + position;
	    if (position >= source.getChannelCount()) {
		position = 0;
	    }
	    i = k;
	    if (i >= packageCount) {
		break;
	    }
	}
    }
}
