// Stand-in for the app's and the ECG SDK's servers: the patient server's routes (the app's and the kit's ApiService, PatientApi, picture uploads), all state in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the envelope {ret_code, err_msg, data} that the app's and the kit's PatientApi unwrap:
 * ret_code 0 success, -1 no token, -2 a token the server does not know (login expired), 1 a refusal
 * with err_msg (wrong code or password, too few health beans, unknown record...). Health beans move
 * only by the server's rules: a new account's gift, and spending on consultations, advisers,
 * follow-up uploads and ECG answers; a recharge or an order payment is started but never confirmed.
 */
final class PatientRoutes {

    private static final int PAGE_SIZE = 10;

    /** A refusal: ends the request with this ret_code and err_msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Account {
        String phone;
        String password = "";
        String userid;
        String token;
        String name = "";
        String nickName = "";
        String cardId = "";
        String diseasetype = "";
        String diseaseTime = "";
        String diseasestate = "";
        String patientType = "0";
        String headpic = "";
        String infoStatus = "1"; // "1": the profile is still to be filled in (the app opens FillInPatientInfo)
        String defaultDoctorId = "";
        final Set<String> linkedDoctors = new LinkedHashSet<String>();
        final Set<String> appliedDoctors = new LinkedHashSet<String>();
        int healthPea;
        final List<Map<String, Object>> peaLogs = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
        Map<String, String> adviser; // doctorId, recordId, teamId, expireTime
        final List<Map<String, String>> consultations = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> phoneConsultations = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> surgeryApplications = new ArrayList<Map<String, String>>();
        final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        final Map<Integer, Map<String, Object>> addresses = new LinkedHashMap<Integer, Map<String, Object>>();
        final Map<String, Map<String, String>> visits = new LinkedHashMap<String, Map<String, String>>();
        final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> recoveryLogs = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> recharges = new ArrayList<Map<String, String>>();
    }

    private final StandInServer server;
    private final JsonObject data;
    private final Map<String, Account> accountsByPhone = new LinkedHashMap<String, Account>();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Pictures by the record (uuid) they were uploaded for. */
    private final Map<String, List<String>> picturesByRecord = new HashMap<String, List<String>>();
    private final Random random = new Random();
    private int seq = 100;

