/*
 * Carries a patient case event as a topic and code pair of ints, read back through getters and
 * printed as PatientCaseEvent:{topic,code}. It has the same shape as MessageEvent but is a
 * separate type with its own constants.
 */
package com.ralvovia.obvoria_patient.common.eventdefine;

public class PatientCaseEvent {

    public static class EventTopic{
        /**
         * 事件主题:患者病例变动
         */
        public static final int EVENT_TOPIC_PATIENT_CASE = 1;
        /**
         * 事件主题 :医生变动
         */
        public static final int EVENT_TOPIC_DOCTOR = 2 ;

        public static final int EVENT_TOPIC_PATIENT = 3 ;

        public static final int EVENT_TOPIC_PATIENT_TRENDS = 4 ;
        public static final int EVENT_TOPIC_RECORD = 5 ;
    }

    /**
     * Codes here run from 4 to 7 and are not declared in numeric order. A new code needs a value
     * that no other constant here uses, because an event holds only the int and two constants with
     * one value could not be told apart.
     */
    public static class EventCode{

        /**
         * 事件编码：数据库病例表数据加载已经完毕，可以刷新界面
         */
        public static final int EVENT_CODE_DB_DATA_PREPARED = 4;

        public static final int EVENT_CODE_PREPARE_ZUOXINER = 7;
        /**
         * 事件编码：本地缓冲数据已经更新，可以刷新界面
         */
        public static final int EVENT_CODE_CACHE_DATA_UPDATED = 6;

        /**
         * 事件编码：所有当前患者的数据已加载完成，可以刷新界面
         */
        public static final int EVENT_CODE_DATA_LOADED = 5;

    }

    private int mEventTopic;
    private int mEventCode;

    public PatientCaseEvent(int eventTopic, int eventCode){
        this.mEventTopic = eventTopic;
        this.mEventCode = eventCode;
    }

    public int getEventTopic() {
        return mEventTopic;
    }

    public int getEventCode() {
        return mEventCode;
    }


    @Override public String toString() {

        return PatientCaseEvent.class.getSimpleName()+":{"+mEventTopic+","+mEventCode+"}";

    }
}
