package com.netease.nim.uikit.util;

import com.netease.nim.uikit.common.util.log.LogUtils;

/**
 * The kit's log facade under the name its callers use: the same as LogUtils.
 */
public class UIKitLogUtils extends LogUtils {
}
