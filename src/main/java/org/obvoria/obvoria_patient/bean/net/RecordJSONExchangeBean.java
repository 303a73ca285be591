/*
 * Holds a disease id and a string value as a pair. Both the constructors and the setters accept
 * the id either as an int or as decimal text. Text ids are parsed at once, so a bad id fails when
 * it is passed in rather than later.
 */
package org.obvoria.obvoria_patient.bean.net;

public class RecordJSONExchangeBean {
    protected int newDiseaseId;
    protected String value;

    public RecordJSONExchangeBean(int newDiseaseId, String value) {
        this.newDiseaseId = newDiseaseId;
        this.value = value;
    }

    /**
     * Integer.parseInt turns "42" into 42, while null, "", " 42" or "4.2" throw
     * NumberFormatException, so no object is created.
     */
    public RecordJSONExchangeBean(String newDiseaseId, String value) {
        this.newDiseaseId = Integer.parseInt(newDiseaseId);
        this.value = value;
    }

    public int getNewDiseaseId() {
        return newDiseaseId;
    }

    public void setNewDiseaseId(int newDiseaseId) {
        this.newDiseaseId = newDiseaseId;
    }

    /**
     * Uses the same parsing rule as the String constructor; if parsing fails the old id is kept,
     * because the assignment never runs.
     */
    public void setNewDiseaseId(String newDiseaseId) {
        this.newDiseaseId = Integer.parseInt(newDiseaseId);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The int id is still printed inside quotes, for example newDiseaseId='7'.
        return "RecordJSONExchangeBean{" +
                "newDiseaseId='" + newDiseaseId + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
