package org.obvoria.obvoria_patient.module.loginabout;

import android.app.Activity;
import android.content.DialogInterface;

import org.obvoria.obvoria_patient.view.dialog.CustomAlertDialog;

/**
 * Dialogs shared by the screens: the one that asks for the patient's info before an entry opens.
 */
public class CommonDialog {

    private static CommonDialog instance;

    public static CommonDialog getInstance() {
        if (instance == null) {
            instance = new CommonDialog();
        }
        return instance;
    }

    /**
     * Info status "1": the profile is not complete yet; the dialog leads to the info page.
     */
    public void showInfoStatusDialog(final Activity activity) {
        new CustomAlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请先完善个人信息")
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FillInPatientInfoActivity.start(activity, "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
