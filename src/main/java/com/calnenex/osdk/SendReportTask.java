/*
 * Uploads a record file with its descriptive fields to the server and reports the outcome through
 * the caller's SendCallback. On a 200 reply a Report is filled from the response, and three
 * outcomes count as sent, each with its own status. Any other 200 reply passes the server's result
 * text to sendFailed. A non-200 status gives SendErr 10007, and an exception gives SendErr 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.request.SendRecordRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.SendResponse;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

import java.io.File;

/**
 * 发送记录任务。
 * @hide
 */
final class SendReportTask implements Runnable {
    final EcgSdkManager owner;
    final File file;
    final String reportType;
    final String reportDetail;
    final String contactName;
    final String contactPhone;
    final boolean anonymous;
    final String deviceInfo;
    final String appVersion;
    final String pictureUrl;
    final String extra;
    final EcgOpenApiCallback.SendCallback callback;

    /**
     * Parameters arrive with phone before name, and each is stored in the field of the matching
     * meaning, so callers must keep that order.
     */
    SendReportTask(EcgSdkManager mgr, File f, String type, String detail,
                   String phone, String name, boolean anonymous,
                   String deviceInfo, String appVersion, String pictureUrl, String extra,
                   EcgOpenApiCallback.SendCallback callback) {
        owner = mgr;
        this.file = f;
        this.reportType = type;
        this.reportDetail = detail;
        this.contactName = name;
        this.contactPhone = phone;
        this.anonymous = anonymous;
        this.deviceInfo = deviceInfo;
        this.appVersion = appVersion;
        this.pictureUrl = pictureUrl;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SendResponse response = new SendResponse(new JsonResultParser());
        SendRecordRequest request = new SendRecordRequest();
        request.file = file;
        // Read when the task runs rather than when it is built, so a user change between
        // scheduling and running is picked up.
        String userId = owner.userStore.getUserId();
        String reportType = this.reportType;
        String reportDetail = this.reportDetail;
        String contactName = this.contactName;
        String contactPhone = this.contactPhone;
        boolean anonymous = this.anonymous;
        String deviceInfo = this.deviceInfo;
        String appVersion = this.appVersion;
        String pictureUrl = this.pictureUrl;
        String extra = this.extra;

        request.userId = userId;
        request.fileStartTime = reportType;
        request.fileTimeLong = reportDetail;
        request.fileMd5 = contactPhone;
        request.deviceSn = contactName;
        request.isTestReport = anonymous;
        request.userName = deviceInfo;
        request.userAge = appVersion;
        request.userSex = pictureUrl;
        request.notifyUrl = extra;

        try {
            // The callbacks below run inside the try, so an exception thrown by sendOk or
            // sendFailed is caught and answered with sendFailed and 10008.
            owner.registerClient.execute(request, response);
            if (response.getResponseCode() == 200) {
                Report report = new Report();
                report.setReportId(response.recordId);
                report.setReplyTime(response.replyTime);
                report.setReplyContent(response.replyContent);
                // Checked in order: a valid response gives 50011; otherwise an isSuccess value of
                // 919 gives 50012 and 915 gives 50013, all reported through sendOk. For example,
                // an invalid reply carrying 915 still counts as sent.
                if (response.isValid()) {
                    report.setReportStatus(50011);
                    callback.sendOk(report);
                } else if (response.isSuccess() == 919) {
                    report.setReportStatus(50012);
                    callback.sendOk(report);
                } else if (response.isSuccess() == 915) {
                    report.setReportStatus(50013);
                    callback.sendOk(report);
                } else {
                    callback.sendFailed(response.getResultText());
                }
            } else {
                callback.sendFailed(new SendErr(10007));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.sendFailed(new SendErr(10008));
        }
    }
}
