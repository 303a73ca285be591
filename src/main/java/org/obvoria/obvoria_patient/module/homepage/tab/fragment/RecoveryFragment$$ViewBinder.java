/*
 * Wires the recovery fragment's layout views into its fields. bind asks the finder to locate each
 * view id in source, casts the view to the field's declared type and assigns it to target. unbind
 * sets those same sixteen fields back to null. The quoted field names serve only as descriptions
 * in failure messages, so a layout that lacks one of these ids fails when bind runs rather than
 * later when the field is used.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.obvoria.obvoria_patient.R;

/**
 * The type bound T lets one binder serve RecoveryFragment or any subclass, because it only touches
 * fields declared on RecoveryFragment.
 */
public class RecoveryFragment$$ViewBinder<T extends RecoveryFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws when source has no view with the id, and castView throws when the
     * view is of another type. Either failure stops binding at that entry, and fields assigned
     * before it stay set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One temporary is reused for every lookup: each pair of statements below finds a view and
        // then stores it, cast, on the target.
        View view;

        view = finder.findRequiredView(source, R.id.ll_health_help, "field 'll_health_help'");
        target.ll_health_help = (LinearLayout) finder.castView(view, R.id.ll_health_help, "field 'll_health_help'");

        view = finder.findRequiredView(source, R.id.ll_follow_up_guideline, "field 'llFollowUpGuideline'");
        target.llFollowUpGuideline = (LinearLayout) finder.castView(view, R.id.ll_follow_up_guideline, "field 'llFollowUpGuideline'");

        // rvFollowUp must be a RecyclerView in the layout; the fragment later gives it a layout
        // manager and an adapter in initView.
        view = finder.findRequiredView(source, R.id.rv_follow_up_list, "field 'rvFollowUp'");
        target.rvFollowUp = (RecyclerView) finder.castView(view, R.id.rv_follow_up_list, "field 'rvFollowUp'");

        view = finder.findRequiredView(source, R.id.ll_notice1, "field 'llNotice1'");
        target.llNotice1 = (LinearLayout) finder.castView(view, R.id.ll_notice1, "field 'llNotice1'");

        view = finder.findRequiredView(source, R.id.ll_notice2, "field 'llNotice2'");
        target.llNotice2 = (LinearLayout) finder.castView(view, R.id.ll_notice2, "field 'llNotice2'");

        view = finder.findRequiredView(source, R.id.ll_notice3, "field 'llNotice3'");
        target.llNotice3 = (LinearLayout) finder.castView(view, R.id.ll_notice3, "field 'llNotice3'");

        view = finder.findRequiredView(source, R.id.ll_notice4, "field 'llNotice4'");
        target.llNotice4 = (LinearLayout) finder.castView(view, R.id.ll_notice4, "field 'llNotice4'");

        view = finder.findRequiredView(source, R.id.ll_notice5, "field 'llNotice5'");
        target.llNotice5 = (LinearLayout) finder.castView(view, R.id.ll_notice5, "field 'llNotice5'");

        view = finder.findRequiredView(source, R.id.rl_no_operate, "field 'rlNoOperate'");
        target.rlNoOperate = (RelativeLayout) finder.castView(view, R.id.rl_no_operate, "field 'rlNoOperate'");

        view = finder.findRequiredView(source, R.id.rl_operate_days, "field 'rlOperateDays'");
        target.rlOperateDays = (RelativeLayout) finder.castView(view, R.id.rl_operate_days, "field 'rlOperateDays'");

        view = finder.findRequiredView(source, R.id.tv_notice, "field 'tvNotice'");
        target.tvNotice = (TextView) finder.castView(view, R.id.tv_notice, "field 'tvNotice'");

        view = finder.findRequiredView(source, R.id.tv_not_need_follow_up, "field 'tvNotNeedFollowUp'");
        target.tvNotNeedFollowUp = (TextView) finder.castView(view, R.id.tv_not_need_follow_up, "field 'tvNotNeedFollowUp'");

        view = finder.findRequiredView(source, R.id.tv_operateTime, "field 'tvOperateTime'");
        target.tvOperateTime = (TextView) finder.castView(view, R.id.tv_operateTime, "field 'tvOperateTime'");

        view = finder.findRequiredView(source, R.id.tv_operate_tip, "field 'tvOperateTip'");
        target.tvOperateTip = (TextView) finder.castView(view, R.id.tv_operate_tip, "field 'tvOperateTip'");

        view = finder.findRequiredView(source, R.id.ll_recovery_notice, "field 'llRecoveryNotice'");
        target.llRecoveryNotice = (LinearLayout) finder.castView(view, R.id.ll_recovery_notice, "field 'llRecoveryNotice'");

        view = finder.findRequiredView(source, R.id.ll_operate, "field 'llOperate'");
        target.llOperate = (LinearLayout) finder.castView(view, R.id.ll_operate, "field 'llOperate'");
    }

    /**
     * Clearing the fields drops the fragment's references to the views. The fragment's
     * asynchronous callbacks test fields such as llOperate and rlNoOperate for null to detect this
     * state.
     */
    @Override
    public void unbind(T target) {
        target.ll_health_help = null;
        target.llFollowUpGuideline = null;
        target.rvFollowUp = null;
        target.llNotice1 = null;
        target.llNotice2 = null;
        target.llNotice3 = null;
        target.llNotice4 = null;
        target.llNotice5 = null;
        target.rlNoOperate = null;
        target.rlOperateDays = null;
        target.tvNotice = null;
        target.tvNotNeedFollowUp = null;
        target.tvOperateTime = null;
        target.tvOperateTip = null;
        target.llRecoveryNotice = null;
        target.llOperate = null;
    }
}
