/*
 * Serializable data holder on BaseBean for three strings, docid, recordid and token; each accessor
 * reads or writes its field with no checks, so null and empty values pass through unchanged.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

public class SubscribeBean extends BaseBean implements Serializable{
	private String	docid;
	private String	recordid;
	private String	token;
	
	public String getDocid() {
		return docid;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
