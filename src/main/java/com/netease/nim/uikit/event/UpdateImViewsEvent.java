/*
 * Mutable event carrying an IM message, a dismiss flag that starts false and an integer code that
 * starts at 0, each set and read through plain accessors with no checks.
 */
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * update IM views  Event
 */
public class UpdateImViewsEvent {


    private boolean isDissMiss = false;
    private IMMessage imMessage;

    public boolean isDissMiss() {
        return isDissMiss;
    }

    public void setDissMiss(boolean dissMiss) {
        isDissMiss = dissMiss;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    private int Code;
}
