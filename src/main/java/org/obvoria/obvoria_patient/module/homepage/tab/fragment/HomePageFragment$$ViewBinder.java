/*
 * Connects the views of a HomePageFragment layout to the fragment's widget fields and later clears
 * them. bind looks up each field's view by resource id in source, requires that it exists, and
 * casts it to the field's declared widget type before storing it on target. unbind sets those same
 * fields back to null. Because both methods list the fields by hand, a field added to one needs a
 * matching line in the other.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.ElasticScrollView;

/**
 * T is bounded by HomePageFragment, so subclasses of the fragment reuse this binder. The fields
 * are written directly, so none of them can be private in the fragment.
 */
public class HomePageFragment$$ViewBinder<T extends HomePageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each binding is a pair: a lookup that must succeed, then a checked cast to the field's
        // type.
        View view = (View) finder.findRequiredView(source, R.id.connect_doctor, "field 'connectDoctor'");
        target.connectDoctor = (TextView) finder.castView(view, R.id.connect_doctor, "field 'connectDoctor'");
        view = (View) finder.findRequiredView(source, R.id.btn_home_page_add_doctor, "field 'btnHomePageAddDoctor'");
        target.btnHomePageAddDoctor = (Button) finder.castView(view, R.id.btn_home_page_add_doctor, "field 'btnHomePageAddDoctor'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_no_doc, "field 'rlHomepageNoDoc'");
        target.rlHomepageNoDoc = (RelativeLayout) finder.castView(view, R.id.rl_homepage_no_doc, "field 'rlHomepageNoDoc'");
        view = (View) finder.findRequiredView(source, R.id.txt_homepage_doctor_name, "field 'txtHomepageDoctorName'");
        target.txtHomepageDoctorName = (TextView) finder.castView(view, R.id.txt_homepage_doctor_name, "field 'txtHomepageDoctorName'");
        view = (View) finder.findRequiredView(source, R.id.my_doctor, "field 'myDoctor'");
        target.myDoctor = (TextView) finder.castView(view, R.id.my_doctor, "field 'myDoctor'");
        view = (View) finder.findRequiredView(source, R.id.ll_homepage_has_doctor, "field 'llHomepageHasDoctor'");
        target.llHomepageHasDoctor = (LinearLayout) finder.castView(view, R.id.ll_homepage_has_doctor, "field 'llHomepageHasDoctor'");
        view = (View) finder.findRequiredView(source, R.id.tv_complete_info, "field 'tvCompleteInfo'");
        target.tvCompleteInfo = (TextView) finder.castView(view, R.id.tv_complete_info, "field 'tvCompleteInfo'");
        // These "1" views use their own ids, separate from btn_home_page_add_doctor and
        // rl_homepage_no_doc, and each must be present in the layout as well.
        view = (View) finder.findRequiredView(source, R.id.btn_home_page_add_doctor1, "field 'btnHomePageAddDoctor1'");
        target.btnHomePageAddDoctor1 = (Button) finder.castView(view, R.id.btn_home_page_add_doctor1, "field 'btnHomePageAddDoctor1'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_no_doc1, "field 'rlHomepageNoDoc1'");
        target.rlHomepageNoDoc1 = (RelativeLayout) finder.castView(view, R.id.rl_homepage_no_doc1, "field 'rlHomepageNoDoc1'");
        view = (View) finder.findRequiredView(source, R.id.txt_homepage_case_type, "field 'txtHomepageCaseType'");
        target.txtHomepageCaseType = (TextView) finder.castView(view, R.id.txt_homepage_case_type, "field 'txtHomepageCaseType'");
        // The id my_disease is stored in llMyDisease and must be a LinearLayout.
        view = (View) finder.findRequiredView(source, R.id.my_disease, "field 'llMyDisease'");
        target.llMyDisease = (LinearLayout) finder.castView(view, R.id.my_disease, "field 'llMyDisease'");
        view = (View) finder.findRequiredView(source, R.id.txt_homepage_time, "field 'txtHomepageTime'");
        target.txtHomepageTime = (TextView) finder.castView(view, R.id.txt_homepage_time, "field 'txtHomepageTime'");
        view = (View) finder.findRequiredView(source, R.id.my_state_txt, "field 'myStateTxt'");
        target.myStateTxt = (TextView) finder.castView(view, R.id.my_state_txt, "field 'myStateTxt'");
        view = (View) finder.findRequiredView(source, R.id.my_state, "field 'myState'");
        target.myState = (RelativeLayout) finder.castView(view, R.id.my_state, "field 'myState'");
        view = (View) finder.findRequiredView(source, R.id.my_info, "field 'myInfo'");
        target.myInfo = (LinearLayout) finder.castView(view, R.id.my_info, "field 'myInfo'");
        // viewDivider is declared as a plain View, so no castView step is needed and any widget
        // type at this id is accepted.
        target.viewDivider = (View) finder.findRequiredView(source, R.id.view_homefragment_divider, "field 'viewDivider'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_tu_wen, "field 'rlHomepageTuWen'");
        target.rlHomepageTuWen = (RelativeLayout) finder.castView(view, R.id.rl_homepage_tu_wen, "field 'rlHomepageTuWen'");
        view = (View) finder.findRequiredView(source, R.id.img_homepage_dianhuawen, "field 'imgHomepageDianhuawen'");
        target.imgHomepageDianhuawen = (ImageView) finder.castView(view, R.id.img_homepage_dianhuawen, "field 'imgHomepageDianhuawen'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_dial, "field 'rlHomepageDial'");
        target.rlHomepageDial = (RelativeLayout) finder.castView(view, R.id.rl_homepage_dial, "field 'rlHomepageDial'");
        view = (View) finder.findRequiredView(source, R.id.img_homepage_suifang, "field 'imgHomepageSuifang'");
        target.imgHomepageSuifang = (ImageView) finder.castView(view, R.id.img_homepage_suifang, "field 'imgHomepageSuifang'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_surgery, "field 'rlHomepageSurgery'");
        target.rlHomepageSurgery = (RelativeLayout) finder.castView(view, R.id.rl_homepage_surgery, "field 'rlHomepageSurgery'");
        view = (View) finder.findRequiredView(source, R.id.rl_homepage_private_doc, "field 'rlHomepagePrivateDoc'");
        // rl_homepage_private_doc is cast to LinearLayout, so the layout must declare a
        // LinearLayout or a subclass of it at this id.
        target.rlHomepagePrivateDoc = (LinearLayout) finder.castView(view, R.id.rl_homepage_private_doc, "field 'rlHomepagePrivateDoc'");
        view = (View) finder.findRequiredView(source, R.id.tv_homepage_number_message, "field 'tvHomepageNumberMessage'");
        target.tvHomepageNumberMessage = (TextView) finder.castView(view, R.id.tv_homepage_number_message, "field 'tvHomepageNumberMessage'");
        view = (View) finder.findRequiredView(source, R.id.txt_homepage_see_all_message, "field 'txtHomepageSeeAllMessage'");
        target.txtHomepageSeeAllMessage = (TextView) finder.castView(view, R.id.txt_homepage_see_all_message, "field 'txtHomepageSeeAllMessage'");
        view = (View) finder.findRequiredView(source, R.id.rl_unread_msg_tip, "field 'rlUnreadMsgTip'");
        target.rlUnreadMsgTip = (RelativeLayout) finder.castView(view, R.id.rl_unread_msg_tip, "field 'rlUnreadMsgTip'");
        // The message list and the recovery course list below are both ListViews, so the layout
        // cannot use RecyclerView or another list type at these ids.
        view = (View) finder.findRequiredView(source, R.id.lv_homepage_message, "field 'lvHomepageMessage'");
        target.lvHomepageMessage = (ListView) finder.castView(view, R.id.lv_homepage_message, "field 'lvHomepageMessage'");
        view = (View) finder.findRequiredView(source, R.id.lv_homepage_recovery_course, "field 'lvHomepageRecoveryCourse'");
        target.lvHomepageRecoveryCourse = (ListView) finder.castView(view, R.id.lv_homepage_recovery_course, "field 'lvHomepageRecoveryCourse'");
        // The cast targets the app's own ElasticScrollView, so a plain ScrollView at this id would
        // fail the cast.
        view = (View) finder.findRequiredView(source, R.id.scrollView_homepage, "field 'scrollViewHomepage'");
        target.scrollViewHomepage = (ElasticScrollView) finder.castView(view, R.id.scrollView_homepage, "field 'scrollViewHomepage'");
        view = (View) finder.findRequiredView(source, R.id.tv_remaining_places, "field 'tvRemainingPlaces'");
        target.tvRemainingPlaces = (TextView) finder.castView(view, R.id.tv_remaining_places, "field 'tvRemainingPlaces'");
        view = (View) finder.findRequiredView(source, R.id.ll_private_doc, "field 'llPrivateDoc'");
        target.llPrivateDoc = (LinearLayout) finder.castView(view, R.id.ll_private_doc, "field 'llPrivateDoc'");
        view = (View) finder.findRequiredView(source, R.id.ll_has_opened_private_doc, "field 'llHasOpenedPrivateDoc'");
        target.llHasOpenedPrivateDoc = (LinearLayout) finder.castView(view, R.id.ll_has_opened_private_doc, "field 'llHasOpenedPrivateDoc'");
        view = (View) finder.findRequiredView(source, R.id.img_private_doc_head_pic, "field 'imgPrivateDocHeadPic'");
        target.imgPrivateDocHeadPic = (ImageView) finder.castView(view, R.id.img_private_doc_head_pic, "field 'imgPrivateDocHeadPic'");
        view = (View) finder.findRequiredView(source, R.id.tv_private_doc_name, "field 'tvPrivateDocName'");
        target.tvPrivateDocName = (TextView) finder.castView(view, R.id.tv_private_doc_name, "field 'tvPrivateDocName'");
        view = (View) finder.findRequiredView(source, R.id.tv_private_doc_last_visit, "field 'tvPrivateDocLastVisit'");
        target.tvPrivateDocLastVisit = (TextView) finder.castView(view, R.id.tv_private_doc_last_visit, "field 'tvPrivateDocLastVisit'");
        view = (View) finder.findRequiredView(source, R.id.tv_due_to_time, "field 'tvDueToTime'");
        target.tvDueToTime = (TextView) finder.castView(view, R.id.tv_due_to_time, "field 'tvDueToTime'");
        view = (View) finder.findRequiredView(source, R.id.ll_start_physician_visit, "field 'llStartPhysicianVisit'");
        target.llStartPhysicianVisit = (LinearLayout) finder.castView(view, R.id.ll_start_physician_visit, "field 'llStartPhysicianVisit'");
        view = (View) finder.findRequiredView(source, R.id.tv_bind_private_doc, "field 'tvBindPrivateDoc'");
        target.tvBindPrivateDoc = (TextView) finder.castView(view, R.id.tv_bind_private_doc, "field 'tvBindPrivateDoc'");
        view = (View) finder.findRequiredView(source, R.id.private_doc_title, "field 'privateDocTitle'");
        target.privateDocTitle = (LinearLayout) finder.castView(view, R.id.private_doc_title, "field 'privateDocTitle'");
        // rl_ecg_monitor is cast to LinearLayout and stored in mEcgMonitor.
        view = (View) finder.findRequiredView(source, R.id.rl_ecg_monitor, "field 'mEcgMonitor'");
        target.mEcgMonitor = (LinearLayout) finder.castView(view, R.id.rl_ecg_monitor, "field 'mEcgMonitor'");
        view = (View) finder.findRequiredView(source, R.id.tv_submit_immediately, "field 'tvSubmitImmediately'");
        target.tvSubmitImmediately = (TextView) finder.castView(view, R.id.tv_submit_immediately, "field 'tvSubmitImmediately'");
        view = (View) finder.findRequiredView(source, R.id.ll_notice_follow_up, "field 'llNoticeFollowUp'");
        target.llNoticeFollowUp = (LinearLayout) finder.castView(view, R.id.ll_notice_follow_up, "field 'llNoticeFollowUp'");
    }

    /**
     * Drops every reference that bind set, in the same order, so the fragment no longer holds the
     * old view tree. Any fragment code that runs after this sees null in these fields.
     */
    @Override
    public void unbind(T target) {
        target.connectDoctor = null;
        target.btnHomePageAddDoctor = null;
        target.rlHomepageNoDoc = null;
        target.txtHomepageDoctorName = null;
        target.myDoctor = null;
        target.llHomepageHasDoctor = null;
        target.tvCompleteInfo = null;
        target.btnHomePageAddDoctor1 = null;
        target.rlHomepageNoDoc1 = null;
        target.txtHomepageCaseType = null;
        target.llMyDisease = null;
        target.txtHomepageTime = null;
        target.myStateTxt = null;
        target.myState = null;
        target.myInfo = null;
        // viewDivider is cleared like the cast fields, even though bind skipped the cast for it.
        target.viewDivider = null;
        target.rlHomepageTuWen = null;
        target.imgHomepageDianhuawen = null;
        target.rlHomepageDial = null;
        target.imgHomepageSuifang = null;
        target.rlHomepageSurgery = null;
        target.rlHomepagePrivateDoc = null;
        target.tvHomepageNumberMessage = null;
        target.txtHomepageSeeAllMessage = null;
        target.rlUnreadMsgTip = null;
        target.lvHomepageMessage = null;
        target.lvHomepageRecoveryCourse = null;
        target.scrollViewHomepage = null;
        target.tvRemainingPlaces = null;
        target.llPrivateDoc = null;
        target.llHasOpenedPrivateDoc = null;
        target.imgPrivateDocHeadPic = null;
        target.tvPrivateDocName = null;
        target.tvPrivateDocLastVisit = null;
        target.tvDueToTime = null;
        target.llStartPhysicianVisit = null;
        target.tvBindPrivateDoc = null;
        target.privateDocTitle = null;
        target.mEcgMonitor = null;
        target.tvSubmitImmediately = null;
        target.llNoticeFollowUp = null;
    }
}
