package com.dallatec.realtime.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnenex.record.RecordFile;
import com.dallatec.reader.stream.EcgWriter;
import com.dallatec.view.ScreenScale;
import com.dralafen.ByteRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedList;

/**
 * A recorded MED file opened in the record browser: a drag scrolls it, a pinch zooms it, and the
 * calipers measure the time between their markers.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgBrowserViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 100 s one-lead 100 Hz record written as the recorder writes it: a block and an index entry a second. */
    static void writeRecord(File dir, String name) throws Exception {
        ByteRecord ecg = new ByteRecord(); // type 0 (one lead), rate code 0 (100 Hz)
        LinkedList<ByteRecord> types = new LinkedList<ByteRecord>();
        types.add(ecg);
        ByteRecord analysis = new ByteRecord(); // the beat analysis, which the trend file takes
        analysis.byte0 = 23;
        types.add(analysis);
        RecordFile record = new RecordFile();
        record.createRecord(System.currentTimeMillis(), dir.getPath() + "/", name, 100L,
                "U09000000001".getBytes(), (byte) 1, types, new byte[0]);
        EcgWriter writer = new EcgWriter((byte) 0);
        for (int second = 0; second < 100; second++) {
            for (int i = 0; i < 100; i++) {
                writer.put(new short[] {(short) (2048 + (i % 80 < 4 ? 800 : 0))});
            }
            record.mainFile.writeData(writer.pack());
            record.save();
        }
        record.flush();
        record.mainFile.close();
        record.trendFile.close();
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Two fingers, one at each x, on the same line. */
    static MotionEvent pinch(int action, float x0, float x1) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = 300;
        at[1].x = x1;
        at[1].y = 300;
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));

    /** The record opened in an 800 x 600 browser at the given second, its first frame drawn. */
    EcgBrowserView open(int second) throws Exception {
        ScreenScale.getInstance().setScaled(1080, 1920, 420, 420);
        File dir = tmp.newFolder("20260101120000");
        writeRecord(dir, "12-00-00-a");
        EcgBrowserView view = new EcgBrowserView(RuntimeEnvironment.getApplication(), null);
        view.loadData(new MedFilePath(tmp.getRoot().getPath() + "/", "r", dir.getName(),
                new String[] {"12-00-00-a"}, 100), second, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        view.drawFrame(canvas);
        return view;
    }

    @Test
    public void aRecordScrollsZoomsAndIsMeasured() throws Exception {
        EcgBrowserView view = open(50);
        long opened = view.getmTimeIndex2PackageNum();
        assertEquals(50 * 100, opened);

        // a first pinch on the view, spreading two fingers a little, doubles the paper speed
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
        view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300, 500));
        view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 295, 505));
        view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 295, 505));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 295, 300));
        assertEquals(50f, view.ecgData.painter.getSpeed(), 0f);
        view.drawFrame(canvas);
        long zoomed = view.getmTimeIndex2PackageNum(); // the same time, to the second
        assertEquals(opened, zoomed, 100);

        // dragging the trace 600 px to the left shows the samples 600 px later
        float pxPerSecond = view.ecgData.painter.getWidth();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 700, 300));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 300));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 300));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
        view.drawFrame(canvas);
        assertEquals(600 / pxPerSecond * 100, view.getmTimeIndex2PackageNum() - zoomed, 100);

        // calipers (switched on as the view's private refreshView(false) does; nothing calls it):
        // marker 1 dragged 40 px right of its place widens the first span
        view.touchHandler.enableSub(view.ecgData.painter, view.visibleArea);
        int marker1 = view.touchHandler.subCursor.markers[1].position;
        int before = view.touchHandler.subCursor.durations[0];
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, marker1, 300));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, marker1 + 40, 300));
        double msPerPixel = 1000 / (ScreenScale.getInstance().getXScale() * 50.0);
        assertEquals(before + Math.round(40 * msPerPixel), view.touchHandler.subCursor.durations[0], 1);
    }

    @Test
    public void draggingPastTheLoadedMinuteLoadsTheNextPart() throws Exception {
        EcgBrowserView view = open(30);
        assertEquals(0, view.ecgData.startOffset); // seconds 0 to 60 are loaded

        // 40 s to the left, 200 px a frame: the view runs past second 60 into the next part
        float pxPerSecond = view.ecgData.painter.getWidth();
        int steps = (int) (40 * pxPerSecond / 200);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 700, 300));
        for (int i = 0; i < steps; i++) {
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500 - 200 * i, 300));
            view.drawFrame(canvas);
        }
        assertEquals(30, view.ecgData.startOffset);
        assertEquals(3000 + steps * 200 / pxPerSecond * 100, view.getmTimeIndex2PackageNum(), 100);
    }

    @Test
    public void packetsSharingAPixelAreAveragedWithoutWrapping() {
        final LinkedList<short[]> out = new LinkedList<short[]>();
        EcgSampleDispatcher dispatcher = new EcgSampleDispatcher(new EcgSampleDispatcher.SampleCallback() {
            public int getEcgNum() { return 1; }
            public void onSamples(short[] samples) { out.add(samples); }
            public float getOnePixelPackageNum() { return 2f; }
            public float getmEcgSamplingFrequency() { return 250f; }
        });
        short[] first = {20000, -20000};
        dispatcher.dispatchSamples(first);
        dispatcher.dispatchSamples(new short[] {30000, -30000});
        assertArrayEquals(new short[] {25000, -25000}, out.getFirst());
        assertArrayEquals(new short[] {20000, -20000}, first);
    }
}
