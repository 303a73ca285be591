package org.obvoria.obvoria_patient.bean;

/**
 * Reply of the head-picture upload: the picture's path on the server.
 */
public class UploadHeadPicBean {
    private String headpic;

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }
}
