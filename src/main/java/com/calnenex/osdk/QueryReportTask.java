/*
 * Fetches one report by id from the server and converts the reply into a Report for the caller's
 * QueryCallback. A 200 reply that validates yields queryOk, and one that does not validate yields
 * queryFailed with the server's result text. Any other status gives QueryErr 10007, and any
 * exception gives QueryErr 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.request.GetRecordRequest;
import com.calnenex.net.response.JsonResultParser;
import com.calnenex.net.response.QueryReplyResponse;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.Report;

/**
 * 查询记录任务。
 * @hide
 */
final class QueryReportTask implements Runnable {
    final EcgSdkManager owner;
    final String reportId;
    final EcgOpenApiCallback.QueryCallback callback;

    QueryReportTask(EcgSdkManager mgr, String reportId, EcgOpenApiCallback.QueryCallback callback) {
        owner = mgr; this.reportId = reportId; this.callback = callback;
    }

    @Override
    public final void run() {
        GetRecordRequest request = new GetRecordRequest();
        QueryReplyResponse response = new QueryReplyResponse(new JsonResultParser());
        request.recordId = reportId;
        try {
            owner.registerClient.execute(request, response);
            if (response.getResponseCode() == 200) {
                if (response.isValid()) {
                    Report report = new Report();
                    report.setReportId(response.recordId);
                    report.setReplyTime(response.replyTime);
                    report.setReplyContent(response.replyContent);
                    // Record states 1, 2 and 3 map to statuses 60003, 60004 and 60005; any other
                    // state leaves setReportStatus uncalled.
                    switch (response.recordState) {
                        case 1:
                            report.setReportStatus(60003);
                            break;
                        case 2:
                            report.setReportStatus(60004);
                            break;
                        case 3:
                            report.setReportStatus(60005);
                            break;
                    }
                    // The callback runs inside the try, so an exception thrown by queryOk is
                    // caught and followed by queryFailed with 10008.
                    callback.queryOk(report);
                } else {
                    callback.queryFailed(response.getResultText());
                }
            } else {
                callback.queryFailed(new QueryErr(10007));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.queryFailed(new QueryErr(10008));
        }
    }
}
