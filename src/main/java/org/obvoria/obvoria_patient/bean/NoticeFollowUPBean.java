/*
 * Carries a token and an IsUpload string as public fields with getters and setters on a BaseBean
 * subclass that does not itself declare Serializable.
 */
package org.obvoria.obvoria_patient.bean;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

//请求网络的参数封装类
public class NoticeFollowUPBean extends BaseBean {
    public String token;
    public String IsUpload;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsUpload() {
        return IsUpload;
    }

    /**
     * The field name starts with a capital letter, so it differs from the lowercase parameter and
     * the assignment needs no this qualifier.
     */
    public void setIsUpload(String isUpload) {
        IsUpload = isUpload;
    }

    @Override
    public String toString() {
        return "NoticeFollowUPBean{" +
                "token='" + token + '\'' +
                ", IsUpload='" + IsUpload + '\'' +
                '}';
    }
}
