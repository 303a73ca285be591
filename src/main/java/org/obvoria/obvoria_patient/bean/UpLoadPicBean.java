/*
 * Carries the request fields for a picture upload, extending BaseBean. It holds the picture,
 * disease type, idylRecord, interface version, up to five free tags, a token and a server path.
 * Every value is a String with a public field plus a getter and setter. Nothing is checked or
 * derived, so whatever the caller sets is what gets sent.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class UpLoadPicBean extends BaseBean implements Serializable {
    /**
     * Kept as text even if the server treats it as a code; no range or format is enforced here.
     */
    public String diseaseType;
    public String idylRecord;
    public String interfaceVersion;
    /**
     * The picture payload or its reference as a plain String; no encoding or size limit is applied
     * in this class.
     */
    public String pic;
    /**
     * tag1 to tag5 are five independent slots rather than a list, so a sixth tag needs a new field
     * and matching accessors.
     */
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
    public String token;
    /**
     * The underscore name gives the accessor pair getServer_path/setServer_path; renaming the
     * field changes those method names and any property name derived from them.
     */
    public String server_path;

    public String getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public String getIdylRecord() {
        return idylRecord;
    }

    public void setIdylRecord(String idylRecord) {
        this.idylRecord = idylRecord;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public String getTag4() {
        return tag4;
    }

    public void setTag4(String tag4) {
        this.tag4 = tag4;
    }

    public String getTag5() {
        return tag5;
    }

    public void setTag5(String tag5) {
        this.tag5 = tag5;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    @Override
    public String toString() {
        // Prints every field, including the token and the pic string, so logging it exposes them
        // in full.
        return "UpLoadPicBean{" +
                "diseaseType='" + diseaseType + '\'' +
                ", idylRecord='" + idylRecord + '\'' +
                ", interfaceVersion='" + interfaceVersion + '\'' +
                ", pic='" + pic + '\'' +
                ", tag1='" + tag1 + '\'' +
                ", tag2='" + tag2 + '\'' +
                ", tag3='" + tag3 + '\'' +
                ", tag4='" + tag4 + '\'' +
                ", tag5='" + tag5 + '\'' +
                ", token='" + token + '\'' +
                ", server_path='" + server_path + '\'' +
                '}';
    }
}
