/*
 * Holds the disease list for the app and loads it from the server. init injects the dependencies,
 * reads the app version, then requests the list through Retrofit on an RxJava io thread. On each
 * response it stores the list in memory and inserts each item into the local table through
 * YlDiseaseListHandler. getDiseaseList returns null until a response has arrived, and an error
 * leaves the list unchanged.
 */
package com.ralvovia.obvoria_patient.common.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.database.YlDiseaseListHandler;
import org.obvoria.obvoria_patient.bean.database.bean.DiseaseListBean;
import org.obvoria.obvoria_patient.bean.net.DiseaseListResponse;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.service.DiseaseListService;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PatientCaseService extends BaseService {

    /**
     * Written from the background subscriber in onNext and read by getDiseaseList; holds the last
     * response's data list as it was given.
     */
    List<DiseaseListResponse.DiseaseListBean1> diseaseList;

    private static final String TAG = "dev.PatientCaseService";
    @Inject
    UserDataCacheController userDataCacheController;
    @Inject Context context;

    /**
     * Must run before the injected fields are used; until then they are null. Fetches the disease
     * and question list in the background and keeps it, and each node in the local table that the
     * follow-up forms read.
     */
    public void init() {
        MainApplication.getInstance().getComponent().inject(this);
        userDataCacheController.getToken();
        // Seconds since the epoch as a string; for example, 1234567 ms gives "1234".
        String timestamp = "" + System.currentTimeMillis() / 1000L;
        String appVersion = "";
        // If the package is not found, the version stays an empty string and the request is still
        // sent.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A new Retrofit instance and service are built on each init call. Because subscribeOn(io)
        // is used with no observeOn, the callbacks below also run on an io thread.
        new Retrofit.Builder()
                .baseUrl(CommonParameter.URL)
                .addConverterFactory(LoganSquareConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DiseaseListService.class)
                .getDiseaseData(userDataCacheController.getToken(), timestamp, appVersion,
                        CommonParameter.PHONE_TYPE_DATA, userDataCacheController.getDiseaseType())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DiseaseListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and nothing retries.
                        LogUtils.d(TAG, "getDiseaseData", e);
                    }

                    @Override
                    public void onNext(DiseaseListResponse response) {
                        setDiseaseList(response.data);
                        YlDiseaseListHandler handler = new YlDiseaseListHandler(MainApplication.getInstance());
                        Gson gson = new Gson();
                        for (DiseaseListResponse.DiseaseListBean1 bean : response.data) {
                            // Gson turns each network bean into a JSON tree and reads it back as a
                            // database bean, so fields carry over wherever their JSON names match.
                            handler.insert(gson.fromJson(gson.toJsonTree(bean), DiseaseListBean.class));
                        }
                    }
                });
    }

    public List<DiseaseListResponse.DiseaseListBean1> getDiseaseList() {
        return diseaseList;
    }

    public PatientCaseService setDiseaseList(List<DiseaseListResponse.DiseaseListBean1> diseaseList) {
        this.diseaseList = diseaseList;
        return this;
    }
}
