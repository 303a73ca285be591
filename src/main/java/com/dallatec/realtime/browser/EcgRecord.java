/*
 * Loads a window of up to 60 seconds from a recording kept as hourly segment files, holds its ECG
 * rows and its per-second channel values in arrays, and drives a display ring set and a drawn time
 * axis from them. The constructor reads the first segment's header to pick the lead type, sample
 * rates and battery mode, then calls reloadRange. reloadRange sizes the buffers from the window
 * length, reads the segments and replays the stored ECG rows through a new EcgSampleDispatcher.
 * The callback methods fill the buffers and counters that reloadRange resets. markEvents, guarded
 * by markLock, and pendingEvents, guarded by its own monitor, hold marked events and analysis
 * summaries; the range queries scan them by turning screen x positions into seconds past
 * startOffset. Moving, zooming and loadAround change endTime or the scale and then rebuild the
 * window or only the display.
 */
package com.dallatec.realtime.browser;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.Log;

import com.dralafen.BaseDevice;
import com.dralafen.MedReader;
import com.dralafen.RecordHeader;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.c.sensitivity.Sensitivity;
import com.c.sensitivity.SignalMeter;
import com.dallatec.view.DataCollector;
import com.dallatec.view.ScreenScale;
import com.dallatec.view.SampleConfig;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implements SampleCallback, and rebuildFilter passes this instance to each new
 * EcgSampleDispatcher it creates.
 */
public class EcgRecord extends BaseDevice implements EcgSampleDispatcher.SampleCallback {

    /**
     * Uses the strftime-style codes that android.text.format.Time.format accepts; the formatting
     * methods below pass the same literal rather than this constant.
     */
    public static final String DATE_FORMAT = "%Y/%m/%d %H:%M:%S";

    /**
     * The window length in seconds that reloadRange assigns to secondsWindow; windows that end
     * before this many seconds are shortened to start at zero.
     */
    public static final int DEFAULT_WINDOW_SECONDS = 60;

    /**
     * Holds one ECG row: one value per lead for a single sample instant, stored after onEcg has
     * shifted it down by 2048.
     */
    public static final class ChannelBuffer {

        public short[] samples = null;
    }

    private static boolean isDebug() {
        return false;
    }

