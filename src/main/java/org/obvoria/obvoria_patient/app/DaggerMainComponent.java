/*
 * Builds and holds the object graph that supplies shared helpers to the app's activities,
 * adapters, services and popups, then fills their fields on request. A Builder must receive a
 * MainModule before build(), which calls initialize() once to wire every provider and members
 * injector in dependency order. Shared values (context, display metrics, the user data cache
 * controller, the WeChat API, the pay service, WXPayController and DisplayMetricsUtils) are
 * wrapped in DoubleCheck, so each is created lazily on first use and then reused by every consumer
 * of this component. Each inject method hands its argument to the matching injector, which writes
 * the provided values into that object's fields.
 */
package org.obvoria.obvoria_patient.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralvovia.obvoria_patient.common.model.PatientCaseService;
import com.ralvovia.obvoria_patient.common.model.PatientCaseService_MembersInjector;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.chat.IMMessageListAdapter;
import org.obvoria.obvoria_patient.module.chat.IMMessageListAdapter_MembersInjector;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderFinishPatientInfoActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderFinishPatientInfoActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity;
import org.obvoria.obvoria_patient.module.ecg_order.pay.OrderWxPayActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.followup.FollowUpDetailActivity;
import org.obvoria.obvoria_patient.module.followup.FollowUpDetailActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskActivity;
import org.obvoria.obvoria_patient.module.homepage.PhoneAskActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion.RefreshService;
import org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion.RefreshService_MembersInjector;
import org.obvoria.obvoria_patient.module.loginabout.FillInPatientInfoActivity;
import org.obvoria.obvoria_patient.module.loginabout.FillInPatientInfoActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.loginabout.LoginActivity;
import org.obvoria.obvoria_patient.module.loginabout.NewLoginActivity;
import org.obvoria.obvoria_patient.module.operation.ChooseDoctorActivity;
import org.obvoria.obvoria_patient.module.operation.ChooseDoctorActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.OperationReservationActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.ReferralActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.RelatedToDoctorActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.pay.AliPayActivity;
import org.obvoria.obvoria_patient.module.pay.AlipaySuccessActivity;
import org.obvoria.obvoria_patient.module.pay.AlipaySuccessActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity;
import org.obvoria.obvoria_patient.module.pay.GoPayActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.pay.PaymentActivity;
import org.obvoria.obvoria_patient.module.pay.PaymentActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.pay.WxPayActivity;
import org.obvoria.obvoria_patient.module.pay.WxPayActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.DoctorInfoActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyInfoActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyInfoActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyTicketActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyWalletActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.MyWalletActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.personalcenter.activty.SettingActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.SettingActivity_MembersInjector;
import org.obvoria.obvoria_patient.module.photopick.AllPhotoAdapter;
import org.obvoria.obvoria_patient.module.photopick.AllPhotoAdapter_MembersInjector;
import org.obvoria.obvoria_patient.module.photopick.GridPhotoAdapter;
import org.obvoria.obvoria_patient.module.photopick.GridPhotoAdapter_MembersInjector;
import org.obvoria.obvoria_patient.module.welcom.WelcomeActivity;
import org.obvoria.obvoria_patient.module.welcom.WelcomeActivity_MembersInjector;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.tool.UserDataCacheController_Factory;
import org.obvoria.obvoria_patient.util.DisplayMetricsUtils;
import org.obvoria.obvoria_patient.util.DisplayMetricsUtils_Factory;
import org.obvoria.obvoria_patient.util.DisplayMetricsUtils_MembersInjector;
import org.obvoria.obvoria_patient.view.DialPopupWindow;
import org.obvoria.obvoria_patient.view.DialPopupWindow_MembersInjector;
import org.obvoria.obvoria_patient.wxapi.WXPayController;
import org.obvoria.obvoria_patient.wxapi.WXPayController_Factory;
import org.obvoria.obvoria_patient.wxapi.WXPayController_MembersInjector;
import org.obvoria.obvoria_patient.wxapi.WePayService;

public final class DaggerMainComponent implements MainComponent {
  /**
   * Not handed to any activity directly; it only feeds WXPayController_Factory, so a controller
   * built by the factory also gets its four dependencies set.
   */
  private MembersInjector<WXPayController> wXPayControllerMembersInjector;

  /**
   * Cached provider: the welcome, WeChat pay and order WeChat pay screens all receive the same
   * controller instance from this component.
   */
  private Provider<WXPayController> wXPayControllerProvider;

