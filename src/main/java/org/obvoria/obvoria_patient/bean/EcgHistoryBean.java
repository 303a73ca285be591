/*
 * Holds one measurement's id and time as two public strings with no methods.
 */
package org.obvoria.obvoria_patient.bean;

/**
 * 描述：心电历史记录数据封装
 */
public class EcgHistoryBean {
    public String measureId;
    public String measureTime;
}
