/*
 * Declares the singleton dependency graph built from MainModule and the classes it can fill: each
 * inject method sets the @Inject fields of an object of exactly that type. MainApplication builds
 * one instance in onCreate and exposes it through getComponent, so every listed activity, adapter,
 * service and view injects from the same graph. Singleton-scoped bindings such as the Context,
 * DisplayMetrics, the WeChat API and the payment service are therefore shared for the life of the
 * process.
 */
package org.obvoria.obvoria_patient.app;

import com.ralvovia.obvoria_patient.common.model.PatientCaseService;

import dagger.Component;

import javax.inject.Singleton;

import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.chat.IMMessageListAdapter;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderFinishPatientInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity;
import org.obvoria.obvoria_patient.module.followup.FollowUpDetailActivity;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskActivity;
import org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion.RefreshService;
import org.obvoria.obvoria_patient.module.loginabout.FillInPatientInfoActivity;
import org.obvoria.obvoria_patient.module.loginabout.LoginActivity;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.module.operation.ChooseDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.module.pay.AliPayActivity;
import org.obvoria.obvoria_patient.module.pay.AlipaySuccessActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.module.pay.PaymentActivity;
import org.obvoria.obvoria_patient.module.pay.WxPayActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyTicketActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyWalletActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.SettingActivity;
import org.obvoria.obvoria_patient.module.photopick.AllPhotoAdapter;
import org.obvoria.obvoria_patient.module.photopick.GridPhotoAdapter;
import org.obvoria.obvoria_patient.module.welcom.WelcomeActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.view.DialPopupWindow;

@Component(modules = {MainModule.class})
@Singleton
public interface MainComponent {
    // Types from outside this app's own packages can be injected as well, as long as they are
    // listed here.
    void inject(PatientCaseService patientCaseService);
    // Called from MainApplication.onCreate right after the component is built.
    void inject(MainApplication mainApplication);

    void inject(FillInConsultationActivity fillInConsultationActivity);

    // The framework does not create adapters and views through this graph, so they must fetch the
    // component from MainApplication and call inject themselves.
    void inject(IMMessageListAdapter imMessageListAdapter);

    void inject(OrderFinishPatientInfoActivity orderFinishPatientInfoActivity);

    void inject(OrderWxPayActivity orderWxPayActivity);

    void inject(FollowUpDetailActivity followUpDetailActivity);

    void inject(PhoneAskActivity phoneAskActivity);

    // A Service injects the same way an Activity does; it needs the application's component to
    // exist, which holds once onCreate has run.
    void inject(RefreshService refreshService);

    void inject(FillInPatientInfoActivity fillInPatientInfoActivity);

    void inject(LoginActivity loginActivity);

    void inject(NewLoginActivity newLoginActivity);

    void inject(ChooseDoctorActivity chooseDoctorActivity);

    void inject(MessageDetailActivity messageDetailActivity);

    void inject(MyMessageActivity myMessageActivity);

    void inject(OperationReservationActivity operationReservationActivity);

    void inject(ReferralActivity referralActivity);

    void inject(RelatedToDoctorActivity relatedToDoctorActivity);

    void inject(SubscribeDoctorActivity subscribeDoctorActivity);

    void inject(AliPayActivity aliPayActivity);

    void inject(AlipaySuccessActivity alipaySuccessActivity);

    void inject(GoPayActivity goPayActivity);

    void inject(PaymentActivity paymentActivity);

    void inject(WxPayActivity wxPayActivity);

    void inject(DoctorInfoActivity doctorInfoActivity);

    void inject(MyInfoActivity myInfoActivity);

    void inject(MyTicketActivity myTicketActivity);

    void inject(MyWalletActivity myWalletActivity);

    void inject(RecoveryCourseActivity recoveryCourseActivity);

    void inject(SettingActivity settingActivity);

    void inject(AllPhotoAdapter allPhotoAdapter);

    void inject(GridPhotoAdapter gridPhotoAdapter);

    // Injection goes by the declared type: passing a subclass of a listed class fills only the
    // fields this class declares, not the subclass's own fields.
    void inject(WelcomeActivity welcomeActivity);

    // UserDataCacheController is both an injection target here and a dependency injected into
    // MainApplication.
    void inject(UserDataCacheController userDataCacheController);

    void inject(DialPopupWindow dialPopupWindow);
}
