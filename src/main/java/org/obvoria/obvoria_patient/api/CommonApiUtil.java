/*
 * Runs a few shared PatientApi calls, with the request on an io thread and the result delivered on
 * the main thread so callbacks can touch views. The two wallet queries cache the health-pea count
 * in UserDataCacheController before calling back, and they report only non-empty counts. answerEcg
 * asks the server to answer an ECG measurement, then sends a report card into the team chat named
 * in the reply, updates cached IM state and opens that chat.
 */
package org.obvoria.obvoria_patient.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.MessageDataCacheController;
import com.netease.nim.uikit.event.PriUpdateViewEvent;
import com.netease.nim.uikit.event.UpdateImViewsEvent;
import com.netease.nim.uikit.session.custommessage.EcgAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.bean.CustomTicketHoldByPatient;
import org.obvoria.obvoria_patient.bean.HealthPeaNumberBean;
import org.obvoria.obvoria_patient.bean.PrivateDocBean;
import org.obvoria.obvoria_patient.bean.WalletSummaryBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonApiUtil {
    private static CommonApiUtil instance;

    private CommonApiUtil() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static CommonApiUtil getInstance() {
        if (instance == null)
            instance = new CommonApiUtil();
        return instance;
    }

    /**
     * onSuccess gets a non-empty count and onFailed a failed request. An empty count ends with no
     * call at all.
     */
    public interface Callback{
        void onSuccess(String peaNumber);
        void onFailed();
    }
    /**
     * Follows the same rule as Callback: onSuccess fires only for a non-empty count, and the
     * ticket list is passed on as the bean holds it.
     */
    public interface GetWalletSummaryCallback{
        void onSuccess(String peaNumber, List<CustomTicketHoldByPatient> ticketList);
        void onFailed();
    }


    /**
     * 获取健康币数量
     * @param context
     * @param callback
     */
    public void getHealthPeaNumber(Context context, final Callback callback) {
        PatientApi.getInstance().getHealthPeaNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HealthPeaNumberBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error ends here, whether from the network or from conversion. No
                        // toast is shown, so the caller decides what the user sees.
                        callback.onFailed();
                    }

                    @Override
                    public void onNext(HealthPeaNumberBean healthPeaNumberBean) {
                        String peaNumber = healthPeaNumberBean.getGetHealthPeaNumber();
                        // The cache is written only together with onSuccess, so this call never
                        // stores an empty count.
                        if (!TextUtils.isEmpty(peaNumber)) {
                            UserDataCacheController.getInstance().setCacheHealthPea(peaNumber);
                            callback.onSuccess(peaNumber);
                        }
                    }
                });
    }

    /**
     * 获取健康币和资产总览
     * @param context
     * @param callback
     */
    public void getWalletSummary(Context context, final GetWalletSummaryCallback callback) {
        PatientApi.getInstance().getWalletSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<WalletSummaryBean>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d("CommonApiUtil","onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("CommonApiUtil",e);
                        callback.onFailed();
                    }

                    @Override
                    public void onNext(WalletSummaryBean walletSummaryBean) {
                        String peaNumber = walletSummaryBean.getGetHealthPeaNumber();
                        // Same guard as getHealthPeaNumber: when the count is empty the ticket
                        // list is dropped too, even if the bean carries tickets.
                        if (!TextUtils.isEmpty(peaNumber)) {
                            UserDataCacheController.getInstance().setCacheHealthPea(peaNumber);
                            callback.onSuccess(peaNumber,walletSummaryBean.getTicketList());
                        }
                    }
                });
    }


    public void answerEcg(final Activity activity,final String measureId, final boolean isOnce) {
        // observeOn comes before subscribeOn here, but the request still runs on io and the
        // callbacks on main, because subscribeOn acts on the source wherever it is placed. Unlike
        // the wallet calls, no unsubscribeOn is set.
        PatientApi.getInstance().answerEcg(measureId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PrivateDocBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("answerEcg", e);
                        // Failure shows a fixed toast directly instead of going through
                        // ApiExceptionUtils, so coded server errors get no separate handling on
                        // this path.
                        ToastUtils.showShortToast("检测报告发送失败，请稍后重试");
                    }

                    @Override
                    public void onNext(final PrivateDocBean bean) {
                        LogUtils.d("answerEcg", "PrivateDocBean", bean.toString());
                        String title = "心电检测报告";
                        String content = "心电图于" + bean.measureTime + "检测完成";
                        // The card carries measureId from the caller and answerId from the reply;
                        // its last two fields are empty strings.
                        EcgAttachment ecgAttachment = new EcgAttachment(title, content, measureId, bean.answerId, "", "");
                        // The message targets the team session named by bean.teamId. The
                        // attachment is set again and the status is marked success before the
                        // message is handed to MsgService.
                        IMMessage message = MessageBuilder.createCustomMessage(bean.teamId, SessionTypeEnum.Team, ecgAttachment);
                        message.setAttachment(ecgAttachment);
                        message.setStatus(MsgStatusEnum.success);
                        NIMClient.getService(MsgService.class).sendMessage(message, true);
                        ToastUtils.showShortToast("您的检测报告已发送，请耐心等待医生回复");
                        UpdateImViewsEvent imViewsEvent = new UpdateImViewsEvent();
                        imViewsEvent.setCode(1);
                        // onNext runs on the main thread, so this event, and the one posted at the
                        // end, are posted from there with code 1.
                        EventBus.getDefault().post(imViewsEvent);
                        UserDataCacheController.getInstance().setImStatusCurrent("0");
                        // Only when isOnce is true is the team's cached status set to -1, and this
                        // happens before the session is started.
                        if (isOnce) {
                            MessageDataCacheController.getInstance().setStatusValue(bean.teamId, -1);
                        }
                        // The session is started only after the send and the cache updates, and
                        // PriUpdateViewEvent is posted after this start call.
                        NimUIKit.startTeamSession(activity, bean.teamId, bean.doctorName,bean.headpic,1);
                        EventBus.getDefault().post(new PriUpdateViewEvent());
                    }
                });
    }
}
