/*
 * Builds a dialog from a message, an optional title and up to two buttons, each with its own
 * listener, plus an optional text color for the positive button. Builder only stores these values;
 * create() inflates the layout, fills the title, message and buttons, and returns the dialog
 * without showing it. Both buttons go through bindButton, so a text left null keeps that button as
 * the layout inflates it, and the divider between the buttons is turned on only when both texts
 * are set.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.obvoria.obvoria_patient.R;

/**
 * 自定义提示框: a message with an optional title and up to two buttons (negative on the left,
 * positive on the right). A button is shown only when it has been set. Built with Builder.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int positiveTextColor;
        /**
         * Any int is a valid color, 0 included, so this flag rather than a special value of
         * positiveTextColor tells whether a color was chosen.
         */
        private boolean hasPositiveTextColor;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            this.hasPositiveTextColor = true;
            return this;
        }

        public CustomAlertDialog create() {
            // The dialog takes the AppbaseAlertDialog theme; the content comes from the inflated
            // layout set at the end of create().
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.AppbaseAlertDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.appbase_custom_alert_dialog, null);
            TextView titleView = (TextView) layout.findViewById(R.id.appbase_alert_title);
            TextView messageView = (TextView) layout.findViewById(R.id.appbase_alert_message);
            TextView positiveView = (TextView) layout.findViewById(R.id.appbase_alert_positive);
            TextView negativeView = (TextView) layout.findViewById(R.id.appbase_alert_negative);
            // A null title leaves the title view with the visibility the layout gives it.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            // The message is set even when null.
            messageView.setText(message);
            bindButton(dialog, negativeView, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, positiveView, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // The color is applied even when no positive text was set, but an unset button keeps
            // its layout visibility.
            if (hasPositiveTextColor) {
                positiveView.setTextColor(positiveTextColor);
            }
            // With only one button there is nothing to separate, so the divider stays as the
            // layout has it.
            if (positiveText != null && negativeText != null) {
                layout.findViewById(R.id.appbase_alert_button_divider).setVisibility(View.VISIBLE);
            }
            // The content view is set only after every view has been filled; each call to create()
            // inflates a new layout and a new dialog.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A button without a listener just closes the dialog.
         */
        private void bindButton(final CustomAlertDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text skips the click listener too, so an unset button never reacts.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog is not dismissed here; the listener has
                    // to dismiss it itself if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
