/*
 * Copies a PhotoData into serializable form by storing its Uri as a string, which PhotoData's
 * third constructor parses back.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

public class PhotoDataSerializable implements Serializable {
    String uriString="";
    String serviceUri="";
    ImageInfoBean mImageInfoBean;
    public PhotoDataSerializable(PhotoData photoData) {
        uriString=photoData.uri.toString();
        serviceUri=photoData.serviceUri;
        mImageInfoBean=photoData.mImageinfo;
    }

}