  private Provider<IWXAPI> weixinApiProvider;

  private Provider<WePayService> wePayServiceProvider;

  /**
   * Context supplied by MainModule and cached; it feeds the user data cache controller,
   * WXPayController and PatientCaseService.
   */
  private Provider<Context> contextProvider;

  /**
   * Most injectors below depend only on this provider, so every screen sees one shared cache
   * controller per component instance.
   */
  private Provider<UserDataCacheController> userDataCacheControllerProvider;

  private MembersInjector<MainApplication> mainApplicationMembersInjector;

  private MembersInjector<WelcomeActivity> welcomeActivityMembersInjector;

  private MembersInjector<WxPayActivity> wxPayActivityMembersInjector;

  private MembersInjector<FillInConsultationActivity>
      fillInConsultationActivityMembersInjector;

  private MembersInjector<FillInPatientInfoActivity>
      fillInPatientInfoActivityMembersInjector;

  private MembersInjector<ChooseDoctorActivity> chooseDoctorActivityMembersInjector;

  private MembersInjector<OperationReservationActivity>
      operationReservationActivityMembersInjector;

  private MembersInjector<MyMessageActivity> myMessageActivityMembersInjector;

  private MembersInjector<ReferralActivity> referralActivityMembersInjector;

  private MembersInjector<RelatedToDoctorActivity>
      relatedToDoctorActivityMembersInjector;

  private MembersInjector<MessageDetailActivity> messageDetailActivityMembersInjector;

  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;

  private MembersInjector<DoctorInfoActivity> doctorInfoActivityMembersInjector;

  private MembersInjector<MyInfoActivity> myInfoActivityMembersInjector;

  private MembersInjector<RecoveryCourseActivity> recoveryCourseActivityMembersInjector;

  private MembersInjector<SettingActivity> settingActivityMembersInjector;

  private MembersInjector<DialPopupWindow> dialPopupWindowMembersInjector;

  private MembersInjector<GoPayActivity> goPayActivityMembersInjector;

  /**
   * DisplayMetrics from MainModule, cached; read by MainApplication and used to build
   * DisplayMetricsUtils.
   */
  private Provider<DisplayMetrics> displayMetricsProvider;

  private MembersInjector<AlipaySuccessActivity> alipaySuccessActivityMembersInjector;

  private MembersInjector<MyWalletActivity> myWalletActivityMembersInjector;

  private MembersInjector<FollowUpDetailActivity> followUpDetailActivityMembersInjector;

  private MembersInjector<PatientCaseService> patientCaseServiceMembersInjector;

  private MembersInjector<PhoneAskActivity> phoneAskActivityMembersInjector;

  private MembersInjector<SubscribeDoctorActivity>
      subscribeDoctorActivityMembersInjector;

  private MembersInjector<OrderFinishPatientInfoActivity>
      orderFinishPatientInfoActivityMembersInjector;

  private MembersInjector<OrderWxPayActivity> orderWxPayActivityMembersInjector;

  /**
   * Like the WXPayController injector, this one exists only to feed DisplayMetricsUtils_Factory.
   */
  private MembersInjector<DisplayMetricsUtils> displayMetricsUtilsMembersInjector;

  /**
   * Cached so both photo adapters share one DisplayMetricsUtils.
   */
  private Provider<DisplayMetricsUtils> displayMetricsUtilsProvider;

  private MembersInjector<GridPhotoAdapter> gridPhotoAdapterMembersInjector;

  private MembersInjector<AllPhotoAdapter> allPhotoAdapterMembersInjector;

  private MembersInjector<IMMessageListAdapter> iMMessageListAdapterMembersInjector;

  private MembersInjector<RefreshService> refreshServiceMembersInjector;

