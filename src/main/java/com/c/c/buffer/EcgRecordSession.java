/*
 * Records a stream of sensor packets into record files. readPackages pulls up to batchSize ECG
 * packets per call from the source through setFrequency, which sends each packet by type to the
 * ECG, acceleration, temperature and analysis writers. Once batchSize ECG packets have arrived,
 * flushAll packs every writer, writes the bytes to the current segment's main and trend files
 * through writeFrame, saves the segment and advances the track's duration and sequence. An
 * end-of-track packet drops pending writer data, hands the Track to recordState and restarts
 * sample counting. start must run first so the writers exist and batchSize holds the configured
 * sample rate; stop closes the processor's data file and the current segment, notifies the
 * listener, and onReset restores the defaults.
 */
package com.c.c.buffer;

import com.dallatec.view.DataCollector;
import com.dallatec.view.TypeInfoUtil;
import com.dallatec.reader.stream.AccelAnalysisWriter;
import com.dallatec.reader.stream.AccelWriter;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.reader.stream.EcgAnalysisWriter;
import com.dallatec.reader.stream.EcgWriter;
import com.dallatec.reader.stream.TemperatureWriter;
import com.dralafen.Track;
import com.dralafen.ByteRecord;
import com.dallatec.realtime.browser.RhythmSummary;
import com.calnenex.record.RecordFile;
import com.calnenex.config.EcgManager;
import test.com.DataFileWriter;
import test.com.EcgProcessor;

import java.io.IOException;
import java.util.HashMap;

/**
 * Session built on the buffer thread base class; it relies on the inherited source, position,
 * dataObject and packageInfo fields to walk the incoming packets.
 */
public class EcgRecordSession extends AbstractBufferThread {

    /**
     * Shared by all instances and incremented by each constructor, so the first session is named
     * "EcgRecordSession:1", the second ":2", and so on.
     */
    public static long sessionCount = 0L;
    /**
     * Serves three roles: the number of ECG packets per flush, the limit of ECG packets handled
     * per readPackages call, and the divisor for the per-sample interval in the analysis results;
     * it is 200 until start replaces it with the sample rate.
     */
    private int batchSize;
    /**
     * Raw map from string keys to ByteRecord; start builds it from the collector configuration and
     * creates a writer only for each key that is present.
     */
    private HashMap typeInfoMap;
    /**
     * Each writer field stays null when its stream type is absent from the configuration, and
     * every use of a writer checks for null first.
     */
    private EcgWriter ecgWriter;
    private AccelWriter accelWriter;
    private TemperatureWriter temperatureWriter;
    private EcgAnalysisWriter ecgAnalysisWriter;
    private AccelAnalysisWriter accelAnalysisWriter;
    /**
     * Holds the running flag, the current segment, the track and the listener that the packet
     * handling and stop share.
     */
    private RecordingSession recordState;
    /**
     * ECG packets put since the last flush; reaching batchSize triggers flushAll and resets it to
     * 0.
     */
    private int batchCount;
    /**
     * ECG packets put since the last track start; startReading and onReset zero it, and analysis
     * results measure their offset from it.
     */
    private int sampleCount;
    /**
     * Set from the first element of a type 250 packet.
     */
    private short lastOptionCode;
    private Checkpoint channelSettings;
    private boolean recording;
    private long elapsedMillis;

    public EcgRecordSession() {
        this.recordState = new RecordingSession();
        this.batchSize = 200;
        this.batchCount = 0;
        this.sampleCount = 0;
        this.lastOptionCode = 0;
        this.channelSettings = null;
        this.recording = true;
        this.elapsedMillis = 0;
        ++EcgRecordSession.sessionCount;
        this.threadName = EcgRecordSession.class.getSimpleName() + ":" + EcgRecordSession.sessionCount;
        // frequency is inherited from the base class and set to 1 here.
        this.frequency = 1;
    }

