// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk.msg.constant;

/** Whether this client sent (Out) or received (In) a message. */
public enum MsgDirectionEnum {
    Out, In
}
