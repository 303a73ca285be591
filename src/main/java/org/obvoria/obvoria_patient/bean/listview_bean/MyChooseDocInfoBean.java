/*
 * Carries the surgeon list both ways. The caller sets token and statuscode before the request.
 * docMessages has no setter, so it stays null unless the reply fills it. Each DocMessages entry
 * holds a surgeon's id and display name.
 */
package org.obvoria.obvoria_patient.bean.listview_bean;

import java.util.List;

/**
 * Request and reply of getdocmessageBystatus: the surgeons to choose from.
 */
public class MyChooseDocInfoBean {
    /**
     * Request fields: both have setters and are meant to be filled before the call.
     */
    private String token;
    private String statuscode;
    private List<DocMessages> docMessages;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    /**
     * Returns the stored list itself, or null when the reply carried none.
     */
    public List<DocMessages> getDocMessages() {
        return docMessages;
    }

    /**
     * One surgeon.
     */
    public static class DocMessages {
        private String docid;
        private String name;

        public String getDocid() {
            return docid;
        }

        public String getName() {
            return name;
        }
    }
}