    public EcgRecord(MedFilePath record, long position, Tickable tickable) throws IOException, UnknownFileException, UnknownVersionException {
        // The record, screen scale and tick source must be set before openAndCacheFileFull and
        // reloadRange run, because both read these fields.
        recordInfo = record;
        screenInfo = ScreenScale.getInstance();
        eventSource = tickable;
        // Opens segment 0 here only to read the header; afterwards buffer refers to that segment
        // until readRecordData opens another one.
        openAndCacheFileFull(0);
        MedReader reader = buffer;
        reader.hasIndex();
        RecordHeader header = reader.getHeader();
        recordTime = header.recordTime;
        byte[] channelIds = header.channelIds;
        int ecgIndex = -1;
        byte channel21 = -1;
        byte ecgChannel = -1;
        byte channel25 = -1;
        byte channel22 = -1;
        int index21 = -1;
        int index22 = -1;
        EcgLeads.EcgLeadType leadType = null;
        // Ids 0, 1 and 2 select the lead type, and the last of them in the list wins, together
        // with its position ecgIndex. Ids 21 and 22 record their position so their rate codes can
        // be read later, and id 25 only records that it is present.
        for (int index = 0; index < channelIds.length; index++) {
            switch (channelIds[index]) {
                default:
                    break;
                case 21:
                    channel21 = channelIds[index];
                    index21 = index;
                    break;
                case 22:
                    channel22 = channelIds[index];
                    index22 = index;
                    break;
                case 25:
                    channel25 = channelIds[index];
                    break;
                case 0:
                    leadType = EcgLeads.EcgLeadType.ECG_1;
                    ecgIndex = index;
                    ecgChannel = channelIds[index];
                    break;
                case 1:
                    leadType = EcgLeads.EcgLeadType.ECG_3;
                    ecgChannel = channelIds[index];
                    ecgIndex = index;
                    break;
                case 2:
                    leadType = EcgLeads.EcgLeadType.ECG_8;
                    ecgChannel = channelIds[index];
                    ecgIndex = index;
                    break;
            }
        }
        channelType = leadType;
        // unknown rate codes are used as the rate itself
        int ecgRate = header.sampleRates[ecgIndex];


        // Turns the header's rate code into samples per second; for example, code 2 gives 200 and
        // code 5 gives 512.
        switch (ecgRate) {
            case 0:
                ecgRate = 100;
                break;
            case 1:
                ecgRate = 128;
                break;
            case 2:
                ecgRate = 200;
                break;
            case 3:
                ecgRate = 256;
                break;
            case 4:
                ecgRate = 500;
                break;
            case 5:
                ecgRate = 512;
                break;
            default:
                break;
        }

        byte[] gains = header.gains;
        byte[] precisions = header.precisions;
        byte[] voltages = header.voltages;
        hasChannel22 = channel22 != -1;
        hasChannel21 = channel21 != -1;
        hasChannel0 = ecgChannel != -1;
        hasChannel25 = channel25 != -1;
        EcgLeads.BatteryMode batteryMode;
        // Both channels 22 and 21 give BAT_TEMP_ACC, only 22 gives BAT_ACC, only 21 gives
        // BAT_TEMP, and neither gives BAT.
        if ((hasChannel22) && (hasChannel21)) {
            batteryMode = EcgLeads.BatteryMode.BAT_TEMP_ACC;
        } else if ((hasChannel22) && (!hasChannel21)) {
            batteryMode = EcgLeads.BatteryMode.BAT_ACC;
        } else if ((!hasChannel22) && (hasChannel21)) {
            batteryMode = EcgLeads.BatteryMode.BAT_TEMP;
        } else {
            batteryMode = EcgLeads.BatteryMode.BAT;
        }
        batteryType = batteryMode;
        // stepFactor is the number of stepBuffers slots per second of window; it stays at its
        // default of 1 unless channel 21 has rate code 1, which gives 5.
        if (hasChannel21) {
            switch (header.sampleRates[index21]) {
                case 1:
                    stepFactor = 5;
                    break;
            }
        }
        // speedFactor is the number of pointBuffers slots per second: rate codes 1, 2 and 3 give
        // 5, 25 and 50, and any other code keeps 1. The absent break after code 3 has no effect
        // because it is the last case.
        if (hasChannel22) {
            switch (header.sampleRates[index22]) {
                case 1:
                    speedFactor = 5;
                    break;
                case 2:
                    speedFactor = 25;
                    break;
                case 3:
                    speedFactor = 50;
            }
            // Precision code 1 sets the factor that onAccel multiplies each axis by; any other
            // code leaves mvScale at its default of 0.
            switch (header.precisions[index22]) {
                case 1:
                    mvScale = 0.0039F;
            }
        }
        SampleConfig.ConnectionType connectionType = SampleConfig.ConnectionType.A04;
        // A header record time of zero selects connection type A05 instead of A04.
        if (header.recordTime == 0L) {
            connectionType = SampleConfig.ConnectionType.A05;
        }
        int defaultRate = 200;

        collector = new DataCollector(leadType, ecgRate, defaultRate, batteryMode, 0, 0, connectionType);

        collector.blockSize = 4096;
        collector.sampleBytes = 3;
        recordLength = recordInfo.startTime;
        // A length of -1 skips all window setup, so painter, ecgHolder, displayParams and the
        // buffers stay unset. Otherwise the window ends 30 seconds after the start position,
        // capped at the length. For example, with a length of 1000 and a position of 100, endTime
        // is 130; with a position of -1, the start is 1000 and endTime is 1000.
        if (recordLength != -1L) {
            long start = position == -1L ? recordLength : position;
            if (recordLength <= 30L + start) {
                endTime = recordLength;
            } else {
                endTime = 30L + start;
            }
            ecgHolder = new WaveformRenderer();
            leadCount = EcgLeads.EcgLeadType.getLeadCount(channelType);
            Log.e(getClass().getSimpleName(), "init---  mScreen.getmInchSize()=" + screenInfo.density + ",mScreen.getPPI():" + screenInfo.getZoom());
            Log.e(getClass().getSimpleName(), "init---  mScreen.getYDPMM():" + screenInfo.getYScale() + ",mScreen.getXDPMM():" + screenInfo.getXScale());
            // The painter must exist before updateLabels and reloadRange run, since both read its
            // speed, gain and width.
            painter = new WaveformScale(screenInfo, collector, ecgHolder);
            updateLabels();
            reloadRange();
        }
    }

    private void updateLabels() {
        // gainText receives the painter's speed in MM/S, and sensitivityText receives its gain in
        // MM/mV. Each zoom method calls this after changing the painter so that the texts follow
        // the scale.
        gainText = (this.painter.speed + " MM/S");
        sensitivityText = (this.painter.gain + " MM/mV");
    }

    private static void resetNothing() {
    }

    private void resetCleared() {
        cleared = false;
    }

    private LinkedList getPendingEvents() {
        return pendingEvents;
    }

    /**
     * Converts the distance between two screen x positions into seconds.
     */
    public final float timeToPixels(int from, int to) {
        // Divides the pixel distance by the painter's pixels per second; for example, 250 pixels
        // at a width of 50 per second gives 5 seconds. Callers add startOffset to get seconds from
        // the record start.
        return (to - from) / painter.getWidth();
    }

    private int pixelsToTime(int seconds) {
        // Does the reverse of timeToPixels: 5 seconds at a width of 50 per second gives 250
        // pixels.
        return (int) (seconds * this.painter.getWidth());
    }

    /**
     * Loads the marked events from the index of the first segment.
     */
    public final void getBuffer() throws IOException, UnknownFileException, UnknownVersionException {
        // Does nothing when no record is set. The whole reload holds markLock, so no range query
        // sees the list while it is being replaced.
        if (this.recordInfo != null) {
            synchronized (this.markLock) {
                // Reopening segment 0 replaces whatever segment readRecordData last left in
                // buffer.
                this.openAndCacheFileFull(0);
                MedReader reader = this.buffer;
                if (reader.hasIndex()) {
                    short[] indexes = reader.markedIndexes;
                    if (indexes != null) {
                        LinkedList<MarkEvent> events = new LinkedList<>();

                        // Each marked index is multiplied by the sample rate to give a sample
                        // count in ecgCount; for example, index 12 at 200 Hz becomes 2400. That is
                        // why the queries below divide ecgCount by the rate to get seconds.
                        for (int i = 0; i < indexes.length; ++i) {
                            MarkEvent event = new MarkEvent();
                            event.set((byte) 0, (indexes[i] * this.collector.sampleRate));
                            events.add(event);
                        }
                        // The list is replaced only when the segment has an index with marked
                        // entries; otherwise the earlier markEvents stays in place.
                        this.markEvents = events;
                    }
                }
            }

        }
    }

