/*
 * Shape of an ECG detail reply: an isAnswer flag plus a nested measurement block with a time
 * string and a picture URI list.
 */
package com.netease.nim.uikit.bean;

import java.util.List;

/**
 * 功能            : ECG回看详情返回json
 */
public class EcgAnswerReportBean {

    public boolean isAnswer;
    public MeasureDetailMessageBean measureDetailMessage;

    public static class MeasureDetailMessageBean {

        public String measureTime;
        public List<String> measurePicUriList;
    }
}