  /**
   * The assert only runs when assertions are enabled; build() is the only caller and always passes
   * its own non-null Builder, whose module it has already checked.
   */
  private DaggerMainComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point: callers chain mainModule(...) and then build(); the Builder constructor is
   * private, so this is the only way to get one.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each field is read by later lines at the moment it is passed to create, so a provider must be
   * assigned before anything that depends on it. Moving the contextProvider line below the
   * userDataCacheControllerProvider line, for example, would hand null to
   * UserDataCacheController_Factory. Nothing is constructed here; the DoubleCheck wrappers defer
   * creation until the first get() and then return the cached result.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {    
  
    // Taken from the module through the Builder; build() guarantees builder.mainModule is non-null
    // by this point.
    this.displayMetricsProvider = DoubleCheck.provider(MainModule_DisplayMetricsFactory.create(builder.mainModule));

    this.contextProvider = DoubleCheck.provider(MainModule_ContextFactory.create(builder.mainModule));

    // The controller needs a Context, so it is built on top of the cached contextProvider;
    // wrapping it in DoubleCheck makes the first get() create it and every later get() return that
    // same object.
    this.userDataCacheControllerProvider = DoubleCheck.provider(UserDataCacheController_Factory.create(contextProvider));

    // MainApplication receives both display metrics and the cache controller, so both providers
    // must already exist when this line runs.
    this.mainApplicationMembersInjector = MainApplication_MembersInjector.create(displayMetricsProvider, userDataCacheControllerProvider);

    // The WeChat API and pay service come straight from MainModule and are cached here before
    // WXPayController's injector, which needs them.
    this.weixinApiProvider = DoubleCheck.provider(MainModule_WeixinApiFactory.create(builder.mainModule));

    this.wePayServiceProvider = DoubleCheck.provider(MainModule_WePayServiceFactory.create(builder.mainModule));

    // Four dependencies go into the controller's fields: the WeChat API, the pay service, the
    // context and the shared cache controller.
    this.wXPayControllerMembersInjector = WXPayController_MembersInjector.create(weixinApiProvider, wePayServiceProvider, contextProvider, userDataCacheControllerProvider);

    // The factory takes the members injector rather than the raw providers, so each controller it
    // makes is constructed and then has its fields filled; DoubleCheck limits that to one
    // controller per component.
    this.wXPayControllerProvider = DoubleCheck.provider(WXPayController_Factory.create(wXPayControllerMembersInjector));

    // WelcomeActivity is the only screen here that gets both the WeChat pay controller and the
    // cache controller.
    this.welcomeActivityMembersInjector = WelcomeActivity_MembersInjector.create(wXPayControllerProvider, userDataCacheControllerProvider);

    // Gets only the shared WXPayController; the same instance later goes to OrderWxPayActivity.
    this.wxPayActivityMembersInjector = WxPayActivity_MembersInjector.create(wXPayControllerProvider);

    // From here the screens that need nothing but the shared user data cache controller each get
    // an injector bound to the same cached provider, so they all read and write one controller.
    this.fillInConsultationActivityMembersInjector = FillInConsultationActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.fillInPatientInfoActivityMembersInjector = FillInPatientInfoActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.chooseDoctorActivityMembersInjector = ChooseDoctorActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.operationReservationActivityMembersInjector = OperationReservationActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.myMessageActivityMembersInjector = MyMessageActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.referralActivityMembersInjector = ReferralActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.relatedToDoctorActivityMembersInjector = RelatedToDoctorActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.messageDetailActivityMembersInjector = MessageDetailActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.paymentActivityMembersInjector = PaymentActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.doctorInfoActivityMembersInjector = DoctorInfoActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.myInfoActivityMembersInjector = MyInfoActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.recoveryCourseActivityMembersInjector = RecoveryCourseActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.settingActivityMembersInjector = SettingActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.dialPopupWindowMembersInjector = DialPopupWindow_MembersInjector.create(userDataCacheControllerProvider);

    this.goPayActivityMembersInjector = GoPayActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.alipaySuccessActivityMembersInjector = AlipaySuccessActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.myWalletActivityMembersInjector = MyWalletActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.followUpDetailActivityMembersInjector = FollowUpDetailActivity_MembersInjector.create(userDataCacheControllerProvider);

    // Unlike the screens around it, PatientCaseService also receives the context provider.
    this.patientCaseServiceMembersInjector = PatientCaseService_MembersInjector.create(userDataCacheControllerProvider, contextProvider);

    this.phoneAskActivityMembersInjector = PhoneAskActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.subscribeDoctorActivityMembersInjector = SubscribeDoctorActivity_MembersInjector.create(userDataCacheControllerProvider);

    this.orderFinishPatientInfoActivityMembersInjector = OrderFinishPatientInfoActivity_MembersInjector.create(userDataCacheControllerProvider);

    // Shares the cached WXPayController with WelcomeActivity and WxPayActivity.
    this.orderWxPayActivityMembersInjector = OrderWxPayActivity_MembersInjector.create(wXPayControllerProvider);

    // DisplayMetricsUtils follows the same pattern as WXPayController: its injector is bound to
    // display metrics first, then handed to its factory.
    this.displayMetricsUtilsMembersInjector = DisplayMetricsUtils_MembersInjector.create(displayMetricsProvider);

    this.displayMetricsUtilsProvider = DoubleCheck.provider(DisplayMetricsUtils_Factory.create(displayMetricsUtilsMembersInjector));

    // Both photo adapters take the cached DisplayMetricsUtils, so this line must follow the
    // assignment of displayMetricsUtilsProvider.
    this.gridPhotoAdapterMembersInjector = GridPhotoAdapter_MembersInjector.create(displayMetricsUtilsProvider);

    this.allPhotoAdapterMembersInjector = AllPhotoAdapter_MembersInjector.create(displayMetricsUtilsProvider);

    // The message list adapter and RefreshService each get only the shared cache controller.
    this.iMMessageListAdapterMembersInjector = IMMessageListAdapter_MembersInjector.create(userDataCacheControllerProvider);

    this.refreshServiceMembersInjector = RefreshService_MembersInjector.create(userDataCacheControllerProvider);
  }

