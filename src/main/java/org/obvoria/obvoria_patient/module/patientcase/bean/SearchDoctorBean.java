package org.obvoria.obvoria_patient.module.patientcase.bean;

import java.util.List;

/**
 * Reply of searchAllDoc.
 */
public class SearchDoctorBean {
    private List<Docs> docs;

    public List<Docs> getDocs() {
        return docs;
    }

    /**
     * One doctor found.
     */
    public static class Docs {
        private String did;
        private String name;
        private String headpic;
        private String hospitalname;

        public String getDid() {
            return did;
        }

        public String getName() {
            return name;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getHospitalname() {
            return hospitalname;
        }
    }
}
