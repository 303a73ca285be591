/*
 * Checks the tab host and the screens reached from it under Robolectric, each test logging in
 * through JobTestSupport against the StandInServer. Tests often prepare server data first through
 * PatientApi. They click views and read the next started intent from the shadow activity;
 * nextStarted turns that intent into its Class for a direct comparison. Asynchronous loads are
 * awaited with waitFor. One test swaps the RxAndroid main-thread scheduler for a queue so answers
 * arrive after the tabs are destroyed, then restores the hooks in a finally block.
 */
package org.obvoria.obvoria_patient.module.homepage.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvoria.obvoria_patient.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xxxrecylcerview.XXXAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvoria.obvoria_patient.JobTestSupport;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.bean.net.LoginBean;
import org.obvoria.obvoria_patient.module.about.AboutActivity;
import org.obvoria.obvoria_patient.module.chat.FillInConsultationActivity;
import org.obvoria.obvoria_patient.module.ecg_order.activity.OrderWebViewActivity;
import org.obvoria.obvoria_patient.module.feedback.Help_FeedbackActivity;
import org.obvoria.obvoria_patient.module.homepage.QuestionContentActivity;
import org.obvoria.obvoria_patient.module.homepage.QuestionsActivity;
import org.obvoria.obvoria_patient.module.homepage.RehabilitationGuidanceActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MessageDetailActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.MyMessageActivity;
import org.obvoria.obvoria_patient.module.patientcase.activity.SubscribeDoctorActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.RecoveryCourseActivity;
import org.obvoria.obvoria_patient.module.personalcenter.activty.SettingActivity;
import org.obvoria.obvoria_patient.module.webview.WebViewActivity;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StandInServer;

