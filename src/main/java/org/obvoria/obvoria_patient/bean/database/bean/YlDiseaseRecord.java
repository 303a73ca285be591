/*
 * Maps a row of the xUtils table YlDiseaseRecord to four String fields, each bound to a column by
 * @Column. Its setters return void, so they cannot be chained, and the class does not implement
 * Serializable.
 */
package org.obvoria.obvoria_patient.bean.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "YlDiseaseRecord")
public class YlDiseaseRecord {
    /**
     * zhujian is the primary key column (isId = true). The column named id is a separate non-key
     * value held in idylRecord, so a lookup by id does not address the key.
     */
    @Column(isId = true,name = "zhujian")
    protected String zhujian;
    @Column(name = "id")
    protected String idylRecord;
    @Column(name="newDiseaseId")
    protected String newDiseaseId;
    @Column(name="value")
    protected String value;

    public String getZhujian() {
        return zhujian;
    }

    public void setZhujian(String zhujian) {
        this.zhujian = zhujian;
    }

    public String getIdylRecord() {
        return idylRecord;
    }

    public void setIdylRecord(String idylRecord) {
        this.idylRecord = idylRecord;
    }

    public String getNewDiseaseId() {
        return newDiseaseId;
    }

    public void setNewDiseaseId(String newDiseaseId) {
        this.newDiseaseId = newDiseaseId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "YlDiseaseRecord{" +
                "zhujian='" + zhujian + '\'' +
                ", idylRecord='" + idylRecord + '\'' +
                ", newDiseaseId='" + newDiseaseId + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
