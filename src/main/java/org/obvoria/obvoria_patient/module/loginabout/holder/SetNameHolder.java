/*
 * A registration list row that shows a prompt, an optional tip and a name input with a confirm
 * button, all driven by the flags of a RegisterTypeBean. show copies the bean's text and
 * visibility flags onto the views and installs a click handler. Confirming a non-empty entry hides
 * the button and divider and clears the bean's flags, so a later rebind keeps the input controls
 * hidden. It then passes the bean, row position and typed text to the adapter's listener.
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

public class SetNameHolder extends BaseViewHolder {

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

    public SetNameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void show(Object object, final int position, final NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
        super.show(object, position, mRegisterClickListener);

        final RegisterTypeBean mBean = (RegisterTypeBean) object;

        // Text is set only when non-empty; otherwise the view keeps whatever text it already had.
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
            // Enabled is what blocks taps when buttonIsClick is false, because the
            // setOnClickListener call below makes the view clickable again.
            mConfirmTxt.setEnabled(mBean.buttonIsClick);

            mInputContent.setFocusable(mBean.editTextIsEnable);
        }

        mConfirmTxt.setVisibility(mBean.buttonVisible ? View.VISIBLE : View.GONE);

        mDivider.setVisibility(mBean.buttonVisible ? View.VISIBLE : View.GONE);

        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickName = mInputContent.getText().toString();

                // Empty input only shows a toast and leaves every view and flag unchanged.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShortToast("不能为空");
                } else {
                    mConfirmTxt.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                    // With buttonVisible and isVisibleEdit false, a rebind of this row hides the
                    // confirm button, the divider and the input row.
                    mBean.buttonVisible = false;
                    mBean.isVisibleEdit = false;

                    mRegisterClickListener.OnSetNameClick(mBean, position, nickName);

                }
            }
        });
    }


}