    // Reads queued packets and writes them to the record until count sample packets were handled
    private int setFrequency(final int count) throws IOException {
        // Only ECG sample packets (types 0 to 2) count toward readCount; every other type is
        // handled without using up the count.
        int readCount = 0;
        while (readCount < count) {
            this.dataObject.clear();
            final long timeMillis = this.source.getSampleTime(this.position, this.dataObject);
            // An empty dataObject means nothing is queued at this position, so the loop ends
            // without advancing position.
            if (this.dataObject.isEmpty()) {
                break;
            }
            // A packet timed before the last handled one ends the loop with position left
            // unchanged, so the same slot is read again on the next call.
            if (timeMillis < this.packageInfo.timeMillis) {
                break;
            }
            final DataObject tdata = this.dataObject;
            boolean fireEvent = false;
            final int m_type = tdata.type;
            // Packets other than an end-of-track packet are written only while recordState is
            // running; when it is not running, every packet except end-of-track is skipped.
            if (this.recordState.running) {
                if (tdata.isEnd()) {
                    // Pending writer data is dropped and sampleCount reset before the new Track is
                    // handed over, so analysis offsets count from the start of this track.
                    this.startReading();
                    final Track track = (Track) tdata.value;
                    this.recordState.writeFrame(track);
                    EcgProcessor.getInstance();
                    // currentSegment is dereferenced right after recordState.writeFrame, so that
                    // call must leave a segment in place or this line throws.
                    this.recordState.currentSegment.getMainPath();
                    EcgProcessor.init();
                }
                else {
                    switch (m_type) {
                        case -16777214: {
                            this.recordState.onComplete();
                            break;
                        }
                        case 0:
                        case 1:
                        case 2: {
                            // Set even when ecgWriter is null or the value is not a short[], so
                            // these packets always count toward the read limit.
                            fireEvent = true;
                            if (this.ecgWriter != null && tdata.value instanceof short[]) {
                                final short[] serverSettings = (short[]) tdata.value;
                                final short[] samples = new short[serverSettings.length];
                                for (int i = 0; i < samples.length; ++i) {
                                    // Each sample is offset by 2048, so -100 becomes 1948; the
                                    // cast back to short wraps sums above 32767, turning 31000 +
                                    // 2048 = 33048 into -32488.
                                    samples[i] = (short) (serverSettings[i] + 2048);
                                }
                                this.ecgWriter.put(samples);
                                ++this.batchCount;
                                ++this.sampleCount;
                                // With batchSize 250, the 250th ECG packet since the last flush
                                // writes every writer's data and advances the track duration by
                                // one.
                                if (this.batchCount >= this.batchSize) {
                                    this.flushAll();
                                    this.batchCount = 0;
                                    break;
                                }
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        case 250: {
                            // The value must be a non-empty int[]; only its first element is kept,
                            // narrowed to short.
                            this.lastOptionCode = (short) ((int[]) tdata.value)[0];
                            break;
                        }
                        case 23: {
                            if (this.ecgAnalysisWriter != null && tdata.value instanceof RhythmSummary) {
                                final RhythmSummary result1 = (RhythmSummary) tdata.value;
                                final int count2 = this.sampleCount;
                                // The offset is measured against sampleCount, the number of ECG
                                // packets since the track started.
                                final AnalysisResult info = this.makeAnalysisResult(count2, result1);
                                this.ecgAnalysisWriter.put(info);
                                EcgProcessor.getInstance();
                                EcgProcessor.release();
                                // The analysis result is packed and written at once rather than
                                // waiting for the next batch flush.
                                final byte[] header = this.ecgAnalysisWriter.pack();
                                this.writeFrame(this.ecgAnalysisWriter.typeCode, header);
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        default: {
                            break;
                        }
                        case 25: {
                            if (this.accelAnalysisWriter != null && tdata.value instanceof double[]) {
                                final double[] gFeatures = (double[]) tdata.value;
                                // Each of the five features is truncated toward zero, so 3.9
                                // becomes 3 and -2.7 becomes -2; the array needs at least five
                                // elements.
                                this.accelAnalysisWriter.put((int) gFeatures[0], (int) gFeatures[1], (int) gFeatures[2], (int) gFeatures[3], (int) gFeatures[4]);
                                this.writeFrame(this.accelAnalysisWriter.typeCode, this.accelAnalysisWriter.pack());
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        case 21: {
                            if (this.temperatureWriter != null && tdata.value instanceof Short) {
                                this.temperatureWriter.put((short) tdata.value);
                                break;
                            }
                            break;
                        }
                        case 22: {
                            // Acceleration samples are stored only when EcgManager.debugMode is
                            // set; the array needs at least three elements.
                            if (this.accelWriter != null && EcgManager.debugMode && tdata.value instanceof short[]) {
                                final short[] values = (short[]) tdata.value;
                                this.accelWriter.put(values[0], values[1], values[2]);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            else if (tdata.isEnd()) {
                new StringBuilder("dataCallBack---createfile    tdata.packageNum=").append(tdata.packageNum);
                this.startReading();
                final Track track2 = (Track) tdata.value;
                this.recordState.writeFrame(track2);
                EcgProcessor.getInstance();
                this.recordState.currentSegment.getMainPath();
                EcgProcessor.init();
            }
            if (fireEvent) {
                ++readCount;
            }
            // The time is recorded for every packet handled, of any type, so the ordering check at
            // the top compares against the latest one.
            this.packageInfo.timeMillis = timeMillis;
            ++this.position;
            // position cycles through the channels: with 4 channels it goes 3 then back to 0.
            if (this.position >= this.source.getChannelCount()) {
                this.position = 0;
            }
            if (readCount >= count) {
                break;
            }
        }
        return readCount;
    }

    /**
     * Builds the result by taking the sample offset and duration from the counts and copying every
     * other field unchanged from info.stats. With batchSize 250, intervalMillis is 4; count 1000
     * and stats.timestamp 400 give timestamp 600 and duration 2400. The duration is narrowed to
     * short, so products above 32767 wrap, and a batchSize above 1000 makes intervalMillis 0
     * through integer division.
     */
    private AnalysisResult makeAnalysisResult(final int count, final RhythmSummary info) {
        final AnalysisResult result = new AnalysisResult();
        final int count2 = count - info.stats.timestamp;
        final int intervalMillis = (this.batchSize > 0) ? (1000 / this.batchSize) : 0;
        result.timestamp = count2;
        result.duration = (short) (intervalMillis * count2);
        result.minValue = info.stats.minValue;
        result.maxValue = info.stats.maxValue;
        result.average = info.stats.average;
        result.count = info.stats.count;
        result.delay = info.stats.delay;
        result.lead3Amplitude = info.stats.lead3Amplitude;
        result.qAmplitude = info.stats.qAmplitude;
        result.rAmplitude = info.stats.rAmplitude;
        result.sAmplitude = info.stats.sAmplitude;
        result.pAmplitude = info.stats.pAmplitude;
        result.tAmplitude = info.stats.tAmplitude;
        result.pStart = info.stats.pStart;
        result.pPeak = info.stats.pPeak;
        result.pEnd = info.stats.pEnd;
        result.qStart = info.stats.qStart;
        result.rPeak = info.stats.rPeak;
        result.sPeak = info.stats.sPeak;
        result.tPeak = info.stats.tPeak;
        result.jPoint = info.stats.jPoint;
        result.stSum = info.stats.stSum;
        result.rsDiff = info.stats.rsDiff;
        result.startTime = info.stats.startTime;
        result.rrInterval = info.stats.rrInterval;
        return result;
    }

    /**
     * Writes only while recordState is running and a segment is open; bytes go to the main file
     * and, when trend output is enabled, to the trend file, each only if that file allows the type
     * code. The type is narrowed to a byte, so 250 is checked as -6.
     */
    private void writeFrame(final int m_type, final byte[] bytes) throws IOException {
        if (bytes != null && this.recordState.running && this.recordState.currentSegment != null) {
            if (this.recordState.currentSegment.mainFile.isAllowed((byte) m_type)) {
                this.recordState.currentSegment.mainFile.writeData(bytes);
            }
            if (this.recordState.currentSegment.trendEnabled && this.recordState.currentSegment.trendFile.isAllowed((byte) m_type)) {
                this.recordState.currentSegment.trendFile.writeData(bytes);
            }
        }
    }

    /**
     * Handles a single packet by the same rules as the loop body in setFrequency and returns true
     * only for ECG sample types 0 to 2, which are the packets counted toward the read limit.
     */
    private boolean handlePacket(final DataObject tdata) throws IOException {
        boolean fireEvent = false;
        final int m_type = tdata.type;
        if (this.recordState.running) {
            if (tdata.isEnd()) {
                this.startReading();
                final Track track = (Track) tdata.value;
                this.recordState.writeFrame(track);
                EcgProcessor.getInstance();
                this.recordState.currentSegment.getMainPath();
                EcgProcessor.init();
            }
            else {
                switch (m_type) {
                    case -16777214: {
                        this.recordState.onComplete();
                        break;
                    }
                    case 0:
                    case 1:
                    case 2: {
                        fireEvent = true;
                        if (this.ecgWriter != null && tdata.value instanceof short[]) {
                            final short[] serverSettings = (short[]) tdata.value;
                            final short[] samples = new short[serverSettings.length];
                            for (int i = 0; i < samples.length; ++i) {
                                samples[i] = (short) (serverSettings[i] + 2048);
                            }
                            this.ecgWriter.put(samples);
                            ++this.batchCount;
                            ++this.sampleCount;
                            if (this.batchCount >= this.batchSize) {
                                this.flushAll();
                                this.batchCount = 0;
                                break;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 250: {
                        this.lastOptionCode = (short) ((int[]) tdata.value)[0];
                        break;
                    }
                    case 23: {
                        if (this.ecgAnalysisWriter != null && tdata.value instanceof RhythmSummary) {
                            final RhythmSummary tdata2 = (RhythmSummary) tdata.value;
                            final int count = this.sampleCount;
                            final AnalysisResult result = new AnalysisResult();
                            final int count2 = count - tdata2.stats.timestamp;
                            // Same derivation as makeAnalysisResult: the offset from the track
                            // start, times 1000 / batchSize, narrowed to short.
                            final int intervalMillis = (this.batchSize > 0) ? (1000 / this.batchSize) : 0;
                            result.timestamp = count2;
                            result.duration = (short) (intervalMillis * count2);
                            result.minValue = tdata2.stats.minValue;
                            result.maxValue = tdata2.stats.maxValue;
                            result.average = tdata2.stats.average;
                            result.count = tdata2.stats.count;
                            result.delay = tdata2.stats.delay;
                            result.lead3Amplitude = tdata2.stats.lead3Amplitude;
                            result.qAmplitude = tdata2.stats.qAmplitude;
                            result.rAmplitude = tdata2.stats.rAmplitude;
                            result.sAmplitude = tdata2.stats.sAmplitude;
                            result.pAmplitude = tdata2.stats.pAmplitude;
                            result.tAmplitude = tdata2.stats.tAmplitude;
                            result.pStart = tdata2.stats.pStart;
                            result.pPeak = tdata2.stats.pPeak;
                            result.pEnd = tdata2.stats.pEnd;
                            result.qStart = tdata2.stats.qStart;
                            result.rPeak = tdata2.stats.rPeak;
                            result.sPeak = tdata2.stats.sPeak;
                            result.tPeak = tdata2.stats.tPeak;
                            result.jPoint = tdata2.stats.jPoint;
                            result.stSum = tdata2.stats.stSum;
                            result.rsDiff = tdata2.stats.rsDiff;
                            result.startTime = tdata2.stats.startTime;
                            result.rrInterval = tdata2.stats.rrInterval;
                            this.ecgAnalysisWriter.put(result);
                            EcgProcessor.getInstance();
                            EcgProcessor.release();
                            final byte[] header = this.ecgAnalysisWriter.pack();
                            this.writeFrame(this.ecgAnalysisWriter.typeCode, header);
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 25: {
                        if (this.accelAnalysisWriter != null && tdata.value instanceof double[]) {
                            final double[] tdata3 = (double[]) tdata.value;
                            this.accelAnalysisWriter.put((int) tdata3[0], (int) tdata3[1], (int) tdata3[2], (int) tdata3[3], (int) tdata3[4]);
                            this.writeFrame(this.accelAnalysisWriter.typeCode, this.accelAnalysisWriter.pack());
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 21: {
                        if (this.temperatureWriter != null && tdata.value instanceof Short) {
                            this.temperatureWriter.put((short) tdata.value);
                            break;
                        }
                        break;
                    }
                    case 22: {
                        if (this.accelWriter != null && EcgManager.debugMode && tdata.value instanceof short[]) {
                            final short[] values = (short[]) tdata.value;
                            this.accelWriter.put(values[0], values[1], values[2]);
                            break;
                        }
                        break;
                    }
                }
            }
        }
        else if (tdata.isEnd()) {
            new StringBuilder("dataCallBack---createfile    tdata.packageNum=").append(tdata.packageNum);
            this.startReading();
            final Track track2 = (Track) tdata.value;
            this.recordState.writeFrame(track2);
            EcgProcessor.getInstance();
            this.recordState.currentSegment.getMainPath();
            EcgProcessor.init();
        }
        return fireEvent;
    }

    /**
     * stop must come first so files and the session are closed while the writers still exist;
     * onReset then drops the writers and restores the defaults.
     */
    private void getLastPackageNum() throws IOException {
        this.stop();
        this.onReset();
    }

    /**
     * Packs every configured writer but passes none of the bytes to writeFrame, so data buffered
     * for the previous track is not written; it also zeroes sampleCount for the new track.
     */
    private void startReading() {
        if (this.ecgWriter != null) {
            this.ecgWriter.pack();
        }
        if (this.accelWriter != null) {
            this.accelWriter.pack();
        }
        if (this.temperatureWriter != null) {
            this.temperatureWriter.pack();
        }
        if (this.ecgAnalysisWriter != null) {
            this.ecgAnalysisWriter.pack();
        }
        if (this.accelAnalysisWriter != null) {
            this.accelAnalysisWriter.pack();
        }
        this.sampleCount = 0;
    }

    /**
     * Writers are packed and written in a fixed order: ECG, acceleration, temperature, ECG
     * analysis, then acceleration analysis. While the session runs, the segment is then saved and
     * sequence and track.duration each grow by one per flush.
     */
    private void flushAll() throws IOException {
        if (this.ecgWriter != null) {
            final byte[] bytes = this.ecgWriter.pack();
            this.writeFrame(this.ecgWriter.typeCode, bytes);
        }
        if (this.accelWriter != null) {
            final byte[] bytes = this.accelWriter.pack();
            this.writeFrame(this.accelWriter.typeCode, bytes);
        }
        if (this.temperatureWriter != null) {
            final byte[] bytes = this.temperatureWriter.pack();
            this.writeFrame(this.temperatureWriter.typeCode, bytes);
        }
        if (this.ecgAnalysisWriter != null) {
            final byte[] bytes = this.ecgAnalysisWriter.pack();
            this.writeFrame(this.ecgAnalysisWriter.typeCode, bytes);
        }
        if (this.accelAnalysisWriter != null) {
            final byte[] bytes = this.accelAnalysisWriter.pack();
            this.writeFrame(this.accelAnalysisWriter.typeCode, bytes);
        }
        final RecordingSession session = this.recordState;
        if (session.running) {
            final RecordFile segment = session.currentSegment;
            // saved as RecordingSession.open saves it: the second's index entry is written too
            if (segment != null) {
                segment.save();
            }
            RecordingSession.class.getSimpleName();
            new StringBuilder("flush --- mRecord.duration=").append(session.track.duration);
            session.sequence++;
            session.track.duration++;
        }
    }

    /**
     * Same save and counter step as the end of flushAll, without packing or writing any writer
     * data.
     */
    private void flushRecordFile() throws IOException {
        final RecordingSession session = this.recordState;
        if (session.running) {
            final RecordFile segment = session.currentSegment;
            // saved as RecordingSession.open saves it: the second's index entry is written too
            if (segment != null) {
                segment.save();
            }
            RecordingSession.class.getSimpleName();
            new StringBuilder("flush --- mRecord.duration=").append(session.track.duration);
            session.sequence++;
            session.track.duration++;
        }
    }

    @Override
    public final synchronized void start() {
        EcgRecordSession.class.getSimpleName();
        new StringBuilder("start--").append(EcgRecordSession.sessionCount);
        // A repeated start while running returns at once, so the configuration is not read again.
        if (this.running) {
            return;
        }
        this.recording = true;
        final DataCollector configuration = DataCollector.getInstance();
        // With a sample rate of 250, flushes happen every 250 ECG packets and each readPackages
        // call handles up to 250 of them.
        this.batchSize = configuration.sampleRate;
        this.typeInfoMap = TypeInfoUtil.buildTypeInfoMap(configuration);

        ByteRecord info = (ByteRecord) this.typeInfoMap.get("KEY_TYPE_INFO_ECG");
        if (info != null) {
            // Only the ECG writer takes a value from its ByteRecord; the other writers need only
            // their key to be present.
            this.ecgWriter = new EcgWriter(info.byte0);
        }
        // A writer whose key is absent keeps whatever value it held before; onReset is what sets
        // the writers back to null.
        info = (ByteRecord) this.typeInfoMap.get("KEY_TYPE_INFO_ECG_ANALYSIS");
        if (info != null) {
            this.ecgAnalysisWriter = new EcgAnalysisWriter();
        }
        info = (ByteRecord) this.typeInfoMap.get("KEY_TYPE_INFO_ACCELERATE");
        if (info != null) {
            this.accelWriter = new AccelWriter();
        }
        info = (ByteRecord) this.typeInfoMap.get("KEY_TYPE_INFO_ACCELERATE_ANALYSIS");
        if (info != null) {
            this.accelAnalysisWriter = new AccelAnalysisWriter();
        }
        info = (ByteRecord) this.typeInfoMap.get("KEY_TYPE_INFO_TEMPERATURE");
        if (info != null) {
            this.temperatureWriter = new TemperatureWriter();
        }
        // sampleCount is not reset here; it is zeroed when a track starts or on reset.
        this.batchCount = 0;
        // The base start is called only after every writer is set up.
        super.start();
    }

    public final void setCallback(final RecordingListener callback) {
        // The listener's onStop receives the track when stop closes the session.
        this.recordState.listener = callback;
    }

    @Override
    protected final void onReset() throws IOException {
        // The base reset runs first, then the fields go back to their constructor values;
        // recordState and its segment are left as they are.
        super.onReset();
        this.recording = true;
        this.typeInfoMap = null;
        this.ecgWriter = null;
        this.accelWriter = null;
        this.temperatureWriter = null;
        this.ecgAnalysisWriter = null;
        this.accelAnalysisWriter = null;
        this.batchSize = 200;
        this.batchCount = 0;
        this.lastOptionCode = 0;
        this.sampleCount = 0;
    }

    @Override
    public final synchronized void stop() {
        // The base stop runs before any files are closed.
        super.stop();
        EcgRecordSession.class.getSimpleName();
        new StringBuilder("stop--").append(EcgRecordSession.sessionCount);
        //保存本地文件
        final EcgProcessor instance = EcgProcessor.getInstance();
        // The processor's writer is closed only if one exists.
        if (instance.writer != null) {
            final DataFileWriter writer = instance.writer;
            if (writer.buffer != null) {
                writer.flush();
            }
            // The file writer is flushed and closed under the writer's own lock, and its fields
            // are cleared afterward even when closing failed.
            synchronized (writer.lock) {
                try {
                    if (writer.fw != null) {
                        try {
                            new StringBuilder("lastLineNum:").append(writer.writtenLines).append(",Encoding").append(writer.fw.getEncoding());
                            // close in the finally block runs even if this flush throws, and an
                            // IOException from either call is printed and not rethrown.
                            writer.fw.flush();
                        } finally {
                            writer.fw.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                writer.writtenLines = 0L;
                writer.file = null;
                writer.buffer = null;
                writer.fw = null;
            }
        }
        try {
            final RecordingSession session = this.recordState;
            final RecordFile segment = session.currentSegment;
            // currentSegment is cleared before the segment is closed, so writeFrame and the flush
            // paths, which check for null, skip it from here on.
            session.currentSegment = null;
            session.closeSegment(segment);
            if (session.listener != null) {
                session.listener.onStop(session.track);
            }
            // If closing the segment or notifying the listener throws IOException, these two lines
            // are skipped and running and track keep their values.
            session.running = false;
            session.track = null;
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void readPackages() {
        try {
            this.setFrequency(this.batchSize);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
