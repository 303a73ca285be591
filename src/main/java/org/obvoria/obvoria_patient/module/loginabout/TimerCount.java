package org.obvoria.obvoria_patient.module.loginabout;

import android.os.CountDownTimer;
import android.widget.Button;

import org.obvoria.obvoria_patient.R;

/**
 * Count-down of the "get code" button: disabled and showing the seconds left while it runs,
 * clickable again with "get again" when it ends.
 */
public class TimerCount extends CountDownTimer {
    private Button mButton;

    public TimerCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        mButton = button;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mButton.setBackgroundColor(mButton.getResources().getColor(R.color.title_background_green));
        mButton.setClickable(true);
        mButton.setEnabled(true);
        mButton.setText(R.string.get_code_again);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        mButton.setBackgroundColor(mButton.getResources().getColor(R.color.item_hover));
        mButton.setClickable(false);
        mButton.setEnabled(false);
        mButton.setText("倒计时(" + millisUntilFinished / 1000 + ")");
    }
}
