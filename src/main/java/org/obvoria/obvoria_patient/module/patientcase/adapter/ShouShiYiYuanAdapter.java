/*
 * Lists hospitals with a radio button on each row and tracks one chosen position. selectID holds
 * the chosen index, set either by the caller through setSelectID or by a click on a row's button.
 * getView draws the matching row as chosen and every other row as unchosen. A click also reports
 * the position to the listener registered with setOncheckChanged, if there is one.
 */
package org.obvoria.obvoria_patient.module.patientcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.patientcase.bean.ShouShuYiYuanBean;

public class ShouShiYiYuanAdapter extends ArrayAdapter {
    private Context context;
    private List<ShouShuYiYuanBean.HospitalMessages> hospitalMessagesList;
    private int selectID = -1; // -1表示： 不选择任何一项，
    private OnMyCheckChangedListener mCheckChange;  // 选中项变化的监听器
    public ShouShiYiYuanAdapter(Context context, int resource, List<ShouShuYiYuanBean.HospitalMessages> hospitalMessages) {
        super(context, resource,hospitalMessages);
        this.context=context;
        this.hospitalMessagesList =hospitalMessages;
    }
    /**
     * There is no range check. A value that matches no position, such as -1 or anything past the
     * last row, leaves every row unchosen. This method does not redraw the list itself.
     */
    public void setSelectID(int id){
        selectID = id;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.shoushiyiyuanadapter, null);
            viewHodler.textView= (TextView) convertView.findViewById(R.id.txt_choosedoctorbuju_item_type_yiyuan);
            viewHodler.radioButton= (RadioButton) convertView.findViewById(R.id.choosedoctorbuju_button_yiyuan);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.textView.setText(hospitalMessagesList.get(position).getHospitalName());
        // Both branches set the background, text and checked state, so a recycled view never
        // carries the previous row's choice.
        if (selectID == position) {
            /**
             * 1，如果是选中项,将radioButton设置选择状态
             */
            viewHodler.radioButton.setBackgroundResource(R.drawable.beijinkuang1);
            viewHodler.radioButton.setText("已选择");
            viewHodler.radioButton.setChecked(true);
        } else {
            /**
             * 2,否则不选择
             */
            viewHodler.radioButton.setBackgroundResource(R.drawable.beijinkuang);
            viewHodler.radioButton.setText("选择");
            viewHodler.radioButton.setChecked(false);
        }
        // The listener is replaced on every bind and captures this row's position.
        viewHodler.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only records the position and notifies the listener. Rows change their
                // chosen look on the next getView pass, not here.
                selectID = position;
                // Without a registered listener, the selection is still recorded in selectID.
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(selectID);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the name text and radio button, stored in the row's tag for reuse.
     */
    public class ViewHodler
    {
        TextView textView;
        RadioButton radioButton;
    }

    /**
     * 接口回调的方式，把选中项的位置传给调用方
     */
    public interface OnMyCheckChangedListener{
        void setSelectID(int id);
    }

    /**
     * 设置选中项变化的监听器
     *
     * @param mCheckChange
     */
    public void setOncheckChanged(OnMyCheckChangedListener mCheckChange) {
        this.mCheckChange = mCheckChange;
    }
}
