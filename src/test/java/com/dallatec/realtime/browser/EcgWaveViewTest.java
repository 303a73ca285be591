package com.dallatec.realtime.browser;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The live sweep view created from code takes samples and draws them as one trace per lead. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EcgWaveViewTest {

    @Test
    public void samplesFedToTheViewAreDrawnAsATrace() {
        EcgWaveView view = new EcgWaveView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);

        // a spike of 600 every 100 samples over a baseline of -200
        int fed = 300;
        for (int i = 0; i < fed; i++) {
            short[] frame = new short[view.channelCount];
            for (int ch = 0; ch < frame.length; ch++) {
                frame[ch] = (short) (i % 100 < 10 ? 600 : -200);
            }
            view.collectSamples(frame);
        }
        assertTrue(view.timeAxis.getHead() > 0);

        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        view.drawFrame(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        assertEquals(view.channelCount, shadow.getPathPaintHistoryCount());
        Path trace = shadow.getDrawnPath(0);
        RectF bounds = new RectF();
        trace.computeBounds(bounds, true);
        // the trace runs along the written samples, and the spikes stand above the baseline
        assertTrue(bounds.width() >= view.timeAxis.getHead() - 2);
        assertTrue(bounds.height() > 10);
    }
}