    @Override
    public final void onAccelData(int first, int second, int third, int fourth, int fifth) {
    }

    public final void getPreviousAndNextEvent(int originX, int leftX, int rightX, TimelineOverlay overlay) {
        // Reports to the overlay the nearest marked event before the visible span and the first
        // one after it, along with their positions in the list. Both edges are converted to
        // seconds from the record start.
        if ((hasEvents()) && (overlay != null)) {
            float startTime = timeToPixels(originX, leftX) + startOffset;
            float endTime = timeToPixels(originX, rightX) + startOffset;
            float rate = getmEcgSamplingFrequency();
            boolean nextFound = false;
            boolean previousReported = false;
            boolean nextReported = false;
            MarkEvent previous;
            int previousIndex;
            boolean passedStart;
            synchronized (markLock) {
                int index = 0;
                previous = null;
                previousIndex = 0;
                passedStart = false;
                // The scan treats markEvents as ordered by time. previous tracks the last event
                // before the left edge and is reported as soon as the first event at or after that
                // edge appears.
                for (MarkEvent event : markEvents) {
                    float eventTime = event.ecgCount / rate;
                    if (!passedStart) {
                        if (eventTime < startTime) {
                            previous = new MarkEvent(event);
                            previousIndex = index;
                        } else {
                            if (previous != null) {
                                overlay.setLeftSlot(previous, (long) previousIndex);
                                previousReported = true;
                            }
                            passedStart = true;
                        }
                    }
                    // Only the first event strictly past the right edge is reported; events inside
                    // the span are skipped.
                    if ((!nextFound) && (eventTime > endTime)) {
                        overlay.setRightSlot(new MarkEvent(event), index);
                        nextReported = true;
                        nextFound = true;
                    }
                    index++;
                }
            }
            // When every event lies before the left edge, the last of them is still reported on
            // the left. When the scan passed the edge without any earlier event, or the list had
            // none, both slots are cleared with null and -1.
            if (!previousReported) {
                if ((!passedStart) && (previous != null)) {
                    overlay.setLeftSlot(previous, (long) previousIndex);
                } else {
                    overlay.setLeftSlot(null, -1L);
                }
            }
            if (!nextReported) {
                overlay.setRightSlot(null, -1);
                Log.e(getClass().getSimpleName(), "checkPreviousAndNext getNextEvent : no next");
            }
        }
    }

    public final void getEventsInRange(int originX, int leftX, int rightX, LinkedList events) {
        if (hasEvents()) {
            // The span is inclusive at both ends. Events whose ecgCount divided by the rate falls
            // inside it are added, and the scan stops at the first event past the right end.
            float startTime = startOffset + timeToPixels(originX, leftX);
            float endTime = startOffset + timeToPixels(originX, rightX);
            float rate = getmEcgSamplingFrequency();
            // Locks events first and then markLock; collectEventsInRange likewise takes events
            // before the second list lock, and callers that nest these locks should keep that
            // order.
            synchronized (events) {
                events.clear();
                synchronized (markLock) {
                    for (MarkEvent event : markEvents) {
                        float eventTime = event.ecgCount / rate;
                        if (!(eventTime < startTime)) {
                            if (eventTime > endTime) {
                                break;
                            }
                            events.add(event);
                        }
                    }
                }
            }
        }
    }

    private MarkEvent findPreviousEvent(int originX, int x) {
        if (!hasEvents()) {
            return null;
        }
        // The event times are truncated to whole seconds while the position stays fractional. If
        // the first event is already at or past the position, null is returned at once.
        float position = timeToPixels(originX, x) + startOffset;
        float rate = getmEcgSamplingFrequency();
        synchronized (markLock) {
            if ((long) (markEvents.getFirst().ecgCount / rate) >= position) {
                return null;
            }
            MarkEvent previous = null;
            for (MarkEvent event : markEvents) {
                long eventTime = (long) (event.ecgCount / rate);
                if (eventTime < position) {
                    // Returns a copy, so callers can change the result without touching the shared
                    // list.
                    previous = new MarkEvent(event);
                    continue;
                }
                if (eventTime >= position) {
                    return previous;
                }
            }
            return null;
        }
    }

    private MarkEvent findNextEvent(int originX, int x) {
        if (!hasEvents()) {
            return null;
        }
        float position = startOffset + timeToPixels(originX, x);
        float rate = getmEcgSamplingFrequency();
        synchronized (markLock) {
            // If the last event, truncated to whole seconds, is not past the position, there is no
            // next event; otherwise the first event that is past it is copied and returned.
            if ((long) (markEvents.getLast().ecgCount / rate) <= position) {
                return null;
            }
            for (MarkEvent event : markEvents) {
                if ((long) (event.ecgCount / rate) > position) {
                    return new MarkEvent(event);
                }
            }
            return null;
        }
    }

    private void setFile(ViewUpdater fileView) {
        fileIndexInfo = fileView;
    }

