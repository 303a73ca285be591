/*
 * Shows doctor search results, one row per entry, with name, hospital name and avatar. getView
 * inflates the row layout only when no view is passed in for reuse. It looks up the three views on
 * every call and hands avatar loading to the shared image loader.
 */
package org.obvoria.obvoria_patient.module.patientcase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.patientcase.bean.SearchDoctorBean;
import org.obvoria.obvoria_patient.util.ImageDisplayUtil;

public class SearchDoctorAadapter extends ArrayAdapter<SearchDoctorBean.Docs> {

    private Context context;
    private List<SearchDoctorBean.Docs> myUnreadMsgBeanList;


    public SearchDoctorAadapter(Context context, int resource, List<SearchDoctorBean.Docs> myUnreadMsgBeanList) {

        super(context, resource, myUnreadMsgBeanList);
        this.myUnreadMsgBeanList = myUnreadMsgBeanList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDoctorBean.Docs myUnreadMsgBean = myUnreadMsgBeanList.get(position);

        if (convertView == null) {
            // The layout is inflated with a null parent. A passed-in convertView is reused as is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_doctor, null);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.txt_search_doc_item_type_info);
        TextView textViewHospital = (TextView) convertView.findViewById(R.id.txt_listview_item_type_time);
        ImageView ivAvatar= (ImageView) convertView.findViewById(R.id.img_search_doc_item_type);

        textViewName.setText(myUnreadMsgBean.getName());
        textViewHospital.setText(myUnreadMsgBean.getHospitalname());
        // The avatar URL is the PIC_URL_GET base followed directly by the entry's headpic value,
        // loaded into the row's image view with the shared display options.
        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET+
                myUnreadMsgBean.getHeadpic(),ivAvatar,
               ImageDisplayUtil.getDisplayOptions());
        return convertView;
    }
}
