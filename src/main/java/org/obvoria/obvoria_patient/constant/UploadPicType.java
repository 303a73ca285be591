/*
 * Picture-upload category codes held as numeric strings, so they are sent as text rather than as
 * ints.
 */
package org.obvoria.obvoria_patient.constant;

public class UploadPicType {

    //电话咨询 20
    public static final String PHONE_CONSULT = "20";
    //随访 9
    public static final String FOLLOWUP = "9";
    //预约手术 21
    public static final String RESERVE_OPERATION = "21";
    //心电图上传
    public static final String ECG = "40";
}
