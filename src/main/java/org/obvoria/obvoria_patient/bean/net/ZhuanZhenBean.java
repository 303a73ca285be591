/*
 * Serializable holder on BaseBean for a token, two ids named aid and applyid, and a patient
 * description; it has plain accessors and a toString that lists all four.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

public class ZhuanZhenBean extends BaseBean implements Serializable{
	/**
	 * The field is named Token with a capital T, while its accessors are getToken and setToken.
	 */
	private	String	Token;
	private	String	aid;
	private	String	applyid;
	private String	patientDescrip;
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		// No this. is needed because Java names are case sensitive, so the parameter token and the
		// field Token are different variables.
		Token = token;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getApplyid() {
		return applyid;
	}
	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}
	public String getPatientDescrip() {
		return patientDescrip;
	}
	public void setPatientDescrip(String patientDescrip) {
		this.patientDescrip = patientDescrip;
	}
	@Override
	public String toString() {
		return "ZhuanZhenBean{" +
				"Token='" + Token + '\'' +
				", aid='" + aid + '\'' +
				", applyid='" + applyid + '\'' +
				", patientDescrip='" + patientDescrip + '\'' +
				'}';
	}
}
