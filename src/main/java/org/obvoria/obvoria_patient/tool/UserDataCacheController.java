/*
 * Persists the patient user's session and profile data in one private SharedPreferences file,
 * exposing each value through a paired getter and setter keyed by the constants below. Instances
 * come either from injection through the Context constructor or from getInstance, which builds one
 * from the application context, and both read and write the same named file. Single setters go
 * through setString, which applies each change on its own editor. setWithUserBean batches the
 * login fields, and saveArray stores an indexed list with a synchronous commit.
 * removeAllExceptPhone wipes everything except the phone number.
 */
package org.obvoria.obvoria_patient.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.net.LoginBean;

/**
 * With dependency injection, this scope yields one shared instance per component that uses it.
 */
@Singleton
public class UserDataCacheController {
    /**
     * Name of the preferences file. Every key below lives in it, including the Status_ list
     * entries, so clearing it removes all of them.
     */
    private static final String USER_CACHE_PREF = "userinfo_jkheart_patient";
    private static final String IDCARD = "cardId";
    private static final String REMAIN_TIMES = "remainTimes";
    private static final String UNREAD_MSG_COUNT = "unreadMsgCount";
    private static final String PHONE_NUMBER = "phoneNum";
    private static final String HEAD_PIC = "headpic";
    private static final String TOKEN = "token";
    private static final String OURTOKEN = "ourToken";
    private static final String DEFAULT_DOCTOR_ID = "defaultDoctorId";
    private static final String TEAM_ID = "teamId";
    private static final String YUNXINACCOUNT = "yunxinAccount";
    private static final String YUNXINTOKEN = "yunxinToken";
    private static final String DEFAULT_DOCTOR_HEAD_PIC = "defaultDoctorPic";
    private static final String DEFAULT_DOCTOR_NAME = "defaultDoctorName";
    private static final String RECORD_ID = "recordid";
    private static final String CACHE_HEALTH_PEA = "cacheHealthPea";
    private static final String DISEASE_TYPE = "diseasetype";
    private static final String DISEASE_STATE = "diseasestate";
    private static final String NAME = "name";
    private static final String USER_ID = "userid";
    private static final String NOTIFICATION_STATE = "notification";
    private static final String RECOVERY_COURSE_COUNT = "recoveryCourseCount";
    private static final String DEFAULT_DOCTOR_HOSPITAL = "defaultDoctorHospital";
    private static final String TICKET_LIST = "ticketList";
    private static final String KEY = "key";
    private static final String REMAIN_BEAN = "remain_bean";
    /**
     * The stored key is the literal string "-1". That is also the default getPatientType returns
     * when nothing was saved.
     */
    private static final String PATIENT_TYPE = "-1";
    private static final String RECHARGE_COUNT = "rechargeCount";
    private static final String DOCTOR = "doctor";
    private static final String ISPROMOTION = "isPromotion";
    private static final String CENTER_ISPROMOTION = "center_isPromotion";
    private static final String RIGHT_ISPROMOTION = "right_isPromotion";
    private static final String OUT_TRADE_NO = "out_trade_no";
    private static final String STATUS = "status";
    private static final String MESSAGETYPE = "messageType";
    private static final String RECORDID = "recordId";
    private static final String INFO = "info";
    private static final String ISSUCCESS = "isSuccess";
    private static final String DISEASE_TIME = "diseaseTime";
    private static final String DISEASE_STATE_TIME = "diseasestateTime";
    private static final String ALLOWFOLLOWDOCTOR = "allowFollowDoctor";
    private static final String INFOSTATUS = "infoStatus";
    private static final String TUWENPRICE = "tu_wen_price";
    private static final String VISIT_PRICE = "visit_price";

    private static final String DIALPRICE = "dial_price";
    private static final String UNIQUEKEY = "unique_key";
    private static final String DOCID = "doc_id";
    private static final String HOSPITALID = "hospital_id";
    private static final String NOTE = "note";
    private static final String PRIVATEDOCPRICE = "private_doc_price";
    private static final String PRIVATERECORDID = "private_record_id";
    private static final String PRIVATETEAMID = "private_team_id";
    private static final String PRIVATEDOCTORMINCOST = "private_doctor_Min_cost";
    private static final String PRIVATEDOCHEADPIC = "private_doc_head_pic";
    private static final String IM_STATUS_CURRENT = "im_current_status";
    private static final String MONEY = "money";
    private static final String NEED_MONEY = "needMoney";
    private static final String PRIVATE_DOC_ID_ONCE = "private_doc_id_once";

    /**
     * Lazily created instance returned by getInstance. It is a separate object from any instance
     * created through injection, but both work on the same file.
     */
    private static UserDataCacheController userDataCacheController;
    private final SharedPreferences sharedPreferences;
    private double rechargeCount;

