/*
 * Links an Android Uri with an ImageInfoBean and a server-side URI string. Instances are built
 * from a File or rebuilt from a PhotoDataSerializable, which keeps the Uri as its string form.
 */
package org.obvoria.obvoria_patient.bean;

import android.net.Uri;

import java.io.File;

/**
 * 将Uri uri与mImageinfo联系在一起
 */
public class PhotoData {
    
    /**
     * Starts as an empty Uri, but every constructor replaces it.
     */
    public Uri uri=Uri.parse("")  ;
    public String serviceUri="";

    public ImageInfoBean mImageinfo;
    public PhotoData(File file, ImageInfoBean imageinfo) {
        uri = Uri.fromFile(file);
        mImageinfo=imageinfo;
    }
    public PhotoData(File file, ImageInfoBean imageinfo,String serviceUri) {
        uri = Uri.fromFile(file);
        mImageinfo = imageinfo;
        this.serviceUri=serviceUri;
    }
    public PhotoData(PhotoDataSerializable photoDataSerializable) {
        uri=Uri.parse(photoDataSerializable.uriString);
        serviceUri=photoDataSerializable.serviceUri;
        mImageinfo=photoDataSerializable.mImageInfoBean;
    }
}
