/*
 * ArrayAdapter of doctor names that highlights one chosen row. getView reuses a recycled view when
 * one is given, sets the name, and gives the row at selectedIndex a green rounded background with
 * white text, while other rows get no background and black text. setSelectIndex only stores the
 * index, so the list shows a new selection only after its views are redrawn.
 */
package org.obvoria.obvoria_patient.module.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.obvoria.obvoria_patient.R;

public class DoctorInfoHorizontalListAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * 当前选中位置
     */
    private int selectedIndex = -1;

    private int resource;

    private List<String> nameArray;

    public DoctorInfoHorizontalListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public DoctorInfoHorizontalListAdapter(Context context, int resource, List<String> nameArray) {
        super(context, resource, nameArray);
        this.resource = resource;
        this.context = context;
        this.nameArray = nameArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so both branches below reset the background and the
        // text color; otherwise a highlight left from another position would remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, null);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.txt_horizontal_listview_name);
        RelativeLayout rlBackground = (RelativeLayout) convertView.findViewById(R.id.layout_horizontal_listview_background);
        String name = nameArray.get(position);
        textViewName.setText(name);
        // 当这个item被选中时改变其背景色
        if (position == selectedIndex) {
            rlBackground.setBackgroundResource(R.drawable.bg_selector_round_green);
            textViewName.setTextColor(context.getResources().getColor(R.color.font_white));
        } else {
            // Resource id 0 removes the background instead of setting one.
            rlBackground.setBackgroundResource(0);
            textViewName.setTextColor(context.getResources().getColor(R.color.font_black));
        }
        return convertView;
    }

    public void setSelectIndex(int i) {
        selectedIndex = i;
    }

    private static class ViewHolder {

    }
}
