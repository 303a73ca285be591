/*
 * Holds one patient's held coupon record as a serializable object, with private fields behind
 * plain getters and setters. Boxed Integer and Boolean fields stay null until set, while the two
 * long timestamps are primitives that default to 0. No method checks or derives anything; each
 * getter returns the stored field as it stands.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

/**
 * 方便客户端使用的“已领取的优惠券”信息
 */
public class CustomTicketHoldByPatient implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private Integer ticketHoldByPatientId;
	private String patientId;
	private Integer ticketInRepositoryId;
	/**
	 * Primitive long, so an unset expiry reads as 0 rather than null, and callers cannot tell an
	 * unset value from a stored 0.
	 */
	private long ticketExpireDate;
	private long dateOfGetTickets;
	private String ticketName;
	/**
	 * Boxed Boolean, so getValid returns null until set, and unboxing that result directly in an
	 * if condition throws NullPointerException.
	 */
	private Boolean valid;
	private Boolean overdue;

	/** 优惠劵使用方式 */
	private Integer ticketUsage;
	/** 优惠劵类型 */
	private Integer ticketType;
	/** 优惠券排序 */
	private Integer ticketSort;
	/**领取到的 优惠券 的数量*/
	private Integer ticketNum;

	/**患者的姓名 */
	private String patientName;
	/** 患者的手机号码*/
	private String phoneNum;

	public Integer getTicketHoldByPatientId() {
		return ticketHoldByPatientId;
	}
	public void setTicketHoldByPatientId(Integer ticketHoldByPatientId) {
		this.ticketHoldByPatientId = ticketHoldByPatientId;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public Integer getTicketInRepositoryId() {
		return ticketInRepositoryId;
	}
	public void setTicketInRepositoryId(Integer ticketInRepositoryId) {
		this.ticketInRepositoryId = ticketInRepositoryId;
	}
	public long getTicketExpireDate() {
		return ticketExpireDate;
	}
	public void setTicketExpireDate(long ticketExpireDate) {
		this.ticketExpireDate = ticketExpireDate;
	}
	public Integer getTicketNum() {
		return ticketNum;
	}
	public void setTicketNum(Integer ticketNum) {
		this.ticketNum = ticketNum;
	}
	public long getDateOfGetTickets() {
		return dateOfGetTickets;
	}
	public void setDateOfGetTickets(long dateOfGetTickets) {
		this.dateOfGetTickets = dateOfGetTickets;
	}
	public Boolean getValid() {
		return valid;
	}
	public void setValid(Boolean valid) {
		this.valid = valid;
	}
	public Boolean getOverdue() {
		return overdue;
	}
	public void setOverdue(Boolean overdue) {
		this.overdue = overdue;
	}
    public String getTicketName() {
		return ticketName;
	}
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public Integer getTicketUsage() {
		return ticketUsage;
	}
	public void setTicketUsage(Integer ticketUsage) {
		this.ticketUsage = ticketUsage;
	}
	public Integer getTicketType() {
		return ticketType;
	}
	public void setTicketType(Integer ticketType) {
		this.ticketType = ticketType;
	}
	public Integer getTicketSort() {
		return ticketSort;
	}
	public void setTicketSort(Integer ticketSort) {
		this.ticketSort = ticketSort;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * Static accessor for the serialization version constant; it is a class-level value, not an
	 * instance property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
