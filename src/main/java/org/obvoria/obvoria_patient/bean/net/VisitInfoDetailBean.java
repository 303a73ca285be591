/*
 * Stores the details of one visit as six strings: content, doc id, patient description, start
 * time, a pics field and ylTheOther. Unlike the BaseBean holders it has no base class and is not
 * Serializable. Every accessor stores or returns its value as given.
 */
package org.obvoria.obvoria_patient.bean.net;

public class VisitInfoDetailBean {
    public String getYlTheOther() {
        return ylTheOther;
    }

    public void setYlTheOther(String ylTheOther) {
        this.ylTheOther = ylTheOther;
    }

    /**
     * Sits after its accessors, but field placement has no effect on behaviour here.
     */
    private String ylTheOther;

    private String content;
    private String docid;
    private String patientDescrip;
    private String startTime;
    private String pics;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getPatientDescrip() {
        return patientDescrip;
    }

    public void setPatientDescrip(String patientDescrip) {
        this.patientDescrip = patientDescrip;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * This setter and setPics return the bean so they can be chained, as in
     * bean.setStartTime(t).setPics(p); the other setters return void.
     */
    public VisitInfoDetailBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getPics() {
        return pics;
    }

    public VisitInfoDetailBean setPics(String pics) {
        this.pics = pics;
        return this;
    }

    @Override
    public String toString() {
        // Only content, docid and patientDescrip are printed, so ylTheOther, startTime and pics
        // never appear in the output.
        return "VisitInfoDetailBean{" +
                ", content='" + content + '\'' +
                ", docid='" + docid + '\'' +
                ", patientDescrip='" + patientDescrip + '\'' +
                '}';
    }
}
