/*
 * Boots the app process: onCreate sets up, in order, the ECG device SDK, Tencent push, logging,
 * the dependency component, xUtils, the image loader, the NetEase messaging SDK with its
 * notification options, Bugtags, the messaging UI kit (main process only) and the WeChat API. The
 * component must inject this object before the image loader and the messaging SDK start, because
 * both read injected fields. ECG device events reach mOsdkCallback and are passed on to whichever
 * listener setOsdkCallback last stored. Static fields hold the instance, the WeChat API object and
 * payment-related values that other screens share for the life of the process.
 */
package org.obvoria.obvoria_patient.app;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bugtags.library.Bugtags;
import com.ralvovia.obvoria_patient.common.utils.HealthUtils;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.custommessage.ControlMessage;
import com.netease.nim.uikit.session.custommessage.CustomAttachParser;
import com.netease.nim.uikit.session.custommessage.EcgAttachment;
import com.netease.nim.uikit.session.custommessage.TWAttachment;
import com.netease.nim.uikit.session.holder.MsgViewHolderEcg;
import com.netease.nim.uikit.session.holder.MsgViewHolderTw;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderControlTw;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import javax.inject.Inject;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.homepage.tab.TabActivity;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.SystemUtil;
import org.xutils.x;

import timber.log.Timber;

/**
 * description： application
 */
public class MainApplication extends MultiDexApplication {

    /**
     * Set in onCreate and null before then, so the static accessors below return null, or fail, if
     * they are used earlier.
     */
    private static MainApplication app;//自定义的MyApplication
    /**
     * These statics are process-wide mutable state that other screens read and write; they return
     * to their initial values only when the process restarts.
     */
    public static PayWhat payWhat = PayWhat.none;//付的是什么钱
    public static String visitTimePay = "";//保存缴费查询eid
    public static String measureId = "";//网易云信咨询费
    public static String picUrl = "";//网易云信个人头像
    /**
     * The single listener that mOsdkCallback passes device events to; it stays null until
     * setOsdkCallback is called, and every forward checks it for null first.
     */
    EcgOpenApiCallback.OsdkCallback displayMessage;

    /**
     * Returns the same object as getInstance; null until onCreate has run.
     */
    public static MainApplication getApplication() {
        return app;
    }

    /**
     * Dereferences app, so calling this before onCreate throws NullPointerException.
     */
    public static Context getAppContext() {
        return MainApplication.app.getApplicationContext();
    }

    /**
     * The lock covers only this read; it does not wait for onCreate, so a caller that arrives
     * earlier still gets null.
     */
    public static synchronized MainApplication getInstance() {
        return app;
    }

    /**
     * Filled by component.inject in onCreate; initImageLoader reads it to derive the image
     * dimensions for the disk cache.
     */
    @Inject
    DisplayMetrics displayMetrics;
    /**
     * Also filled by component.inject; loginInfo reads the cached messaging account and token from
     * it.
     */
    @Inject
    UserDataCacheController userDataCacheController;



    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before app is assigned; it uses mOsdkCallback, which is a field initializer and so
        // is already set when onCreate starts.
        initEcg();

