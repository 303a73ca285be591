/*
 * Serializable holder on BaseBean for ten string fields: a token, record and doc ids, several
 * measurement fields and a note. Each field has a getter and setter that store the value as given,
 * including null or empty text. Callers fill the fields and then read them back or print them. Six
 * of its field names also appear in YlVisitBean.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

public class UpLoadSuiFangBean extends BaseBean implements Serializable {
	/**
	 * Every field is a String, so numeric or time values arrive as text that this class never
	 * parses or range-checks.
	 */
	private String token;
	private String recordid;
	private String docid;
	private String aads;
	private String xinlv;
	private String xinlvShijian;
	private String shuhouShijian;
	private String kangning;
	private String baseDisease;
	private String note;

	public String getAads() {
		return aads;
	}

	public void setAads(String aads) {
		this.aads = aads;
	}

	public String getBaseDisease() {
		return baseDisease;
	}

	public void setBaseDisease(String baseDisease) {
		this.baseDisease = baseDisease;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getKangning() {
		return kangning;
	}

	public void setKangning(String kangning) {
		this.kangning = kangning;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getShuhouShijian() {
		return shuhouShijian;
	}

	public void setShuhouShijian(String shuhouShijian) {
		this.shuhouShijian = shuhouShijian;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getXinlv() {
		return xinlv;
	}

	public void setXinlv(String xinlv) {
		this.xinlv = xinlv;
	}

	public String getXinlvShijian() {
		return xinlvShijian;
	}

	public void setXinlvShijian(String xinlvShijian) {
		this.xinlvShijian = xinlvShijian;
	}

	/**
	 * Prints the fields in alphabetical rather than declaration order and appends the superclass's
	 * toString after the closing brace; a null field prints as 'null' in quotes.
	 */
	@Override
	public String toString() {
		return "UpLoadSuiFangBean{" +
				"aads='" + aads + '\'' +
				", baseDisease='" + baseDisease + '\'' +
				", docid='" + docid + '\'' +
				", kangning='" + kangning + '\'' +
				", note='" + note + '\'' +
				", recordid='" + recordid + '\'' +
				", shuhouShijian='" + shuhouShijian + '\'' +
				", token='" + token + '\'' +
				", xinlv='" + xinlv + '\'' +
				", xinlvShijian='" + xinlvShijian + '\'' +
				"} " + super.toString();
	}
}
