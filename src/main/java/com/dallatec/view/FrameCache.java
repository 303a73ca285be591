/*
 * Plain holder for a cached frame bitmap, its thumbnail and a timestamp.
 */
package com.dallatec.view;

import android.graphics.Bitmap;

public final class FrameCache
{

    /** 时间戳 */
    long timestamp;

    /** 缓存帧位图 */
    Bitmap frame;

    /** 缩略图 */
    Bitmap thumbnail;

}
