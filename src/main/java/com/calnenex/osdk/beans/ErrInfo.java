/*
 * Base error holder that pairs a numeric code with an optional message. It also defines the system
 * codes 10001–10012 and the single table that turns any code into text. Each subclass defines its
 * own code band, from 20000s to 70000s, and getMsg names those subclass constants directly. A new
 * subclass code therefore needs a case here to get default text. An explicit errMsg always wins
 * over the table.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;

/**
 * Not Parcelable itself; the Parcelable subclasses move code and errMsg across the Parcel
 * themselves.
 */
public class ErrInfo {

  public static final String NAME = "ErrInfo";

  public ErrInfo(int code) {
    this.code = code;
  }

  public ErrInfo(int code, String errMsg) {
    this.code = code;
    this.errMsg = errMsg;
  }

  public static final int SYS_OSDK_INIT_ERROR = 10001;// OSDK没初始化
  public static final int SYS_PARAM_MISSING_OR_FORMAT_ERR = 10002;// 参数缺失 或 格式错误
  public static final int SYS_APP_AUTHORIZE_FAILED = 10003; // APPID,APPSECRET验证失败
  public static final int SYS_ACCOUNT_FROZEN = 10004;// 开发者账户冻结
  public static final int SYS_PACKAGE_MISMATCH = 10005;// 包名不匹配
  public static final int SYS_TOKEN_INVALIDATION = 10006;// 登录token失效
  public static final int SYS_SERVER_ERROR = 10007;// 服务器错误
  public static final int SYS_NETWORK_ERR= 10008;// 网络错误
  public static final int SYS_NOT_LOGIN = 10009;// 未登录, 请登录
  public static final int SYS_REPEAT_COMMIT= 10010;// 重复提交
  public static final int SYS_UNKNOWN_ERROR = 10011;// 未知错误
  public static final int SYS_USER_ABNORMAL_STATE = 10012;// 用户状态异常

  /**
   * Reads nothing, so subclass Parcel constructors can call super and then read code and errMsg on
   * their own.
   */
  protected ErrInfo(Parcel in) {
  }

  /**
   * Public and mutable; the subclass copy constructors read it straight from another ErrInfo.
   */
  public int code; // 错误码

  /**
   * Null means no custom text, so getMsg falls back to the per-code table; any non-null value is
   * returned unchanged.
   */
  public String errMsg = null; // 错误信息

  /**
   * 获取错误码
   */
  public int getCode() {
    return code;
  }

