/*
 * Carries a token and a string named getHealthPeaNumber as public fields with getters and setters
 * on a serializable BaseBean subclass.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

//请求网络的参数封装类
public class HealthPeaNumberBean extends BaseBean implements Serializable {
    public String token;
    public String getHealthPeaNumber;
    /**
     * Non-static and non-transient, so TAG is stored in each instance and written out by Java
     * serialization along with the data fields.
     */
    public String TAG = "HealthPeaNumberBean";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGetHealthPeaNumber() {
        return getHealthPeaNumber;
    }

    public void setGetHealthPeaNumber(String getHealthPeaNumber) {
        this.getHealthPeaNumber = getHealthPeaNumber;
    }

    @Override
    public String toString() {
        // Leaves out TAG and reads the values through the getters rather than the fields.
        return "HealthPeaNumberBean{" +
                "token='" + getToken() + '\'' +
                ", getHealthPeaNumber='" + getGetHealthPeaNumber() + '\'' +
                '}';
    }
}
