/*
 * Serializable holder of four strings: isNew, recordId, doctorName and teamId.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 入组  默认医生需要的
 *
 */
public class JoinDefaultDocTeam implements Serializable {
    public String isNew;
    public String recordId;

    public String doctorName;
    public String teamId;

}
