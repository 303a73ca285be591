/*
 * Register-list row with a text input whose confirm button reports the typed text through
 * OnSetNameClick. show fills content and tips when non-empty, sets the visibility of input, tips,
 * confirm and divider from the bean's flags, and records the position in the bean. A confirm click
 * changes the bean as well as the views, so a later show call keeps the button and input hidden.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;
import org.obvoria.obvoria_patient.module.loginabout.BaseViewHolder;
import org.obvoria.obvoria_patient.module.loginabout.NewRegisterAdapter;

public class SetInviteCodeHolder extends BaseViewHolder {
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.tips)
    TextView mTips;
    @Bind(R.id.input_content)
    EditText mInputContent;
    @Bind(R.id.confirm)
    TextView mConfirmTxt;
    @Bind(R.id.input_ll)
    LinearLayout mInputLL;
    @Bind(R.id.divider)
    View mDivider;

    public SetInviteCodeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void show(Object o, final int position, final NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
        super.show(o, position, mRegisterClickListener);
        final RegisterTypeBean mBean = (RegisterTypeBean) o;
        if (!TextUtils.isEmpty(mBean.content)) {
            mContent.setText(mBean.content);
        }
        if (!TextUtils.isEmpty(mBean.tips)) {
            mTips.setText(mBean.tips);
        }
        mInputLL.setVisibility(mBean.isVisibleEdit ? View.VISIBLE : View.GONE);
        mBean.bacLeftPosition=position;
        mTips.setVisibility(mBean.isVisibleTips ? View.VISIBLE : View.GONE);
        if (mBean.isVisibleEdit) {
            mConfirmTxt.setClickable(mBean.buttonIsClick);
            mConfirmTxt.setEnabled(mBean.buttonIsClick);
            mInputContent.setFocusable(mBean.editTextIsEnable);
        }
        // Unlike the card-id row, the visibility of the confirm button and divider here follows
        // buttonVisible on every show.
        mConfirmTxt.setVisibility(mBean.buttonVisible?View.VISIBLE:View.GONE);
        mDivider.setVisibility(mBean.buttonVisible?View.VISIBLE:View.GONE);

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not checked, so empty input is passed on as well.
                String nickName = mInputContent.getText().toString();
                mConfirmTxt.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                // Clearing these flags before the callback keeps the hidden state in the bean, so
                // showing the row again does not bring back the button or input.
                mBean.buttonVisible = false;
                mBean.isVisibleEdit = false;
                mRegisterClickListener.OnSetNameClick(mBean,position, nickName);
            }
        });
    }


}
