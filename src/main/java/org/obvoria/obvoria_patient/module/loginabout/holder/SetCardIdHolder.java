/*
 * Register-list row for entering an ID card number. show copies the item's content and tips text
 * when they are non-empty, sets the input area and tips visibility from the bean's flags, and
 * records the row position in the bean. It also installs a confirm listener that checks the input
 * with IDCardUtil before reporting it through OnSetCardIdClick.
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
import org.obvoria.obvoria_patient.util.IDCardUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;

public class SetCardIdHolder extends BaseViewHolder {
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

    public SetCardIdHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void show(Object o, final int position, final NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
        super.show(o, position, mRegisterClickListener);
        final RegisterTypeBean mBean = (RegisterTypeBean) o;
        // Empty content or tips keep the text already in the view rather than clearing it.
        if (!TextUtils.isEmpty(mBean.content)) {
            mContent.setText(mBean.content);
        }
        if (!TextUtils.isEmpty(mBean.tips)) {
            mTips.setText(mBean.tips);
        }
        mInputLL.setVisibility(mBean.isVisibleEdit ? View.VISIBLE : View.GONE);
        mBean.bacLeftPosition=position;
        mTips.setVisibility(mBean.isVisibleTips ? View.VISIBLE : View.GONE);
        // The clickable, enabled and focusable states are applied only while the input area is
        // shown.
        if (mBean.isVisibleEdit) {
            mConfirmTxt.setClickable(mBean.buttonIsClick);
            mConfirmTxt.setEnabled(mBean.buttonIsClick);
            mInputContent.setFocusable(mBean.editTextIsEnable);
        }
        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardId = mInputContent.getText().toString();
                // Empty input and input that fails IDCardUtil.verify each get a toast and leave
                // the row unchanged; only a valid number hides confirm and divider, then passes
                // bean, position and number on.
                if (TextUtils.isEmpty(cardId)){
                    ToastUtils.showShortToast("不能为空");
                }else if (!IDCardUtil.verify(cardId)){
                    ToastUtils.showShortToast("请输入正确的身份证");
                }else {
                    mConfirmTxt.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                    mRegisterClickListener.OnSetCardIdClick(mBean,position, cardId);
                }
            }
        });
    }


}