  /**
   * 获取错误信息
   */
  public String getMsg() {
    if (this.errMsg != null) {
      return this.errMsg;
    }

    // Codes with no case below leave this unchanged, so they give an empty message rather than
    // null. Examples are RegisterErr.REGISTER_ERR_NO (30010) and ReplyErr.REPLY_SUCCESS (70005).
    String msg = "";
    // Case labels are compile-time constants from every subclass band, so they must stay distinct.
    // Example: new LoginErr(40002).getMsg() with no errMsg matches LOGIN_USER_NOT_EXIST and
    // returns the user-not-exist text.
    switch (this.code) {
      case SYS_OSDK_INIT_ERROR:
        msg = " OSDK 未初始化";
        break;
      case SYS_PARAM_MISSING_OR_FORMAT_ERR:
        msg = "参数缺失 或 格式错误";
        break;
      case SYS_APP_AUTHORIZE_FAILED:
        msg = "APPID APPSCRET 验证失败";
        break;
      case SYS_ACCOUNT_FROZEN:
        msg = "开发者账户冻结";
        break;
      case SYS_PACKAGE_MISMATCH:
        msg = "包名不匹配";
        break;
      case SYS_TOKEN_INVALIDATION:
        msg = "登录token失效";
        break;
      case SYS_SERVER_ERROR:
        msg = "服务器错误";
        break;
      case SYS_NETWORK_ERR:
        msg = "网络错误";
        break;
      case SYS_NOT_LOGIN:
        msg = "未登录,请登录";
        break;
      case SYS_REPEAT_COMMIT:
        msg = "重复提交";
        break;
      case SYS_UNKNOWN_ERROR:
        msg = "未知错误";
        break;
      case SYS_USER_ABNORMAL_STATE:
        msg = "账号状态异常";
        break;
      case CollectErr.RECORD_DEVICE_SN_EMPTY:
        msg = "设备序列号为空，需要联系示例科技";
        break;
      case CollectErr.RECORD_DEVICE_NOT_READY:
        msg = "设备没准备好";
        break;
      case CollectErr.RECORD_DEVICE_NO_RESPOND:
        msg = "设备未响应";
        break;
      case CollectErr.RECORD_NOT_SUPPORT_DEVICE:
        msg = "非SDK专属设备";
        break;
      case CollectErr.RECORD_IS_RUNNING:
        msg = "已经开始记录了";
        break;
      case CollectErr.RECORD_FAIL_PARAMETER:
        msg = "记录参数错误";
        break;
      case CollectErr.RECORD_CONNECT_FAIL:
        msg = "连接失败";
        break;
      case RegisterErr.REGISTER_USER_EXIST:
        msg = "用户已存在";
        break;
      case LoginErr.LOGIN_ACCOUNT_PWD_MISMATCH:
        msg = "用户名或密码错误";
        break;
      case LoginErr.LOGIN_USER_NOT_EXIST:
        msg = "用户不存在";
        break;
      case SendErr.SEND_USER_INFO_EMPTY:
        msg = "用户信息为空";
        break;
      case SendErr.SEND_FILE_NOT_EXIST:
        msg = "文件不存在";
        break;
      case SendErr.SEND_FILE_READ_ERROR:
        msg = "文件读取错误";
        break;
      case SendErr.SEND_FILE_FORMAT_MD5:
        msg = "文件生成MD5失败";
        break;
      case SendErr.SEND_FILE_FORMAT_ERROR:
        msg = "文件格式不正确";
        break;
      case SendErr.SEND_FILE_DURATION_LIMIT:
        msg = "文件时长超过1分钟";
        break;
      case SendErr.SEND_NOT_SUPPORT_READ_ECG:
        msg = "SDK暂不支持读图服务";
        break;
      case SendErr.SEND_FILE_UPLOAD_FAIL:
        msg = "文件上传失败";
        break;
      case SendErr.SEND_CREATE_REPORT_FAIL:
        msg = "生成诊断信息失败";
        break;
      case SendErr.SEND_REPORT_FAIL:
        msg = "发送报告失败";
        break;
      // Send and query share the not-replied and replied texts under different codes, 50012/50013
      // and 60003/60004, so each band keeps its own case.
      case SendErr.SEND_SUCCESS:
        msg = "发送成功";
        break;
      case SendErr.SEND_NOT_REPLY:
        msg = "已发送未回复";
        break;
      case SendErr.SEND_REPLIED:
        msg = "已发送已回复";
        break;
      case QueryErr.QUERY_NO_REPORT_ID:
        msg = "无诊断ID";
        break;
      case QueryErr.QUERY_NO_REPORT:
        msg = "报告不存在";
        break;
      case QueryErr.QUERY_NOT_REPLY:
        msg = "已发送未回复";
        break;
      case QueryErr.QUERY_REPLIED:
        msg = "已发送已回复";
        break;
      case QueryErr.QUERY_EXPIRED:
        msg = "已过期";
        break;
      case QueryErr.QUERY_FAILED:
        msg = "查询失败";
        break;
      case ReplyErr.REPLY_NO_REPORT_ID:
        msg = "无诊断ID";
        break;
      case ReplyErr.REPLY_NO_CONTENT:
        msg = "无回复内容";
        break;
      case ReplyErr.REPLY_NO_REPORT:
        msg = "报告不存在";
        break;
      case ReplyErr.REPLY_CAN_NOT_REPLY:
        msg = "非测试报告不可回复";
        break;
      case ReplyErr.REPLY_REPLIED:
        msg = "报告已被回复";
        break;
      case ReplyErr.REPLY_EXPIRED:
        msg = "报告已过期";
        break;
      case ReplyErr.REPLY_FAILED:
        msg = "回复失败";
        break;
    }
    return msg;
  }

  /**
   * Changes only the code; an errMsg already set still takes precedence in getMsg.
   */
  public void setCode(int code) {
    this.code = code;
  }

}
