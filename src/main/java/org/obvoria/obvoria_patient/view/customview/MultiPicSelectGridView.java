package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for the picked pictures that takes the full height of its rows, so it can sit inside
 * a ScrollView without scrolling on its own.
 */
public class MultiPicSelectGridView extends GridView {

    public MultiPicSelectGridView(Context context) {
        super(context);
    }

    public MultiPicSelectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPicSelectGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
