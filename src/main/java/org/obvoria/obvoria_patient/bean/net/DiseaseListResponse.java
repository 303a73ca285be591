package org.obvoria.obvoria_patient.bean.net;

/**
 * Reply of DiseaseListService.getDiseaseData: the disease and question list.
 */
public class DiseaseListResponse {

    /**
     * One disease or question node.
     */
    public static class DiseaseListBean1 {

    }
}
