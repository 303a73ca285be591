package org.obvoria.obvoria_patient.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageInfoBean implements Serializable {

    private static final String prefix = "file://";

    public long photoId;

    public String path;

    public int width;

    public int height;

    public ImageInfoBean(String path) {
        this.path=pathAddPreFix(path);
    }

    public static String pathAddPreFix(String path)
    {   if (path == null)
            path = "";
        if (!path.startsWith(prefix))
        {
            return prefix + path;
        }
        return path;
    }

    /**
     * A null path throws NullPointerException here, unlike pathAddPreFix, which accepts null.
     */
    public static boolean isLocalFile(String path)
    {
        if (path.startsWith(prefix))
        {
            return true;
        }
        return false;
    }

    public static File getLocalFile(String pathSrc) {
        String pathDesc = pathSrc;
        if (isLocalFile(pathSrc)) {
            pathDesc = pathSrc.substring(prefix.length(), pathSrc.length());
        }

        return new File(pathDesc);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ImageInfoBean imageInfoBean = (ImageInfoBean) o;

        if (photoId != imageInfoBean.photoId)
            return false;
        if (width != imageInfoBean.width)
            return false;
        if (height != imageInfoBean.height)
            return false;
        return !(path != null ? !path.equals(imageInfoBean.path) : imageInfoBean.path != null);

    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields that equals compares, folding the long id into an int by
        // XOR of its two halves, so equal beans always get equal hashes.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
