package org.obvoria.obvoria_patient.bean.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A picture of a follow-up record: its path on the server and tag1, the slot it belongs to
 * ("holter", "ucg", "inr", ...).
 */
@Table(name = "YlPicBean")
public class YlPicBean {
    @Column(isId = true, name = "serverPath")
    private String serverPath;
    @Column(name = "tag1")
    private String tag1;

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }
}
