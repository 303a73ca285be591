// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.constant;

/** The kind of session a message belongs to. */
public enum SessionTypeEnum {
    Team
}
