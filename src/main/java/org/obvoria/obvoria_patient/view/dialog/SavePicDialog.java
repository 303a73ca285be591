package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

/**
 * Dialog with save and cancel actions, using the default dialog theme.
 */
public class SavePicDialog extends Dialog{

    private Context mContext;
    private String picUrl;
    private TextView tvSavePic, tvCancle;
    public SavePicDialog(@NonNull Context context, String picUrl) {
        super(context);
        mContext = context;
        this.picUrl = picUrl;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own layout params are dropped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_pic, null);
        setContentView(view);
        tvSavePic = (TextView) view.findViewById(R.id.tv_save_dialog_save_pic);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancel_dialog_save_pic);

        // Only cancel dismisses; a save tap leaves the dialog open.
        tvSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void savePic() {

    }
}
