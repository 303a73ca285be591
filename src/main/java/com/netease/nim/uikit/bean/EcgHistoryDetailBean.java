/*
 * Carries the same measurement fields as EcgAnswerReportBean's nested block, but at top level. Its
 * toString prints both fields, with the list rendered through the list's own toString.
 */
package com.netease.nim.uikit.bean;

import java.util.List;

/**
 * 功能            : ECG回看详情返回json
 */
public class EcgHistoryDetailBean {

    public String measureTime;
    public List<String> measurePicUriList;

    @Override
    public String toString() {
        return "EcgHistoryDetailBean{" +
                "measureTime='" + measureTime + '\'' +
                ", measurePicUriList=" + measurePicUriList +
                '}';
    }
}
