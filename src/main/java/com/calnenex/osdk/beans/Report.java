package com.calnenex.osdk.beans;

public class Report {

  private String reportId = ""; // 报告ID

  private String replyTime = ""; // 回复时间

  private String replyContent = ""; // 回复内容

  /**
   * The string fields start empty, but the status starts at 0 until it is set.
   */
  private int reportStatus; // 报告状态

  public String getReplyContent() {
      return replyContent;
  }

  public String getReplyTime() {
      return replyTime;
  }

  public String getReportId() {
      return reportId;
  }

  public int getReportStatus() {
      return reportStatus;
  }

  /**
   * 设置回复内容
   *
   * @param replyContent 回复内容
   */
   public void setReplyContent(String replyContent) {
      // Setters store null as given, so getters can return null despite the empty defaults.
      this.replyContent = replyContent;
   }

  /**
   * 设置回复时间
   *
   * @param replyTime 回复时间
   */
  public void setReplyTime(String replyTime) {
      this.replyTime = replyTime;
  }

  /**
   * 设置报告ID
   *
   * @param reportId 报告ID
   */
  public void setReportId(String reportId) {
      this.reportId = reportId;
  }

  /**
   * 设置报告状态
   *
   * @param reportStatus 报告状态
   */
  public void setReportStatus(int reportStatus) {
      this.reportStatus = reportStatus;
  }
}
