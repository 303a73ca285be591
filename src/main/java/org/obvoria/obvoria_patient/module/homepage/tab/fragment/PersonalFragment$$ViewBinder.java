/*
 * Connects the views of the personal-center layout to fields of a PersonalFragment and hooks the
 * order row to the fragment's click method. bind looks up each id in source through the Finder,
 * casts the found view to the type of the matching field and stores it on target; unbind sets
 * those same fields back to null. The fragment calls bind on its root view when the view is
 * created and unbind when it is destroyed, so the fields hold views only between those two calls.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.obvoria.obvoria_patient.R;

/**
 * The bound T lets the binder assign the package-visible fields of PersonalFragment, or of a
 * subclass, directly by name.
 */
public class PersonalFragment$$ViewBinder<T extends org.obvoria.obvoria_patient.module.homepage.tab.fragment.PersonalFragment>
implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup here is required: findRequiredView fails, with the quoted description in its
     * message, when an id is absent from source, so a layout lacking any of these ids breaks
     * binding instead of leaving a null field behind.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for every lookup. Each pair of lines finds the view, then casts it
        // to the field's declared type, for example LinearLayout for rlHealthPeaTopUp and
        // ImageView for mRed; a type that does not match the layout fails at this point.
        View view;
        view = finder.findRequiredView(source, R.id.tv_number_health_pea, "field 'tvNumberHealthPea'");
        target.tvNumberHealthPea = finder.castView(view, R.id.tv_number_health_pea, "field 'tvNumberHealthPea'");

        view = finder.findRequiredView(source, R.id.img_personal_center_avatar, "field 'imgPersonalCenterAvatar'");
        target.imgPersonalCenterAvatar = finder.castView(view, R.id.img_personal_center_avatar, "field 'imgPersonalCenterAvatar'");

        view = finder.findRequiredView(source, R.id.txt_personal_center_name, "field 'txtPersonalCenterName'");
        target.txtPersonalCenterName = finder.castView(view, R.id.txt_personal_center_name, "field 'txtPersonalCenterName'");

        view = finder.findRequiredView(source, R.id.txt_personal_center_age, "field 'txtPersonalCenterAge'");
        target.txtPersonalCenterAge = finder.castView(view, R.id.txt_personal_center_age, "field 'txtPersonalCenterAge'");

        view = finder.findRequiredView(source, R.id.rl_health_pea_top_up, "field 'rlHealthPeaTopUp'");
        target.rlHealthPeaTopUp = finder.castView(view, R.id.rl_health_pea_top_up, "field 'rlHealthPeaTopUp'");

        view = finder.findRequiredView(source, R.id.rl_recovery, "field 'rlRecovery'");
        target.rlRecovery = finder.castView(view, R.id.rl_recovery, "field 'rlRecovery'");

        view = finder.findRequiredView(source, R.id.rl_surgery_appointment, "field 'rlSurgeryAppointment'");
        target.rlSurgeryAppointment = finder.castView(view, R.id.rl_surgery_appointment, "field 'rlSurgeryAppointment'");

        view = finder.findRequiredView(source, R.id.rl_my_doc, "field 'rlMyDoc'");
        target.rlMyDoc = finder.castView(view, R.id.rl_my_doc, "field 'rlMyDoc'");

        view = finder.findRequiredView(source, R.id.rl_my_wallet, "field 'rlMyWallet'");
        target.rlMyWallet = finder.castView(view, R.id.rl_my_wallet, "field 'rlMyWallet'");

        view = finder.findRequiredView(source, R.id.rl_help_feedback, "field 'rlHelpFeedBack'");
        target.rlHelpFeedBack = finder.castView(view, R.id.rl_help_feedback, "field 'rlHelpFeedBack'");

        view = finder.findRequiredView(source, R.id.rl_set_up, "field 'rlSetUp'");
        target.rlSetUp = finder.castView(view, R.id.rl_set_up, "field 'rlSetUp'");

        view = finder.findRequiredView(source, R.id.rl_personal_center_top, "field 'rlPersonalCenterTop'");
        target.rlPersonalCenterTop = finder.castView(view, R.id.rl_personal_center_top, "field 'rlPersonalCenterTop'");

        view = finder.findRequiredView(source, R.id.iv_vipLevel, "field 'ivVipLevel'");
        target.ivVipLevel = finder.castView(view, R.id.iv_vipLevel, "field 'ivVipLevel'");

        view = finder.findRequiredView(source, R.id.red, "field 'mRed'");
        target.mRed = finder.castView(view, R.id.red, "field 'mRed'");

        view = finder.findRequiredView(source, R.id.rl_ticket, "field 'rlTicket'");
        target.rlTicket = finder.castView(view, R.id.rl_ticket, "field 'rlTicket'");

        // The order row is not stored in a field. Only its click listener is attached, so unbind
        // has nothing to clear for it and the listener stays on the view.
        view = finder.findRequiredView(source, R.id.rl_order, "method 'onOrderClick'");
        // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call, so a
        // quick double tap does not start the order screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Forwards the tapped view to the fragment's @OnClick method, which decides
                // between the dialog and the order screen.
                target.onOrderClick(p0);
            }
        });
    }

    /**
     * Clears exactly the fifteen fields assigned in bind. The null checks in PersonalFragment's
     * asynchronous callbacks rely on these fields being null once the view is gone.
     */
    @Override
    public void unbind(T target) {
        target.tvNumberHealthPea = null;
        target.imgPersonalCenterAvatar = null;
        target.txtPersonalCenterName = null;
        target.txtPersonalCenterAge = null;
        target.rlHealthPeaTopUp = null;
        target.rlRecovery = null;
        target.rlSurgeryAppointment = null;
        target.rlMyDoc = null;
        target.rlMyWallet = null;
        target.rlHelpFeedBack = null;
        target.rlSetUp = null;
        target.rlPersonalCenterTop = null;
        target.ivVipLevel = null;
        target.mRed = null;
        target.rlTicket = null;
    }
}
