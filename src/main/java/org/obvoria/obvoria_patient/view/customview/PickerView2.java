package org.obvoria.obvoria_patient.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import org.obvoria.obvoria_patient.view.PickerView;

/**
 * The picker of the hour/minute dialog (TimePickerDialog_hm); it is the same scrolling picker as
 * view.PickerView.
 */
public class PickerView2 extends PickerView {

    public PickerView2(Context context) {
        super(context);
    }

    public PickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
