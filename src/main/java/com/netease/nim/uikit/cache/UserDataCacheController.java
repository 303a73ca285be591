/*
 * Keeps the patient user's profile, session credentials, doctor selection, prices and payment
 * state as string entries in one private SharedPreferences file, so they survive app restarts.
 * Callers normally reach it through getInstance, which builds one shared instance on first use
 * from the NimUIKit context. Every setter goes through setString, which edits and applies one key
 * at a time. Every getter reads the same file directly and returns a fixed default when the key is
 * absent. Because all values are strings, any numeric or boolean meaning is for the caller to
 * encode and parse.
 */
package com.netease.nim.uikit.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.NimUIKit;

public class UserDataCacheController {
    /**
     * Filled lazily by getInstance and then reused for the life of the process. Nothing here
     * resets it, so the Context it was first built from is kept.
     */
    private static UserDataCacheController userDataCacheController;
    /**
     * Final and set once in the constructor. Every getter and setString use this handle, so all
     * reads and writes hit the same named file.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Name of the backing preferences file. Changing it makes every value saved so far
     * unreachable, because the old entries stay under the old file name.
     */
    private static final String USER_CACHE_PREF = "userinfo_jkheart_patient";
    // 所有键名
    private static final String MONEY = "money";
    private static final String HEAD_PIC = "headpic";
    private static final String TOKEN = "token";
    private static final String TEAM_ID = "teamId";
    private static final String DEFAULT_DOCTOR_ID = "defaultDoctorId";
    private static final String DEFAULT_DOCTOR_HEAD_PIC = "defaultDoctorPic";
    private static final String DEFAULT_DOCTOR_NAME = "defaultDoctorName";
    /**
     * Keys are case-sensitive, so "recordid" here and "recordId" in RECORDID are two separate
     * entries. getRecordId and getRecordid therefore never see each other's values.
     */
    private static final String RECORD_ID = "recordid";
    /**
     * Stored under "im_status" and used by getImType and setImType. IM_STATUS_CURRENT below is a
     * different key with its own accessors.
     */
    private static final String IM_STATUS = "im_status";
    private static final String PHONE_NUMBER = "phoneNum";
    private static final String IDCARD = "cardId";
    private static final String OURTOKEN = "ourToken";
    private static final String YUNXINACCOUNT = "yunxinAccount";
    private static final String YUNXINTOKEN = "yunxinToken";
    private static final String DISEASE_TYPE = "diseasetype";
    private static final String DISEASE_STATE = "diseasestate";
    private static final String USER_ID = "userid";
    private static final String NAME = "name";
    private static final String DEFAULT_DOCTOR_HOSPITAL="defaultDoctorHospital";
    private static final String NOTIFICATION_STATE = "notification";
    private static final String REMAIN_TIMES = "remainTimes";
    private static final String RECOVERY_COURSE_COUNT = "recoveryCourseCount";
    private static final String KEY="key";
    private static final String REMAIN_BEAN="remain_bean";
    private static final String DOCTOR="doctor";
    private static final String ISPROMOTION="isPromotion";
    private static final String CENTER_ISPROMOTION="center_isPromotion";
    private static final String RIGHT_ISPROMOTION="right_isPromotion";
    private static final String OUT_TRADE_NO="out_trade_no";
    private static final String STATUS="status";
    private static final String MESSAGETYPE="messageType";
    private static final String RECORDID="recordId";
    private static final String INFO="info";
    private static final String ISSUCCESS="isSuccess";
    private static final String NEED_MONEY="needMoney";
    private static final String DIALPRICE="dial_price";
    private static final String TUWENPRICE="tu_wen_price";
    private static final String DISEASE_STATE_TIME="diseasestateTime";
    /**
     * Despite its constant name, this is the key behind getDiseaseTime and setDiseaseTime. It is
     * separate from DISEASE_STATE_TIME ("diseasestateTime").
     */
    private static final String OPERATE_TIME="diseaseTime";
    private static final String IS_OPEN_PRI_ODC="is_open_pri_odc";
    private static final String ALLOWFOLLOWDOCTOR="allowFollowDoctor";
    private static final String INFOSTATUS="infoStatus";
    private static final String VISIT_PRICE = "visit_price";
    private static final String UNIQUEKEY="unique_key";
    private static final String DOCID="doc_id";
    private static final String HOSPITALID="hospital_id";
    private static final String NOTE="note";
    private static final String PRIVATEDOCPRICE="private_doc_price";
    private static final String PRIVATERECORDID="private_record_id";
    private static final String PRIVATETEAMID="private_team_id";
    private static final String PRIVATEDOCTORMINCOST="private_doctor_Min_cost";
    private static final String PRIVATEDOCHEADPIC="private_doc_head_pic";
    private static final String UNREAD_MSG_COUNT="unreadMsgCount";
    private static final String IM_STATUS_CURRENT="im_current_status";
    private static final String CACHE_HEALTH_PEA="cacheHealthPea";
    /**
     * Context.MODE_PRIVATE limits the file to this app. Any other instance built with this
     * constructor opens the same file name. Within one process Android returns the same
     * SharedPreferences object for a given name, so every instance sees the same data.
     */
    public UserDataCacheController(Context context) {
        sharedPreferences = context.getSharedPreferences(USER_CACHE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The instance is created only while the field is still null, so the first call must come when
     * NimUIKit.getContext() can supply a Context. Later calls return that same object without
     * reading the context again.
     */
    public static UserDataCacheController getInstance() {
        if (userDataCacheController == null) {
            userDataCacheController = new UserDataCacheController(NimUIKit.getContext());
        }
        return userDataCacheController;
    }

    /**
     * Shared write path for every setter. Each call opens its own editor, so setting several
     * fields means several separate apply calls rather than one batch.
     */
    private void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once, so an immediate getter call sees the new
        // value. The disk write happens in the background and reports no success or failure.
        // Android treats a null value passed to putString as removing the key, after which the
        // getter returns its default again.
        editor.apply();
    }

    /**
     * Like most getters here, this returns "" when nothing was stored. A caller therefore cannot
     * tell an unset value from an empty string that was stored on purpose.
     */
    public String getCacheHealthPea(){
        return sharedPreferences.getString(CACHE_HEALTH_PEA,"");
    }
    public void setCacheHealthPea(String value) {
        setString(CACHE_HEALTH_PEA, value);
    }

    public void setNeedMoney(String needMoney) {
        setString(NEED_MONEY, needMoney);
    }

    public String getNeedMoney() {
        return sharedPreferences.getString(NEED_MONEY, "");
    }

    /**
     * The balance is held as text and returned exactly as setMoney received it. No numeric
     * checking or formatting happens on either side.
     */
    public String getMoney() {
        return sharedPreferences.getString(MONEY, "");
    }

    public void setMoney(String money) {
        setString(MONEY, money);
    }

    public String getHeadPicture() {
        return sharedPreferences.getString(HEAD_PIC, "");
    }

    public void setHeadPicture(String headPicture) {
        setString(HEAD_PIC, headPicture);
    }

    /**
     * "token" is a different key from the one setYunXinToken writes, so the two credentials are
     * saved and read independently.
     */
    public String getToken() {
        return sharedPreferences.getString(TOKEN, "");
    }

    public void setToken(String token) {
        setString(TOKEN, token);
    }

    /**
     * The default doctor's id, name, head picture and hospital are four independent keys, each set
     * by its own method. Nothing here keeps them consistent when only some of them are updated.
     */
    public String getDefaultDoctorId() {
        return sharedPreferences.getString(DEFAULT_DOCTOR_ID, "");
    }

    public void setDefaultDoctorId(String doctorId) {
        setString(DEFAULT_DOCTOR_ID, doctorId);
    }

    public String getTeamId() {
        return sharedPreferences.getString(TEAM_ID, "");
    }

    public void setTeamId(String teamId) {
        setString(TEAM_ID, teamId);
    }

    public String getDefaultDoctorHeadPicture() {
        return sharedPreferences.getString(DEFAULT_DOCTOR_HEAD_PIC, "");
    }

    public void setDefaultDoctorHeadPicture(String headPicture) {
        setString(DEFAULT_DOCTOR_HEAD_PIC, headPicture);
    }

    public String getDefaultDoctorName() {
        return sharedPreferences.getString(DEFAULT_DOCTOR_NAME, "");
    }

    public void setDefaultDoctorName(String doctorName) {
        setString(DEFAULT_DOCTOR_NAME, doctorName);
    }

    public String getRecordId() {
        return sharedPreferences.getString(RECORD_ID, "");
    }

    public void setRecordId(String recordId) {
        setString(RECORD_ID, recordId);
    }

    public String getImType() {
        return sharedPreferences.getString(IM_STATUS, "");
    }

    public void setImType(String type) {
        setString(IM_STATUS, type);
    }

    public String getPhoneNumber() {
        return sharedPreferences.getString(PHONE_NUMBER, "");
    }

    public void setPhoneNumber(String phoneNumber) {
        setString(PHONE_NUMBER, phoneNumber);
    }

    public String getIdCard() {
        return sharedPreferences.getString(IDCARD, "");
    }

    public void setIdCard(String idCard) {
        setString(IDCARD, idCard);
    }

    /**
     * Stores the given string under "unreadMsgCount". The parameter name has no effect on which
     * key is written.
     */
    public void setUnreadMessageCount(String ourToken) {
        setString(UNREAD_MSG_COUNT, ourToken);
    }

    public void setRecoveryCourseCount(String count) {
        setString(RECOVERY_COURSE_COUNT, count);
    }

    public String getYunXinAccount() {
        return sharedPreferences.getString(YUNXINACCOUNT, "");
    }

    public void setYunXinAccount(String account) {
        setString(YUNXINACCOUNT, account);
    }

    public String getYunXinToken() {
        return sharedPreferences.getString(YUNXINTOKEN, "");
    }

    public void setYunXinToken(String token) {
        setString(YUNXINTOKEN, token);
    }

    public String getDiseaseType() {
        return sharedPreferences.getString(DISEASE_TYPE, "");
    }

    public void setDiseaseType(String type) {
        setString(DISEASE_TYPE, type);
    }

    public String getDiseaseState() {
        return sharedPreferences.getString(DISEASE_STATE, "");
    }

    public void setDiseaseState(String state) {
        setString(DISEASE_STATE, state);
    }

    public String getName() {
        return sharedPreferences.getString(NAME, "");
    }

    public void setName(String name) {
        setString(NAME, name);
    }

    public String getUserId() {
        return sharedPreferences.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        setString(USER_ID, userId);
    }

    public String getNotificationState() {
        return sharedPreferences.getString(NOTIFICATION_STATE, "");
    }

    public void setNotificationState(String state) {
        setString(NOTIFICATION_STATE, state);
    }

    public String getDefaultDoctorHospital(){
        return sharedPreferences.getString(DEFAULT_DOCTOR_HOSPITAL,"");
    }
    public void setDefaultDoctorHospital(String hospital){
        setString(DEFAULT_DOCTOR_HOSPITAL,hospital);
    }
    /**
     * Writes the key "remainTimes". The method name drops the final s, but the stored key keeps
     * it.
     */
    public void setRemainTime(String remainTimes){
        setString(REMAIN_TIMES,remainTimes);
    }
    public void setKey(String key){
        setString(KEY,key);
    }
    public String getKey(){
       return sharedPreferences.getString(KEY,"");
    }
    public void setRemainBean(String bean){
        setString(REMAIN_BEAN,bean);
    }
    /**
     * The only getter with a non-empty default. When no balance was saved it returns "0", so the
     * result can be parsed as a number even before the first setRemainBean call.
     */
    public String getRemainBean(){
        return sharedPreferences.getString(REMAIN_BEAN,"0");
    }
    public void setDoctor(String doctor){
        setString(DOCTOR,doctor);
    }
    public String getDoctor(){
        return sharedPreferences.getString(DOCTOR,"");
    }
    public void setIspromotion(String ispromotion){
        setString(ISPROMOTION,ispromotion);
    }
    public String getIspromotion(){
        return sharedPreferences.getString(ISPROMOTION,"");
    }

    public void setCenterIspromotion(String centerIspromotion) {
        setString(CENTER_ISPROMOTION, centerIspromotion);
    }

    public String getCenterIspromotion() {
        return sharedPreferences.getString(CENTER_ISPROMOTION, "");
    }

    public void setRightIspromotion(String rightIspromotion) {
        setString(RIGHT_ISPROMOTION, rightIspromotion);
    }

    public String getRightIspromotion() {
        return sharedPreferences.getString(RIGHT_ISPROMOTION, "");
    }

    public void setOutTradeNo(String outTradeNo){
        setString(OUT_TRADE_NO,outTradeNo);
    }
    public String getOutTradeNo(){
        return sharedPreferences.getString(OUT_TRADE_NO,"");
    }
    /**
     * Stored under the generic key "status" in one flat namespace. Any caller that writes it
     * replaces the value for every other reader.
     */
    public void setStatus(String Status){
        setString(STATUS,Status);
    }
    public String getStatus(){
        return  sharedPreferences.getString(STATUS,"");
    }
    public void setMessagetype(String messagetype){
        setString(MESSAGETYPE,messagetype);
    }
    public String getMessagetype(){
        return sharedPreferences.getString(MESSAGETYPE,"");
    }
    /**
     * Writes RECORDID ("recordId"), not RECORD_ID. Read it back with getRecordid, not getRecordId.
     */
    public void setRecordid(String messagetype){
        setString(RECORDID,messagetype);
    }
    public String getRecordid(){
        return sharedPreferences.getString(RECORDID,"");
    }
    /**
     * Stores the value under "info" unchanged, whatever the parameter name suggests.
     */
    public void setInfo(String gainbean){
        setString(INFO,gainbean);
    }
    public String getInfo(){
        return  sharedPreferences.getString(INFO,"");
    }
    public void setIssuccess(String issuccess){
        setString(ISSUCCESS,issuccess);
    }
    public String getIssuccess(){
        return  sharedPreferences.getString(ISSUCCESS,"");
    }
    public String getDiseaseStateTime(){
        return sharedPreferences.getString(DISEASE_STATE_TIME,"");
    }
    public void setDiseaseStateTime(String diseaseStateTime){
        setString(DISEASE_STATE_TIME,diseaseStateTime);
    }
    /**
     * Reads the "diseaseTime" entry. It is unrelated to getDiseaseStateTime, which uses
     * "diseasestateTime".
     */
    public String getDiseaseTime(){
        return sharedPreferences.getString(OPERATE_TIME,"");
    }
    public void setDiseaseTime(String diseaseTime){
        setString(OPERATE_TIME,diseaseTime);
    }
    public String getAllowfollowdoctor(){
        return sharedPreferences.getString(ALLOWFOLLOWDOCTOR,"");
    }
    public void setAllowfollowdoctor(String allowfollowdoctor){
        setString(ALLOWFOLLOWDOCTOR,allowfollowdoctor);
    }
    public String getInfostatus(){
        return sharedPreferences.getString(INFOSTATUS,"");
    }
    public void setInfostatus(String infostatus){
        setString(INFOSTATUS,infostatus);
    }
    public String getTuwenprice(){
        return sharedPreferences.getString(TUWENPRICE,"");
    }
    public void setTuwenprice(String tuwenprice){
        setString(TUWENPRICE,tuwenprice);
    }
    public String getDialprice(){
        return sharedPreferences.getString(DIALPRICE,"");
    }
    public void setDialprice(String dialprice){
        setString(DIALPRICE,dialprice);
    }
    public String getVisitPrice(){
        return sharedPreferences.getString(VISIT_PRICE,"");
    }
    public void setVisitPrice(String visitPrice){
        setString(VISIT_PRICE,visitPrice);
    }
    public String getUniquekey(){
        return sharedPreferences.getString(UNIQUEKEY,"");
    }
    public void setUniquekey(String uniquekey){
        setString(UNIQUEKEY,uniquekey);
    }
    public String getDocid(){
        return sharedPreferences.getString(DOCID,"");
    }
    public void setDocid(String docid){
        setString(DOCID,docid);
    }
    public String getHospitalid(){
        return sharedPreferences.getString(HOSPITALID,"");
    }
    public void setHospitalid(String hospitalid){
        setString(HOSPITALID,hospitalid);
    }
    public String getNote(){
        return sharedPreferences.getString(NOTE,"");
    }
    public void setNote(String note){
        setString(NOTE,note);
    }

    /**
     * The private-doctor values below use their own keys. They never overwrite the general doctor,
     * record and team entries kept under DOCID, RECORD_ID and TEAM_ID.
     */
    public String getPrivatedocprice() {
        return sharedPreferences.getString(PRIVATEDOCPRICE, "");
    }

    public void setPrivatedocprice(String privatedocprice) {
        setString(PRIVATEDOCPRICE, privatedocprice);
    }
    public String getPrivaterecordid(){
        return sharedPreferences.getString(PRIVATERECORDID,"");
    }
    public void setPrivaterecordid(String privaterecordid){
        setString(PRIVATERECORDID,privaterecordid);
    }
    public String getPrivateteamid(){
        return sharedPreferences.getString(PRIVATETEAMID,"");
    }
    public void setPrivateteamid(String privateteamid){
        setString(PRIVATETEAMID,privateteamid);
    }
    public String getPrivatedoctormincost(){
        return sharedPreferences.getString(PRIVATEDOCTORMINCOST,"");
    }
    public void setPrivatedoctormincost(String privatedoctormincost){
        setString(PRIVATEDOCTORMINCOST,privatedoctormincost);
    }

    public String getPrivatedocheadpic(){
        return sharedPreferences.getString(PRIVATEDOCHEADPIC,"");
    }
    public void setPrivatedocheadpic(String privatedocheadpic){
        setString(PRIVATEDOCHEADPIC,privatedocheadpic);
    }
    /**
     * Pairs with setImStatusCurrent on "im_current_status" and is independent of the value
     * returned by getImType.
     */
    public String getImStatusCurrent(){
        return sharedPreferences.getString(IM_STATUS_CURRENT,"");
    }
    public void setImStatusCurrent(String currentSatus) {
        setString(IM_STATUS_CURRENT,currentSatus);
    }
}
