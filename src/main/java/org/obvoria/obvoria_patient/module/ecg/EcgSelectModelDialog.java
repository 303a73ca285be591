/*
 * Lets the user pick an ECG recording mode from six radio buttons. The caller passes the current
 * mode (0–5) as the "mode" argument, and setModel checks the matching button, showing the tips
 * view only for mode 0. The group's listener stores the checked button id in mId. The confirm tap
 * maps that id back to a mode number and label, hands them to the host through
 * EcgMainActivity.setMode, then dismisses. The host activity has to be an EcgMainActivity for that
 * cast to succeed.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.obvoria.obvoria_patient.R;

public class EcgSelectModelDialog extends DialogFragment {
    @Bind(R.id.radio_group)
    MyGroup mMyGroup;

    /**
     * Id of the last checked button as reported by the listener; while it is still 0, confirm only
     * dismisses.
     */
    private int mId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the view is returned so the dialog window has no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.dialog_ecg_select_dialog, container, false);
        ButterKnife.bind(this, view);
        mMyGroup.setOnCheckedChangeListener(new MyGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyGroup group, int checkedId) {
                mId = checkedId;
                // The tips view is visible only while select_myself is checked.
                if (mId == R.id.select_myself) {
                    view.findViewById(R.id.tips).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.tips).setVisibility(View.GONE);
                }
            }
        });
        // Bundle.getInt returns 0 for a missing key, which selects select_myself.
        int model = getArguments().getInt("mode");
        setModel(model, view);
        return view;
    }

    /**
     * 根据传来的参数初始化此时的模式
     */
    private void setModel(int mode, View view) {
        // Each mode number here matches the number onConfirmClick sends for the same button. For
        // example, 3 checks select_10, and confirming it sends 3 back. A value outside 0–5 checks
        // nothing.
        switch (mode) {
            case 0:
                view.findViewById(R.id.tips).setVisibility(View.VISIBLE);
                ((RadioButton) view.findViewById(R.id.select_myself)).setChecked(true);
                break;
            case 1:
                view.findViewById(R.id.tips).setVisibility(View.GONE);
                ((RadioButton) view.findViewById(R.id.select_30)).setChecked(true);
                break;
            case 2:
                view.findViewById(R.id.tips).setVisibility(View.GONE);
                ((RadioButton) view.findViewById(R.id.select_1)).setChecked(true);
                break;
            case 3:
                view.findViewById(R.id.tips).setVisibility(View.GONE);
                ((RadioButton) view.findViewById(R.id.select_10)).setChecked(true);
                break;
            case 4:
                view.findViewById(R.id.tips).setVisibility(View.GONE);
                ((RadioButton) view.findViewById(R.id.select_30_min)).setChecked(true);
                break;
            case 5:
                view.findViewById(R.id.tips).setVisibility(View.GONE);
                view.findViewById(R.id.select_1_hour).setClickable(true);
                ((RadioButton) view.findViewById(R.id.select_1_hour)).setChecked(true);
                break;
        }
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick(View view) {
        // Reverses setModel's mapping: each button id becomes its mode number and display label.
        switch (mId) {
            case R.id.select_myself:
                ((EcgMainActivity) getActivity()).setMode(0, "手动记录模式");
                break;
            case R.id.select_30:
                ((EcgMainActivity) getActivity()).setMode(1, "记录模式30秒");
                break;
            case R.id.select_1:
                ((EcgMainActivity) getActivity()).setMode(2, "记录模式1分钟");
                break;
            case R.id.select_10:
                ((EcgMainActivity) getActivity()).setMode(3, "记录模式10分钟");
                break;
            case R.id.select_30_min:
                ((EcgMainActivity) getActivity()).setMode(4, "记录模式30分钟");
                break;
            case R.id.select_1_hour:
                ((EcgMainActivity) getActivity()).setMode(5, "记录模式1小时");
                break;
        }
        dismiss();
    }
}
