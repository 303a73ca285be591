// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.constant;

/** The state of a message. */
public enum MsgStatusEnum {
    sending, success, fail
}
