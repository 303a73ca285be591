package org.obvoria.obvoria_patient.bean.net;

import java.util.List;

/**
 * Reply of DiseaseListService.getDiseaseData: the disease and question list.
 */
public class DiseaseListResponse {
    public List<DiseaseListBean1> data;

    /**
     * One disease or question node, with the columns of bean.database.bean.DiseaseListBean that
     * it is kept as.
     */
    public static class DiseaseListBean1 {
        public int id;
        public int pid;
        public int type;
        public String name;
        public int sort;
        public String fieldType;
        public String fieldUnit;
    }
}
