/*
 * Extends BaseBean with six String fields: diseaseId, id, idylRecord, value, type and keyword.
 * setType and setKeyword return this, so those two can be chained, for example new
 * RawDiseaseRecordBean().setType(t).setKeyword(k). The other four setters return void.
 */
package org.obvoria.obvoria_patient.bean.net;

public class RawDiseaseRecordBean extends BaseBean {
    private String diseaseId;
    private String id;
    private String idylRecord;
    private String value;
    /**
     * type and keyword are set through the chaining setters, unlike the four fields above them.
     */
    private String type;
    private String keyword;

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdylRecord() {
        return idylRecord;
    }

    public void setIdylRecord(String idylRecord) {
        this.idylRecord = idylRecord;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public RawDiseaseRecordBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public RawDiseaseRecordBean setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public String toString() {
        // Only diseaseId, id, idylRecord and value are printed. Neither type and keyword nor the
        // inherited BaseBean fields appear.
        return "HomePageZuoXinErJieBean{" +
                "diseaseId='" + diseaseId + '\'' +
                ", id='" + id + '\'' +
                ", idylRecord='" + idylRecord + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