    public final void collectEventsInRange(int originX, int leftX, int rightX, LinkedList events, boolean collect) {
        // With no analysis summaries, the stored heart rate in previousEventIndex is reset to 0,
        // but only when a tick source is set.
        if (pendingEvents.isEmpty()) {
            if (eventSource != null) {
                if (previousEventIndex != 0) {
                    previousEventIndex = 0;
                }
            }
        } else {
            float startTime = startOffset + timeToPixels(originX, leftX);
            float endTime = startOffset + timeToPixels(originX, rightX);
            float rate = getmEcgSamplingFrequency();
            synchronized (events) {
                // Acts as a cache: when the list already holds results and the stored range covers
                // the requested span, the method returns without rescanning. For example, a stored
                // range of 10 to 40 seconds serves a request for 12 to 38 seconds.
                if ((!events.isEmpty()) && (rangeStart <= startTime) && (rangeEnd >= endTime)) {
                    return;
                }
            }
            rangeStart = startTime;
            rangeEnd = endTime;
            // values collects maxValue from every summary with a non-zero average, up to the first
            // one past the span, including those before it. The heart rate is therefore computed
            // from all summaries up to the right edge, not only the visible ones.
            LinkedList<Short> values = new LinkedList<>();
            synchronized (events) {
                events.clear();
                synchronized (pendingEvents) {
                    for (RhythmSummary summary : pendingEvents) {
                        if (summary.average != 0) {
                            float eventTime = summary.timestamp / rate;
                            values.add(Short.valueOf(summary.maxValue));
                            if (!(eventTime < startTime)) {
                                if (eventTime > endTime) {
                                    break;
                                }
                                // When collect is false, the event list is left empty and only the
                                // heart rate is refreshed.
                                if (collect) {
                                    events.add(summary);
                                }
                            }
                        }
                    }
                    int heartRate = HeartRateCalculator.calculateHeartRate(values);
                    // A negative result from calculateHeartRate is ignored; otherwise
                    // previousEventIndex stores the rate, again only when a tick source is set.
                    if ((heartRate >= 0) && (eventSource != null)) {
                        if (heartRate != previousEventIndex) {
                            previousEventIndex = heartRate;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the window so that it ends at most 30 seconds after the given position.
     */
    public final void loadAround(long position) throws UnknownFileException, UnknownVersionException {
        // A record length of -1 makes this a no-op. A position of -1 means the end of the record;
        // for example, with a length of 500 and a position of 200, endTime becomes 230 and the
        // window reloads to cover 170 to 230.
        long length = recordLength;
        if (length != -1L) {
            if (position == -1L) {
                position = length;
            }
            if (length <= position + 30L) {
                endTime = length;
            } else {
                endTime = position + 30L;
            }
            reloadRange();
        }
    }

    /**
     * Draws a red baseline five density units above the rect's bottom, with a tick and a date-time
     * label for each labelled second. offset is the horizontal scroll in pixels, and it is
     * negative once the view has moved right.
     */
    public final void drawTimeAxis(Canvas canvas, Rect rect, float offset, float density, float textScale) {
        float textSize = textScale * density;
        float barHeight = (float) (0.2 * density);
        float tickLength = 1.0F * density;
        float halfTick = barHeight / 2.0F;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Measures a sample label plus 20 pixels of padding, so that the spacing below keeps
        // labels from overlapping.
        float labelWidth = textPaint.measureText(formatTimeMillis(0L)) + 20.0F;
        float pixelsPerSecond = painter.getWidth();
        // Labels are placed every whole number of seconds that fits one label, and at least every
        // second. For example, a label 180 pixels wide at 50 pixels per second gives ceil(3.6) = 4
        // seconds.
        int step = (int) Math.ceil(labelWidth / pixelsPerSecond);
        int labelStep = step <= 0 ? 1 : step;
        float axisY = rect.bottom - 5.0F * density;
        markPaint.setColor(-546645);
        markPaint.setColor(Color.RED);
        markPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect.left, axisY - barHeight, rect.right, axisY, markPaint);
        // Covers one second beyond each visible edge so that partly visible labels are drawn. For
        // example, an offset of -500, a width of 1000 and 50 pixels per second run the loop from
        // second 9 up to but not including 31.
        int lastSecond = Math.round((-offset + rect.width()) / pixelsPerSecond) + 1;
        for (int second = (int) (-offset / pixelsPerSecond) - 1; second < lastSecond; second += labelStep) {
            // Places second s at s times the pixels per second, shifted by the scroll offset and
            // the rect's left edge.
            float x = second * pixelsPerSecond + offset + rect.left;
            canvas.drawRect(x - halfTick, axisY, x + halfTick, axisY + tickLength, markPaint);
            String label = formatTimeMillis((long) second);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, axisY + textSize, textPaint);
        }
        rect.centerX();
    }

    @Override
    public final void onAnalysis(AnalysisResult analysisResult) {
        // Runs once per analysis result and appends the summary under the pendingEvents lock,
        // which collectEventsInRange also takes before it scans the list.
        RhythmSummary summary = new RhythmSummary(analysisResult.timestamp, analysisResult.duration, analysisResult.minValue, analysisResult.maxValue);
        synchronized (pendingEvents) {
            pendingEvents.add(summary);
        }
    }

    @Override
    public final void onTemperature(short value) {
        DeviceCommand item = new DeviceCommand();
        item.code = value;
        // Values beyond the allocated slots are dropped, but stepCount still grows, so it counts
        // every value that arrived since the last allocateBuffers.
        if ((stepCount >= 0) && (stepCount < stepBuffers.length)) {
            stepBuffers[stepCount] = item;
        }
        stepCount += 1;

    }

    @Override
    public final void onAccel(short x, short y, short z) {
        AccelSample sample = new AccelSample();
        // Each axis is multiplied by mvScale, which comes from the precision code of channel 22 in
        // the header.
        sample.x = (mvScale * x);
        sample.y = (mvScale * y);
        sample.z = (mvScale * z);
        if ((pointCount >= 0) && (pointCount < pointBuffers.length)) {
            pointBuffers[pointCount] = sample;
        }
        pointCount += 1;
    }

    @Override
    public final void onEcg(short[] samples) {
        // stored samples are centred around zero
        for (int i = 0; i < samples.length; i++) {
            // Changes the caller's array in place; ecgDataToShorts adds the 2048 back when it
            // exports the rows.
            samples[i] = (short) (samples[i] - 2048);
        }
        if (channelType == EcgLeads.EcgLeadType.ECG_8) {
            // For eight-lead records, a row of any other length is dropped after the shift, and a
            // full row is expanded with deriveLimbLeads before it is stored.
            if (samples.length != 8) {
                return;
            }
            samples = EcgLeads.deriveLimbLeads(samples);
        }
        // Counts seconds by the row index: at 200 Hz, secondCount grows at rows 0, 200, 400 and so
        // on.
        if (ecgDataCount % (int) getmEcgSamplingFrequency() == 0) {
            secondCount += 1;
        }
        // Once the buffer sized by reloadRange is full, further rows are not stored and
        // ecgDataCount stops growing.
        if (ecgDataCount < ecgBuffers.length) {
            ecgBuffers[ecgDataCount].samples = samples;
            ecgDataCount += 1;
        }
    }

    public final boolean moveBackward(int position) throws UnknownFileException, UnknownVersionException {
        // Steps the window back 30 seconds while more than 30 seconds lie before it. Otherwise it
        // sets endTime to 60, so that after the reload the window starts at 0; for example, a
        // startOffset of 20 leads to a window from 0 to 60.
        if ((position >= 0) && (startOffset > 0L)) {
            if (startOffset > 30L) {
                endTime -= 30L;
            } else {
                endTime = 60L;

            }
            reloadRange();
            return true;
        }
        return false;
    }

    public final boolean moveForward(int from, int to) throws UnknownFileException, UnknownVersionException {
        // Advances only when the span from from to to reaches the display capacity, and only while
        // endTime is short of the record length by more than one second.
        if (to - from >= displayParams.capacity) {
            int length = (int) recordLength;
            if (endTime < length - 1) {
                // Snaps to the end when less than 30 seconds remain: with a length of 1000 and an
                // endTime of 980, endTime becomes 1000 rather than 1010.
                if (length - endTime < 30L) {
                    endTime = length;
                } else {
                    endTime += 30L;
                }
                reloadRange();
                return true;
            }
        }
        return false;
    }

    public final boolean isInView(int position, int offset, int limit) {
        // Shifts position by offset. A negative offset tests whether the shifted position fell
        // below zero, a positive offset tests whether fewer than capacity pixels remain before
        // limit, and an offset of zero gives false.
        position -= offset;
        if (offset < 0) {
            return position < 0;
        }
        if (offset > 0) {
            return limit - position < displayParams.capacity;
        }

        return false;
    }


    @Override
    public final void onSamples(short[] samples) {
        // Pushes each block of display samples into the current ring set; rebuildDisplay and
        // reloadRange replace that set before they replay the rows.
        displayParams.push(samples);
    }


    public final int flushBuffer() {
        synchronized (markLock) {
            // Returns the number of marked events, or 0 when the list is unset or empty.
            return markEvents != null && !markEvents.isEmpty() ? markEvents.size() : 0;
        }
    }

    public final boolean hasEvents() {
        synchronized (markLock) {
            return markEvents != null && !markEvents.isEmpty();
        }
    }

    public final LinkedList getEventsCopy() {
        synchronized (markLock) {
            // Calling hasEvents while markLock is held is allowed because Java monitors are
            // reentrant. LinkedList.clone copies the list but not the events in it.
            if (hasEvents()) {
                return (LinkedList) markEvents.clone();
            }
            return null;
        }
    }

    public final boolean hasHighlightAt(int position) {
        if ((pointBuffers == null) || (tapZoneResolver == null)) {
            return false;
        }
        // Resolver results 1, 2 and 3 map to LOW, MID and HIGH; any other value means no level,
        // and the method returns false.
        int tapValue = tapZoneResolver.resolve();
        Sensitivity.Level level = null;
        switch (tapValue) {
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
        }
        if (level == null) {
            return false;
        }
        // The window is centred on the slot for second position and spans sampleCount seconds of
        // pointBuffers slots. For example, with a speedFactor of 25, a sampleCount of 10 and
        // position 2, the start is 50 - 125 = -75, which is clamped to 0, and the end becomes 250.
        int start = position * this.speedFactor - this.speedFactor * level.sampleCount / 2;
        int end = position * this.speedFactor + this.speedFactor * level.sampleCount / 2;
        if (start < 0) {
            start = 0;
            end = level.sampleCount * this.speedFactor;
        }
        // A window that runs past the buffer is moved back to end at the last slot, and its start
        // is clamped at 0 when the buffer is shorter than the window.
        if (end > pointBuffers.length) {
            end = pointBuffers.length;
            start = end - level.sampleCount * this.speedFactor;
            if (start < 0) {
                start = 0;
            }
        }
        // Feeds the three axis values to the meter slot by slot and returns true as soon as the
        // meter reports a hit.
        SignalMeter meter = new SignalMeter(level, this.speedFactor);
        for (int k = start; k < end; k++) {
            if (pointBuffers[k] != null) {
                if (meter.addVector(pointBuffers[k].x, pointBuffers[k].y, pointBuffers[k].z)) {
                    return true;
                }
            }
        }
        return false;
    }

    private AccelSample getPointBuffer(int index) {
        // Clamps the index into the buffer, so that out-of-range requests return the first or last
        // sample.
        if (index <= 0) {
            index = 0;
        } else if (index > pointBuffers.length - 1) {
            index = pointBuffers.length - 1;
        }
        return pointBuffers[index];
    }

    private DeviceCommand getStepBuffer(int second) {
        // Maps a second to its first slot at stepFactor slots per second and clamps it into the
        // array.
        int index = second * this.stepFactor;
        if (index <= 0) {
            index = 0;
        } else if (index > stepBuffers.length - 1) {
            index = stepBuffers.length - 1;
        }
        return stepBuffers[index];
    }

    private short getStepValue(int second) {
        if (stepBuffers == null) {
            // Returns 501 when no buffer has been allocated or the chosen slot is empty.
            return 501;
        }
        int index = second * this.stepFactor;
        if (index <= 0) {
            index = 0;
        } else if (index > stepBuffers.length - 1) {
            index = stepBuffers.length - 1;
        }
        if (stepBuffers[index] != null) {
            return stepBuffers[index].code;
        }
        return 501;
    }


    public final String formatTimeMillis(long seconds) {
        // seconds counts from the start of the window; adding startOffset gives seconds from the
        // record start, which formatTime adds to the record time.
        return formatTime(recordTime, startOffset + seconds, "%Y/%m/%d %H:%M:%S");
    }


    private String formatTimeAt(int seconds) {
        return formatTimeMillis((long) seconds);
    }


    public final String formatTimeSeconds(long samples) {
        // Converts a sample count to seconds from the record start, without startOffset; for
        // example, 24000 samples at 200 Hz give 120 seconds.
        return formatTime(recordTime, (long) (samples / getmEcgSamplingFrequency()), "%Y/%m/%d %H:%M:%S");
    }

    private void setGainText(String text) {
        gainText = text;
    }


    private String getGainText() {
        return gainText;
    }


    private void setSensitivityText(String text) {
        sensitivityText = text;
    }


    private String getSensitivityText() {
        return sensitivityText;
    }


    private void setEventListener(TapZoneResolver tapZoneResolver) {
        this.tapZoneResolver = tapZoneResolver;
    }

    private float getScreenXdpi() {
        return screenInfo.getXScale();
    }

    private float getScreenYdpi() {
        return screenInfo.getYScale();
    }

    private float getPixelsPerMv() {
        return painter.gain;
    }

    public final void zoomIn() {
        // A speed change alters the pixels per second, so the display ring set is rebuilt at the
        // new width after the labels are updated.
        painter.decreaseSpeed();
        updateLabels();
        rebuildDisplay();
    }

    public final void zoomOut() {
        // Changes only the gain and the labels; unlike the two speed methods, it does not rebuild
        // the display.
        painter.decreaseGain();
        updateLabels();
    }

    public final void zoomInFast() {
        painter.increaseSpeed();
        updateLabels();
        rebuildDisplay();
    }

    public final void zoomOutFast() {
        painter.increaseGain();
        updateLabels();
    }

    private float getPixelsPerSecond() {
        return painter.speed;
    }

    private int getDisplayWidth() {
        return displayParams.capacity;
    }

    private SampleWindow[] getEcgSegments() {
        return displayParams.channels;
    }

    private double getDataRate() {
        return painter.pixelsPerSecond;
    }

    private int getCollectorMode() {
        return batteryType.batteryCode;
    }

    private WaveformRenderer getEcgHolder() {
        return ecgHolder;
    }

    private DataCollector getCollector() {
        return collector;
    }

    private EcgLeads.BatteryMode getBatteryType() {
        return batteryType;
    }

    private WaveformScale getPainter() {
        return painter;
    }

    private EcgLeads.EcgLeadType getChannelType() {
        return channelType;
    }


    private long getStartOffset() {
        return startOffset;
    }


    private long getDataStart() {
        return recordLength;
    }


    private long getRecordTime() {
        return recordTime;
    }

    @Override
    public float getOnePixelPackageNum() {
        return painter.valuePerPixel;
    }

    @Override
    public int getEcgNum() {
        return leadCount;
    }

    @Override
    public float getmEcgSamplingFrequency() {
        return collector.sampleRate;
    }

    private void reloadRange() throws UnknownFileException, UnknownVersionException {
        // Runs while holding this object's monitor, the same lock that ecgDataToShorts takes, and
        // keeps loading true while the buffers are replaced.
        synchronized (this) {
            loading = true;
            secondsWindow = DEFAULT_WINDOW_SECONDS;
            int seconds = secondsWindow;
            // A window that would start at or before zero is shortened to start at 0. For example,
            // an endTime of 45 gives 45 seconds from 0, an endTime of 150 gives 60 seconds from
            // 90, and an endTime of 0 or less gives 1 second.
            if (endTime - seconds <= 0L) {
                seconds = (int) (endTime <= 0 ? 1L : endTime);
                startOffset = 0L;
            } else {
                startOffset = (endTime - seconds);
            }
            // Buffer sizes follow the window: 60 seconds at 200 Hz gives 12000 ECG rows, and with
            // a speedFactor of 25 it gives 1500 point slots.
            int ecgBufferSize = (int) (seconds * getmEcgSamplingFrequency());
            int samplePointBufferSize = speedFactor * seconds;
            int blipBufferSize = stepFactor * seconds;
            // Allocation comes before the read because onEcg, onAccel and onTemperature write into
            // these arrays and counters, and allocateBuffers resets the counters to 0.
            allocateBuffers(ecgBufferSize, samplePointBufferSize, blipBufferSize);
            readRecordData(startOffset, seconds);

            int displayWidth = (int) (seconds * painter.getWidth());
            // The ring set is created at the new width just before rebuildFilter replays the
            // stored rows.
            displayParams = new ChannelRingSet(channelType, displayWidth);
            rebuildFilter();
            loading = false;
        }
    }

    private void rebuildDisplay() {
        long remaining = endTime - secondsWindow;
        int seconds = secondsWindow;
        // Uses the same window rule as reloadRange: the display spans secondsWindow seconds, or
        // endTime seconds (at least 1) when endTime is not past the window, times the pixels per
        // second.
        int displayWidth = (int) ((remaining <= 0L ? (int) (endTime <= 0L ? 1L : endTime) : seconds) * painter.getWidth());
        displayParams = new ChannelRingSet(channelType, displayWidth);
        rebuildFilter();
    }

    private void allocateBuffers(int ecgSize, int pointSize, int stepSize) {
        // Resets all four counters and drops earlier analysis summaries. Each slot is pre-filled,
        // so later reads of a slot do not hit an unfilled entry.
        ecgDataCount = (secondCount = stepCount = pointCount = 0);
        pendingEvents.clear();
        ecgBuffers = new ChannelBuffer[ecgSize];
        for (int i = 0; i < ecgBuffers.length; i++) {
            ecgBuffers[i] = new ChannelBuffer();
        }
        pointBuffers = new AccelSample[pointSize];
        for (int j = 0; j < pointBuffers.length; j++) {
            pointBuffers[j] = new AccelSample();
        }
        stepBuffers = new DeviceCommand[stepSize];
        for (int k = 0; k < stepBuffers.length; k++) {
            stepBuffers[k] = new DeviceCommand();
        }
    }


    private static String formatTime(long baseMillis, long seconds, String format) {
        Time time = new Time();
        // Time.set takes milliseconds since the epoch, so the seconds are scaled by 1000 before
        // the base is added; the result is formatted in the device's default time zone.
        time.set(1000L * seconds + baseMillis);
        return time.format(format);
    }

    /**
     * Reads the given seconds from the one-hour segment files; returns the seconds read or -1.
     */
    private int readRecordData(long start, int length) throws UnknownFileException, UnknownVersionException {
        int read = 0;
        try {
            // Starts outside the record return -1, and the count is trimmed to what remains. For
            // example, a start of 980 with a length of 60 in a 1000-second record reads 20
            // seconds.
            if ((start < recordLength) && (start >= 0L)) {
                int count = length;
                if (recordLength < length + start) {
                    count = (int) (recordLength - start);
                }
                // Each segment file covers 3600 seconds: a start of 3580 opens segment 1 at second
                // 3580 of that file.
                int segment = (int) (start / 3600L);
                int segmentCount = recordInfo.getSegmentCount();
                if ((segment < segmentCount) && (segment >= 0)) {
                    openAndCacheFileFull(segment);
                    long firstFileLeft = buffer.frameCount - start % 3600L;
                    // When the first file holds enough frames, one write covers the request.
                    // Otherwise the rest of that file is written, and the loop continues from
                    // frame 0 of each following segment. For example, a start of 3580 with 60
                    // seconds writes 20 frames from the first file and 40 from the next.
                    if (firstFileLeft >= count) {
                        writeShorts((short) (int) (start % 3600L), (short) count);
                        read = count;
                    } else {
                        writeShorts((short) (int) (start % 3600L), (short) (int) firstFileLeft);
                        segment++;
                        read = (int) (0L + firstFileLeft);
                        // Stops when the count is met or the segments run out, so read can be less
                        // than count.
                        while ((read < count) && (segment < segmentCount)) {
                            openAndCacheFileFull(segment);
                            short fileSize = buffer.frameCount;
                            int remaining = count - read;
                            if (remaining > fileSize) {
                                writeShorts((short) 0, fileSize);
                                read += fileSize;
                            } else {
                                writeShorts((short) 0, (short) remaining);
                                read += remaining;
                            }
                            segment++;
                        }
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return read;
    }

    private void rebuildFilter() {
        // Each rebuild gets a new dispatcher with this record as its callback, and the stored rows
        // are passed to it in order.
        dispatcher = new EcgSampleDispatcher(this);
        int count = ecgDataCount;
        if (ecgBuffers != null) {
            // Replays only rows that were stored: ecgDataCount is capped at the buffer length, and
            // null rows are skipped.
            if (count > ecgBuffers.length) {
                count = ecgBuffers.length;
            }
            for (int j = 0; j < count; j++) {
                ChannelBuffer channelBuffer = ecgBuffers[j];
                if ((channelBuffer != null) && (channelBuffer.samples != null)) {
                    dispatcher.dispatchSamples(channelBuffer.samples);
                }
            }
        }
    }

    private short[][] ecgDataToShorts(int startIndex, int endIndex) {
        short[][] data = null;
        synchronized (this) {
            if (ecgBuffers != null) {
                if (startIndex < 0) {
                    startIndex = 0;
                }
                int end = endIndex;
                // Caps end at the last buffer index, and the loop excludes end itself. An empty or
                // reversed range returns null.
                if (end >= ecgBuffers.length) {
                    end = ecgBuffers.length - 1;
                }
                int length = end - startIndex;
                int leads = leadCount;
                if (length > 0) {
                    data = new short[leads][length];
                    // Turns the row-per-instant layout into one array per lead; each stored row
                    // must have no more values than leadCount, which sizes the outer array.
                    for (int m = startIndex; m < end; m++) {
                        short[] samples = ecgBuffers[m].samples;
                        for (int n = 0; n < samples.length; n++) {
                            // Adds back the 2048 that onEcg subtracted, so the output matches the
                            // values as they were received.
                            data[n][(m - startIndex)] = ((short) (samples[n] + 2048));
                        }
                    }
                }
            }
        }
        return data;
    }

    private void openAndCacheFileFull(int itemIndexIn) throws IOException, UnknownFileException, UnknownVersionException {
        MedFilePath filePath = recordInfo;
        String name = filePath.getSegmentName(itemIndexIn);
        if (name != null) {
            // The path joins rootPath, directory, a slash and the segment name, then adds the
            // record's suffix, or "_main.MED" when the suffix is null.
            name = filePath.rootPath + filePath.directory + "/" + name;
            if (filePath.suffix != null) {
                name += filePath.suffix;
            } else {
                name += "_main.MED";
            }
        }
        connect(name);
    }

    /**
     * The record length in seconds, copied from recordInfo.startTime; -1 makes the window loading
     * code skip its work.
     */
    long recordLength;
    long recordTime;
    int secondsWindow;
    int secondCount;
    int leadCount;

    boolean hasChannel0;
    boolean hasChannel21;
    boolean hasChannel22;
    boolean hasChannel25;

    /**
     * The number of pointBuffers slots per second of window, set from the rate code of channel 22.
     */
    int speedFactor;
    /**
     * The number of stepBuffers slots per second of window, set from the rate code of channel 21.
     */
    int stepFactor;
    float mvScale;
    MedFilePath recordInfo;
    /**
     * endTime and startOffset bound the loaded window in seconds from the record start;
     * reloadRange derives startOffset from endTime.
     */
    long endTime;
    long startOffset;
    long recordStart;

    DataCollector collector;

    WaveformScale painter;

    WaveformRenderer ecgHolder;

    EcgLeads.BatteryMode batteryType;

    DeviceCommand[] stepBuffers;
    AccelSample[] pointBuffers;

    ChannelBuffer[] ecgBuffers;
    EcgLeads.EcgLeadType channelType;
    boolean cleared;
    /**
     * Holds the analysis summaries added by onAnalysis; allocateBuffers clears it on each reload,
     * and it is locked on itself.
     */
    LinkedList<RhythmSummary> pendingEvents;
    /**
     * Holds the marked events with ecgCount in samples; reads and replacements go through
     * markLock.
     */
    LinkedList<MarkEvent> markEvents;
    Object markLock;
    Tickable eventSource;
    Object dataLock;
    EcgSampleDispatcher dispatcher;
    /**
     * ecgDataCount, stepCount and pointCount are the next write positions in their buffers, and
     * allocateBuffers resets each of them to 0.
     */
    int ecgDataCount;
    int stepCount;
    int pointCount;
    ChannelRingSet displayParams;
    ScreenScale screenInfo;
    /**
     * Holds the last heart rate computed in collectEventsInRange; it starts at -1 and is set to 0
     * when no summaries exist.
     */
    int previousEventIndex;
    /**
     * rangeStart and rangeEnd hold the span, in seconds, of the last collectEventsInRange scan,
     * which is reused while a request stays inside it; -1 means none yet.
     */
    float rangeStart;
    float rangeEnd;
    public boolean loading;
    private String gainText;
    private String sensitivityText;
    ViewUpdater fileIndexInfo;
    Paint textPaint;
    Paint markPaint;
    TapZoneResolver tapZoneResolver;
    int itemIndex;

    {
        // Runs before the constructor body, so the paints, locks, pendingEvents and unit factors
        // exist when the constructor and reloadRange use them.
        secondsWindow = DEFAULT_WINDOW_SECONDS;
        secondCount = 0;
        ecgDataCount = 0;
        stepFactor = 1;
        speedFactor = 1;
        mvScale = 0.0F;
        endTime = 0L;
        startOffset = 0L;
        recordStart = 0L;
        markEvents = null;
        markLock = new Object();
        dataLock = new Object();
        previousEventIndex = -1;
        rangeStart = -1.0F;
        rangeEnd = -1.0F;
        loading = false;
        textPaint = new Paint();
        markPaint = new Paint();
        cleared = false;
        pendingEvents = new LinkedList<>();
        pointCount = 0;
        stepCount = 0;
    }
}