    PatientRoutes(StandInServer server) {
        this.server = server;
        this.data = server.data;
        for (JsonElement e : data.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            Account account = newAccount(p.get("phone").getAsString());
            account.password = p.get("password").getAsString();
            account.name = p.get("name").getAsString();
            account.infoStatus = "0";
            // a completed surgery profile: its disease, its operation date (seconds) and its doctor
            account.diseasetype = p.get("diseaseType").getAsString();
            account.diseaseTime = String.valueOf(System.currentTimeMillis() / 1000 - p.get("operatedDaysAgo").getAsLong() * 86400);
            account.defaultDoctorId = p.get("doctorId").getAsString();
            account.linkedDoctors.add(account.defaultDoctorId);
        }
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The doctor's review of a surgery application asks the patient for more data. */
    synchronized void askForSurgeryData(String applyId) {
        for (Account account : accountsByPhone.values()) {
            for (Map<String, String> apply : account.surgeryApplications) {
                if (apply.get("applyid").equals(applyId)) {
                    apply.put("keyword", "OperationApply_System_Message_waitSubmitData");
                    apply.put("content", "医生审核：请补充资料");
                    message(account, "7", apply.get("docId"), "手术预约待完善", "请补充资料", applyId);
                }
            }
        }
    }

    synchronized void confirmEcgOrders(String phone) {
        // Every order of this phone turns paid at once, with no payment notice behind it. This is
        // how a test plays the payment service's confirmation, which a real server would wait for
        // before marking an order paid.
        for (Map<String, Object> order : accountsByPhone.get(phone).orders) {
            order.put("paid", true);
        }
    }

    /** The progress rows, newest first, under the row keywords of the message ones. */
    private List<Object> progressRows(Account a) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> apply : a.surgeryApplications) {
            Map<String, String> row = new LinkedHashMap<String, String>(apply);
            String keyword = apply.get("keyword");
            row.put("keyword", keyword.endsWith("_auditing") ? "OperationApply_waitPayment"
                    : keyword.endsWith("_waitSubmitData") ? "OperationApply_waitSubmitData_keyword"
                    : keyword.replace("_System_Message", ""));
            rows.add(0, row);
        }
        return rows;
    }

    /** The text of a surgery contract page, or null when no application has this id. */
    synchronized String contractText(String applyId) {
        for (Account account : accountsByPhone.values()) {
            for (Map<String, String> apply : account.surgeryApplications) {
                if (apply.get("applyid").equals(applyId)) {
                    return "Surgery of " + apply.get("patientName") + " by doctor " + doctorName(apply.get("docId"))
                            + "; deposit " + apply.get("shoushuAppMoney") + " (" + ("1".equals(apply.get("paid")) ? "paid" : "unpaid") + ").";
                }
            }
        }
        return null;
    }

    /** Null when the path is none of the patient server's (pictures and pages are looked up next). */
    synchronized StandInServer.Res handle(StandInServer.Req req) {
        Object result;
        try {
            result = route(req);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), "");
        }
        if (result == NOT_MINE) {
            return null;
        }
        return envelope(0, "", result);
    }

    private static final Object NOT_MINE = new Object();

    private StandInServer.Res envelope(int code, String msg, Object result) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("ret_code", code);
        body.put("err_msg", msg);
        body.put("data", result == null ? "" : result);
        return StandInServer.Res.json(body, server.gson);
    }

    private Object route(StandInServer.Req r) {
        boolean post = "POST".equals(r.method);
        switch (r.path) {
            // ---- no login needed
            case "patient/registerOrLoginVerificationCode.do":
                return sendCode(r.get("phone", "phoneNum", "mobile"));
            case "patient/changepwd_getverification.do": {
                String phone = r.get("phone", "phoneNum", "username");
                if (!accountsByPhone.containsKey(phone)) {
                    throw new Fail(1, "该手机号未注册");
                }
                sendCode(phone);
                return m("phone", phone);
            }
            case "patient/registerOrLogin.do":
                return registerOrLogin(r);
            case "patient/login.do":
                return login(r);
            case "patient/getUniqueKey.do": {
                String uuid = UUID.randomUUID().toString().replace("-", "");
                return m("uuid", uuid, "id", uuid);
            }
            case "shippingAddress/select_area.do":
                return areas(r.getInt(100000, "id", "areaId", "parentId"));
            case "patientOrder/commodity_message_list.do":
                return commodities(accountsByToken.get(r.get("token")));
            case "patient/v2/checkVersionUpdate.do":
                return versionUpdate(r);
            default:
                break;
        }
        if (!isPatientPath(r.path)) {
            return NOT_MINE;
        }
        Account a = account(r);
        switch (r.path) {
            // ---- profile
            case "patient/getInfoStatus.do":
                return m("infoStatus", a.infoStatus, "allowFollowDoctor", "1");
            case "patient/completeInfo.do":
                return completeInfo(a, r);
            case "patient/update.do":
                return update(a, r);
            case "patient/verifyCardIdInfo.do":
                return verifyCardId(a, r.get("cardId", "idCard"));
            case "patient/isUseCardId.do":
                return isUseCardId(a, r.get("idCard", "cardId"));
            case "patient/personal_info.do":
                return personalInfo(a);
            case "patient/upload_patientheadpic.do": {
                String path = keepUpload(r, a.userid);
                a.headpic = path;
                return m("headpic", path, "server_path", path);
            }
            case "patient/recovery_log.do":
                return m("recoveryLogs", page(reversed(a.recoveryLogs), r.getInt(1, "page")));
            // ---- doctors
            case "patient/doctor_list.do": {
                List<Object> list = new ArrayList<Object>();
                for (String id : a.linkedDoctors) {
                    list.add(m("doctorId", id, "doctorName", doctorName(id)));
                }
                return list;
            }
            case "patient/doctor_info.do":
                return doctorInfo(doctor(r.get("doctorId", "id", "docId")));
            case "patient/set_default_doctor.do": {
                String id = doctorId(doctor(r.get("doctorId", "id", "docId", "defaultDoctorId")));
                a.linkedDoctors.add(id);
                a.defaultDoctorId = id;
                log(a, "更换主管医生", "主管医生改为" + doctorName(id));
                return "ok";
            }
            case "patient/follow_doc.do": {
                String id = doctorId(doctor(r.get("doctorId", "id", "docId")));
                a.linkedDoctors.add(id);
                if (a.defaultDoctorId.isEmpty()) {
                    a.defaultDoctorId = id;
                }
                log(a, "关联医生", "已关联" + doctorName(id) + "医生");
                return "ok";
            }
            case "patient/sendFollowDoctorApplyMessage.do": {
                String id = doctorId(doctor(r.get("docId", "did", "doctorId")));
                a.appliedDoctors.add(id);
                a.linkedDoctors.add(id);
                a.defaultDoctorId = id;
                message(a, "10", id, "关注申请已发送", "备注：" + r.get("patientDescript", "note"), "");
                return "ok";
            }
            case "patient/search_all.do":
                return m("docs", searchDoctors(a, r.get("key", "keyword", "diseaseType", "disease"), false, 1));
            case "patient/searchAuthenticatedDoctorMessage.do":
                return m("docs", searchDoctors(a, "", true, r.getInt(1, "page", "curr")));
            case "patient/getDoctorPrice.do":
                return price(doctor(r.get("docId", "doctorId")), r.get("contactType", "type"));
            // ---- consultations
            case "tuwen/is_new.do":
                return tuwenIsNew(a, r.get("doctorId", "docId"));
            case "tuwen/start.do":
                return tuwenStart(a, r);
            case "tuwen/yunxin_team.do": {
                Map<String, String> c = find(a.consultations, "id", r.get("recordId", "id"));
                return m("teamid", c.get("teamId"), "patientId", a.userid, "status", c.get("status"));
            }
            case "phone/isApply.do":
                return phoneIsApply(a);
            case "phone/start.do":
                return phoneStart(a, r);
            case "phone/redialPhoneApply.do": {
                Map<String, String> c = find(a.phoneConsultations, "recordId", r.get("recordId"));
                if (Long.parseLong(c.get("redialDeadline")) < System.currentTimeMillis()) {
                    throw new Fail(1, "已超过重拨时限");
                }
                c.put("applyStatus", "4");
                c.put("redials", String.valueOf(Integer.parseInt(c.get("redials")) + 1));
                return "ok";
            }
            case "patientPrivateDoctor/getFollowPrivateDoctorMessages.do":
                return m("privateDoctorMessageList", page(privateDoctors(), r.getInt(1, "page")));
            case "patientPrivateDoctor/getFollowPrivateDoctorMessage.do":
                return adviserStatus(a);
            case "patientPrivateDoctor/followPrivateDoctor.do":
                return followPrivateDoctor(a, doctor(r.get("privateDoctorId", "doctorId", "docId")));
            // ---- ECG records (from the SDK's send) and answers
            case "ecgDetector/measure_message_list.do":
                return ecgList(a, r);
            case "ecgDetector/measure_detail_message.do":
                return ecgDetail(a, r.get("measureId"));
            case "ecgDetector/v2/answerEcg.do":
                return answerEcg(a, r.get("measureId"));
            // ---- follow-ups and pictures
            case "patient/getdieaseMesaage.do":
                return data.getAsJsonArray("diseaseList");
            case "visit/upload_pic.do":
            case "sync/upload_pic.do":
                return m("server_path", keepUpload(r, r.get("idylRecord", "uuid", "picRealationId")));
            case "patient/getPicUriListByIdYlRecord.do":
                return picturesOf(r.get("id", "idylRecord"));
            case "visit/v2/get_visit_info_List.do":
                return m("visitInfoList", visitList(a, r.get("operationTime", "operateTime")));
            case "visit/v3/upload_by_patient.do":
                return uploadVisit(a, r, true);
            case "visit/upload_by_patient_v2.do":
                return uploadVisit(a, r, false);
            case "visit/v2/getVisitInfoByRecordId.do":
                return m("visitMessage", visitMessage(a, r.get("recordId"), true));
            case "visit/getVisitInfoByRecordId.do":
                return m("recordId", r.get("recordId"), "visitMessage", visitMessage(a, r.get("recordId"), false));
            // ---- wallet
            case "patient/getHealthPeaNumber.do":
                return m("getHealthPeaNumber", String.valueOf(a.healthPea));
            case "patient/getWalletSummary.do":
                return m("getHealthPeaNumber", String.valueOf(a.healthPea), "ticketList", tickets(a));
            case "patient/getHealthPeaLogs.do":
                return m("healthPeaLogs", page(reversed(a.peaLogs), r.getInt(1, "page")));
            case "patient/getRechargeHealthPeaExchangeRate.do":
                return m("exchangeRates", data.getAsJsonArray("exchangeRates"));
            case "patient/StartrechargeHealthPeaOfAliPay.do":
                return m("orderStr", recharge(a, r, "alipay"));
            case "patient/StartrechargeHealthPeaOfWxPay.do":
                return wxPay(recharge(a, r, "weixin"));
            // ---- service packages, orders, addresses
            case "patientOrder/pre_commodity_order.do":
                return post ? placeOrder(a, r) : preOrder(a, r);
            case "patientOrder/order_list.do":
                return orders(a, r.get("isP", "isPay", "status"), r.getInt(1, "pageNo", "page"));
            case "patientOrder/cancel_commodity_order.do": {
                Map<String, Object> order = order(a, r.getInt(-1, "orderId"));
                if (Boolean.TRUE.equals(order.get("paid"))) {
                    throw new Fail(1, "订单已支付，不能取消");
                }
                a.orders.remove(order);
                return "ok";
            }
            case "patientOrder/startOrderOfWxPay.do":
                return wxPay(orderPayment(a, r, "weixin"));
            case "patientOrder/startOrderOfAliPay.do":
                return m("orderStr", orderPayment(a, r, "alipay"));
            case "shippingAddress/shippingAddress.do":
                return post ? saveAddress(a, r) : address(a, r.getInt(-1, "id", "addressId", "areaId"));
            // ---- surgery applications
            case "patient_OperationApply/getdocmessageBystatus.do":
                return m("docMessages", surgeryDoctors());
            case "patient_OperationApply/uploadOperationApply_v2.do":
                return applySurgery(a, r);
            case "patient_OperationApply/uploadOperationApply_detailedMessage.do": {
                Map<String, String> apply = find(a.surgeryApplications, "applyid", r.get("applyId", "applyid"));
                apply.put("detail", r.get("describe", "patientDescrip"));
                apply.put("detailRecordId", r.get("recordId", "rid"));
                apply.put("keyword", "OperationApply_System_Message_auditing");
                apply.put("content", "资料已补充，等待支付预约金");
                message(a, "7", apply.get("docId"), "手术预约审核中", "请支付预约金" + apply.get("shoushuAppMoney") + "元", apply.get("applyid"));
                return "ok";
            }
            case "patient_OperationApply/getOperationContractByApplyId.do": {
                Map<String, String> apply = find(a.surgeryApplications, "applyid", r.get("applyId", "applyid", "recordId"));
                String url = server.baseUrlOf() + "contract/" + apply.get("applyid") + ".html";
                return m("currentStatus", "1".equals(apply.get("signed")) ? 1 : 0, "linkSignUrl", url, "fileDetailUrl", url);
            }
            case "patient_OperationApply/StartPayOperationtipOfAliPay.do":
                return m("orderStr", surgeryPayment(a, r, "alipay"));
            case "patient_OperationApply/StartPayOperationtipOfWxPay.do":
                return wxPay(surgeryPayment(a, r, "weixin"));
            case "patient_OperationApply/getOperationApplyStatus.do":
                return m("apptexts", progressRows(a));
            // ---- messages
            case "patient/getNormalMessage.do":
                return m("normalMessages", normalMessages(a, r.getInt(1, "page")));
            case "patient/getUnReadMessagedetailsByRecordId.do":
                return messageDetail(a, r);
            case "patient/get_unread.do":
                return m("unreadMes", unreadMessages(a));
            case "visit/getVisitIsUpload.do": { // "1" when a visit is due and nothing is uploaded for it
                boolean due = false;
                for (Object v : visitList(a, "")) {
                    due |= "-2".equals(((Map<?, ?>) v).get("status"));
                }
                return m("IsUpload", due ? "1" : "0");
            }
            case "ecgDetector/measure_message.do": { // the ECG service: a paid recorder order
                String ecgId = "";
                for (Map<String, Object> o : a.orders) {
                    ecgId = Boolean.TRUE.equals(o.get("paid")) ? (String) o.get("ecgId") : ecgId;
                }
                return m("ecgId", ecgId, "currentStatus", 0, "duration", 0);
            }
            default:
                return NOT_MINE;
        }
    }

    private static boolean isPatientPath(String path) {
        return path.endsWith(".do");
    }

    // ------------------------------------------------------------------ accounts

    private Account newAccount(String phone) {
        Account a = new Account();
        a.phone = phone;
        a.userid = String.valueOf(++seq);
        JsonObject gift = data.getAsJsonObject("newAccountGift");
        spend(a, -gift.get("healthPea").getAsInt(), "1");
        for (JsonElement e : gift.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            long now = System.currentTimeMillis();
            a.tickets.add(m("ticketHoldByPatientId", ++seq, "patientId", a.userid, "ticketInRepositoryId", 1,
                    "ticketExpireDate", now + t.get("days").getAsLong() * 86400000L, "dateOfGetTickets", now,
                    "ticketName", t.get("ticketName").getAsString(), "ticketUsage", t.get("ticketUsage").getAsInt(),
                    "ticketType", t.get("ticketType").getAsInt(), "ticketSort", 1, "ticketNum", 1,
                    "patientName", a.name, "phoneNum", phone));
        }
        accountsByPhone.put(phone, a);
        return a;
    }

    private String sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The random six-digit code is only printed and kept for lastSmsCode. No text message goes
        // to the phone, unlike the real code route, whose reply this string imitates.
        System.out.println("SMS code for " + phone + ": " + code);
        return "验证码已发送";
    }

    private Object registerOrLogin(StandInServer.Req r) {
        String phone = r.get("phone", "phoneNum", "username");
        String code = r.get("code", "verificationCode", "verifyCode");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Fail(1, "验证码错误");
        }
        smsCodes.remove(phone);
        Account a = accountsByPhone.get(phone);
        if (a == null) {
            a = newAccount(phone);
        }
        return loginBean(issueToken(a));
    }

    private Object login(StandInServer.Req r) {
        Account a = accountsByPhone.get(r.get("username", "phone", "user"));
        if (a == null) {
            throw new Fail(1, "该手机号未注册");
        }
        if (a.password.isEmpty() || !a.password.equalsIgnoreCase(r.get("password", "pw"))) {
            throw new Fail(1, "用户名或密码错误");
        }
        return loginBean(issueToken(a));
    }

    private Account issueToken(Account a) {
        if (a.token != null) {
            accountsByToken.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(a.token, a);
        return a;
    }

    private Account account(StandInServer.Req r) {
        String token = r.get("token");
        if (token.isEmpty()) {
            throw new Fail(-1, "未登录");
        }
        Account a = accountsByToken.get(token);
        if (a == null) {
            throw new Fail(-2, "登录过期，请重新登录");
        }
        return a;
    }

    private Map<String, Object> loginBean(Account a) {
        return m("token", a.token, "userid", a.userid, "username", a.phone, "phoneNum", a.phone, "name", a.name,
                "cardId", a.cardId, "headpic", a.headpic, "infoStatus", a.infoStatus,
                "defaultDoctorId", a.defaultDoctorId, "allowFollowDoctor", "1", "diseasetype", a.diseasetype,
                "diseaseTime", a.diseaseTime, "diseasestate", a.diseasestate, "diseasestateTime", a.diseaseTime,
                "patientType", a.patientType);
    }

    private Object completeInfo(Account a, StandInServer.Req r) {
        String cardId = r.get("cardId", "idCard");
        Account owner = cardOwner(cardId);
        if (owner != null && owner != a) {
            throw new Fail(1, "该身份证号已被其他手机号占用");
        }
        a.cardId = cardId;
        a.diseasetype = r.get("diseaseType", "diseasetype");
        a.diseaseTime = r.get("operateTime", "operatetime", "diseaseTime");
        a.name = r.get("patientName", "name");
        a.nickName = r.get("patientNickName", "nickName");
        a.patientType = r.get("patientType").isEmpty() ? a.patientType : r.get("patientType");
        if (!cardId.isEmpty() && !a.name.isEmpty()) {
            a.infoStatus = "0";
        }
        log(a, "完善信息", "个人信息已完善");
        return loginBean(a);
    }

    private Object update(Account a, StandInServer.Req r) {
        a.cardId = r.get("idCard", "cardId");
        a.diseasestate = r.get("tempCase", "diseasestate", "case");
        a.name = r.get("name", "patientName");
        a.diseaseTime = r.get("operateTime", "operatetime", "diseaseTime");
        a.patientType = r.get("patientType").isEmpty() ? a.patientType : r.get("patientType");
        if (!a.cardId.isEmpty() && !a.name.isEmpty()) {
            a.infoStatus = "0";
        }
        return m("cardId", a.cardId, "diseasetype", a.diseasetype, "name", a.name, "diseaseTime", a.diseaseTime,
                "operatetime", a.diseaseTime, "phone", a.phone, "phoneNum", a.phone, "token", a.token,
                "defaultDoctorId", a.defaultDoctorId, "headpic", a.headpic, "diseasestate", a.diseasestate,
                "diseasestateTime", a.diseaseTime, "userid", a.userid, "patientType", a.patientType,
                "isrelation", a.linkedDoctors.isEmpty() ? "0" : "1");
    }

    private Account cardOwner(String cardId) {
        if (cardId.isEmpty()) {
            return null;
        }
        for (Account other : accountsByPhone.values()) {
            if (cardId.equalsIgnoreCase(other.cardId)) {
                return other;
            }
        }
        return null;
    }

    private Object verifyCardId(Account a, String cardId) {
        Account owner = cardOwner(cardId);
        int status = owner == null ? 0 : owner == a ? 1 : 2;
        return m("infoStatus", status, "phoneNum", owner == null ? "" : owner.phone,
                "doctorName", owner == null ? "" : doctorName(owner.defaultDoctorId));
    }

    private Object isUseCardId(Account a, String cardId) {
        Account owner = cardOwner(cardId);
        if (owner != null && owner != a) {
            return m("isuse", "1");
        }
        Map<String, Object> bean = m("isuse", "0");
        if (owner == a && !a.defaultDoctorId.isEmpty()) {
            bean.putAll(m("defaultDoctorId", a.defaultDoctorId, "name", a.name, "cardId", a.cardId,
                    "diseasetype", a.diseasetype, "diseasestateTime", a.diseaseTime, "token", a.token, "userid", a.userid));
        }
        return bean;
    }

    private Object personalInfo(Account a) {
        int spent = 0;
        for (Map<String, Object> log : a.peaLogs) {
            int n = Integer.parseInt((String) log.get("number"));
            if (n < 0) {
                spent -= n;
            }
        }
        return m("name", a.name, "nickName", a.nickName, "phoneNum", a.phone, "cardId", a.cardId, "headpic", a.headpic,
                "defaultDoctorId", a.defaultDoctorId, "vipLevel", String.valueOf(Math.min(8, spent / 100)),
                "token", a.token);
    }

    // ------------------------------------------------------------------ doctors

    private JsonObject doctor(String id) {
        if (id == null || id.isEmpty()) {
            throw new Fail(1, "请先关联主管医生");
        }
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get("doctorId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "医生不存在");
    }

    private static String doctorId(JsonObject d) {
        return d.get("doctorId").getAsString();
    }

    private String doctorName(String id) {
        try {
            return doctor(id).get("name").getAsString();
        } catch (Fail f) {
            return "";
        }
    }

    private String hospitalName(JsonObject d) {
        for (JsonElement e : data.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(d.get("hospitalId").getAsString())) {
                return e.getAsJsonObject().get("hospitalName").getAsString();
            }
        }
        return "";
    }

    private String departmentName(JsonObject d) {
        for (JsonElement e : data.getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("departmentId").getAsString().equals(d.get("departmentId").getAsString())) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private String headpic(JsonObject d) {
        return "doctor/" + doctorId(d) + ".png";
    }

    private Object doctorInfo(JsonObject d) {
        return m("doctorId", doctorId(d), "name", d.get("name").getAsString(), "title", d.get("title").getAsString(),
                "department", departmentName(d), "hospitalName", hospitalName(d), "headpic", headpic(d),
                "introduction", d.get("introduction").getAsString(), "phoneNum", d.get("phoneNum").getAsString(),
                "patientNum", d.get("patientNum").getAsString(), "chatId", "doctor" + doctorId(d),
                "cardId", "", "certificatePicPath", "");
    }

    private List<Object> searchDoctors(Account a, String key, boolean authenticatedOnly, int page) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (authenticatedOnly && !d.get("authenticated").getAsBoolean()) {
                continue;
            }
            boolean match = key.isEmpty();
            for (String k : key.split("[,@%\\s]+")) {
                if (!k.isEmpty() && (d.getAsJsonArray("diseaseTypes").toString().contains("\"" + k + "\"")
                        || d.get("name").getAsString().contains(k) || hospitalName(d).contains(k))) {
                    match = true;
                }
            }
            if (match) {
                String id = doctorId(d);
                list.add(m("did", id, "name", d.get("name").getAsString(), "hospitalname", hospitalName(d),
                        "headpic", headpic(d), "title", d.get("title").getAsString(),
                        "status", a.appliedDoctors.contains(id) || a.linkedDoctors.contains(id) ? 1 : 0));
            }
        }
        return page(list, page);
    }

    private Map<String, Object> price(JsonObject d, String contactType) {
        JsonObject prices = d.getAsJsonObject("prices");
        if (!prices.has(contactType)) {
            throw new Fail(1, "该医生未开通此服务");
        }
        JsonObject p = prices.getAsJsonObject(contactType);
        return m("docId", doctorId(d), "contactType", contactType, "healthpea", p.get("healthpea").getAsString(),
                "discount", p.get("discount").getAsString(), "giftAmount", p.get("giftAmount").getAsString(),
                "isPromotion", p.get("isPromotion").getAsString());
    }

    /** What a service costs in health beans: healthpea x discount + giftAmount, as the app computes it. */
    private int cost(JsonObject d, String contactType) {
        Map<String, Object> p = price(d, contactType);
        return (int) (Integer.parseInt((String) p.get("healthpea")) * Double.parseDouble((String) p.get("discount"))
                + Integer.parseInt((String) p.get("giftAmount")));
    }

    private List<Object> privateDoctors() {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("privateDoctor").getAsBoolean()) {
                continue;
            }
            Map<String, Object> p = price(d, "2");
            list.add(m("doctorId", doctorId(d), "doctorName", d.get("name").getAsString(), "doctorSex", d.get("sex").getAsString(),
                    "doctorDescript", d.get("introduction").getAsString(), "doctorDescriptUrl", "",
                    "healthpea", p.get("healthpea"), "discount", p.get("discount"), "giftAmount", p.get("giftAmount"),
                    "isPromotion", p.get("isPromotion"), "isRecommend", d.get("isRecommend").getAsString(),
                    "remainderPatientNum", String.valueOf(slotsLeft(d)), "headpic", headpic(d),
                    "hospitalName", hospitalName(d), "title", d.get("title").getAsString()));
        }
        return list;
    }

    private int slotsLeft(JsonObject d) {
        int taken = 0;
        for (Account other : accountsByPhone.values()) {
            if (other.adviser != null && other.adviser.get("doctorId").equals(doctorId(d))
                    && Long.parseLong(other.adviser.get("expireTime")) > System.currentTimeMillis()) {
                taken++;
            }
        }
        return d.get("privateDoctorSlots").getAsInt() - taken;
    }

    private List<Object> surgeryDoctors() {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            list.add(m("docid", doctorId(d), "name", d.get("name").getAsString(), "hospitalId", d.get("hospitalId").getAsString(),
                    "hospitalName", hospitalName(d), "headpic", headpic(d), "title", d.get("title").getAsString(),
                    "department", departmentName(d)));
        }
        return list;
    }

    // ------------------------------------------------------------------ consultations

    private String newTeamId() {
        return "team" + (++seq);
    }

    private Object tuwenIsNew(Account a, String doctorId) {
        for (Map<String, String> c : reversed(a.consultations)) {
            if (c.get("doctorId").equals(doctorId)) {
                long remain = Long.parseLong(c.get("endTime")) - System.currentTimeMillis();
                if (remain <= 0) {
                    c.put("status", "3");
                }
                return m("id", c.get("id"), "status", c.get("status"), "teamid", c.get("teamId"),
                        "remainTime", String.valueOf(Math.max(0, remain / 1000)));
            }
        }
        return m("id", "", "status", "3", "teamid", "", "remainTime", "0");
    }

    private Object tuwenStart(Account a, StandInServer.Req r) {
        JsonObject d = doctor(r.get("doctorId", "docId", "docid"));
        String payMethod = r.get("payMethod");
        if ("1".equals(payMethod)) {
            useTicket(a, r.get("patientTicketId", "ticketId"));
        } else {
            spend(a, cost(d, "0"), "-2");
        }
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("id", String.valueOf(++seq));
        c.put("doctorId", doctorId(d));
        c.put("teamId", newTeamId());
        c.put("status", "0"); // not replied yet
        c.put("startTime", String.valueOf(System.currentTimeMillis()));
        c.put("endTime", String.valueOf(System.currentTimeMillis() + 24L * 3600 * 1000));
        a.consultations.add(c);
        message(a, "6", doctorId(d), "图文咨询", "已开始与" + d.get("name").getAsString() + "医生的图文咨询", c.get("id"));
        return m("id", c.get("id"), "teamId", c.get("teamId"), "doctorId", doctorId(d));
    }

    private void useTicket(Account a, String ticketId) {
        for (Map<String, Object> t : a.tickets) {
            if (String.valueOf(t.get("ticketHoldByPatientId")).equals(ticketId)) {
                int n = (Integer) t.get("ticketNum");
                if (n <= 0 || (Long) t.get("ticketExpireDate") < System.currentTimeMillis()) {
                    throw new Fail(1, "优惠券不可用");
                }
                t.put("ticketNum", n - 1);
                return;
            }
        }
        throw new Fail(1, "优惠券不存在");
    }

    private List<Object> tickets(Account a) {
        List<Object> list = new ArrayList<Object>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> t : a.tickets) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(t);
            boolean overdue = (Long) t.get("ticketExpireDate") < now;
            copy.put("overdue", overdue);
            copy.put("valid", !overdue && (Integer) t.get("ticketNum") > 0);
            list.add(copy);
        }
        return list;
    }

    private Object phoneIsApply(Account a) {
        JsonObject d = doctor(a.defaultDoctorId);
        Map<String, Object> p = price(d, "1");
        String count = String.valueOf(cost(d, "1"));
        Map<String, Object> bean = m("normalPrice", p.get("healthpea"), "overflowPrice", p.get("healthpea"), "countPrice", count);
        for (Map<String, String> c : reversed(a.phoneConsultations)) {
            if (!"2".equals(c.get("applyStatus"))) {
                bean.putAll(m("isApplyCode", "-3", "content", c.get("content"), "recordId", c.get("recordId"),
                        "redialDeadline", String.valueOf(Math.max(0, (Long.parseLong(c.get("redialDeadline"))
                                - System.currentTimeMillis()) / 1000)), "applyStatus", c.get("applyStatus")));
                return bean;
            }
        }
        bean.put("isApplyCode", "0");
        return bean;
    }

    private Object phoneStart(Account a, StandInServer.Req r) {
        JsonObject d = doctor(r.get("docid", "doctorId", "docId"));
        String callee = r.get("patientCalleePhoneNum", "phone", "phoneNumber");
        spend(a, cost(d, "1"), "-3");
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("recordId", String.valueOf(++seq));
        c.put("doctorId", doctorId(d));
        c.put("phone", callee.isEmpty() ? a.phone : callee);
        c.put("content", r.get("patientDescript", "note", "content"));
        c.put("picRealationId", r.get("picRealationId", "picId"));
        c.put("applyStatus", "4"); // 4: applying, 1: answered, 3: redial confirmed, 2: over
        c.put("redials", "0");
        c.put("redialDeadline", String.valueOf(System.currentTimeMillis() + 10L * 60 * 1000)); // ten minutes to redial
        a.phoneConsultations.add(c);
        message(a, "8", doctorId(d), "电话咨询", "已预约" + d.get("name").getAsString() + "医生的电话咨询", c.get("recordId"));
        return "ok";
    }

    private Object adviserStatus(Account a) {
        Map<String, String> adv = a.adviser;
        boolean open = adv != null && Long.parseLong(adv.get("expireTime")) > System.currentTimeMillis();
        JsonObject d = adv == null ? null : doctor(adv.get("doctorId"));
        int minCost = Integer.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get("privateDoctor").getAsBoolean()) {
                minCost = Math.min(minCost, cost(e.getAsJsonObject(), "2"));
            }
        }
        return m("isOpenPrivateDoctor", open ? "1" : "0", "doctorName", d == null ? "" : d.get("name").getAsString(),
                "headpic", d == null ? "" : headpic(d), "expireTime", adv == null ? "" : seconds(adv.get("expireTime")),
                "lastTime", adv == null ? "" : seconds(adv.get("startTime")), "recordId", adv == null ? "" : adv.get("recordId"),
                "teamId", adv == null ? "" : adv.get("teamId"), "privateDoctorMinCost", String.valueOf(minCost),
                "remainderPatientNum", d == null ? "" : String.valueOf(slotsLeft(d)));
    }

    private Object followPrivateDoctor(Account a, JsonObject d) {
        if (!d.get("privateDoctor").getAsBoolean()) {
            throw new Fail(1, "该医生未开通私人顾问服务");
        }
        if (a.adviser != null && Long.parseLong(a.adviser.get("expireTime")) > System.currentTimeMillis()) {
            throw new Fail(1, "您已有私人健康顾问");
        }
        if (slotsLeft(d) <= 0) {
            throw new Fail(1, "该医生名额已满");
        }
        spend(a, cost(d, "2"), "-4");
        Map<String, String> adv = new LinkedHashMap<String, String>();
        adv.put("doctorId", doctorId(d));
        adv.put("recordId", String.valueOf(++seq));
        adv.put("teamId", newTeamId());
        adv.put("startTime", String.valueOf(System.currentTimeMillis()));
        adv.put("expireTime", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        a.adviser = adv;
        a.linkedDoctors.add(doctorId(d));
        message(a, "10", doctorId(d), "私人健康顾问", d.get("name").getAsString() + "医生已成为您的私人健康顾问", adv.get("recordId"));
        return m("privateDoctorId", doctorId(d), "doctorName", d.get("name").getAsString(), "headpic", headpic(d),
                "recordId", adv.get("recordId"), "teamId", adv.get("teamId"), "token", a.token);
    }

    // ------------------------------------------------------------------ ECG

    private List<EcgSdkRoutes.Record> ecgRecords(Account a) {
        return server.ecg.recordsOf(a.phone, a.userid);
    }

    private EcgSdkRoutes.Record ecgRecord(Account a, String measureId) {
        for (EcgSdkRoutes.Record record : ecgRecords(a)) {
            if (record.recordId.equals(measureId)) {
                return record;
            }
        }
        throw new Fail(1, "检测记录不存在");
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private Object ecgList(Account a, StandInServer.Req r) {
        long from = parseLong(r.get("startTime", "startTimeTmp"), 0);
        long to = parseLong(r.get("endTime", "endTimeTmp"), Long.MAX_VALUE);
        if (from < 0 && to < 0) { // -1 for both: no range
            from = 0;
            to = Long.MAX_VALUE;
        } else if (to < 100000000000L) { // seconds
            to = to * 1000 + 999;
            from = from * 1000;
        }
        List<Object> list = new ArrayList<Object>();
        for (EcgSdkRoutes.Record record : ecgRecords(a)) {
            if (record.sentAt >= from && record.sentAt <= to) {
                list.add(0, m("measureId", record.recordId, "measureTime", time(record.sentAt)));
            }
        }
        return page(list, r.getInt(1, "page"));
    }

    private Object ecgDetail(Account a, String measureId) {
        EcgSdkRoutes.Record record = ecgRecord(a, measureId);
        // The pictures of a record: the picture address its send carried (SendReportTask puts it in
        // the user_sex field) and the files sent or uploaded for it that are pictures.
        List<String> pics = new ArrayList<String>();
        String sentPicture = record.fields.containsKey("user_sex") ? record.fields.get("user_sex") : "";
        if (sentPicture.contains(".")) {
            pics.add(sentPicture);
        }
        List<String> files = new ArrayList<String>();
        files.add(record.filePath);
        for (Map<String, String> upload : record.uploads) {
            if (upload.containsKey("server_path")) {
                files.add(upload.get("server_path"));
            }
        }
        for (String file : files) {
            if (file.matches(".*\\.(jpg|jpeg|png)")) {
                pics.add(file);
            }
        }
        return m("measureTime", time(record.sentAt), "measurePicUriList", pics);
    }

    private Object answerEcg(Account a, String measureId) {
        EcgSdkRoutes.Record record = ecgRecord(a, measureId);
        boolean adviserOpen = a.adviser != null && Long.parseLong(a.adviser.get("expireTime")) > System.currentTimeMillis();
        JsonObject d = doctor(adviserOpen ? a.adviser.get("doctorId") : a.defaultDoctorId);
        String teamId;
        if (adviserOpen) {
            teamId = a.adviser.get("teamId");
        } else {
            spend(a, cost(d, "3"), "-7");
            teamId = newTeamId();
        }
        Map<String, String> answer = new LinkedHashMap<String, String>();
        answer.put("answerId", String.valueOf(++seq));
        answer.put("measureId", measureId);
        answer.put("teamId", teamId);
        a.answers.add(answer);
        return m("answerId", answer.get("answerId"), "canSend", true, "doctorId", doctorId(d), "doctorName", d.get("name").getAsString(),
                "headpic", headpic(d), "measureTime", time(record.sentAt), "recordId", answer.get("answerId"),
                "teamId", teamId, "isOpenPd", adviserOpen);
    }

    // ------------------------------------------------------------------ follow-ups and pictures

    private String keepUpload(StandInServer.Req r, String recordId) {
        if (r.files.isEmpty()) {
            throw new Fail(1, "没有图片");
        }
        String part = r.files.containsKey("pic") ? "pic" : r.files.keySet().iterator().next();
        String path = server.keepPicture(r.files.get(part), r.fileNames.get(part));
        if (!recordId.isEmpty()) {
            List<String> list = picturesByRecord.get(recordId);
            if (list == null) {
                list = new ArrayList<String>();
                picturesByRecord.put(recordId, list);
            }
            list.add(path);
        }
        return path;
    }

    private List<String> picturesOf(String recordId) {
        List<String> list = picturesByRecord.get(recordId);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** The visits due after the operation (data's visitMonths), each with the status of its upload. */
    private List<Object> visitList(Account a, String operationTime) {
        long op = parseLong(operationTime.isEmpty() ? a.diseaseTime : operationTime, -1);
        if (op <= 0) {
            return new ArrayList<Object>();
        }
        if (op < 100000000000L) {
            op *= 1000;
        }
        List<Object> list = new ArrayList<Object>();
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("visitMonths")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(op);
            c.add(Calendar.MONTH, e.getAsInt());
            long visitTime = c.getTimeInMillis();
            Map<String, String> v = a.visits.get(String.valueOf(visitTime / 1000));
            String status;
            if (v != null) {
                status = v.get("docReply").isEmpty() ? "0" : "1";
            } else {
                status = visitTime > now ? "-1" : "-2";
            }
            list.add(m("visitTime", String.valueOf(visitTime / 1000), "year", String.valueOf(c.get(Calendar.YEAR)),
                    "month", String.valueOf(c.get(Calendar.MONTH) + 1), "day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
                    "title", e.getAsInt() + "个月随访", "status", status, "recordId", v == null ? "" : v.get("recordId"),
                    "doctorQuickReply", v == null ? "" : v.get("docReply"), "doctorCustomReply", "",
                    "uploadTips", "请在随访日期前后上传检查结果", "isCharge", freeDay(visitTime) ? "0" : "1"));
        }
        return list;
    }

    /** As the app tells the patient: a visit's own day and the day before it are free to upload. */
    private static boolean freeDay(long visitTime) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 2);
        return visitTime >= today && visitTime < day.getTimeInMillis();
    }

    private Object uploadVisit(Account a, StandInServer.Req r, boolean charged) {
        String recordId = r.get("recordId");
        if (recordId.isEmpty()) {
            throw new Fail(1, "缺少记录号");
        }
        if (charged && !freeDay(parseLong(r.get("visitTime"), -1) * 1000)) {
            // the price the app shows for it: the doctor's follow-up (contact type 3) price, if any
            JsonObject d = doctor(r.get("doctorId", "docid", "docId"));
            spend(a, d.getAsJsonObject("prices").has("3") ? cost(d, "3") : 0, "-5");
        }
        String visitTime = r.get("visitTime");
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("recordId", recordId);
        v.put("visitTime", visitTime);
        v.put("patientDescrip", r.get("patDescrip", "patientDescrip", "note", "patientDescript"));
        v.put("content", r.get("content"));
        v.put("ylTheOther", diseaseRecords(r.get("content", "ylTheOther", "caseJson", "caseJsonString"), recordId).toString());
        v.put("inrValue", r.get("inrValue"));
        v.put("docid", r.get("doctorId", "docid", "docId"));
        v.put("startTime", String.valueOf(System.currentTimeMillis()));
        v.put("docReply", "");
        a.visits.put(visitTime.isEmpty() ? recordId : visitTime, v);
        log(a, "随访上传", "已上传随访资料");
        return "ok";
    }

    /** The answers [{newDiseaseId, value}] the app sends, as the records [{diseaseId, value, idylRecord}] it reads back. */
    private static com.google.gson.JsonArray diseaseRecords(String answers, String recordId) {
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        for (JsonElement e : jsonArray(answers)) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject record = new JsonObject();
            record.add("diseaseId", answer.has("newDiseaseId") ? answer.get("newDiseaseId") : answer.get("diseaseId"));
            record.add("value", answer.get("value"));
            record.addProperty("idylRecord", recordId);
            records.add(record);
        }
        return records;
    }

    private Map<String, String> visit(Account a, String recordId) {
        for (Map<String, String> v : a.visits.values()) {
            if (v.get("recordId").equals(recordId)) {
                return v;
            }
        }
        throw new Fail(1, "随访记录不存在");
    }

    private Object visitMessage(Account a, String recordId, boolean picList) {
        Map<String, String> v = visit(a, recordId);
        Map<String, Object> msg = new LinkedHashMap<String, Object>(v);
        msg.put("doctorQuickReply", v.get("docReply"));
        msg.put("doctorCustomReply", "");
        List<Object> pics = new ArrayList<Object>();
        for (String path : picturesOf(recordId)) {
            pics.add(m("serverPath", path));
        }
        msg.put("pics", picList ? pics : server.gson.toJson(pics));
        // the disease records: a JSON array for the v2 detail, its text for the first one
        msg.put("ylTheOther", picList ? jsonArray(v.get("ylTheOther")) : v.get("ylTheOther"));
        msg.put("startTime", Long.parseLong(v.get("startTime")) / 1000);
        return msg;
    }

    // ------------------------------------------------------------------ wallet

    /** Moves beans by the server's own rules: a positive amount is spent, a negative one credited. */
    private void spend(Account a, int amount, String whereabouts) {
        if (amount > 0 && a.healthPea < amount) {
            throw new Fail(1, "健康豆不足");
        }
        a.healthPea -= amount;
        a.peaLogs.add(m("whereabouts", whereabouts, "time", String.valueOf(System.currentTimeMillis() / 1000),
                "number", String.valueOf(-amount)));
    }

    /** A recharge order, kept unpaid: nothing here ever confirms a payment. */
    private String recharge(Account a, StandInServer.Req r, String channel) {
        String number = r.get("number", "money", "Money");
        if (number == null || !number.trim().matches("\\d+(\\.\\d+)?") || Double.parseDouble(number) <= 0) {
            throw new Fail(1, "充值金额不正确");
        }
        Map<String, String> recharge = new LinkedHashMap<String, String>();
        recharge.put("outTradeNo", "R" + (++seq));
        recharge.put("number", number);
        recharge.put("channel", channel);
        recharge.put("paid", "false");
        a.recharges.add(recharge);
        // The order string is plain key=value text with no signature. A real server hands the app
        // an order string signed for the payment channel's SDK.
        return "out_trade_no=" + recharge.get("outTradeNo") + "&total_amount=" + number + "&subject=health_pea&channel=" + channel;
    }

    /** The payment order of a surgery application's deposit, kept unpaid like every other. */
    private String surgeryPayment(Account a, StandInServer.Req r, String channel) {
        Map<String, String> apply = find(a.surgeryApplications, "applyid", r.get("applyId", "applyid"));
        return "out_trade_no=S" + apply.get("applyid") + "-" + (++seq) + "&total_amount=" + apply.get("shoushuAppMoney")
                + "&subject=operation&channel=" + channel;
    }

    private Object wxPay(String orderStr) {
        // The prepay id is simply the first value of the order string, and appid, partnerid and
        // the sign fields are fixed or empty. A prepay reply from the payment service carries its
        // own ids and a signature the app's payment SDK checks.
        return m("appid", "stand-in", "partnerid", "stand-in", "prepayid", orderStr.split("&")[0].split("=")[1],
                "packageValue", "Sign=WXPay", "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", System.currentTimeMillis() / 1000, "sign", "", "appk", "", "appkey", "");
    }

    // ------------------------------------------------------------------ orders and addresses

    private JsonObject commodity(int id) {
        for (JsonElement e : data.getAsJsonArray("servicePackages")) {
            if (e.getAsJsonObject().get("comodityId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "商品不存在");
    }

    private Object commodities(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("servicePackages")) {
            JsonObject c = e.getAsJsonObject();
            boolean bought = false;
            if (a != null) {
                for (Map<String, Object> o : a.orders) {
                    bought |= o.get("commodityId").equals(c.get("comodityId").getAsInt()) && Boolean.TRUE.equals(o.get("paid"));
                }
            }
            list.add(m("comodityId", c.get("comodityId").getAsInt(), "comodityName", c.get("comodityName").getAsString(),
                    "nowPrice", c.get("nowPrice").getAsString(), "synopsis", c.get("synopsis").getAsString(), "isBuy", bought));
        }
        return list;
    }

    private Object preOrder(Account a, StandInServer.Req r) {
        JsonObject c = commodity(r.getInt(-1, "commodityId", "comodityId", "mSelectId"));
        Map<String, Object> address = null;
        int addressId = r.getInt(-1, "areaId", "addressId", "id");
        if (a.addresses.containsKey(addressId)) {
            address = a.addresses.get(addressId);
        } else if (!a.addresses.isEmpty()) {
            address = a.addresses.values().iterator().next();
        }
        List<Object> details = new ArrayList<Object>();
        details.add(m("commodityName", c.get("comodityName").getAsString(), "commodityPrice", c.get("nowPrice").getAsString(),
                "commodityDetailContent", c.get("detail").getAsString()));
        return m("shippingAddress", address, "order_price", c.get("nowPrice").getAsString(), "detailMessageList", details,
                "order_descript", c.get("synopsis").getAsString());
    }

    private Object placeOrder(Account a, StandInServer.Req r) {
        int addressId = r.getInt(-1, "areaId", "addressId");
        if (!a.addresses.containsKey(addressId)) {
            throw new Fail(1, "请先填写收货地址");
        }
        JsonObject c = commodity(r.getInt(-1, "commodityId", "comodityId"));
        int orderId = ++seq;
        long expireAt = System.currentTimeMillis() + 30L * 60 * 1000;
        Map<String, Object> order = m("orderId", orderId, "ecgId", "E" + orderId, "commodityId", c.get("comodityId").getAsInt(),
                "commodityName", c.get("comodityName").getAsString(), "commodityPrice", c.get("nowPrice").getAsString(),
                "commodityDetailContent", c.get("detail").getAsString(), "courierNumber", "",
                "expireTime", time(expireAt), "expireAt", expireAt, "paid", false,
                "addressId", addressId, "remarks", r.get("remarks", "remark", "note"), "payChannel", "");
        a.orders.add(order);
        return m("orderId", orderId, "ecgId", order.get("ecgId"));
    }

    private Map<String, Object> order(Account a, int orderId) {
        for (Map<String, Object> o : a.orders) {
            if (o.get("orderId").equals(orderId)) {
                return o;
            }
        }
        throw new Fail(1, "订单不存在");
    }

    /** Starts an order's payment on a channel; the order stays unpaid. */
    private String orderPayment(Account a, StandInServer.Req r, String channel) {
        Map<String, Object> order = order(a, r.getInt(-1, "orderId"));
        if ((Long) order.get("expireAt") < System.currentTimeMillis()) {
            throw new Fail(1, "订单已过期");
        }
        order.put("payChannel", channel);
        return "out_trade_no=" + order.get("ecgId") + "&total_amount=" + order.get("commodityPrice") + "&channel=" + channel;
    }

    private Object orders(Account a, String isPaid, int page) {
        boolean paid = "1".equals(isPaid);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> o : reversed(a.orders)) {
            if (Boolean.TRUE.equals(o.get("paid")) == paid) {
                list.add(o);
            }
        }
        return page(list, page);
    }

    private Object areas(int parentId) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("parentId").getAsInt() == parentId) {
                list.add(m("areaId", area.get("areaId").getAsInt(), "areaName", area.get("areaName").getAsString(),
                        "areaType", areaLevel(area)));
            }
        }
        return list;
    }

    /** Provinces are level 2, their cities 3, their districts 4, as the city picker counts them. */
    private int areaLevel(JsonObject area) {
        int level = 1;
        int parent = area.get("areaId").getAsInt();
        while (parent != 100000) {
            level++;
            int next = 100000;
            for (JsonElement e : data.getAsJsonArray("areas")) {
                if (e.getAsJsonObject().get("areaId").getAsInt() == parent) {
                    next = e.getAsJsonObject().get("parentId").getAsInt();
                }
            }
            parent = next;
        }
        return level;
    }

    private String areaPath(int areaId) {
        String path = "";
        int id = areaId;
        while (id != 100000) {
            int next = 100000;
            for (JsonElement e : data.getAsJsonArray("areas")) {
                JsonObject area = e.getAsJsonObject();
                if (area.get("areaId").getAsInt() == id) {
                    path = area.get("areaName").getAsString() + path;
                    next = area.get("parentId").getAsInt();
                }
            }
            if (next == 100000 && path.isEmpty()) {
                throw new Fail(1, "地区不存在");
            }
            id = next;
        }
        return path;
    }

    private Object saveAddress(Account a, StandInServer.Req r) {
        int areaId = r.getInt(-1, "cityId", "patientAreaId", "areaId");
        String name = r.get("name", "patientName");
        String phone = r.get("phone", "phoneNum");
        if (name.isEmpty() || !phone.matches("1\\d{10}")) {
            throw new Fail(1, "请填写收货人和手机号");
        }
        int id = r.getInt(-1, "id", "addressId");
        if (!a.addresses.containsKey(id)) {
            id = ++seq;
        }
        a.addresses.put(id, m("id", id, "patientName", name, "phoneNum", phone, "patientAreaId", areaId,
                "patientArea", areaPath(areaId), "addressDetail", r.get("cityInfo", "addressDetail", "address")));
        return m("id", id);
    }

    private Object address(Account a, int id) {
        Map<String, Object> address = a.addresses.get(id);
        if (address == null) {
            throw new Fail(1, "收货地址不存在");
        }
        return address;
    }

    // ------------------------------------------------------------------ surgery applications

    private Object applySurgery(Account a, StandInServer.Req r) {
        JsonObject d = doctor(r.get("shoushudocId", "docId", "doctorId"));
        Map<String, String> apply = new LinkedHashMap<String, String>();
        apply.put("applyid", String.valueOf(++seq));
        apply.put("recordId", r.get("recordId"));
        apply.put("docId", doctorId(d));
        apply.put("hospitalId", r.get("shoushuHospitalId", "hospitalId"));
        for (String key : new String[]{"patientAge", "patientCity", "patientDiseaseType", "patientName", "patientPhone", "patientDescrip", "patientSex"}) {
            apply.put(key, r.get(key));
        }
        apply.put("title", "手术预约：" + d.get("name").getAsString() + "医生");
        apply.put("content", "资料已提交，等待医生审核");
        apply.put("keyword", "OperationApply_System_Message_submitted");
        apply.put("linkSignStatus", "0");
        apply.put("shoushuAppMoney", data.get("surgeryDeposit").getAsString());
        apply.put("shoushuAppOrderNum", "S" + apply.get("applyid"));
        apply.put("time", String.valueOf(System.currentTimeMillis()));
        apply.put("paid", "0");
        apply.put("signed", "0");
        a.surgeryApplications.add(apply);
        message(a, "7", doctorId(d), "手术预约已提交", "等待" + d.get("name").getAsString() + "医生审核", apply.get("applyid"));
        return "ok";
    }

    /** A surgery message's shoushuAppleyStatus: "1" while its application waits on the patient (data or deposit). */
    private String surgeryStatus(Account a, String applyId) {
        String keyword = find(a.surgeryApplications, "applyid", applyId).get("keyword");
        return keyword.endsWith("_waitSubmitData") || keyword.endsWith("_auditing") ? "1" : "0";
    }

    // ------------------------------------------------------------------ messages and logs

    private void message(Account a, String type, String doctorId, String title, String content, String recordId) {
        Map<String, String> msg = new LinkedHashMap<String, String>();
        msg.put("recordId", recordId.isEmpty() ? String.valueOf(++seq) : recordId);
        msg.put("messageType", type);
        msg.put("doctorId", doctorId);
        msg.put("title", title);
        msg.put("content", content);
        msg.put("time", String.valueOf(System.currentTimeMillis()));
        msg.put("read", "0");
        a.messages.add(msg);
    }

    private void log(Account a, String title, String content) {
        Map<String, String> log = new LinkedHashMap<String, String>();
        log.put("title", title);
        log.put("content", content);
        log.put("time", String.valueOf(System.currentTimeMillis()));
        a.recoveryLogs.add(log);
    }

    /** The consultation chats: text consultations (type "0") and the private adviser (type "1"). */
    private Object normalMessages(Account a, int page) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> c : reversed(a.consultations)) {
            if (Long.parseLong(c.get("endTime")) < now) {
                c.put("status", "3");
            }
            list.add(m("messageType", "0", "recordId", c.get("id"), "currentStatus", c.get("status"),
                    "lastTime", seconds(c.get("startTime")), "groupName", "图文咨询", "doctorName", doctorName(c.get("doctorId")),
                    "headpic", "doctor/" + c.get("doctorId") + ".png", "teamId", c.get("teamId")));
        }
        Map<String, String> adv = a.adviser;
        if (adv != null) {
            list.add(0, m("messageType", "1", "recordId", adv.get("recordId"),
                    "currentStatus", Long.parseLong(adv.get("expireTime")) < now ? "3" : "1", "lastTime", seconds(adv.get("startTime")),
                    "groupName", "私人健康顾问", "doctorName", doctorName(adv.get("doctorId")),
                    "headpic", "doctor/" + adv.get("doctorId") + ".png", "teamId", adv.get("teamId")));
        }
        return page(list, page);
    }

    /** The messages not read yet, each with its status under the field its type reads ("1" for an application in progress, which MessageDetailActivity's action needs). */
    private Object unreadMessages(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> msg : reversed(a.messages)) {
            if ("0".equals(msg.get("read"))) {
                String statusField = "6".equals(msg.get("messageType")) ? "tuwenStatus" : "7".equals(msg.get("messageType"))
                        ? "shoushuAppleyStatus" : "8".equals(msg.get("messageType")) ? "phoneStatus" : "visitStatus";
                list.add(m("recordid", msg.get("recordId"), "type", msg.get("messageType"), "docid", msg.get("doctorId"),
                        "time", msg.get("time"), statusField, "7".equals(msg.get("messageType")) ? surgeryStatus(a, msg.get("recordId")) : "0"));
            }
        }
        return list;
    }

    private Object messageDetail(Account a, StandInServer.Req r) {
        Map<String, String> msg = null;
        for (Map<String, String> each : reversed(a.messages)) {
            if (each.get("recordId").equals(r.get("recordId")) && (r.get("messageType").isEmpty() || each.get("messageType").equals(r.get("messageType")))) {
                msg = each;
                break;
            }
        }
        if (msg == null) {
            throw new Fail(1, "消息不存在");
        }
        msg.put("read", "1");
        Map<String, Object> text = m("time", msg.get("time"), "title", msg.get("title"), "content", msg.get("content"), "keyword", "");
        if ("7".equals(msg.get("messageType"))) {
            Map<String, String> apply = find(a.surgeryApplications, "applyid", msg.get("recordId"));
            text.putAll(m("keyword", apply.get("keyword"), "shoushuAppMoney", apply.get("shoushuAppMoney"),
                    "shoushuAppOrderNum", apply.get("shoushuAppOrderNum"), "applyid", apply.get("applyid")));
        }
        List<Object> texts = new ArrayList<Object>();
        texts.add(text);
        return m("apptexts", texts);
    }

    private Object versionUpdate(StandInServer.Req r) {
        JsonObject v = data.getAsJsonObject("appVersion");
        int client = r.getInt(Integer.MAX_VALUE, "versionCode", "appVersion", "version");
        boolean newer = v.get("versionCode").getAsInt() > client;
        return m("updateMessage", m("updateStatus", newer ? "1" : "0", "updateDescrip", v.get("updateDescrip").getAsString(),
                "updateUrl", server.baseUrlOf() + "patientServer/" + v.get("updateUrl").getAsString()));
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> each : list) {
            if (value.equals(each.get(key))) {
                return each;
            }
        }
        throw new Fail(1, "记录不存在");
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    private static com.google.gson.JsonArray jsonArray(String text) {
        try {
            JsonElement json = com.google.gson.JsonParser.parseString(text);
            return json.isJsonArray() ? json.getAsJsonArray() : new com.google.gson.JsonArray();
        } catch (RuntimeException e) {
            return new com.google.gson.JsonArray();
        }
    }

    /** A time kept in milliseconds, as the seconds the app's readers take. */
    private static String seconds(String ms) {
        return String.valueOf(Long.parseLong(ms) / 1000);
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
