package com.netease.nim.uikit.bean;

import java.io.File;
import java.io.Serializable;

public class ImageInfoBean implements Serializable {

    private final static String prefix = "file://";
    public String path; // 本地路径，或者url
    public long photoId;

    public int width;
    public int height;


    public ImageInfoBean(String path) {
        this.path = pathAddPreFix(path);
    }

    public static String pathAddPreFix(String path) {
        if (path == null) {
            path = "";
        }
        if (!path.startsWith(prefix)) {
            path = prefix + path;
        }
        return path;
    }

    /**
     * The path must be non-null, since startsWith is called on it directly.
     */
    public static boolean isLocalFile(String path) {
        return path.startsWith(prefix);
    }

    public static File getLocalFile(String pathSrc) {
        String pathDesc = pathSrc;
        if (isLocalFile(pathSrc)) {
            pathDesc = pathSrc.substring(prefix.length(), pathSrc.length());
        }
        return new File(pathDesc);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageInfoBean that = (ImageInfoBean) o;

        if (photoId != that.photoId) {
            return false;
        }
        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit id into 32 bits by xoring its high and low halves.
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