        //信鸽
        Context context = getApplicationContext();
        // Registers with the push service, and the service is then started directly with an
        // explicit intent.
        XGPushManager.registerPush(context);
        // Service方式启动
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);

        // Each plant adds another tree; onCreate runs once per process, so logs reach Logcat
        // through a single debug tree.
        Timber.plant(new Timber.DebugTree());
        app = this;

        // MainModule receives this application as its Context, so every Context-based provider in
        // the component works from the application rather than from an Activity.
        component = DaggerMainComponent.builder()
                .mainModule(new MainModule(this))
                .build();
        // Must come before initImageLoader, which reads displayMetrics, and before NIMClient.init,
        // whose loginInfo argument reads userDataCacheController; both fields are null until this
        // call.
        component.inject(this);

        x.Ext.init(this);

        initImageLoader(this);
        // Gives HealthUtils a static application context; it is set after injection and before the
        // messaging SDK starts.
        HealthUtils.APPLICATION_CONTEXT = getApplicationContext();

        // 云信
        NIMClient.init(this, loginInfo(), getOptions());

        app = this;

        //腾讯推送
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // The notification sound is the user's alarm ringtone rather than the notification tone,
        // vibration uses the system default, and FLAG_NO_CLEAR keeps the notification from being
        // removed by a clear-all.
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_ALARM))
                .setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
        build.setLayoutTitleId(R.id.title);//Notification 默认显示样式的标题text的控件ID
        build.setLayoutIconId(R.id.icon);//Notification 默认显示样式的图标控件ID
        build.setLayoutIconDrawableId(R.drawable.app_logo);//消息通知默认显示icon（推送通知显示时的备用icon）
        build.setIcon(R.drawable.app_logo);
        build.setLayoutTimeId(R.id.time);
        //设置通知栏样式为用户自定义的通知样式
        setPushNotificationBuilder(getApplicationContext(), 1, build);


        //bug
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
        // Application.onCreate runs in every process of the app; the UI kit, attachment parser and
        // view holders are set up only where the process name equals the package name, which is
        // the default name of the main process.
        if (inMainProcess()) {
            //初始化UI
            NimUIKit.init(this);
            //注册接收消息过滤器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
            //注册自定义消息提醒
            NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
            // Each custom attachment class is paired with the view holder class that renders it in
            // the message list.
            NimUIKit.registerMsgItemViewHolder(ControlMessage.class, MsgViewHolderControlTw.class);
            NimUIKit.registerMsgItemViewHolder(TWAttachment.class, MsgViewHolderTw.class);
            NimUIKit.registerMsgItemViewHolder(EcgAttachment.class, MsgViewHolderEcg.class);
        }
        IntentFilter intentFilter = new IntentFilter();
        // Creates the WeChat API object and stores it in the static mWxApi, which stays null until
        // this point.
        registToWX();
    }

    /**
     * 通知栏消息样式设置入口，当前不做任何处理
     *
     * @param context
     * @param notificationBulderId  客户端保存的样式id
     * @param notificationBuilder
     */
    public static void setPushNotificationBuilder(Context context, int notificationBulderId, XGPushNotificationBuilder notificationBuilder){
    }

    private MainComponent component;

    /**
     * Returns null until onCreate builds the component; the classes listed in MainComponent call
     * inject on it to receive their fields.
     */
    public MainComponent getComponent() {
        return component;
    }




    /**
     * Depends on displayMetrics already being injected. For example, on a 1080 by 1920 screen the
     * first disk-cache argument is 1920 / 3 = 640 and the second is 1080 / 3 = 360. The disk cache
     * holds at most 50 * 1024 * 1024 = 52,428,800 bytes and 300 files, and loading threads run at
     * NORM_PRIORITY - 2 = 3.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)   //建造者模式
                .threadPriority(Thread.NORM_PRIORITY - 2)   //设置程序执行优先级
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  //将保存的时候的URI名称用MD5加密
                .diskCacheSize(50 * 1024 * 1024)  //缓存大小
                .diskCacheFileCount(300)       //缓存文件总个数
                .tasksProcessingOrder(QueueProcessingType.LIFO)   //设置图片下载顺序（后进先出）

                .diskCacheExtraOptions(displayMetrics.heightPixels / 3, displayMetrics.widthPixels / 3, null) //磁盘缓存参数
                .build(); //开始构建

        // The image loader is a process-wide singleton, so any ImageLoader.getInstance() use
        // elsewhere depends on this init having run first.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 配置 SDK 的初始化参数
     *
     * @return
     */
    private SDKOptions getOptions() {
        // messageNotifierCustomization is declared below this method but is set as a field
        // initializer at construction, so it is already non-null when onCreate calls this.
        SDKOptions options = new SDKOptions();

        // 状态栏通知，点击后进入首页
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a status-bar message notification opens TabActivity.
        config.notificationEntrance = TabActivity.class;
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // The path is the external storage root, then the package name, then nim, joined with
        // slashes.
        options.sdkStorageRootPath = sdkPath;

        // 本地数据库加密密钥
        options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY_PLACEHOLDER";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 定制通知栏提醒文字
        options.messageNotifierCustomization = messageNotifierCustomization;

        return options;
    }



    /**
     * IM 消息提醒定制
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        // Both texts are fixed and ignore nick and message, so notifications never show a sender
        // name or any message content.
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return "您有一条新消息";
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return "您有一条新消息";
        }
    };



    /**
     * 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
     */
    private LoginInfo loginInfo() {
        // A LoginInfo is built only when both values are non-empty; for example, an account with
        // an empty token yields null, and NIMClient.init then receives no login info.
        String account = userDataCacheController.getYunXinAccount();
        String token = userDataCacheController.getYunXinToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }


    /**
     * 判断当前进程是否是主进程
     *
     * @return true 为主进程，false 为其他进程
     */
    public boolean inMainProcess() {
        // By default the main process of an Android app is named after its package, so equality
        // marks the main process; a null process name gives false.
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }


    /**
     * Any exception is printed and swallowed so that onCreate goes on; if initOsdk throws, the
     * connect callback and the login-error receiver are not set up either.
     */
    private void initEcg() {

        try {
            //初始化心电SDK
            EcgOpenApiHelper.getInstance().initOsdk(this, "YOUR_ECG_APP_ID", "YOUR_ECG_APP_SECRET");
            //设备连接回调
            EcgOpenApiHelper.getInstance().setConnectCallback(mOsdkCallback);
            //登录错误广播
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only on intents that carry the ErrInfo extra, which holds a parcelable
                // LoginErr.
                if (intent != null && intent.hasExtra("ErrInfo")) {
                    LoginErr err = intent.getParcelableExtra("ErrInfo");
                }
            }
        }, new IntentFilter("com.calnenex.osdk.loginMessage"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MainApplication getApp() {
        return this;
    }

    /**
     * Holds one listener at a time: a new call replaces the previous one, and passing null stops
     * forwarding.
     */
    public void setOsdkCallback(EcgOpenApiCallback.OsdkCallback osdkCallback) {
        displayMessage = osdkCallback;
    }

    /***************************************************************************************************************/
    /******************                                 心电回调                                               ******/
    /***************************************************************************************************************/

    EcgOpenApiCallback.OsdkCallback mOsdkCallback = new EcgOpenApiCallback.OsdkCallback() {

        // Each callback below passes its event on only when displayMessage is set; events that
        // arrive with no listener are dropped.
        @Override
        public void deviceSocketLost() {
            if (displayMessage != null)
                displayMessage.deviceSocketLost();

        }

        @Override
        public void deviceSocketConnect() {
            if (displayMessage != null)
                displayMessage.deviceSocketConnect();

        }

        @Override
        public void devicePlugOut() {
            if (displayMessage != null) displayMessage.devicePlugOut();

        }

        @Override
        public void devicePlugIn() {
            if (displayMessage != null) displayMessage.devicePlugIn();

        }

        @Override
        public void deviceReady(int i) {
            // The readiness value is passed on unchanged.
            if (displayMessage != null) displayMessage.deviceReady(i);

        }

        @Override
        public void deviceNotReady(CollectErr collectErr) {
            if (displayMessage != null)

                displayMessage.deviceNotReady(collectErr);

        }

    };




    /**
     * The platform invokes onTerminate only in emulated process environments, not on real devices,
     * so finishSdk runs here only there; an IOException from it is printed and ignored.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            finishSdk();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so that other code can shut the ECG SDK down directly; callers must handle the
     * IOException.
     */
    public static void finishSdk() throws IOException {
        EcgOpenApiHelper.getInstance().finishSdk();
    }

    /**
     * Null until registToWX runs in onCreate; static so that WeChat-related code can reach it
     * without the component.
     */
    public static IWXAPI mWxApi;
    private void registToWX() {
        mWxApi =  WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        //将该app注册到微信
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }
}
