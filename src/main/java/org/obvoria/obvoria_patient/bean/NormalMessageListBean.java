package org.obvoria.obvoria_patient.bean;

/**
 * Every field is a public String, including status and time; none is parsed here.
 */
public class NormalMessageListBean {
    //消息类型
    public String messageType;

    //病历id
    public String recordId;

    //咨询状态
    public String currentStatus;


    //咨询时间
    public String lastTime;

    //咨询的组名字
    public String groupName;

    //医生姓名
    public String doctorName;

    //医生头像
    public String headpic;

    //团队Id
    public String teamId;

}
