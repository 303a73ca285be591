/*
 * A registration list row for entering a nickname: show maps a RegisterTypeBean's text and
 * visibility flags onto the prompt, tip, input and confirm button. A confirm with non-empty text
 * disables and hides the button and divider and clears the bean's buttonVisible and isVisibleEdit
 * flags. It then hands bean, position and text to OnSetNickNameClick. The bean lives in a field,
 * so the click handler acts on whichever bean show bound last.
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
import org.obvoria.obvoria_patient.util.ToastUtils;

public class SetNickNameHolder extends BaseViewHolder {

    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.tips)
    TextView mTips;
    @Bind(R.id.input_content)
    EditText mInputContent;
    @Bind(R.id.divider)
    View mDivider;

    @Bind(R.id.confirm)
    TextView mConfirmTxt;

    @Bind(R.id.input_ll)
    LinearLayout mInputLL;

    /**
     * Holds the bean from the latest show call; the click listener reads this field at click time
     * instead of capturing a local.
     */
    private RegisterTypeBean mBean;

    public SetNickNameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void show(Object object, final int position, final NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
        super.show(object, position, mRegisterClickListener);


        mBean = (RegisterTypeBean) object;

        if (!TextUtils.isEmpty(mBean.content)) {
            mContent.setText(mBean.content);
        }

        if (!TextUtils.isEmpty(mBean.tips)) {
            mTips.setText(mBean.tips);
        }


        mInputLL.setVisibility(mBean.isVisibleEdit ? View.VISIBLE : View.GONE);

        mBean.bacLeftPosition = position;

        mTips.setVisibility(mBean.isVisibleTips ? View.VISIBLE : View.GONE);

        if (mBean.isVisibleEdit) {
            mConfirmTxt.setClickable(mBean.buttonIsClick);
            mInputContent.setFocusable(mBean.editTextIsEnable);
        } else {
            // With the input row hidden, the button cannot be tapped whatever buttonIsClick says.
            mConfirmTxt.setClickable(false);
        }

        mConfirmTxt.setVisibility(mBean.buttonVisible ? View.VISIBLE : View.GONE);

        mDivider.setVisibility(mBean.buttonVisible ? View.VISIBLE : View.GONE);

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickName = mInputContent.getText().toString();

                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShortToast("不能为空");
                } else {
                    mConfirmTxt.setClickable(false);
                    mConfirmTxt.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                    mBean.buttonVisible = false;
                    mBean.isVisibleEdit = false;

                    mRegisterClickListener.OnSetNickNameClick(mBean, position, nickName);

                }
            }
        });
        // setOnClickListener turns clickable on, so the state is set again here. For example,
        // isVisibleEdit true with buttonIsClick false leaves the button unclickable, and
        // isVisibleEdit false always does.
        mConfirmTxt.setClickable(mBean.isVisibleEdit && mBean.buttonIsClick);
    }


}
