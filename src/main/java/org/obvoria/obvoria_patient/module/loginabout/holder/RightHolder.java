/*
 * Register-list row that shows one RegisterTypeBean's content text; show lets BaseViewHolder do
 * the shared setup first, then fills mContent from the item.
 */
package org.obvoria.obvoria_patient.module.loginabout.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.bean.register.RegisterTypeBean;
import org.obvoria.obvoria_patient.module.loginabout.BaseViewHolder;
import org.obvoria.obvoria_patient.module.loginabout.NewRegisterAdapter;

public class RightHolder extends BaseViewHolder {
    @Bind(R.id.content)
    TextView mContent;
    private RegisterTypeBean mBean;

    public RightHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void show(Object o, int position, NewRegisterAdapter.OnRegisterClickListener mRegisterClickListener) {
        super.show(o, position, mRegisterClickListener);
        // The item must be a RegisterTypeBean; any other type fails the cast.
        mBean = (RegisterTypeBean) o;
        mContent.setText(mBean.content);
    }
}
