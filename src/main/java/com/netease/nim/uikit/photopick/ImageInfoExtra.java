/*
 * Wraps an image bean with a name and a count and exposes the bean's path. Equality and hashCode
 * use only the bean and the count, so two instances that differ only in name compare equal. The
 * bean must be non-null, or getPath, equals and hashCode throw NullPointerException.
 */
package com.netease.nim.uikit.photopick;

import com.netease.nim.uikit.bean.ImageInfoBean;

public class ImageInfoExtra {
    private ImageInfoBean mImageInfoBean;
    private int mCount = 0;
    private String mName = "";

    public ImageInfoExtra(String name, ImageInfoBean imageInfoBean, int count) {
        mName = name;

        mImageInfoBean = imageInfoBean;
        mCount = count;
    }

    public String getPath() {
        return mImageInfoBean.path;
    }

    public int getCount() {
        return mCount;
    }

    public String getmName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfoExtra that = (ImageInfoExtra) o;

        if (mCount != that.mCount) return false;
        return mImageInfoBean.equals(that.mImageInfoBean);

    }

    @Override
    public int hashCode() {
        int result = mImageInfoBean.hashCode();
        result = 31 * result + mCount;
        return result;
    }
}
