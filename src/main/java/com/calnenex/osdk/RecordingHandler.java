package com.calnenex.osdk;

import com.c.c.buffer.RecordingListener;
import com.c.c.buffer.SampleState;
import com.calnenex.db.EcgRecordItem;
import com.calnenex.db.TextUtils2;
import com.dallatec.data.RecordResult;
import com.dralafen.Track;

import java.io.File;

/**
 * 记录监听: a recording session started (the timer runs, recordStart) or stopped (the row gets
 * its length, size and file items, the statistics task runs, recordEnd, uploads resume).
 * @hide
 */
final class RecordingHandler implements RecordingListener {
    final EcgSdkManager owner;

    RecordingHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onStart(Track track) {
        owner.timerRunning.set(true);
        if (owner.recordCallback != null) {
            owner.recordCallback.recordStart("" + track.id);
        }
    }

    @Override
    public final void onStop(Track track) {
        owner.timerRunning.set(false);
        owner.recording.set(false);
        RecordResult result = new RecordResult();
        result.recordId = track.id;
        result.duration = owner.elapsedSeconds;
        result.userId = Long.parseLong(owner.userId);
        result.files.addAll(track.points);
        for (int i = 0; i < track.points.size(); i++) {
            SampleState point = (SampleState) track.points.get(i);
            // each segment lists its main and trend file paths (the trend one may be null)
            for (Object path : point.samples) {
                if (path != null) {
                    result.fileSize += new File((String) path).length();
                }
            }
            // and is the record's item i: the base name of its file pair and its start time
            EcgRecordItem item = new EcgRecordItem();
            item.recordId = "" + track.id;
            item.fileName = point.label;
            item.fileTime = TextUtils2.formatTime("" + point.endTime, 1);
            item.fileNum = i;
            owner.recordDb.insertRecordItem(item);
        }
        owner.updateRecord(owner.userId, result, 11);
        owner.updateRecordStatistics(result);
        if (owner.recordCallback != null) {
            owner.recordCallback.recordEnd("" + track.id);
        }
        if (owner.uploader != null) {
            owner.uploader.pending.set(true);
        }
    }

    @Override
    public final void onFlush() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onSegmentReady(SampleState segmentInfo) {
    }
}
