/*
 * Pairs an ImageInfoBean with a display name and a count. Equality and hashing use only the bean
 * and the count, so the name plays no part in them.
 */
package org.obvoria.obvoria_patient.module.photopick;

import org.obvoria.obvoria_patient.bean.ImageInfoBean;

/**
 * 照片信息
 */

public class ImageInfoExtra{
    private int mCount = 0;
    private String mName = "";
    /**
     * Must not be null, because getPath, equals and hashCode all dereference it.
     */
    private ImageInfoBean mImageInfoBean;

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

        // mName is left out, so two extras that differ only in name are equal. This matches
        // hashCode, which also uses only the bean and the count.
        return mCount == that.mCount && mImageInfoBean.equals(that.mImageInfoBean);
    }

    @Override
    public int hashCode() {
        int result = mImageInfoBean.hashCode();
        result = 31 * result + mCount;
        return result;
    }
}
