/*
 * Holds the measureId string from an ECG image upload reply.
 */
package com.netease.nim.uikit.bean;

/**
 * 功能            : 上传ECG图片返回的json
 */
public class UploadEcgResponse{

    public String measureId;
}
