/*
 * Patient-kind codes kept as Strings, so they are compared with equals against text values.
 */
package org.obvoria.obvoria_patient.constant;

public class PatientTypeConstant {


    //病人种类，0：手术、1：门诊、其他：特殊病例种类

    //门诊
    public static final String CLINIC = "1";

    //手术
    public static final String OPERATION = "0";

    //--------特殊的病例种类-----------------------------------------------------------

    //特殊病例没有 -1代表
    public static final String NONE = "-1";
}
