/*
 * Holds a token, a record id and a visit message for one request, on top of BaseBean.
 */
package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;

public class UpdateVisitInfoBean extends BaseBean implements Serializable {
	private	String	token;
	private	String	visitMessage;
	private	String	recordId;
	public String getVisitMessage() {
		return visitMessage;
	}
	/**
	 * Only this setter returns the bean, so new UpdateVisitInfoBean().setVisitMessage(m) yields
	 * the object, while the two void setters must be called as separate statements.
	 */
	public UpdateVisitInfoBean setVisitMessage(String visitMessage) {
		this.visitMessage = visitMessage;
		return this;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
