/*
 * Thin wrapper around a Dialog offering two avatar sources. Tapping either entry records an action
 * string ("takephoto" or "localpic"), hands it to the registered callback, and closes the dialog.
 * The callback must be set before a tap, because the handlers call it with no null check.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

public class UpLoadAvatarDialog {

    Context context;
    Dialog dialog;
    private TextView tvTakephoto, tvLocalPic;

    /**
     * Holds the last chosen action string, "takephoto" or "localpic".
     */
    private String selectedAction;


    public UpLoadAvatarDialog(Context con) {
        context = con;

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.choosepic_layout);

        tvTakephoto = (TextView) dialog.findViewById(R.id.text_dialog_takephoto);
        tvLocalPic = (TextView) dialog.findViewById(R.id.text_dialog_localpic);


        tvTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "takephoto";
                // The callback runs before the dialog is dismissed, so it gets the action while
                // the dialog is still showing.
                dialogcallback.dialogdo(selectedAction);
                dismiss();
            }
        });

        tvLocalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "localpic";
                dialogcallback.dialogdo(selectedAction);
                dismiss();
            }
        });

    }

    /**
     * Set through setDialogCallback; it receives the action string on each tap.
     */
    Dialogcallback dialogcallback;

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }


    public interface Dialogcallback {
        void dialogdo(String action);
    }


    public void setContent(String content) {


    }

    public void show() {
        dialog.show();
    }

    /**
     * Hide keeps the Dialog so show can bring it back, whereas dismiss below removes it.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
