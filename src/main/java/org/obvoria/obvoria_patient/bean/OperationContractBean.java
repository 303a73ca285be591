/*
 * Holds an integer status and two URL strings as public fields of a serializable object.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

/**
 * 描述：手术签协议-服务器返回的JsonBean对象
 */
public class OperationContractBean implements Serializable {
    /** 手术的协议状态 */
    public int currentStatus;//   签协议的状态
    /** 手术协议的URL */
    public String fileDetailUrl;// 访问审批表的URL
    public String linkSignUrl;// 签约手术协议URL

}
