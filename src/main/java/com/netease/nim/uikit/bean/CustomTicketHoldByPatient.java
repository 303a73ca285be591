/*
 * Serializable record of one ticket held by a patient, carrying ids, counts, timestamps, flags and
 * display details, each behind a plain getter and setter. Most fields are boxed types that stay
 * null until set, while the two timestamp fields are primitive longs that default to 0.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 患者票券
 *
 */
public class CustomTicketHoldByPatient implements Serializable {

    /**
     * A fixed version id keeps earlier serialized instances readable after compatible field
     * changes; without it Java derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Integer fields start as null, so unboxing a getter result such as getTicketNum() into
     * an int throws a NullPointerException when the value was never set.
     */
    private Integer ticketHoldByPatientId;
    private String patientId;    //患者ID
    private Integer ticketInRepositoryId;
    /**
     * Primitive long, so an unset expiry reads as 0 rather than null; the same holds for
     * dateOfGetTickets.
     */
    private long ticketExpireDate;    //票券过期时间
    private Integer ticketNum;        //票券数量
    private long dateOfGetTickets;    //领券日期
    /**
     * Boolean objects allow three states: true, false, or null when never set.
     */
    private Boolean valid;            //用户是否使用
    private Boolean overdue;        //用户是否过时
    private String ticketName;        //票券名称
    private Integer ticketUsage;        //票券的用途
    /**
     * ticketUsage, ticketType and ticketSort hold integer codes whose meanings are not defined
     * here; compare them with equals rather than ==, since == on boxed values outside the small
     * cached range compares references.
     */
    private Integer ticketType;            //金额券 普通券等
    private Integer ticketSort;            //票券的分类
    private String patientName;        //患者名称
    private String phoneNum;    //患者联系方式

    /**
     * 票券所有者主键ID
     */
    public Integer getTicketHoldByPatientId() {
        return ticketHoldByPatientId;
    }

    public void setTicketHoldByPatientId(Integer ticketHoldByPatientId) {
        this.ticketHoldByPatientId = ticketHoldByPatientId;
    }

    /**
     * 票券所有者
     */
    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * 票券的种类
     */
    public Integer getTicketInRepositoryId() {
        return ticketInRepositoryId;
    }

    public void setTicketInRepositoryId(Integer ticketInRepositoryId) {
        this.ticketInRepositoryId = ticketInRepositoryId;
    }

    /**
     * 票券过期时间戳
     */
    public long getTicketExpireDate() {
        return ticketExpireDate;
    }

    public void setTicketExpireDate(long ticketExpireDate) {
        this.ticketExpireDate = ticketExpireDate;
    }

    /**
     * 票券数量
     */
    public Integer getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(Integer ticketNum) {
        this.ticketNum = ticketNum;
    }

    /**
     * 拥有票券的时间戳
     */
    public long getDateOfGetTickets() {
        return dateOfGetTickets;
    }

    public void setDateOfGetTickets(long dateOfGetTickets) {
        this.dateOfGetTickets = dateOfGetTickets;
    }

    /**
     * 是否使用过
     */
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * 是否已经过期
     */
    public Boolean getOverdue() {
        return overdue;
    }

    public void setOverdue(Boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * 票卷名称
     */
    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * 票卷用途类型
     */
    public Integer getTicketUsage() {
        return ticketUsage;
    }

    public void setTicketUsage(Integer ticketUsage) {
        this.ticketUsage = ticketUsage;
    }

    /**
     * 优惠券类型
     */
    public Integer getTicketType() {
        return this.ticketType;
    }

    public void setTicketType(Integer ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * 票券分类
     */
    public Integer getTicketSort() {
        return this.ticketSort;
    }

    public void setTicketSort(Integer ticketSort) {
        this.ticketSort = ticketSort;
    }

    /**
     * 患者名字
     */
    public String getPatientName() {
        return this.patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * 患者联系方式
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Static accessor for the serialization constant; it always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
