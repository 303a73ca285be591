/*
 * Wraps a single UpdateMessage, with description, status and download link strings, on top of
 * BaseBean, and prints both levels through their toString methods.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

import org.obvoria.obvoria_patient.bean.net.BaseBean;

public class RefreshBean extends BaseBean implements Serializable{
    public UpdateMessage updateMessage;

    @Override
    public String toString() {
        return "RefreshBean{" +
                "updateMessage=" + updateMessage +
                '}';
    }

    /**
     * A non-static inner class, so each UpdateMessage holds a reference to its RefreshBean, and
     * creating one by hand needs an outer instance.
     */
    public class UpdateMessage implements Serializable {
        @Override
        public String toString() {
            return "UpdateMessage{" +
                    "updateDescrip='" + updateDescrip + '\'' +
                    ", updateStatus='" + updateStatus + '\'' +
                    ", updateUrl='" + updateUrl + '\'' +
                    '}';
        }

        public String updateDescrip;
        public String updateStatus;
        public String updateUrl;
    }
}
