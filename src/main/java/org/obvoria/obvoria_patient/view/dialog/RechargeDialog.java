/*
 * Shows a full-width sheet at the bottom of the screen with left, center and right option areas
 * and a cancel area. The option areas report 0, 1 and 2 through DialogClickListener.dialogdo.
 * Cancel only dismisses and makes no callback. An option tap does not close the sheet, so closing
 * it is left to the listener.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.obvoria.obvoria_patient.R;

public class RechargeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private  RelativeLayout relativeLayoutLeft;
    private  RelativeLayout relativeLayoutRight;
    private  RelativeLayout relativeLayoutCancel;
    private  RelativeLayout relativeLayoutCenter;
    private DialogClickListener dialogClickListener;

    //构造函数
    public RechargeDialog(Context con, DialogClickListener dialogClickListener) {
        super(con, R.style.rechargedialog);
        this.dialogClickListener = dialogClickListener;
        init();
    }

    private void init() {
        Window window = getWindow();
        // Window features must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recharge);
        // Zero decor padding lets the content reach both screen edges once the width is set to
        // MATCH_PARENT.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.MyDialogAnimation;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // The width, height, gravity and animation changes on lp take effect only once they are
        // written back here.
        window.setAttributes(lp);

        relativeLayoutLeft = (RelativeLayout) findViewById(R.id.layout_recharge_dialog_left);
        relativeLayoutRight = (RelativeLayout)findViewById(R.id.layout_recharge_dialog_right);
        relativeLayoutCenter = (RelativeLayout)findViewById(R.id.layout_recharge_dialog_center);
        relativeLayoutCancel = (RelativeLayout) findViewById(R.id.layout_recharge_dialog_cancel);

        relativeLayoutLeft.setOnClickListener(this);
        relativeLayoutRight.setOnClickListener(this);
        relativeLayoutCancel.setOnClickListener(this);
        relativeLayoutCenter.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_recharge_dialog_left:
                // The codes follow the screen order: left 0, center 1, right 2.
                dialogClickListener.dialogdo(0);
                break;
            case R.id.layout_recharge_dialog_center:
                dialogClickListener.dialogdo(1);
                break;
            case R.id.layout_recharge_dialog_right:
                dialogClickListener.dialogdo(2);
                break;
            case R.id.layout_recharge_dialog_cancel:
                // Cancel is the only tap this dialog handles by itself.
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Replaces the listener given to the constructor; later taps go to the new one.
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void dialogdo(int statue);
    }
}
