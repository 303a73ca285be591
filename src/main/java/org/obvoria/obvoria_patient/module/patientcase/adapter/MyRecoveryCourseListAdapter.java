package org.obvoria.obvoria_patient.module.patientcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.util.DateUtil;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.net.RecoveryCourseBean;

/**
 * 康复历程列表: one row per recovery-history entry, its time above its content.
 */
public class MyRecoveryCourseListAdapter extends ArrayAdapter<RecoveryCourseBean.RecoveryLogs> {
    private int resource;

    public MyRecoveryCourseListAdapter(Context context, int resource, List<RecoveryCourseBean.RecoveryLogs> logs) {
        super(context, resource, logs);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        RecoveryCourseBean.RecoveryLogs log = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_recovery_course_time)).setText(DateUtil.timeStampToStr(Long.parseLong(log.getTime())));
        ((TextView) convertView.findViewById(R.id.txt_recovery_course_content)).setText(log.getContent());
        return convertView;
    }
}
