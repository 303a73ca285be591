/*
 * A page of certified doctors as read from a reply. The outer object carries only the list, and
 * each Docs entry carries a doctor's id, name, head picture path, hospital name and follow status.
 * Every field except status has only a getter.
 */
package org.obvoria.obvoria_patient.bean;

import java.util.List;

/**
 * Reply of searchAuthenticatedDoctor: one page of certified doctors.
 */
public class ConnectDocBean {
    private List<Docs> docs;

    public List<Docs> getDocs() {
        return docs;
    }

    /**
     * One doctor; status 0 until a follow request was sent.
     */
    public static class Docs {
        private String did;
        private String name;
        private String headpic;
        private String hospitalname;
        private int status;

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

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in the file. It lets a list entry's status be changed in place, for
         * example after a follow request, without reading the page again.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
