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
import org.obvoria.obvoria_patient.bean.listview_bean.MyChooseDocInfoBean;

/**
 * Single-choice surgeon list, the same rows as ShouShiYiYuanAdapter's hospitals. The selected row
 * is tracked only by its position in selectID.
 */
public class ChooseDoctorAdater extends ArrayAdapter {
    private Context context;
    private List<MyChooseDocInfoBean.DocMessages> docMessagesList;
    private int selectID = -1; // -1表示： 不选择任何一项，
    private OnMyCheckChangedListener mCheckChange;  // 选中项变化的监听器

    public ChooseDoctorAdater(Context context, int resource, List<MyChooseDocInfoBean.DocMessages> docMessages) {
        super(context, resource, docMessages);
        this.context = context;
        this.docMessagesList = docMessages;
    }

    /**
     * Does not redraw the list; the caller refreshes it.
     */
    public void setSelectID(int id) {
        selectID = id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.shoushiyiyuanadapter, null);
            viewHodler.textView = (TextView) convertView.findViewById(R.id.txt_choosedoctorbuju_item_type_yiyuan);
            viewHodler.radioButton = (RadioButton) convertView.findViewById(R.id.choosedoctorbuju_button_yiyuan);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.textView.setText(docMessagesList.get(position).getName());
        if (selectID == position) {
            viewHodler.radioButton.setBackgroundResource(R.drawable.beijinkuang1);
            viewHodler.radioButton.setText("已选择");
            viewHodler.radioButton.setChecked(true);
        } else {
            viewHodler.radioButton.setBackgroundResource(R.drawable.beijinkuang);
            viewHodler.radioButton.setText("选择");
            viewHodler.radioButton.setChecked(false);
        }
        viewHodler.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectID = position;
                if (mCheckChange != null) {
                    mCheckChange.setSelectID(selectID);
                }
            }
        });
        return convertView;
    }

    public class ViewHodler {
        TextView textView;
        RadioButton radioButton;
    }

    /**
     * 接口回调的方式，把选中项的位置传给调用方
     */
    public interface OnMyCheckChangedListener {
        void setSelectID(int id);
    }

    public void setOncheckChanged(OnMyCheckChangedListener mCheckChange) {
        this.mCheckChange = mCheckChange;
    }
}
