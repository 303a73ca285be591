/*
 * Carries an event as two plain ints, a topic and a code, taken from the constants in EventTopic
 * and EventCode; nothing checks that a value belongs to either set.
 */
package com.ralvovia.obvoria_patient.common.eventdefine;

public class MessageEvent {

    /**
     * Topic and code values overlap, since both start at 1, so a value's meaning depends on which
     * constructor argument received it.
     */
    public static class EventTopic{
        public static final int MSG_TOPIC_INCOMING = 1;
        public static final int MSG_TOPIC_REFRESH = 2;
        public static final int MSG_TOPIC_INIT = 3;
        public static final int MSG_TOPIC_PATIENT_TRENDS = 4;
        public static final int MSG_TOPIC_RECORD = 5;
    }

    public static class EventCode{

        public static final int MSG_CODE_DEAL_INCOMING = 1;
        /**
         * 事件编码：计数器复位
         */
        public static final int MSG_CODE_COUNT_RESET = 2;


        public static final int MSG_CODE_INIT_LIST = 3;

        public static final int MSG_CODE_PREPARE_ZUOXINER = 4;

        public static final int MSG_CODE_REARRANGE_LIST = 5;
        public static final int MSG_CODE_REFRESH_LIST = 6;
    }

    private int mEventTopic;
    private int mEventCode;

    public MessageEvent(int eventTopic,int eventCode){
        this.mEventTopic = eventTopic;
        this.mEventCode = eventCode;
    }

    public int getEventTopic() {
        return mEventTopic;
    }

    public int getEventCode() {
        return mEventCode;
    }


    /**
     * Prints the simple class name followed by topic then code, for example new MessageEvent(1, 2)
     * prints MessageEvent:{1,2}.
     */
    @Override public String toString() {

        return MessageEvent.class.getSimpleName()+":{"+mEventTopic+","+mEventCode+"}";

    }
}
