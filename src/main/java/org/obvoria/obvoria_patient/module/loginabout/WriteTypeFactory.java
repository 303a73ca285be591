/*
 * Maps each registration-list entry to a row kind and builds the matching view holder for it.
 * type() reads the numeric type field of a RegisterTypeBean and returns one of the layout resource
 * ids below, so one constant serves as both the layout and the view type. createViewHolder() later
 * receives that same value and switches on it to pick a holder class bound to the given itemView.
 * Any bean type outside 0–9 falls back to ITEM_RIGHT, and createViewHolder turns both ITEM_RIGHT
 * and any unrecognised view type into a RightHolder, so both methods always produce a result.
 */
package org.obvoria.obvoria_patient.module.loginabout;

import android.view.View;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;
import org.obvoria.obvoria_patient.module.loginabout.holder.PatientCaseHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.RightHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SelectTimeHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SelectTypeHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetCardIdHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetInviteCodeHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetNameHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.SetNickNameHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.TypeUsedChangeCardIdHolder;
import org.obvoria.obvoria_patient.module.loginabout.holder.TypeUsedHolder;

/**
 * 注册信息列表的条目类型工厂
 */
public class WriteTypeFactory implements TypeFactory {

    // 患者病例ID
    private static final int ITEM_PATIENT_CASE = R.layout.item_register_have_patient_case_holder;
    // 选择主题
    private static final int ITEM_SELECT_THEME = R.layout.item_register_select_theme_holder;
    // 选择时间
    private static final int ITEM_SELECT_TIME = R.layout.item_register_select_time_holder;
    // 选择手术分类
    private static final int ITEM_SELECT_TYPE = R.layout.item_register_select_type_holder;
    // 是否可以修改患者身份证号码
    private static final int ITEM_SET_CARD_ID = R.layout.item_register_set_card_id_holder;
    // 是否可以修改邀请码
    private static final int ITEM_INVITE_CODE = R.layout.item_register_set_invit_code_holder;
    // 是否可以修改患者名
    private static final int ITEM_SET_NAME = R.layout.item_register_set_name_holder;
    // 是否可以修改昵称
    private static final int ITEM_SET_NICKNAME = R.layout.item_register_set_nickname_holder;
    // 已启用手术主题
    private static final int ITEM_USED = R.layout.item_register_used_holder;
    // 可修改已启用手术主题
    private static final int ITEM_USED_CHANGE_CARD_ID = R.layout.item_register_changed_used_holder;

    /**
     * Fallback row kind, used whenever the bean's type matches none of the cases 0 to 9 in type().
     */
    private static final int ITEM_RIGHT = R.layout.item_right_holder;

    /**
     * Holds no state, so each call's result depends only on its arguments.
     */
    public WriteTypeFactory() {
    }

    @Override
    public int type(RegisterTypeBean registerTypeBean) {
        // Starts from the fallback so the default branch needs no assignment; for example, a bean
        // with type 12 or -1 keeps this value and returns ITEM_RIGHT.
        int type = ITEM_RIGHT;
        // The type field is read directly, so a null bean throws NullPointerException before any
        // case is chosen.
        switch (registerTypeBean.type) {
            // 患者病例ID
            case 0:
                type = ITEM_PATIENT_CASE;
                break;
            // 选择主题
            case 1:
                type = ITEM_SELECT_THEME;
                break;
            // 选择时间
            case 2:
                type = ITEM_SELECT_TIME;
                break;
            // 选择手术分类
            case 3:
                type = ITEM_SELECT_TYPE;
                break;
            // 是否可以修改患者身份证号码
            case 4:
                // Example: a bean with type 4 yields ITEM_SET_CARD_ID, which createViewHolder then
                // turns into a SetCardIdHolder.
                type = ITEM_SET_CARD_ID;
                break;
            // 是否可以修改邀请码
            case 5:
                type = ITEM_INVITE_CODE;
                break;
            // 是否可以修改患者名
            case 6:
                type = ITEM_SET_NAME;
                break;
            // 是否可以修改昵称
            case 7:
                type = ITEM_SET_NICKNAME;
                break;
            // 已启用手术主题
            case 8:
                type = ITEM_USED;
                break;
            // 可修改已启用手术主题
            case 9:
                type = ITEM_USED_CHANGE_CARD_ID;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, View itemView) {
        BaseViewHolder viewHolder;
        // viewType is expected to be a value returned by type(); because those are layout resource
        // ids, the case labels are the same constants.
        switch (viewType) {
            // 患者病例ID
            case ITEM_PATIENT_CASE:
                viewHolder = new PatientCaseHolder(itemView);
                break;
            // 选择手术主题
            case ITEM_SELECT_THEME:
                viewHolder = new SelectTimeHolder(itemView);
                break;
            // 选择时间
            case ITEM_SELECT_TIME:
                viewHolder = new SelectTimeHolder(itemView);
                break;
            // 选择手术分类
            case ITEM_SELECT_TYPE:
                viewHolder = new SelectTypeHolder(itemView);
                break;
            // 是否可以修改患者身份证号码
            case ITEM_SET_CARD_ID:
                viewHolder = new SetCardIdHolder(itemView);
                break;
            // 是否可以修改邀请码
            case ITEM_INVITE_CODE:
                viewHolder = new SetInviteCodeHolder(itemView);
                break;
            // 是否可以修改患者名
            case ITEM_SET_NAME:
                viewHolder = new SetNameHolder(itemView);
                break;
            // 是否可以修改昵称
            case ITEM_SET_NICKNAME:
                viewHolder = new SetNickNameHolder(itemView);
                break;
            // 已启用手术主题
            case ITEM_USED:
                viewHolder = new TypeUsedHolder(itemView);
                break;
            // 可修改已启用手术主题
            case ITEM_USED_CHANGE_CARD_ID:
                viewHolder = new TypeUsedChangeCardIdHolder(itemView);
                break;
            case ITEM_RIGHT:
                viewHolder = new RightHolder(itemView);
                break;
            // Unknown view types also get a RightHolder, mirroring type()'s fallback, so callers
            // receive a holder rather than null.
            default:
                viewHolder = new RightHolder(itemView);
                break;
        }
        return viewHolder;
    }
}
