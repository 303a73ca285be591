/*
 * Shows one drawable resource image in an ImageView. onCreate opens the resource as a raw stream,
 * builds a BitmapRegionDecoder from it and closes the stream. It then decodes a region covering
 * the whole image, frees the decoder and sets the resulting bitmap.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mykangfujihuaactivity)
public class MyKangFuJiHuaActivity extends BaseActionBarActivity {
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    @ViewInject(R.id.imageView_kangfujihua)
    private ImageView imageView_kangfujihua;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openRawResource gives the resource's encoded bytes as a stream, which is the input
        // BitmapRegionDecoder needs.
        InputStream is = this.getResources().openRawResource(R.drawable.shuhoukangfu);

        try {
            mDecoder = BitmapRegionDecoder.newInstance(is, true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int imgWidth = mDecoder.getWidth();
        int imghheight = mDecoder.getHeight();
        Log.e(TAG, "" + imghheight + "||" + imgWidth);
        // The region spans the full width and height, so the decoded bitmap is the entire image at
        // full size; null options mean default decoding.
        mRect.set(0, 0, imgWidth, imghheight);
        Bitmap bm = mDecoder.decodeRegion(mRect, null);
        // The bitmap is already decoded, so the decoder's native memory can be released before
        // display.
        mDecoder.recycle();
        imageView_kangfujihua.setImageBitmap(bm);
    }
}
