/*
 * Abstract CountDownTimer that keeps a TextView with its countdown; subclasses must still supply
 * CountDownTimer's onTick and onFinish.
 */
package org.obvoria.obvoria_patient.module.pay;

import android.os.CountDownTimer;
import android.widget.TextView;

public abstract class PayOperationTimerCounter extends CountDownTimer {
    private TextView mTextView;

    public PayOperationTimerCounter(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.mTextView = tv;
    }
}
