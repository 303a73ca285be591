package com.netease.nim.uikit.common.util.log;

/**
 * The log facade under the name the app and the dialogs use: the same as LogUtils.
 */
public class LogUtil extends LogUtils {
}