    /**
     * 存储应用缓存信息的SharedPreferences
     */
    @Inject
    public UserDataCacheController(Context context) {
        // MODE_PRIVATE limits the file to this app. Android hands back the same SharedPreferences
        // object for a given name within a process, so every instance sees one in-memory copy.
        sharedPreferences = context.getSharedPreferences(USER_CACHE_PREF, Context.MODE_PRIVATE);
    }

    public static UserDataCacheController getInstance() {
        // Created only on the first call; later calls return the same object. The application
        // context must already be available then, because the constructor calls
        // getSharedPreferences on it.
        if (userDataCacheController == null) {
            userDataCacheController = new UserDataCacheController(MainApplication.getAppContext());
        }
        return userDataCacheController;
    }

    /**
     * 清除除了手机号码的所有数据
     */
    public void removeAllExceptPhone() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The phone number has to be read before the clear, because the clear removes it along
        // with everything else.
        String phone_number = getPhoneNumber();

        // Clear and apply update the in-memory copy at once. The phone number is then written back
        // through a separate editor. If none was stored, the key comes back holding "" rather than
        // staying absent.
        editor.clear();
        editor.apply();

        setPhoneNumber(phone_number);
    }

    /**
     * 缓存LoginBean
     */
    public void setWithUserBean(LoginBean userBean) {
        // All nine login fields go into one editor and are applied once. Keys not set here, such
        // as team id or the Yunxin credentials, keep their previous values. A null from any bean
        // getter removes that key, so its getter returns "" afterwards.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, userBean.getToken());
        editor.putString(IDCARD, userBean.getCardId());
        editor.putString(NAME, userBean.getName());
        editor.putString(DISEASE_STATE, userBean.getDiseasestate());
        editor.putString(DISEASE_TIME, userBean.getDiseaseTime());
        editor.putString(DISEASE_TYPE, userBean.getDiseasetype());
        editor.putString(DEFAULT_DOCTOR_ID, userBean.getDefaultDoctorId());
        editor.putString(HEAD_PIC, userBean.getHeadpic());
        editor.putString(USER_ID, userBean.getUserid());

        editor.apply();
    }

    /**
     * Shared writer for the single-value setters. apply updates memory immediately and writes to
     * disk in the background, with no success result. A null content removes the key.
     */
    private void setString(String field, String content) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(field, content);
        editor.apply();
    }

    public String getPrivateDocIdOnce() {
        // Like most getters here, returns "" when the key has never been stored.
        return sharedPreferences.getString(PRIVATE_DOC_ID_ONCE, "");
    }

    public void setPrivateDocIdOnce(String docId) {
        setString(PRIVATE_DOC_ID_ONCE, docId);
    }

    public String getCacheHealthPea() {
        return sharedPreferences.getString(CACHE_HEALTH_PEA, "");
    }

    public void setCacheHealthPea(String cacheHealthPea) {
        setString(CACHE_HEALTH_PEA, cacheHealthPea);
    }

    public void setNeedMoney(String needMoney) {
        setString(NEED_MONEY, needMoney);
    }

    public String getNeedMoney() {
        return sharedPreferences.getString(NEED_MONEY, "");
    }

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

    public String getToken() {
        return sharedPreferences.getString(TOKEN, "");
    }

    public void setToken(String token) {
        setString(TOKEN, token);
    }

    public String getDefaultDoctorId() {
        return sharedPreferences.getString(DEFAULT_DOCTOR_ID, "");
    }

    public void setDefaultDoctorId(String defaultDoctorId) {
        setString(DEFAULT_DOCTOR_ID, defaultDoctorId);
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

    public void setDefaultDoctorName(String name) {
        setString(DEFAULT_DOCTOR_NAME, name);
    }

    public String getRecordId() {
        return sharedPreferences.getString(RECORD_ID, "");
    }

    public void setRecordId(String recordId) {
        setString(RECORD_ID, recordId);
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
     * The count is stored as a string exactly as passed in; no parsing or range check happens
     * here.
     */
    public void setUnreadMessageCount(String unreadMessageCount) {
        setString(UNREAD_MSG_COUNT, unreadMessageCount);
    }

    public void setRecoveryCourseCount(String recoveryCourseCount) {
        setString(RECOVERY_COURSE_COUNT, recoveryCourseCount);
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

    public void setDiseaseType(String diseaseType) {
        setString(DISEASE_TYPE, diseaseType);
    }

    public String getDiseaseState() {
        return sharedPreferences.getString(DISEASE_STATE, "");
    }

    public void setDiseaseState(String diseaseState) {
        setString(DISEASE_STATE, diseaseState);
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


    public String getDefaultDoctorHospital() {
        return sharedPreferences.getString(DEFAULT_DOCTOR_HOSPITAL, "");
    }

    public void setDefaultDoctorHospital(String hospital) {
        setString(DEFAULT_DOCTOR_HOSPITAL, hospital);
    }

    /**
     * Stored as text under REMAIN_TIMES, with no conversion.
     */
    public void setRemainTime(String remainTime) {
        setString(REMAIN_TIMES, remainTime);
    }

    public void setKey(String key) {
        setString(KEY, key);
    }

    public String getKey() {
        return sharedPreferences.getString(KEY, "");
    }

    public void setRemainBean(String remainBean) {
        setString(REMAIN_BEAN, remainBean);
    }

    /**
     * Unlike most getters, falls back to "0" rather than "" when nothing was stored.
     */
    public String getRemainBean() {
        return sharedPreferences.getString(REMAIN_BEAN, "0");
    }

    public void setDoctor(String doctor) {
        setString(DOCTOR, doctor);
    }

    public String getDoctor() {
        return sharedPreferences.getString(DOCTOR, "");
    }

    //是否推荐
    public void setIspromotion(String ispromotion) {
        // The flag is kept as a string, so any value the caller passes is stored unchanged.
        setString(ISPROMOTION, ispromotion);
    }

    public String getIspromotion() {
        return sharedPreferences.getString(ISPROMOTION, "");
    }

    //是否推荐转诊中心入口标虎
    public void setCenterIspromotion(String centerIspromotion) {
        setString(CENTER_ISPROMOTION, centerIspromotion);
    }

    public String getCenterIspromotion() {
        return sharedPreferences.getString(CENTER_ISPROMOTION, "");
    }

    //是否推荐分诊入口标志
    public void setRightIspromotion(String rightIspromotion) {
        setString(RIGHT_ISPROMOTION, rightIspromotion);
    }

    public String getRightIspromotion() {
        return sharedPreferences.getString(RIGHT_ISPROMOTION, "");
    }

    //出诊单号
    public void setOutTradeNo(String outTradeNo) {
        setString(OUT_TRADE_NO, outTradeNo);
    }

    public String getOutTradeNo() {
        return sharedPreferences.getString(OUT_TRADE_NO, "");
    }

    //状态
    public void setStatus(String Status) {
        setString(STATUS, Status);
    }

    public String getStatus() {
        return sharedPreferences.getString(STATUS, "");
    }

    //消息类型
    public void setMessagetype(String messageType) {
        setString(MESSAGETYPE, messageType);
    }

    public String getMessagetype() {
        return sharedPreferences.getString(MESSAGETYPE, "");
    }

    //recordId
    public void setRecordid(String recordId) {
        setString(RECORDID, recordId);
    }

    public String getRecordid() {
        return sharedPreferences.getString(RECORDID, "");
    }

    //info
    public void setInfo(String info) {
        setString(INFO, info);
    }

    public String getInfo() {
        return sharedPreferences.getString(INFO, "");
    }

    //isSuccess
    public void setIssuccess(String issuccess) {
        setString(ISSUCCESS, issuccess);
    }

    public String getIssuccess() {
        return sharedPreferences.getString(ISSUCCESS, "");
    }

    //患病阶段时间
    public String getDiseaseStateTime() {
        return sharedPreferences.getString(DISEASE_STATE_TIME, "");
    }

    public void setDiseaseStateTime(String diseasestateTime) {
        setString(DISEASE_STATE_TIME, diseasestateTime);
    }

    //患病时间
    public String getDiseaseTime() {
        return sharedPreferences.getString(DISEASE_TIME, "");
    }

    public void setDiseaseTime(String diseaseTime) {
        setString(DISEASE_TIME, diseaseTime);
    }

    //allowFollowDoctor
    public String getAllowfollowdoctor() {
        return sharedPreferences.getString(ALLOWFOLLOWDOCTOR, "");
    }

    public void setAllowfollowdoctor(String allowfollowdoctor) {
        setString(ALLOWFOLLOWDOCTOR, allowfollowdoctor);
    }

    //infoStatus
    public String getInfostatus() {
        return sharedPreferences.getString(INFOSTATUS, "");
    }

    public void setInfostatus(String infostatus) {
        setString(INFOSTATUS, infostatus);
    }

    //tuwenprice
    public String getTuwenprice() {
        return sharedPreferences.getString(TUWENPRICE, "");
    }

    public void setTuwenprice(String tuwenprice) {
        setString(TUWENPRICE, tuwenprice);
    }

    //dialprice
    public String getDialprice() {
        return sharedPreferences.getString(DIALPRICE, "");
    }

    public void setDialprice(String dialprice) {
        setString(DIALPRICE, dialprice);
    }

    //visitprcice
    public String getVisitPrice() {
        return sharedPreferences.getString(VISIT_PRICE, "");
    }

    public void setVisitPrice(String visitPrice) {
        setString(VISIT_PRICE, visitPrice);
    }

    //uniquekey
    public String getUniquekey() {
        return sharedPreferences.getString(UNIQUEKEY, "");
    }

    public void setUniquekey(String uniquekey) {
        setString(UNIQUEKEY, uniquekey);
    }

    //docid
    public String getDocid() {
        return sharedPreferences.getString(DOCID, "");
    }

    public void setDocid(String docid) {
        setString(DOCID, docid);
    }

    //hospitalid
    public String getHospitalid() {
        return sharedPreferences.getString(HOSPITALID, "");
    }

    public void setHospitalid(String hospitalid) {
        setString(HOSPITALID, hospitalid);
    }

    //note
    public String getNote() {
        return sharedPreferences.getString(NOTE, "");
    }

    public void setNote(String note) {
        setString(NOTE, note);
    }

    //private_doc_price
    public String getPrivatedocprice() {
        return sharedPreferences.getString(PRIVATEDOCPRICE, "");
    }

    public void setPrivatedocprice(String privatedocprice) {
        setString(PRIVATEDOCPRICE, privatedocprice);
    }

    //privaterecordid
    public String getPrivaterecordid() {
        return sharedPreferences.getString(PRIVATERECORDID, "");
    }

    public void setPrivaterecordid(String privaterecordid) {
        setString(PRIVATERECORDID, privaterecordid);
    }

    //privateteamid
    public String getPrivateteamid() {
        return sharedPreferences.getString(PRIVATETEAMID, "");
    }

    public void setPrivateteamid(String privateteamid) {
        setString(PRIVATETEAMID, privateteamid);
    }

    //privatedoctormincost
    public String getPrivatedoctormincost() {
        return sharedPreferences.getString(PRIVATEDOCTORMINCOST, "");
    }

    public void setPrivatedoctormincost(String privatedoctormincost) {
        setString(PRIVATEDOCTORMINCOST, privatedoctormincost);
    }

    //private_doc_head_pic
    public String getPrivatedocheadpic() {
        return sharedPreferences.getString(PRIVATEDOCHEADPIC, "");
    }

    public void setPrivatedocheadpic(String privatedocheadpic) {
        setString(PRIVATEDOCHEADPIC, privatedocheadpic);
    }

    //IM_STATUS_CURRENT
    public String getImStatusCurrent() {
        return sharedPreferences.getString(IM_STATUS_CURRENT, "");
    }

    public void setImStatusCurrent(String currentSatus) {
        setString(IM_STATUS_CURRENT, currentSatus);
    }

    public void setPatientType(String patientType) {
        setString(PATIENT_TYPE, patientType);
    }

    public String getPatientType() {
        // Reads the key "-1" and falls back to "-1" when it is absent.
        return sharedPreferences.getString(PATIENT_TYPE, "-1");
    }

    public void setRechargeCount(double rechargeCount) {
        // Concatenating with "" uses Double.toString, so 50 is stored as "50.0" and 0.1 as "0.1".
        // The amount is persisted as text only.
        setString(RECHARGE_COUNT, rechargeCount + "");
    }

    public String getRechargeCount() {
        // Returns "100" when no amount was ever saved. Otherwise it returns the text written by
        // setRechargeCount, for example "50.0".
        return sharedPreferences.getString(RECHARGE_COUNT, "100");
    }

    // 存储
    public boolean saveArray(List<String> list) {
        // The list is stored as a Status_size count plus one Status_<index> string per element, in
        // the same file as the other keys.
        SharedPreferences.Editor mEdit1 = sharedPreferences.edit();
        // Saving a shorter list leaves higher-index entries in the file. For example, saving three
        // items and then two keeps Status_2, but Status_size becomes 2, so loadArray never reads
        // that entry.
        mEdit1.putInt("Status_size", list.size());
        for (int i = 0; i < list.size(); i++) {

            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, list.get(i));
        }
        // commit writes synchronously and returns true only if the data was persisted, unlike the
        // apply used by the setters. An empty list just stores a size of 0.
        return mEdit1.commit();
    }

    // 获取
    public void loadArray(List<String> list) {
        // The caller's list is cleared and refilled in place. Results come back through it rather
        // than as a return value.
        list.clear();
        // An absent count yields 0, which leaves the list empty.
        int size = sharedPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            // A missing index entry is added as null, so the list always holds exactly size
            // elements.
            list.add(sharedPreferences.getString("Status_" + i, null));
        }
    }

}
