package com.ralvovia.obvoria_patient.common.model;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.net.DiseaseListResponse;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;

public class PatientCaseService extends BaseService {

    List<DiseaseListResponse.DiseaseListBean1> diseaseList;

    private static final String TAG = "dev.PatientCaseService";
    @Inject
    UserDataCacheController userDataCacheController;
    @Inject Context context;

    /**
     * Must run before the injected fields are used; until then they are null.
     */
    public void init() {
        MainApplication.getInstance().getComponent().inject(this);
        userDataCacheController.getToken();
        String timestamp = "" + System.currentTimeMillis() / 1000L;
    }

    public List<DiseaseListResponse.DiseaseListBean1> getDiseaseList() {
        // Null until setDiseaseList is called.
        return diseaseList;
    }

    /**
     * Keeps the given list itself and returns this for chaining.
     */
    public PatientCaseService setDiseaseList(List<DiseaseListResponse.DiseaseListBean1> diseaseList) {
        this.diseaseList = diseaseList;
        return this;
    }
}
