/*
 * Lists doctors in a ListView and lets the patient apply to connect with one. getView binds each
 * row's photo, name and hospital from the list set through setmDocList. A row's add button calls
 * applyConnectDoc only while that doctor's status is 0. applyConnectDoc sends the request with the
 * cached note. On success it stores the doctor as the default in the user cache, calls the
 * optional ShowDialog callback and marks the doctor's status as 1.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.bean.ApplyConnectDocBean;
import org.obvoria.obvoria_patient.bean.ConnectDocBean;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConnectDocAdapter extends BaseAdapter {
    /**
     * Shared across getView calls; each call reassigns it before use, either to a new ViewHolder
     * or to the recycled view's tag.
     */
    ViewHolder holder = null;
    private Context context;
    private List<ConnectDocBean.Docs> mDocList;
    UserDataCacheController userDataCacheController;

    /**
     * Optional callback fired after a successful application; while it is null, no dialog is
     * shown.
     */
    private ShowDialog showDialog;

    public void setShowDialog(ShowDialog showDialog) {
        this.showDialog = showDialog;
    }

    public ConnectDocAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so the caller must refresh the
     * list after replacing it.
     */
    public void setmDocList(List<ConnectDocBean.Docs> mDocList) {
        this.mDocList = mDocList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows until data is set.
        return mDocList == null ? 0 : mDocList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDocList == null ? 0 : mDocList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder kept in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_doctor, null);
            holder = new ViewHolder();
            holder.imgHeadPortrait = (ImageView) convertView.findViewById(R.id.img_search_doc_item_type);
            holder.tvDocName = (TextView) convertView.findViewById(R.id.txt_search_doc_item_type_info);
            holder.tvDocHospital = (TextView) convertView.findViewById(R.id.txt_listview_item_type_time);
            holder.tvAdapterAddMember = (TextView) convertView.findViewById(R.id.tv_adapter_add_member);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The photo URL is the fixed picture prefix joined with the doctor's headpic value.
        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + mDocList.get(position).getHeadpic(), holder.imgHeadPortrait);
        holder.tvDocName.setText(mDocList.get(position).getName());
        holder.tvDocHospital.setText(mDocList.get(position).getHospitalname());
        // The listener is set again on every bind, so a recycled row acts on its current position
        // rather than the one it was created for.
        holder.tvAdapterAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 0 sends an application; once onSuccess sets it to 1, later taps on
                // that row do nothing.
                if (mDocList.get(position).getStatus() == 0) {
                    applyConnectDoc(mDocList.get(position).getDid(), position);
                }

            }
        });
        return convertView;
    }

    /**
     * onSuccess reads the doctor by index, so mDocList must still hold the same doctor at position
     * when the response arrives.
     */
    public void applyConnectDoc(String did, final int position) {
        // The controller created here is kept in the field and reused by onSuccess to store the
        // default doctor.
        userDataCacheController = new UserDataCacheController(context);
        ApplyConnectDocBean applyConnectDocBean = new ApplyConnectDocBean();
        applyConnectDocBean.setToken(userDataCacheController.getToken());
        applyConnectDocBean.setDocId(did);
        applyConnectDocBean.setPatientDescript(userDataCacheController.getNote());
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onSuccess can touch the list and cache directly.
        PatientApi.getInstance().sendFollowDoctorApplyMessage(did, userDataCacheController.getNote())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String s) {

                        ConnectDocBean.Docs doctor = mDocList.get(position);


                        // The connected doctor becomes the cached default doctor, with name and id
                        // stored together.
                        userDataCacheController.setDefaultDoctorName(doctor.getName());
                        userDataCacheController.setDefaultDoctorId(doctor.getDid());

                        if (showDialog != null) {
                            showDialog.show();
                        }
                        mDocList.get(position).setStatus(1);

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    static class ViewHolder {
        ImageView imgHeadPortrait;
        TextView tvDocName;
        TextView tvDocHospital;
        TextView tvAdapterAddMember;
    }

    /**
     * Implemented by the host screen to show its own dialog after a successful application.
     */
    public interface ShowDialog {
        void show();
    }
}
