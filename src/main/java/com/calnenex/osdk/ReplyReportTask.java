/*
 * Posts a reply for one report to the server and reports the outcome through the caller's
 * ReplyCallback. On a 200 reply a Report is filled from the response before its result is judged.
 * Non-200 statuses produce ReplyErr 10007, and exceptions produce ReplyErr 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.request.ReplyRecordRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.ReplyResponse;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;

/**
 * 回复记录任务。
 * @hide
 */
final class ReplyReportTask implements Runnable {
    final EcgSdkManager owner;
    final String content;
    final String reportId;
    final EcgOpenApiCallback.ReplyCallback callback;

    ReplyReportTask(EcgSdkManager mgr, String reportId, String content, EcgOpenApiCallback.ReplyCallback callback) {
        owner = mgr; this.reportId = reportId; this.content = content; this.callback = callback;
    }

    @Override
    public final void run() {
        ReplyRecordRequest request = new ReplyRecordRequest();
        ReplyResponse response = new ReplyResponse(new JsonResultParser());
        String reportId = this.reportId;
        String content = this.content;
        request.recordId = reportId;
        request.replyContent = content;
        try {
            owner.registerClient.execute(request, response);
            if (response.getResponseCode() == 200) {
                Report report = new Report();
                report.setReportId(response.recordId);
                report.setReplyTime(response.replyTime);
                report.setReplyContent(response.replyContent);
                // Two outcomes count as success: a valid response gives status 70005, and an
                // isSuccess value of 918 gives 70006. For example, an invalid reply carrying 918
                // still reaches replyOk; anything else passes the server's result text to
                // replyFailed.
                if (response.isValid()) {
                    report.setReportStatus(70005);
                    callback.replyOk(report);
                } else if (response.isSuccess() == 918) {
                    report.setReportStatus(70006);
                    callback.replyOk(report);
                } else {
                    callback.replyFailed(response.getResultText());
                }
            } else {
                callback.replyFailed(new ReplyErr(10007));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.replyFailed(new ReplyErr(10008));
        }
    }
}
