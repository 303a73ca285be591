package org.obvoria.obvoria_patient.bean.net;

import java.io.Serializable;
import java.util.ArrayList;

public class UnReadMsgBean extends BaseBean implements Serializable{
	private String token;
	
	private String getType;
	
	public String	page;
	
	public class UnreadMes{
		private	String	phoneStatus;
		private	String	tuwenStatus;
		private	String	recordid;
		private	String	type;
		private	String	visitStatus;
		private	String	shoushuAppleyStatus;
		private	String	docid;
		private	String	time;
		
		public String getPhoneStatus() {
			return phoneStatus;
		}
		public void setPhoneStatus(String phoneStatus) {
			this.phoneStatus = phoneStatus;
		}
		public String getTuwenStatus() {
			return tuwenStatus;
		}
		public void setTuwenStatus(String tuwenStatus) {
			this.tuwenStatus = tuwenStatus;
		}
		public String getRecordid() {
			return recordid;
		}
		public void setRecordid(String recordid) {
			this.recordid = recordid;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getVisitStatus() {
			return visitStatus;
		}
		public void setVisitStatus(String visitStatus) {
			this.visitStatus = visitStatus;
		}
		public String getShoushuAppleyStatus() {
			return shoushuAppleyStatus;
		}
		public void setShoushuAppleyStatus(String shoushuAppleyStatus) {
			this.shoushuAppleyStatus = shoushuAppleyStatus;
		}
		public String getDocid() {
			return docid;
		}
		public void setDocid(String docid) {
			this.docid = docid;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		@Override
		public String toString() {
			return "UnreadMes{" +
					"phoneStatus='" + phoneStatus + '\'' +
					", tuwenStatus='" + tuwenStatus + '\'' +
					", recordid='" + recordid + '\'' +
					", type='" + type + '\'' +
					", visitStatus='" + visitStatus + '\'' +
					", shoushuAppleyStatus='" + shoushuAppleyStatus + '\'' +
					", docid='" + docid + '\'' +
					", time='" + time + '\'' +
					'}';
		}
	}
	
	private ArrayList<UnreadMes> unreadMes;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getGetType() {
		return getType;
	}
	public void setGetType(String getType) {
		this.getType = getType;
	}
	public ArrayList<UnreadMes> getUnreadMes() {
		return unreadMes;
	}
	public void setUnreadMes(ArrayList<UnreadMes> unreadMes) {
		this.unreadMes = unreadMes;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	@Override
	public String toString() {
		return "UnReadMsgBean{" +
				"token='" + token + '\'' +
				", getType='" + getType + '\'' +
				", page=" + page +
				", unreadMes=" + unreadMes +
				'}';
	}
}