   /**
    * Fills the application's display metrics and cache controller fields; code in MainApplication
    * that reads them must run after this call.
    */
   @Override
 public void inject(MainApplication mainApplication) {  
    mainApplicationMembersInjector.injectMembers(mainApplication);
  }

   /**
    * Sets the WeChat pay controller and the cache controller on the given activity; on first use
    * this may also create both shared instances.
    */
   @Override
 public void inject(WelcomeActivity welcomeActivity) {  
    welcomeActivityMembersInjector.injectMembers(welcomeActivity);
  }

   @Override
 public void inject(NewLoginActivity newLoginActivity) {  
    // noOp() returns an injector that sets no fields, so this call leaves the login screen
    // unchanged; it exists so the component still has an inject method for this type.
    MembersInjectors.<NewLoginActivity>noOp().injectMembers(newLoginActivity);
  }

   @Override
 public void inject(WxPayActivity wxPayActivity) {  
    // Writes the shared WXPayController into the activity.
    wxPayActivityMembersInjector.injectMembers(wxPayActivity);
  }

   @Override
 public void inject(FillInConsultationActivity fillInConsultationActivity) {  
    fillInConsultationActivityMembersInjector.injectMembers(fillInConsultationActivity);
  }

   @Override
 public void inject(FillInPatientInfoActivity fillInPatientInfoActivity) {  
    fillInPatientInfoActivityMembersInjector.injectMembers(fillInPatientInfoActivity);
  }

   @Override
 public void inject(LoginActivity loginActivity) {  
    // Same as for NewLoginActivity: the injector sets no fields on this screen.
    MembersInjectors.<LoginActivity>noOp().injectMembers(loginActivity);
  }

   @Override
 public void inject(ChooseDoctorActivity chooseDoctorActivity) {  
    // Like the other single-dependency screens, this sets only the cache controller field; a new
    // instance of the activity gets the same controller as earlier ones.
    chooseDoctorActivityMembersInjector.injectMembers(chooseDoctorActivity);
  }

   @Override
 public void inject(OperationReservationActivity operationReservationActivity) {  
    operationReservationActivityMembersInjector.injectMembers(operationReservationActivity);
  }

   @Override
 public void inject(MyMessageActivity myMessageActivity) {  
    myMessageActivityMembersInjector.injectMembers(myMessageActivity);
  }

   @Override
 public void inject(ReferralActivity referralActivity) {  
    referralActivityMembersInjector.injectMembers(referralActivity);
  }

   @Override
 public void inject(RelatedToDoctorActivity relatedToDoctorActivity) {  
    relatedToDoctorActivityMembersInjector.injectMembers(relatedToDoctorActivity);
  }

   @Override
 public void inject(MessageDetailActivity messageDetailActivity) {  
    messageDetailActivityMembersInjector.injectMembers(messageDetailActivity);
  }

   @Override
 public void inject(PaymentActivity paymentActivity) {  
    paymentActivityMembersInjector.injectMembers(paymentActivity);
  }

   @Override
 public void inject(AliPayActivity aliPayActivity) {  
    // The Alipay screen has no fields to fill here; the no-op injector leaves it as is.
    MembersInjectors.<AliPayActivity>noOp().injectMembers(aliPayActivity);
  }

   @Override
 public void inject(DoctorInfoActivity doctorInfoActivity) {  
    doctorInfoActivityMembersInjector.injectMembers(doctorInfoActivity);
  }

   @Override
 public void inject(MyInfoActivity myInfoActivity) {  
    myInfoActivityMembersInjector.injectMembers(myInfoActivity);
  }

