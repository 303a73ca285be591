/*
 * Holds one private-doctor entry as public fields: answer, doctor, record and team ids,
 * doctorName, headpic, measureTime, and the canSend and isOpenPd flags, with only a toString and
 * no other logic.
 */
package org.obvoria.obvoria_patient.bean;

public class PrivateDocBean {
    public String answerId;
    public boolean canSend;
    public String doctorId;
    public String doctorName;
    public String headpic;
    public String measureTime;
    public String recordId;
    public String teamId;
    public boolean isOpenPd;

    @Override
    public String toString() {
        // String fields are printed inside single quotes and the two booleans bare, so a null
        // string appears as 'null'.
        return "PrivateDocBean{" +
                "answerId='" + answerId + '\'' +
                ", canSend=" + canSend +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", headpic='" + headpic + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", recordId='" + recordId + '\'' +
                ", teamId='" + teamId + '\'' +
                ", isOpenPd=" + isOpenPd +
                '}';
    }
}