/** The main tabs and the articles, logged in through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    /**
     * Started once for the class, so all the tests share one server.
     */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        StandInServer.startAndPoint();
    }

    /**
     * Throws a NullPointerException if nothing was started, because getNextStartedActivity then
     * returns null.
     */
    private static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void b1TabsSwitchByTouchAndComeBackFromADeepScreen() throws Exception {
        JobTestSupport.logInAs("13800000000");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // the login carries only the linked doctor's id: the home card asks for the name, and caches it for the other screens
        final TextView doctor = (TextView) tabs.findViewById(R.id.txt_homepage_doctor_name);
        waitFor(() -> "Li Wei".equals(doctor.getText().toString()));
        assertEquals("Li Wei", UserDataCacheController.getInstance().getDefaultDoctorName());
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.vp_tab);
        // Clicking the message radio button moves the pager to index 2 once the main looper has
        // run.
        tabs.findViewById(R.id.rb_tab_message).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());

        SubscribeDoctorActivity deep = Robolectric.buildActivity(SubscribeDoctorActivity.class).setup().get();
        // The back button returns to the tab host with FLAG_ACTIVITY_CLEAR_TOP set and finishes
        // the deep screen.
        deep.findViewById(R.id.btn_subscribe_doctor_back).performClick();
        Intent back = shadowOf(deep).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(deep.isFinishing());
    }

    @Test
    public void b2b4HomeShowsUnreadMessagesThatOpenAndAreReadOnTheServer() throws Exception {
        JobTestSupport.logInAs("13900000021");
        // Server data for the home page is a message to doctor 101 and a follow of doctor 102; the
        // waits below expect one message row and one recovery row.
        PatientApi.getInstance().sendFollowDoctorApplyMessage("101", "请收下").toBlocking().first();
        PatientApi.getInstance().followDoc("102").toBlocking().first();
        // The controller is kept so that newIntent can later be delivered to this same tab host.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        final TabActivity tabs = controller.get();
        final ListView messages = (ListView) tabs.findViewById(R.id.lv_homepage_message);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 1;
            }
        });
        assertEquals("1", ((TextView) tabs.findViewById(R.id.tv_homepage_number_message)).getText().toString());
        final ListView recovery = (ListView) tabs.findViewById(R.id.lv_homepage_recovery_course);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recovery.getAdapter().getCount() == 1;
            }
        });
        // times as the message detail shows them
        String time = "20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        // A recovery entry is a time, two spaces, then text containing 已关联.
        String entry = recovery.getAdapter().getItem(0).toString();
        assertTrue(entry, entry.matches(time + "  .*已关联.*"));
        tabs.findViewById(R.id.txt_homepage_see_all_message).performClick();
        MyMessageActivity all = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final ListView allMessages = (ListView) all.findViewById(R.id.lv_screens_list);
        waitFor(() -> allMessages.getAdapter().getCount() == 1);
        String row = ((TextView) allMessages.getAdapter().getView(0, null, allMessages)).getText().toString();
        // Message rows put the time last, after two spaces.
        assertTrue(row, row.matches(".+  " + time));
        // Clicking the recovery entry opens the course history, and its row time must match the
        // same pattern.
        recovery.performItemClick(null, 0, 0);
        RecoveryCourseActivity history = Robolectric.buildActivity(RecoveryCourseActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final ListView historyList = (ListView) history.findViewById(R.id.listview_my_recovery_course);
        waitFor(() -> historyList.getAdapter() != null);
        TextView historyTime = (TextView) historyList.getAdapter().getView(0, null, historyList).findViewById(R.id.txt_recovery_course_time);
        assertTrue(historyTime.getText().toString(), historyTime.getText().toString().matches(time));

        // A real row view is passed here, unlike the null used for the other item clicks.
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        // The title appearing shows that the detail has loaded, which is what marks the message
        // read before the tab host reloads.
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.text_title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });

        // Back on the tab host, the home tab reloads: the message has been read on the server.
        controller.newIntent(new Intent(detail, TabActivity.class));
        // The home list is expected to reload and drop to zero unread rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void b4MessagesTabListsTheServersConsultationsAndOpensTheChat() throws Exception {
        JobTestSupport.logInAs("13900000022");
        // tuwenStart with doctor 101 gives the messages tab its single row.
        PatientApi.getInstance().tuwenStart("101", 0, 0).toBlocking().first();
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
        tabs.findViewById(R.id.rb_tab_message).performClick();
        final RecyclerView list = (RecyclerView) tabs.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((XXXAdapter) list.getAdapter()).getRealItemCount() == 1;
            }
        });
        // Measured and laid out at 480 by 800 so that getChildAt(0) returns the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("未回复", ((TextView) row.findViewById(R.id.my_message_item_txt_status)).getText().toString());
        // The consultation was started moments ago, so the time column holds the relative label
        // rather than a date.
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.my_message_item_txt_time)).getText().toString());
        row.performClick();
        // Only that some screen starts is checked, not which one.
        assertTrue(shadowOf(tabs).getNextStartedActivity() != null);
    }

    @Test
    public void b2EcgMonitorWithoutAServiceOffersToBuyOne() throws Exception {
        JobTestSupport.logInAs("13800000000");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.rl_ecg_monitor).performClick();
        // The dialog may appear only after an asynchronous answer, so waitFor polls until it is
        // showing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the next started screen is read.
        ShadowLooper.idleMainLooper();
        assertEquals(OrderWebViewActivity.class, nextStarted(tabs));
    }

    @Test
    public void b3RecoveryTabShowsTheOperationAndFollowUpsAndOpensHealthGuidance() throws Exception {
        JobTestSupport.logInAs("13900000015");
        // An operation date 100 days back in seconds: 100 × 86400 = 8,640,000 seconds subtracted
        // from now.
        long operatedSeconds = System.currentTimeMillis() / 1000 - 100L * 86400;
        LoginBean completed = PatientApi.getInstance().completeInfo("110101199003071234", "2", String.valueOf(operatedSeconds),
                "张三", "张三", 0, "").toBlocking().first();
        // The returned login is cached before the tabs are built, so they start from the completed
        // information.
        JobTestSupport.cacheLogin(completed, "13900000015");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertEquals("房颤", ((TextView) tabs.findViewById(R.id.txt_homepage_case_type)).getText().toString());
        // 100 days back yields 术后100天 on the home card, and the recovery tab shows the same count
        // split over two lines.
        assertEquals("术后100天", ((TextView) tabs.findViewById(R.id.txt_homepage_time)).getText().toString());
        tabs.findViewById(R.id.rb_tab_recovery).performClick();
        final TextView days = (TextView) tabs.findViewById(R.id.tv_operateTime);
        final RecyclerView followUps = (RecyclerView) tabs.findViewById(R.id.rv_follow_up_list);
        // The day text is checked only after the follow-up list has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followUps.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("术后\n100天", days.getText().toString());

        tabs.findViewById(R.id.ll_health_help).performClick();
        assertEquals(RehabilitationGuidanceActivity.class, nextStarted(tabs));
        tabs.findViewById(R.id.ll_follow_up_guideline).performClick();
        assertEquals(org.obvoria.obvoria_patient.module.followup.FollowUpGuidelineActivity.class, nextStarted(tabs));
    }

    @Test
    public void b3RecoveryTabOfAnOutpatientShowsWhyThereAreNoFollowUpsAndNoOperationRows() throws Exception {
        JobTestSupport.logInAs("13900000019");
        // An empty operation time and 1 as the sixth argument give an account for which the
        // recovery tab shows the outpatient notice.
        LoginBean completed = PatientApi.getInstance().completeInfo("110101199003071250", "2", "",
                "李四", "李四", 1, "").toBlocking().first();
        JobTestSupport.cacheLogin(completed, "13900000019");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_tab_recovery).performClick();
        ShadowLooper.idleMainLooper();
        TextView why = (TextView) tabs.findViewById(R.id.tv_not_need_follow_up);
        assertTrue(why.isShown());
        assertEquals("您是门诊病人,不需要随访", why.getText().toString());
        // The notice view stays hidden for this account.
        assertFalse(tabs.findViewById(R.id.tv_notice).isShown());
    }

    /** The messages and the personal data that answer after the tabs are closed show no error. */
    @Test
    public void tabsClosedBeforeTheirDataArrivesShowNoError() throws Exception {
        JobTestSupport.logInAs("13800000000");
        // the answers that come back to the main thread wait until the tabs are closed
        final ConcurrentLinkedQueue<Runnable> answers = new ConcurrentLinkedQueue<Runnable>();
        final List<Throwable> errors = new ArrayList<Throwable>();
        RxAndroidPlugins.getInstance().reset(); // the default hook is set on first use
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                // Schedulers.from uses answers::add as its executor, so every task aimed at the
                // main thread is queued rather than run.
                return Schedulers.from(answers::add);
            }
        });
        AndroidSchedulers.reset(); // mainThread() keeps the scheduler it was first built with
        // Errors routed through RxJavaHooks are collected rather than thrown, so the assertion can
        // list them.
        RxJavaHooks.setOnError(errors::add);
        try {
            // The tab host is created and destroyed before any queued answer runs, since the queue
            // is drained only below.
            Robolectric.buildActivity(TabActivity.class).setup().pause().stop().destroy();
            // The pause gives the background requests time to finish and queue their main-thread
            // work.
            Thread.sleep(1000);
            // Drops toasts shown during setup, so only toasts from the late answers would count.
            ShadowToast.reset();
            // Runs the queued answers in order on the test thread, after the destroy.
            for (Runnable answer; (answer = answers.poll()) != null; ) {
                answer.run();
            }
        } finally {
            // Restores the default hooks even when the body fails, so later tests get the normal
            // main-thread scheduler.
            RxAndroidPlugins.getInstance().reset();
            AndroidSchedulers.reset();
            RxJavaHooks.reset();
        }
        // An empty error list prints as [].
        assertEquals("[]", errors.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b5PersonalCentreEntriesOpenTheirScreens() throws Exception {
        JobTestSupport.logInAs("13800000000");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_tab_personal).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserDataCacheController.getInstance().getName(),
                ((TextView) tabs.findViewById(R.id.txt_personal_center_name)).getText().toString());
        tabs.findViewById(R.id.rl_help_feedback).performClick();
        assertEquals(Help_FeedbackActivity.class, nextStarted(tabs));
        tabs.findViewById(R.id.rl_set_up).performClick();
        assertEquals(SettingActivity.class, nextStarted(tabs));
    }

    /** A consultation's message is listed under its kind, and its action starts a new consultation. */
    @Test
    public void b4ConsultationMessageOffersANewConsultation() throws Exception {
        JobTestSupport.logInAs("13900000023");
        PatientApi.getInstance().tuwenStart("101", 0, 0).toBlocking().first();
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final ListView rows = (ListView) messages.findViewById(R.id.lv_screens_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The row label begins with the consultation kind.
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString().startsWith("图文咨询"));
        rows.performItemClick(null, 0, 0);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        final Button action = (Button) detail.findViewById(R.id.text_button);
        // The action label loads asynchronously; only once it reads 重新咨询 does the click open
        // FillInConsultationActivity.
        waitFor(() -> "重新咨询".equals(action.getText().toString()));
        action.performClick();
        assertEquals(FillInConsultationActivity.class, nextStarted(detail));
    }

    @Test
    public void c7HelpLeadsToTheQuestionsAndTheGuideAndSettingsToAbout() throws Exception {
        JobTestSupport.logInAs("13800000000");
        Help_FeedbackActivity help = Robolectric.buildActivity(Help_FeedbackActivity.class).setup().get();
        help.findViewById(R.id.rl_question).performClick();
        QuestionsActivity questions = Robolectric.buildActivity(QuestionsActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        questions.findViewById(R.id.rl_guanlian).performClick();
        QuestionContentActivity answer = Robolectric.buildActivity(QuestionContentActivity.class,
                shadowOf(questions).getNextStartedActivity()).setup().get();
        // The answer is compared with the string resource question_1, so the check follows the
        // resource rather than a literal.
        assertEquals(answer.getString(R.string.question_1),
                ((TextView) answer.findViewById(R.id.textView_question)).getText().toString());

        help.findViewById(R.id.rl_introduciton).performClick();
        WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        // The guide URL is the web view's last load. Its ending is checked, then the page is
        // fetched with a real HttpURLConnection, which must answer 200.
        String page = shadowOf((WebView) guide.findViewById(R.id.wv_screens_webview)).getLastLoadedUrl();
        assertTrue(page.endsWith("appH5/app_guide.html"));
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());

        // Settings is built directly rather than reached from the help screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_about).performClick();
        assertEquals(AboutActivity.class, nextStarted(setting));
    }
}
