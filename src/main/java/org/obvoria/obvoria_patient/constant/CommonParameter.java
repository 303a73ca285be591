/*
 * Holds app-wide constants: request key names, server base URLs, cache names, result codes and
 * display lists. The base URLs are computed once, in declaration order, while the class
 * initializes. Each one picks an online or a test base through IS_ONLINE_SERVER and then passes
 * through at(), so a server override must be set as a system property before the class is first
 * used.
 */
package org.obvoria.obvoria_patient.constant;

public class CommonParameter {
    /**
     * As a compile-time constant, this value is inlined into other classes, which must be
     * recompiled if it changes. While it is true, every ternary below picks the online base.
     */
    public static final boolean IS_ONLINE_SERVER = true; //是在测试环境中调试 还是 发布线上版本
    public static final String IMG_URL_SLIST_ONE = ".720x405.jpg";
    public static final String IMG_URL__LIST_TWO = ".75x50.jpg";
    public static final String APPKEY = "appKey";
    public static final String APPKEY_DATA = "YOUR_APP_KEY";
    public static final String PHONE_TYPE_DATA = "1";
    public static final String INTERFACE_VERSION = "interfaceVersion";
    public static final String RSASIGN = "rsaSign";
    public static final String TIMESTAMP = "timestamp";
    public static final String PHONE_TYPE = "phoneType";

    public static final String TOKEN = "token";
    public static final String APP_CITY_FILE_NAME = "CityJson.json";

    //0:图文 1:私人定制医生 2:私人定制团队
    public static final int STATUS_CODE_TUWEN = 0;
    public static final int STATUS_CODE_PRIVATE = 1;
    public static final int STATUS_CODE_PATIENT_TEAM = 2;

    private static String TEST_SERVER = "https://qa.service.example/patientServer/";
    private static String ONLINE_SERVER = "https://www.service.example/patientServer/";
    /**
     * Set once when the class loads, from IS_ONLINE_SERVER and the obvoria.server.url setting.
     */
    public static String URL = at(IS_ONLINE_SERVER ? ONLINE_SERVER : TEST_SERVER);

    private static String PIC_TEST_SERVER = "https://qa.service.example/doctorServer/";
    private static String PIC_ONLINE_SERVER = "https://www.service.example/patientServer/";
    public static String PIC_URL_GET = at(IS_ONLINE_SERVER ? PIC_ONLINE_SERVER : PIC_TEST_SERVER);

    private static String PIC_TEST_SERVER_UPLOAD = "https://qa.service.example/patientServer/";
    private static String PIC_ONLINE_SERVER_UPLOAD = "https://www.service.example/patientServer/";
    public static String PIC_URL_UPLOAD = at(IS_ONLINE_SERVER ? PIC_ONLINE_SERVER_UPLOAD : PIC_TEST_SERVER_UPLOAD);

    private static String H5_TEST = "https://qa.service.example/";
    private static String H5_ONLINE = "https://www.service.example/";
    public static String H5_URL = at(IS_ONLINE_SERVER ? H5_ONLINE : H5_TEST);

    public static String BOOK_ISBN_URL = at("https://api.douban.com/v2/book/isbn/");

    /**
     * The system property obvoria.server.url (for example http://127.0.0.1:8080/), when set,
     * replaces the scheme and host of a base URL above and keeps its path.
     */
    private static String at(String url) {
        // The property is read on each call. A null or empty value returns the base URL unchanged.
        String server = System.getProperty("obvoria.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // indexOf("//") + 2 skips the scheme marker, and the next slash found marks the start of
        // the path. That path is appended to the override after trailing slashes are stripped from
        // it. For example, an override S// becomes S, and a base ending in /patientServer/ gives
        // S/patientServer/ with a single slash. The base must have a slash after its host;
        // otherwise indexOf gives -1 and substring throws.
        return server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    //缓存目录
    public static String CACHE_FOLDER_PATH = "/Android/data/org.jkheart.patient/";
    //登录与未登录生态标识符
    public static String STATE_LOGIN = "login";
    public static String STATE_UNLOGIN = "unlogin";
    //用户信息缓存名称 string对象 json
    public static String USER_CACHE_FILE = "userinfo_jkheart_patient.txt";
    public static String USER_CACHE_PREF = "userinfo_jkheart_patient";
    //持续显示时间
    public static int LONG_TIME_SHOW = 3 * 1000;
    /**
     * The long duration is 3 * 1000 = 3000 and this one is 1000, so the long duration is three
     * times the short one.
     */
    public static int SHORT_TIME_SHOW = 1 * 1000;

    //请求状态码
    public static int RET_CODE_SUCCESS = 0;
    public static int RET_CODE_UNLOGIN = -1;
    public static int RET_CODE_EXPIRED = -2;

    //im备注信息key-value
    public static String MSG_DESCRIBE = "describe"; //问诊单描述json
    public static String MSG_TXT_TYPE = "txtType"; //txtType：检查结果、病例摘要、文本、小助手文本
    public static String MSG_GROUP_ID = "groupid"; //存放groupid

    public static String DREAMFLY = "dreamfly";

    public static String MUTIPLE_RESULT = "00000000000000000000";
    public static String SINGLE_RESULT = "00000000000000000000";

    public static String SEPERATOR = "@%";

    public static String[] BINGLILEIXING = {"记录", "随访", "房颤", "房速", "室速", "左心耳封堵", "房颤", "房速", "室速", "随访", "室上速"};

    public static String[] COMMON_TITLE_ARRAY = {"主任医师", "副主任医师", "主治医师"};


}
