/*
 * Plays back recorded ECG event files one segment at a time. The constructor opens the chosen
 * segment, reads its header to find the ECG, temperature and accelerometer channels and their rate
 * codes, then builds the DataCollector, WaveformRenderer and WaveformScale used for display.
 * reload() sizes per-second arrays for a 60-second window and hands the segment's bytes to the
 * inherited transport; the onEcg, onAccel and onTemperature callbacks fill those arrays in arrival
 * order. notifyFrames then replays the stored frames through the EcgSampleDispatcher into the
 * ChannelRingSet via onSamples. Header times of the current and neighbouring segments are cached
 * in fileTimes, and mark events in points, guarded by lock, are located by converting pixel spans
 * to seconds plus viewOffset.
 */
package com.dallatec.realtime.browser;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.Log;

import com.dralafen.BaseDevice;
import com.dralafen.RecordHeader;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.realtime.browser.EcgLeads.BatteryMode;
import com.dallatec.realtime.browser.EcgLeads.EcgLeadType;
import com.c.sensitivity.Sensitivity;
import com.c.sensitivity.SignalMeter;
import com.dallatec.view.DataCollector;
import com.dallatec.view.SampleConfig;
import com.dallatec.view.ScreenScale;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public final class EcgPlayback extends BaseDevice implements EcgSampleDispatcher.SampleCallback {
    public static final int DEFAULT_DURATION = 60;
    public static final String TIME_FORMAT = "%Y/%m/%d %H:%M:%S";

    long baseTime;
    ViewUpdater callback;

    EcgLeadType ecgType;
    /**
     * Index of the segment being played, clamped by the constructor and reloadAt so it never
     * exceeds the last segment index.
     */
    int currentIndex;
    BatteryMode batteryType;
    boolean drawing;
    DeviceCommand[] tempSamples;
    WaveformRenderer dataStore;
    /**
     * True only while reload() is rebuilding the buffers, so readers can tell the arrays are being
     * replaced.
     */
    public boolean initializing;
    DataCollector ecgDrawer;
    /**
     * recordTime of the segment most recently read, used by formatTimeAt as the millisecond base
     * for sample timestamps.
     */
    long fileStartTime;
    boolean hasAccel;
    /**
     * Window length in seconds; reload() resets it to DEFAULT_DURATION before sizing every array
     * from it.
     */
    int durationSeconds;
    /**
     * Guards points; every method that reads or copies the mark list synchronizes on this object.
     */
    Object lock;
    /**
     * Maps a segment index (Integer) to that segment's header recordTime (Long); filled by the
     * constructor and loadFileIfAbsent, read by getIndexInfo.
     */
    Hashtable fileTimes;
    long lastUpdateTime;

    private String speedUnit;
    private String amplitudeUnit;

    WaveformScale viewport;
    AccelSample[] accelSamples;
    /**
     * Rebuilt on each reload with a capacity of durationSeconds times pixels per second; onSamples
     * pushes into it.
     */
    ChannelRingSet ecgBuffer;

    EcgSampleDispatcher reader;

    /**
     * Temperature readings per second, 1 unless the temperature rate code is 1, which gives 5.
     */
    int tempPerSecond;
    int sampleCounter;
    boolean hasEcg;

    TapZoneResolver tapZoneResolver;

    int ecgNum;
    ScreenScale calibrator;
    Object dataLock;
    long scrollOffset;
    /**
     * Stays 0 unless the accelerometer precision code is 1; onAccel multiplies each raw axis by
     * it.
     */
    float voltageScale;
    /**
     * Seconds added to every pixel-derived time before it is compared with mark times.
     */
    long viewOffset;
    MedFilePath filePath;
    boolean hasTemp;
    /**
     * Number of ECG frames stored so far, which is also the next write index into ecgFrames.
     */
    int ecgSampleCount;
    int tempCount;
    /**
     * MarkEvent list searched by time; the before/after searches stop at the first point past the
     * target, so they rely on ascending ecgCount order.
     */
    LinkedList points;
    int accelCount;
    int accelPerSecond;
    Paint linePaint;
    EcgFrame[] ecgFrames;
    int ecgSecondCount;

    Paint textPaint;

    /**
     * fileIndex -1 selects the last segment and any larger index is clamped to it. With no
     * segments only the shared fields are set, and viewport, ecgDrawer and the buffers stay null.
     */
    public EcgPlayback(MedFilePath record, int fileIndex) throws IOException, UnknownFileException, UnknownVersionException {
        durationSeconds = DEFAULT_DURATION;
        ecgSecondCount = 0;
        ecgSampleCount = 0;
        tempPerSecond = 1;
        hasEcg = false;
        hasAccel = false;
        hasTemp = false;
        accelPerSecond = 1;
        voltageScale = 0.0f;
        scrollOffset = 0;
        viewOffset = 0;
        lastUpdateTime = 0;
        points = null;
        lock = new Object();
        dataLock = new Object();
        fileTimes = new Hashtable();
        initializing = false;
        textPaint = new Paint();
        linePaint = new Paint();
        drawing = false;
        accelCount = 0;
        tempCount = 0;

        filePath = record;
        calibrator = ScreenScale.getInstance();

        int len = record.getSegmentCount();

        if (len > 0) {
            len--;
            // Turns the count into a last index: with 5 segments and fileIndex 9, len becomes 4
            // and currentIndex 4.
            if (fileIndex == -1) {
                currentIndex = len;
            } else if (fileIndex > len) {
                currentIndex = len;
            } else {
                currentIndex = fileIndex;
            }

            // Connects to the segment so its header can be read from the inherited buffer.
            openFile(currentIndex);

            RecordHeader header = buffer.getHeader();

            Long recordTimestamp = header.recordTime;

            fileStartTime = header.recordTime;
            // Caches this segment's start time so getIndexInfo can answer for it without reopening
            // the file.
            fileTimes.put(Integer.valueOf(currentIndex), recordTimestamp);

            getClass().getSimpleName();

            header.toString();

            byte ecgChannel = -1;
            byte accChannel = -1;
            byte tempChannel = -1;
            int accIndex = -1;
            int tempIndex = -1;
            int ecgIndex = -1;
            EcgLeadType leadType = null;
            byte bytes[] = header.channelIds;

            // Channel id codes 0, 1 and 2 select ECG lead types 1, 3 and 8, 21 marks temperature
            // and 22 accelerometer. Each index records the slot used to look up that channel's
            // rate, gain and precision, and if several ECG ids appear the last one wins.
            for (int j = 0; j < bytes.length; j++) {
                switch (bytes[j]) {
                    case 0:
                        ecgChannel = bytes[j];
                        leadType = EcgLeadType.ECG_1;
                        ecgIndex = j;
                        break;

                    case 1:
                        ecgChannel = bytes[j];
                        leadType = EcgLeadType.ECG_3;
                        ecgIndex = j;
                        break;

                    case 2:
                        ecgChannel = bytes[j];
                        leadType = EcgLeadType.ECG_8;
                        ecgIndex = j;
                        break;

                    case 21:
                        tempChannel = bytes[j];
                        tempIndex = j;
                        break;

                    case 22:
                        accChannel = bytes[j];
                        accIndex = j;
                        break;

                    case 23:
                        break;

                    default:
                        break;
                }

            }

            ecgType = leadType;
            // The header stores a rate code rather than Hz; for example code 4 becomes 500. An
            // unlisted code is passed through unchanged as the rate.
            int sampleRate = header.sampleRates[ecgIndex];
            switch (sampleRate) {
                case 0:
                    sampleRate = 100;
                    break;

                case 1:
                    sampleRate = 128;
                    break;

                case 2:
                    sampleRate = 200;
                    break;

                case 3:
                    sampleRate = 256;
                    break;

                case 4:
                    sampleRate = 500;
                    break;

                case 5:
                    sampleRate = 512;
                    break;

                default:
                    break;
            }

            // Gain code 1 means 200; any other code collapses to 1.
            int gain = header.gains[ecgIndex];

            switch (gain) {
                case 1:
                    gain = 200;
                    break;

                default:
                    gain = 1;
                    break;
            }
            hasAccel = accChannel != -1;
            hasTemp = tempChannel != -1;
            hasEcg = ecgChannel != -1;
            BatteryMode battmode;
            // Battery mode records which auxiliary channels exist, so DataCollector knows the
            // record layout.
            if (hasAccel && hasTemp)
                battmode = BatteryMode.BAT_TEMP_ACC;
            else if (hasAccel && !hasTemp)
                battmode = BatteryMode.BAT_ACC;
            else if (!hasAccel && hasTemp)
                battmode = BatteryMode.BAT_TEMP;
            else
                battmode = BatteryMode.BAT;
            batteryType = battmode;
            // The temperature and accelerometer rate codes only distinguish 1 (five per second)
            // from everything else (one per second).
            if (hasTemp)
                switch (header.sampleRates[tempIndex]) {
                    case 1:
                        tempPerSecond = 5;
                        break;

                    default:
                        break;
                }
            if (hasAccel) {
                switch (header.sampleRates[accIndex]) {
                    case 1:
                        accelPerSecond = 5;
                        break;

                    default:
                        break;
                }
                switch (header.precisions[accIndex]) {
                    case 1:
                        voltageScale = 0.0039F;
                        break;

                    default:
                        break;
                }
            }

            // A non-zero record time selects connection type A04, zero selects A05.
            SampleConfig.ConnectionType connectionType = header.recordTime != 0L ? SampleConfig.ConnectionType.A04 :
                    SampleConfig.ConnectionType.A05;
            ecgDrawer = new DataCollector(leadType, sampleRate, gain, battmode, 0, 0, connectionType);
            try {
                // The header has been read, so the file is closed; a failure here is only logged
                // and construction continues.
                disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            dataStore = new WaveformRenderer();

            // The lead count comes from the lead type, so an 8-lead record reports the count
            // EcgLeads defines for ECG_8.
            ecgNum = EcgLeadType.getLeadCount(ecgType);
            viewport = new WaveformScale(calibrator, ecgDrawer, dataStore);

            if (filePath != null)
                synchronized (lock) {
                }
            updateUnits();
            // The dispatcher calls back into this object, so it must exist before reload() runs
            // notifyFrames.
            reader = new EcgSampleDispatcher(this);
            reload();
        } else {
            new StringBuilder("record.name:").append(record.label).append(",filenum=").append(len);
        }
    }

    private float getAmplitudeScale() {
        return viewport.gain;
    }

    private String getSpeedUnit() {
        return speedUnit;
    }

    private String getAmplitudeUnit() {
        return amplitudeUnit;
    }

    private static void doNothing() {
    }

    private int getEcgBufferSize() {
        return ecgBuffer.capacity;
    }

    private static void doNothingStatic() {
    }

    private void stopDrawing() {
        drawing = false;
    }

    private int getEcgSeconds() {
        // Truncates toward zero: 750 samples at 500 Hz gives 1 second.
        return (int) ((float) ecgSampleCount / getmEcgSamplingFrequency());
    }

    private static String toDecimalString(long l) {
        return String.valueOf(l);
    }

    /**
     * timeOffset is in seconds and is converted to milliseconds before being added to the
     * epoch-millisecond base.
     */
    private static String formatTimestamp(long time, long timeOffset, String format) {
        Time time1 = new Time();
        time1.set(time + (timeOffset * 1000L));
        return time1.format(format);
    }

    private void setCallback(ViewUpdater updater) {
        callback = updater;
    }

    private void setFilter(TapZoneResolver matcher) {
        tapZoneResolver = matcher;
    }

    /**
     * For negative j the result is i < j; for positive j it checks that k - (i - j) stays under
     * the ring capacity; j == 0 always gives false.
     */
    private boolean isWithinWindow(int i, int j, int k) {
        if (j < 0) {
            return i - j < 0;
        } else {
            return j > 0 && k - (i - j) < ecgBuffer.capacity;
        }
    }

    /**
     * Returns a copy of the last point whose whole-second time is strictly before the tapped time,
     * or null when there are no points or the first point is already at or past it. At 500 Hz with
     * a target of 3.4 s, a point at ecgCount 1600 (3 s) becomes the candidate, and one at 2000 (4
     * s) ends the loop and returns it.
     */
    private MarkEvent findPointBefore(int i, int j) {
        if (!flushBuffer())
            return null;
        float f = pixelsToSeconds(i, j);
        f += viewOffset;
        float f1 = getmEcgSamplingFrequency();
        synchronized (lock) {
            if ((long) ((float) ((MarkEvent) points.getFirst()).ecgCount / f1) >= f)
                return null;
            MarkEvent before = null;
            for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
                MarkEvent point = (MarkEvent) iterator.next();
                long seconds = (long) ((float) point.ecgCount / f1);
                if (seconds < f) {
                    before = new MarkEvent(point);
                } else {
                    return before;
                }
            }
            return before;
        }
    }

    /**
     * Converts a sample index to whole seconds and then to milliseconds past fileStartTime: sample
     * 1250 at 250 Hz is 5 s, so 5000 ms are added.
     */
    private String formatTimeAt(long l) {

        long l1 = (long) ((float) l / getmEcgSamplingFrequency());
        l1 = fileStartTime + (l1 * 1000);
        Time time = new Time();
        time.set(l1);
        return time.format("%Y/%m/%d %H:%M:%S");
    }

    /**
     * Resets the four counters and allocates fresh, pre-filled arrays of the given lengths, the
     * same steps reload() performs inline.
     */
    private void initDataBuffers(int i, int j, int k) {
        getClass().getSimpleName();

        new StringBuilder("initDataHolders --- ecgLength=").append(i).append(",accLength=").append(j).append(",tempLength=").append(k);

        ecgSecondCount = 0;
        ecgSampleCount = 0;
        tempCount = 0;
        accelCount = 0;

        ecgFrames = new EcgFrame[i];

        for (int l = 0; l < ecgFrames.length; l++)
            ecgFrames[l] = new EcgFrame();

        accelSamples = new AccelSample[j];
        for (int n = 0; n < accelSamples.length; n++)
            accelSamples[n] = new AccelSample();

        tempSamples = new DeviceCommand[k];
        for (int t = 0; t < tempSamples.length; t++)
            tempSamples[t] = new DeviceCommand();

    }

    private void setSpeedUnit(String s) {
        speedUnit = s;
    }

    private boolean isValidIndex(int i) {
        if (filePath == null)
            return false;
        return i >= 0 && i < filePath.getSegmentCount();
    }

    /**
     * Returns a copy of the first point whose whole-second time is strictly after the target, or
     * null when the list is empty or even the last point is not after it.
     */
    private MarkEvent findPointAfter(int i, int j) {
        if (!flushBuffer())
            return null;
        float f = pixelsToSeconds(i, j);
        f += viewOffset;
        float f1 = getmEcgSamplingFrequency();
        synchronized (lock) {
            if ((long) ((float) ((MarkEvent) points.getLast()).ecgCount / f1) <= f)
                return null;
            for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
                MarkEvent point = (MarkEvent) iterator.next();
                if ((long) ((float) point.ecgCount / f1) > f)
                    return new MarkEvent(point);
            }

        }
        return null;
    }

    /**
     * Caches header times for the segments before, at and after currentindex, skipping indexes
     * outside the record. An IOException on one segment is logged and the others are still tried.
     */
    private void loadAdjacentFiles(int currentindex) throws UnknownFileException, UnknownVersionException {
        Log.e(getClass().getSimpleName(), "updatePrevAndNext --- index=" + currentindex);
        if (isValidIndex(currentindex - 1)) {
            Log.e(getClass().getSimpleName(), "updatePrevAndNext --- prev=" + (currentindex - 1));
            try {
                loadFileIfAbsent(currentindex - 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (isValidIndex(currentindex)) {
            Log.e(getClass().getSimpleName(), "updatePrevAndNext --- index=" + currentindex);
            try {
                loadFileIfAbsent(currentindex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (isValidIndex(currentindex + 1)) {
            Log.e(getClass().getSimpleName(), "updatePrevAndNext --- next=" + (currentindex + 1));
            try {
                loadFileIfAbsent(currentindex + 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAmplitudeUnit(String s) {
        amplitudeUnit = s;
    }

    /**
     * Opens a segment only when its time is not yet cached, so repeated reloads do not reread
     * known headers. It reuses the inherited connection, so it must not run while a data read is
     * open.
     */
    private void loadFileIfAbsent(int index1) throws IOException, UnknownFileException, UnknownVersionException {
        Integer index = Integer.valueOf(index1);
        Long time;

        if (!fileTimes.containsKey(index)) {
            openFile(index1);
            time = buffer.getHeader().recordTime;
            Log.e(getClass().getSimpleName(), "readFileInfo-- key=" + index + ",time=" + time);
            fileTimes.put(index, time);
            disconnect();
        }
    }

    /**
     * Unlike the constructor, an idx equal to the last index also takes the clamp branch, with the
     * same result. A new dispatcher is made before reload() so frames go through a fresh instance.
     */
    private void reloadAt(int idx) throws UnknownFileException, UnknownVersionException {

        int len = filePath.getSegmentCount();

        if (len == -1) {
            new StringBuilder("record name:").append(filePath.label).append(",len=").append(len);
        } else {
            len--;
            if (idx == -1) {
                currentIndex = len;
            } else if (idx >= len) {
                currentIndex = len;
            } else {
                currentIndex = idx;
            }
            reader = new EcgSampleDispatcher(this);
            reload();
        }
    }

    /**
     * Returns the number of bytes read and sent, or -1 for an index outside the record or an
     * IOException. The finally block closes the segment even when sending fails, and fileStartTime
     * is updated before the bytes are sent.
     */
    private int loadFileData(int index) throws UnknownFileException, UnknownVersionException {
        byte[] data;
        int i;

        try {
            if (index >= filePath.getSegmentCount() || index < 0) {
                i = -1;
            } else {
                openFile(index);
                try {
                    fileStartTime = buffer.getHeader().recordTime;

                    data = buffer.readAll2();
                    transport.send(data);
                    i = data.length;
                    getClass().getSimpleName();

                    new StringBuilder("readFileData  ---  countacc=").append(accelCount).append(",getEcgDataNum=").append(ecgSampleCount).append
                            (",countemp=").append(tempCount);
                } finally {
                    disconnect();
                }
                return i;
            }

        } catch (IOException e) {
            e.printStackTrace();
            i = -1;

        }
        return i;
    }

    private long getFileStartTime() {
        return fileStartTime;
    }

    /**
     * The file path is rootPath, directory, a slash, the segment name and the "_event.MED" suffix.
     */
    private void openFile(int idx) throws IOException, UnknownFileException, UnknownVersionException {
        getClass().getSimpleName();

        String filename = (new StringBuilder(String.valueOf(filePath.rootPath))).append(filePath.directory).append("/").append(filePath
                .getSegmentName(idx)).append("_event.MED").toString();
        getClass().getSimpleName();
        new StringBuilder("open---itemindex=").append(idx).append(",filename=").append(filename);
        connect(filename);
    }

    private WaveformRenderer getDataStore() {
        return dataStore;
    }

    /**
     * Needs a non-negative i and a positive viewOffset, and returns true only when it reloads.
     * With viewOffset above 30, scrollOffset drops by 30; otherwise it is set to 60.
     */
    private boolean scrollLeft(int i) throws UnknownFileException, UnknownVersionException {
        boolean flag = false;
        if (i >= 0 && viewOffset > 0) {
            if (viewOffset > 30) {
                scrollOffset = scrollOffset - 30;
            } else {
                scrollOffset = 60;
            }
            reload();
            flag = true;
        }

        return flag;
    }

    /**
     * viewport.getWidth() is the pixels per second, so i seconds become that many pixels,
     * truncated.
     */
    private int toPixels(int i) {
        return (int) (viewport.getWidth() * i);
    }

    private WaveformScale getViewport() {
        return viewport;
    }

    private int getItemCount() {
        if (filePath == null)
            return 0;
        else
            return filePath.getSegmentCount();
    }

    private static String toLongString(int l) {
        return String.valueOf((long) l);
    }

    /**
     * Clamps the index into the array, so any negative index reads slot 0 and any past-the-end
     * index reads the last slot.
     */
    private AccelSample getAccelSample(int i) {
        if (i <= 0)
            i = 0;
        else if (i > accelSamples.length - 1)
            i = accelSamples.length - 1;
        return accelSamples[i];
    }

    private void syncLock() {
        if (filePath != null)
            synchronized (lock) {
            }
    }

    private EcgLeadType getEcgType() {
        return ecgType;
    }

    /**
     * i is a second; it is scaled to the first reading of that second, so with 5 readings per
     * second, second 3 reads slot 15. A null slot yields 501.
     */
    private short getTempValue(int i) {
        i *= tempPerSecond;
        if (i <= 0)
            i = 0;
        else if (i > tempSamples.length - 1)
            i = tempSamples.length - 1;
        if (tempSamples[i] == null)
            return 501;
        return tempSamples[i].code;
    }

    private long getBaseTime() {
        return baseTime;
    }

    /**
     * Averages the readings of second i, skipping null slots and the 501 value, with integer
     * division. With 5 per second, second 2 covers slots 10..14; readings 360, 362 and three 501s
     * average to 361. When no reading counts, 501 is returned.
     */
    private short getTempAverage(int i) {
        int j = 0;
        int k = 0;
        int l = 0;
        if (tempSamples == null)
            j = 501;
        else {
            int end = (i + 1) * tempPerSecond;
            for (i *= tempPerSecond; i < end; i++) {
                if (i < tempSamples.length) {
                    DeviceCommand temp = tempSamples[i];
                    if (temp != null && temp.code != 501) {
                        l++;
                        short value = temp.code;
                        k += value;
                    }
                }
            }

            if (l == 0)
                j = 501;
            else
                j = k / l;
        }
        return (short) j;
    }

    private long getViewOffset() {
        return viewOffset;
    }

    /**
     * Maps the resolver's 1, 2 or 3 to LOW, MID or HIGH and feeds a window of level.sampleCount
     * times accelPerSecond samples, centred on second i, into a fresh SignalMeter. It returns true
     * at the first vector the meter reports. For example, 5 per second, i = 10 and sampleCount 4
     * give k = 20 and samples 40..59.
     */
    private boolean hasMatchingAccel(int i) {
        boolean flag = false;
        if (accelSamples != null && tapZoneResolver != null) {
            int j = tapZoneResolver.resolve();
            Sensitivity.Level level = null;

            switch (j) {
                default:
                    break;

                case 1:
                    level = Sensitivity.Level.LOW;
                    break;

                case 2:
                    level = Sensitivity.Level.MID;
                    break;

                case 3:
                    level = Sensitivity.Level.HIGH;

                    break;
            }

            int start = i * accelPerSecond;
            int end = i * accelPerSecond;
            int k = level.sampleCount * accelPerSecond;
            int from = start - k / 2;
            int to = end + k / 2;
            // Near the start the window is shifted to begin at 0 and keep its full width k.
            if (from < 0) {
                from = 0;
                to = k;
            }
            // Past the end the window is shifted back so it ends one slot before the array end.
            if (to > accelSamples.length) {
                to = accelSamples.length - 1;
                from = to - k;
            }
            SignalMeter meter = new SignalMeter(level, accelPerSecond);

            for (int n = from; n < to; n++) {
                AccelSample accel = accelSamples[n];
                if (accel == null)
                    continue;
                boolean matched = meter.addVector(accel.x, accel.y, accel.z);
                if (matched)
                    return matched;
            }
        }
        return flag;
    }

    /**
     * Replays stored frames in order; slots never filled by onEcg have null samples and are
     * skipped.
     */
    private void notifyFrames() {
        if (ecgFrames != null) {
            int i = ecgFrames.length;
            for (int j = 0; j < i; j++) {
                EcgFrame frame = ecgFrames[j];
                if (frame != null && frame.samples != null)
                    reader.dispatchSamples(frame.samples);
            }

        }
    }

    private static boolean isRecording() {
        return false;
    }

    private float getDrawerScale() {
        return ecgDrawer.sampleInterval;
    }

    private double getDensity() {
        return viewport.device.density;
    }

    private SampleWindow[] getChannels() {
        return ecgBuffer.channels;
    }

    private float getScaleX() {
        return calibrator.getXScale();
    }

    private float getScaleY() {
        return calibrator.getYScale();
    }

    private void previousGain() {
        viewport.decreaseGain();
        updateUnits();
    }

    private void previousSpeed() {
        viewport.decreaseSpeed();
        updateUnits();
    }

    private void nextGain() {
        viewport.increaseGain();
        updateUnits();
    }

    private void nextSpeed() {
        viewport.increaseSpeed();
        updateUnits();
    }

    private float getSpeed() {
        return viewport.speed;
    }

    /**
     * Packed accelerometer callbacks are ignored; accelerometer data arrives through onAccel.
     */
    @Override
    public final void onAccelData(int i, int j, int k, int l, int m) {
    }

    /**
     * Sets the overlay's left slot to the last mark before the left edge and its right slot to the
     * first mark after the right edge, each with its position in points. When a side has no such
     * mark it gets null and -1. Nothing is set when there are no points or the overlay is null.
     */
    public final void fillWindowEdges(int viewStart, int windowLeft, int windowRight, TimelineOverlay timeOverlay) {
        if (!flushBuffer() || timeOverlay == null)
            return;

        float leftSeconds = pixelsToSeconds(viewStart, windowLeft);
        leftSeconds += viewOffset;
        float rightSeconds = pixelsToSeconds(viewStart, windowRight);
        rightSeconds += viewOffset;
        float sampleFreq = getmEcgSamplingFrequency();
        MarkEvent beforeLeft = null;
        long leftIndex = 0L;
        boolean leftfound = false;
        boolean rightfound = false;
        boolean reachedLeft = false;
        int i = 0;

        synchronized (lock) {

            for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
                MarkEvent point = (MarkEvent) iterator.next();
                float secs = (float) point.ecgCount / sampleFreq;
                // Until the left edge is reached each earlier point replaces the candidate; the
                // first point at or past the edge commits it.
                if (!reachedLeft) {
                    if (secs < leftSeconds) {
                        beforeLeft = new MarkEvent(point);
                        leftIndex = i;
                    } else {
                        if (beforeLeft != null) {
                            timeOverlay.setLeftSlot(beforeLeft, leftIndex);
                            leftfound = true;
                        }
                        reachedLeft = true;
                    }
                }

                // Only the first point beyond the right edge is used; i keeps counting so later
                // indexes stay correct.
                if (!rightfound && secs > rightSeconds) {
                    timeOverlay.setRightSlot(new MarkEvent(point), i);
                    rightfound = true;
                }
                i++;
            }
        }

        if (!leftfound) {
            // When every point lies before the left edge the loop never commits, so the last
            // candidate is committed here.
            if (!reachedLeft && beforeLeft != null) {
                timeOverlay.setLeftSlot(beforeLeft, leftIndex);
            } else {
                timeOverlay.setLeftSlot(null, -1L);
            }
        }

        if (!rightfound) {
            timeOverlay.setRightSlot(null, -1);
            getClass().getSimpleName();
        }
    }

    /**
     * Clears the list and adds the original MarkEvent objects, not copies, whose time lies within
     * the inclusive range. With no points it returns before clearing, leaving the list unchanged.
     * Locks are taken in the order list, then lock.
     */
    public final void collectPointsInRange(int viewStart, int f1, int f2, LinkedList list) {
        if (!flushBuffer()) {
            return;
        }
        float leftSeconds = pixelsToSeconds(viewStart, f1);
        leftSeconds += viewOffset;
        float rightSeconds = pixelsToSeconds(viewStart, f2);
        rightSeconds += viewOffset;
        float freq = getmEcgSamplingFrequency();
        synchronized (list) {
            list.clear();

            synchronized (lock) {
                for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
                    MarkEvent totest = (MarkEvent) iterator.next();
                    float seconds = (float) totest.ecgCount / freq;
                    if (seconds <= rightSeconds && seconds >= leftSeconds) {
                        list.add(totest);
                    }
                }
            }
        }
    }

    /**
     * Returns a shallow clone taken under lock, so the caller can iterate without holding it, or
     * null when there are no points.
     */
    public final LinkedList copyPoints() {
        LinkedList list;

        synchronized (lock) {

            if (flushBuffer())
                list = (LinkedList) points.clone();
            else {
                list = null;
            }
        }
        return list;
    }

    /**
     * True only when points exists and is non-empty; the search and copy methods bail out on
     * false.
     */
    public final boolean flushBuffer() {
        boolean flag;

        synchronized (lock) {
            flag = points != null && !points.isEmpty();
        }

        return flag;
    }

    /**
     * Draws a horizontal red rule near the bottom, labelled second ticks, and a vertical centre
     * line. x is the horizontal scroll in pixels, and ticks run from one second before the first
     * visible second up to j.
     */
    public final void drawRuler(Canvas canvas, Rect rect, float x, float textSize) {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Tick step in seconds, chosen so labels sit at least 20 px plus one digit's width apart:
        // 50 px per second and a 10 px digit give ceil(30/50) = 1.
        int i = (int) Math.ceil((20F + textPaint.measureText("0")) / viewport.getWidth());

        linePaint.setColor(0xfff7a8ab);

        linePaint.setColor(0xffff0000);
        linePaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rect.left, rect.bottom - 43, rect.right, rect.bottom - 40, linePaint);

        int j = Math.round((-x + (float) rect.width()) / viewport.getWidth()) + 1;

        for (int k = (int) (-x / viewport.getWidth()) - 1; k < j; k += i) {
            // Screen position of second k: k times pixels per second, shifted by the scroll x and
            // the rect's left edge.
            float l = (float) k * viewport.getWidth() + x + rect.left;
            canvas.drawRect(l - 1F, rect.bottom - 50, l + 1.0F, rect.bottom - 43, linePaint);

            canvas.drawText(toLongString(k), l, rect.bottom - textSize, textPaint);
        }

        int center = rect.centerX();

        canvas.drawRect(center - 1, rect.top, center + 1, rect.bottom, linePaint);

    }

    @Override
    public final void onAnalysis(AnalysisResult result) {
    }

    /**
     * Appends in arrival order until the array is full; later readings are dropped.
     */
    @Override
    public final void onTemperature(short temperature) {
        if (tempSamples == null || tempCount >= tempSamples.length)
            return;
        DeviceCommand temp = new DeviceCommand();
        temp.code = temperature;
        tempSamples[tempCount] = temp;
        tempCount += 1;
    }

    /**
     * Stores scaled axis values in arrival order and drops readings once the array is full.
     */
    @Override
    public final void onAccel(short xraw, short yraw, short zraw) {
        if (accelSamples == null || accelCount >= accelSamples.length)
            return;
        AccelSample current = new AccelSample();
        current.x = voltageScale * xraw;
        current.y = voltageScale * yraw;
        current.z = voltageScale * zraw;
        accelSamples[accelCount] = current;
        accelCount += 1;
    }

    @Override
    public final void onEcg(short[] values) {
        // Shifts each raw value down by 2048 in place, so the caller's array is changed too.
        for (int i = 0; i < values.length; i++)
            values[i] -= 2048;

        // An 8-lead frame must carry exactly 8 values or it is dropped; otherwise it is replaced
        // by EcgLeads.deriveLimbLeads.
        if (ecgType == EcgLeadType.ECG_8) {
            if (values.length != 8) {
                return;
            }
            values = EcgLeads.deriveLimbLeads(values);
        }

        if (ecgFrames == null || ecgSampleCount >= ecgFrames.length)
            return;

        // Counts a new second at samples 0, rate, 2 * rate, and so on, so 1001 samples at 500 Hz
        // give 3.
        if (ecgSampleCount % (int) getmEcgSamplingFrequency() == 0)
            ecgSecondCount += 1;

        ecgFrames[ecgSampleCount].samples = values;
        ecgSampleCount += 1;
    }

    /**
     * Synchronized on this so two reloads cannot interleave. Buffers are sized from the window: at
     * 500 Hz, 60 s gives 30000 frames, 5 accelerometer readings per second give 300, and 1
     * temperature reading per second gives 60.
     */
    public final void reload() throws UnknownFileException, UnknownVersionException {
        synchronized (this) {

            initializing = true;
            durationSeconds = DEFAULT_DURATION;

            int i = (int) ((float) durationSeconds * getmEcgSamplingFrequency());
            int j = accelPerSecond * durationSeconds;
            int k = tempPerSecond * durationSeconds;

            getClass().getSimpleName();

            new StringBuilder("initDataHolders --- ecgLength=").append(i).append(",accLength=").append(j).append(",tempLength=").append(k);

            ecgSecondCount = 0;
            ecgSampleCount = 0;
            tempCount = 0;
            accelCount = 0;

            ecgFrames = new EcgFrame[i];

            i = 0;
            for (; i < ecgFrames.length; i++)
                ecgFrames[i] = new EcgFrame();

            accelSamples = new AccelSample[j];
            for (i = 0; i < accelSamples.length; i++)
                accelSamples[i] = new AccelSample();

            tempSamples = new DeviceCommand[k];
            for (i = 0; i < tempSamples.length; i++)
                tempSamples[i] = new DeviceCommand();

            // The callbacks fill the freshly sized arrays while this read is in progress.
            loadFileData(currentIndex);
            i = (int) ((float) durationSeconds * viewport.getWidth());
            // The ring must exist before notifyFrames, because each dispatched frame reaches
            // onSamples, which pushes into it.
            ecgBuffer = new ChannelRingSet(ecgType, i);
            notifyFrames();
            getClass().getSimpleName();
            // Same neighbour-caching steps as loadAdjacentFiles: the segment times before, at and
            // after the current index.
            int index = currentIndex;

            Log.e(getClass().getSimpleName(), "updatePrevAndNext --- index=" + index);
            if (isValidIndex(index - 1)) {
                Log.e(getClass().getSimpleName(), "updatePrevAndNext --- prev=" + (index - 1));
                try {
                    loadFileIfAbsent(index - 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isValidIndex(index)) {

                Log.e(getClass().getSimpleName(), "updatePrevAndNext --- index=" + index);
                try {
                    loadFileIfAbsent(index);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isValidIndex(index + 1)) {
                Log.e(getClass().getSimpleName(), "updatePrevAndNext --- next=" + (index + 1));
                try {
                    loadFileIfAbsent(index + 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            initializing = false;

            return;

        }

    }

    /**
     * Builds display strings such as "25.0 MM/S" and "10.0 MM/mV" from the viewport's current
     * speed and gain.
     */
    final void updateUnits() {
        speedUnit = (new StringBuilder(String.valueOf(viewport.speed))).append(" MM/S").toString();
        amplitudeUnit = (new StringBuilder(String.valueOf(viewport.gain))).append(" MM/mV").toString();
    }

    @Override
    public final void onSamples(short array[]) {
        ecgBuffer.push(array);
    }

    @Override
    public final int getEcgNum() {
        return ecgNum;
    }

    @Override
    public final float getOnePixelPackageNum() {
        return viewport.valuePerPixel;
    }

    /**
     * Returns the cached start time for segment i, or null when that segment's header has not been
     * read.
     */
    public final EventRecord getIndexInfo(int i) {

        Integer integer = Integer.valueOf(i);

        getClass().getSimpleName();

        new StringBuilder("getIndex --  findindex=").append(integer);

        EventRecord info;

        if (fileTimes.containsKey(integer)) {

            Long t = (Long) fileTimes.get(integer);
            info = new EventRecord();
            info.index = i;
            info.timestamp = t;

        } else {

            info = null;
        }

        return info;
    }

    /**
     * Number of mark points, with 0 for a null or empty list.
     */
    public final int getBuffer() {
        synchronized (lock) {
            if (points != null && !points.isEmpty())
                return points.size();
            else
                return 0;
        }
    }

    @Override
    public final float getmEcgSamplingFrequency() {
        return ecgDrawer.sampleRate;
    }

    /**
     * Converts a pixel span to seconds: from 100 px to 400 px at 50 px per second is 6 seconds; a
     * negative result means j lies left of i.
     */
    public final float pixelsToSeconds(int i, int j) {
        return (float) ((-i) + j) / viewport.getWidth();
    }

    /**
     * One ECG frame whose samples stay null until onEcg stores a frame here.
     */
    public static final class EcgFrame {
        public short[] samples;

        public EcgFrame() {
            samples = null;
        }
    }

}
