/*
 * Holds phoneNum, an int infoStatus and doctorName as public fields only.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

public class VerifyCardIdBean implements Serializable{
    public String phoneNum;
    public int infoStatus;
    public String doctorName;
}
