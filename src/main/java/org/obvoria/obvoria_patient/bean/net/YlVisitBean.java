/*
 * Holds one visit record as twelve string fields. These are an id, the same six measurement fields
 * that UpLoadSuiFangBean carries, two picture path fields and three generic key fields. It has no
 * base class and no Serializable marker, unlike the beans built on BaseBean. Every accessor stores
 * or returns its field exactly as given, with no parsing, trimming or null checks, so a field that
 * was never set reads as null.
 */
package org.obvoria.obvoria_patient.bean.net;

public class YlVisitBean {
    private String vid;
    private String xinlvShijian;
    private String shuhouShijian;
    private String baseDisease;
    private String kangning;
    private String aads;
    private String xinlv;
    /**
     * These two path fields are plain strings, and nothing in this class checks that they name an
     * existing file.
     */
    private String xinzangPicPath;
    private String xindianPicPath;

    /**
     * key1 to key3 get no special handling; they are stored and printed like every other field.
     */
    private String key1;
    private String key2;
    private String key3;

    /**
     * vid is kept as text, so any comparison of ids by callers is a string comparison, where "10"
     * and "010" differ.
     */
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getXinlvShijian() {
        return xinlvShijian;
    }

    public void setXinlvShijian(String xinlvShijian) {
        this.xinlvShijian = xinlvShijian;
    }

    public String getShuhouShijian() {
        return shuhouShijian;
    }

    public void setShuhouShijian(String shuhouShijian) {
        this.shuhouShijian = shuhouShijian;
    }


    public String getBaseDisease() {
        return baseDisease;
    }

    public void setBaseDisease(String baseDisease) {
        this.baseDisease = baseDisease;
    }

    public String getKangning() {
        return kangning;
    }

    public void setKangning(String kangning) {
        this.kangning = kangning;
    }

    public String getAads() {
        return aads;
    }

    public void setAads(String aads) {
        this.aads = aads;
    }

    public String getXinlv() {
        return xinlv;
    }

    public void setXinlv(String xinlv) {
        this.xinlv = xinlv;
    }

    public String getXinzangPicPath() {
        return xinzangPicPath;
    }

    public void setXinzangPicPath(String xinzangPicPath) {
        this.xinzangPicPath = xinzangPicPath;
    }

    public String getXindianPicPath() {
        return xindianPicPath;
    }

    public void setXindianPicPath(String xindianPicPath) {
        this.xindianPicPath = xindianPicPath;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    /**
     * Prints all twelve fields in declaration order, each one quoted, so a null field shows as
     * 'null' and an empty one as ''. A newly added field appears here only if it is added to this
     * method by hand.
     */
    @Override
    public String toString() {
        return "YlVisitBean{" +
                "vid='" + vid + '\'' +
                ", xinlvShijian='" + xinlvShijian + '\'' +
                ", shuhouShijian='" + shuhouShijian + '\'' +
                ", baseDisease='" + baseDisease + '\'' +
                ", kangning='" + kangning + '\'' +
                ", aads='" + aads + '\'' +
                ", xinlv='" + xinlv + '\'' +
                ", xinzangPicPath='" + xinzangPicPath + '\'' +
                ", xindianPicPath='" + xindianPicPath + '\'' +
                ", key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                '}';
    }
}