   @Override
 public void inject(RecoveryCourseActivity recoveryCourseActivity) {  
    recoveryCourseActivityMembersInjector.injectMembers(recoveryCourseActivity);
  }

   @Override
 public void inject(SettingActivity settingActivity) {  
    settingActivityMembersInjector.injectMembers(settingActivity);
  }

   @Override
 public void inject(DialPopupWindow dialPopupWindow) {  
    // A popup window, not an activity, but it is filled the same way with the shared cache
    // controller.
    dialPopupWindowMembersInjector.injectMembers(dialPopupWindow);
  }

   @Override
 public void inject(GoPayActivity goPayActivity) {  
    goPayActivityMembersInjector.injectMembers(goPayActivity);
  }

   /**
    * Sets nothing on a UserDataCacheController passed in; the shared controller handed to other
    * objects is instead built through UserDataCacheController_Factory.
    */
   @Override
 public void inject(UserDataCacheController userDataCacheController) {  
    MembersInjectors.<UserDataCacheController>noOp().injectMembers(userDataCacheController);
  }

   @Override
 public void inject(AlipaySuccessActivity alipaySuccessActivity) {  
    alipaySuccessActivityMembersInjector.injectMembers(alipaySuccessActivity);
  }

   @Override
 public void inject(MyWalletActivity myWalletActivity) {  
    myWalletActivityMembersInjector.injectMembers(myWalletActivity);
  }

   @Override
 public void inject(FollowUpDetailActivity followUpDetailActivity) {  
    followUpDetailActivityMembersInjector.injectMembers(followUpDetailActivity);
  }

   /**
    * Sets both the cache controller and the context on the service.
    */
   @Override
 public void inject(PatientCaseService patientCaseService) {  
    patientCaseServiceMembersInjector.injectMembers(patientCaseService);
  }

   @Override
 public void inject(PhoneAskActivity phoneAskActivity) {  
    phoneAskActivityMembersInjector.injectMembers(phoneAskActivity);
  }

   @Override
 public void inject(SubscribeDoctorActivity subscribeDoctorActivity) {  
    subscribeDoctorActivityMembersInjector.injectMembers(subscribeDoctorActivity);
  }

   @Override
 public void inject(OrderFinishPatientInfoActivity orderFinishPatientInfoActivity) {  
    orderFinishPatientInfoActivityMembersInjector.injectMembers(orderFinishPatientInfoActivity);
  }

   @Override
 public void inject(OrderWxPayActivity orderWxPayActivity) {  
    // Gets the same WXPayController as WxPayActivity, so payment state held by that controller is
    // shared between the two screens.
    orderWxPayActivityMembersInjector.injectMembers(orderWxPayActivity);
  }

   @Override
 public void inject(MyTicketActivity myTicketActivity) {  
    // The ticket screen receives nothing; the no-op injector leaves its fields as they are.
    MembersInjectors.<MyTicketActivity>noOp().injectMembers(myTicketActivity);
  }

   @Override
 public void inject(GridPhotoAdapter gridPhotoAdapter) {  
    // Supplies the shared DisplayMetricsUtils; the first adapter injected triggers its creation
    // and the metrics lookup behind it.
    gridPhotoAdapterMembersInjector.injectMembers(gridPhotoAdapter);
  }

   @Override
 public void inject(AllPhotoAdapter allPhotoAdapter) {  
    allPhotoAdapterMembersInjector.injectMembers(allPhotoAdapter);
  }

   @Override
 public void inject(IMMessageListAdapter iMMessageListAdapter) {  
    iMMessageListAdapterMembersInjector.injectMembers(iMMessageListAdapter);
  }

   @Override
 public void inject(RefreshService refreshService) {  
    refreshServiceMembersInjector.injectMembers(refreshService);
  }

  /**
   * Collects the single required MainModule; every module-backed provider in initialize() reads it
   * from here.
   */
  public static final class Builder {
    private MainModule mainModule;
    
    private Builder() {  
    }
    
    /**
     * Fails fast with IllegalStateException naming the module class when mainModule(...) was never
     * called. Each call returns a new component, and every component has its own cached instances,
     * so two builds do not share controllers.
     */
    public MainComponent build() {  
      if (mainModule == null) {  
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }
    
    /**
     * Preconditions.checkNotNull throws NullPointerException on a null module, so a null argument
     * fails here rather than later in build(). A second call replaces the earlier module, and
     * returning this allows chaining into build().
     */
    public Builder mainModule(MainModule mainModule) {  
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }
  }
}
