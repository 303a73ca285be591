package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.patientcase.adapter.OperationReservationAdapter;
import org.obvoria.obvoria_patient.module.patientcase.bean.OperationReservationBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 手术预约进展：支付、完善资料、签约
 */
public class OperationReservationActivity extends BaseActionBarActivity {

    @Inject
    UserDataCacheController userDataCacheController;

    private final List<OperationReservationBean.Apptexts> mApptexts = new ArrayList<>();
    private OperationReservationAdapter mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getApplication()).getComponent().inject(this);
        super.setContentView(R.layout.screens_activity_list);
        setTextViewCenter("手术预约");
        mEmpty = (TextView) findViewById(R.id.tv_screens_list_empty);
        mAdapter = new OperationReservationAdapter(this, R.layout.operationreservationlayout, mApptexts);
        ((ListView) findViewById(R.id.lv_screens_list)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PatientApi.getInstance().getOperationApplyStatus()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<OperationReservationBean>(mContext) {
                    @Override
                    public void onSuccess(OperationReservationBean bean) {
                        mApptexts.clear();
                        if (bean.getApptexts() != null) {
                            mApptexts.addAll(bean.getApptexts());
                        }
                        mEmpty.setVisibility(mApptexts.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }
}
