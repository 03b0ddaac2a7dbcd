/*
 * Builds an error dialog with no title bar from the bserror_dialog layout, sized to 90% of the
 * screen width, with an OK button and an optional cancel button. Every shorter overload passes
 * through to the full showDialog with an empty cancel label and no cancel button, and uses tag 1
 * unless a tag is given. Either button first dismisses the dialog, then reports the caller's tag
 * and BUTTON_OK or BUTTON_CANCEL to the optional listener. The dialog is only built and returned,
 * never shown here, so the caller must call show() on it.
 */
package com.callarix.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.R;
import com.callarix.core.util.BSLogger;
import com.callarix.utils.AppUtils;

public class BSErrorDialog {
    private static final String LOG_TAG = BSErrorDialog.class.getSimpleName();
    /**
     * These values reach the listener as dialogButton, so a listener can tell which button closed
     * the dialog.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;

    public static Dialog showDialog(Context context, String errorMessage) {
        // Empty title hides the title view, the OK label comes from R.string.ok and the dialog is
        // cancelable; back-press dismissal sets no listener, so no callback fires then.
        return showDialog(context, "", errorMessage, context.getString(R.string.ok), "", true, false,1,
                null);
    }

    public static Dialog showDialog(Context context, String title, String errorMessage, int tag) {
        return showDialog(context, title, errorMessage, context.getString(R.string.ok), "", true, false,
                tag, null);
    }

    public static Dialog showDialog(Context context, String title, String errorMessage, String okLabel,
                                    boolean cancellable) {
        return showDialog(context, title, errorMessage, okLabel, "", cancellable, false,1, null);
    }

    public static Dialog showDialog(Context context, String title, String errorMessage, String okLabel,
                                    boolean cancellable, OnDialogButtonClickListener callback) {
        return showDialog(context, title, errorMessage, okLabel, "", cancellable, false, 1, callback);
    }

    public static Dialog showDialog(Context context, String title, String errorMessage, String okLabel,
                                    boolean cancellable, int tag, OnDialogButtonClickListener callback) {
        return showDialog(context, title, errorMessage, okLabel, "", cancellable, false, tag, callback);
    }

    public static Dialog showDialog(Context context, String title, String errorMessage, String okLabel,
                                    String cancelLabel, boolean cancellable, boolean hasCancelButton, int tag,
                                    OnDialogButtonClickListener onDialogButtonClickListener) {
        final Dialog dialog = new Dialog(context);
        try {
            // The no-title feature has to be requested before any content is set, because Android
            // rejects requestFeature once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN);

            // The content set here is replaced below by a separately inflated copy of the same
            // layout, and that copy is the one whose views are filled in and wired.
            dialog.setContentView(R.layout.bserror_dialog);
            dialog.setCancelable(cancellable);

            View alertDialog = LayoutInflater.from(context).inflate(R.layout.bserror_dialog, null);
            // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
            // 1080 * 90 / 100 = 972 px, whereas 90 / 100 would truncate to 0.
            dialog.getWindow().setLayout((AppUtils.getScreenWidth(context) * 90) / 100,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView txtTitle = alertDialog.findViewById(R.id.txt_dialog_title);
            TextView txtMessage = alertDialog.findViewById(R.id.txt_dialog_message);
            TextView btnCancel = alertDialog.findViewById(R.id.btn_dialog_cancel);
            TextView btnOK = alertDialog.findViewById(R.id.btn_dialog_ok);

            // Title must not be null: a null title throws here, the catch below swallows it, and
            // the returned dialog then has no message, labels or click handlers.
            if (!title.isEmpty()) {
                txtTitle.setText(title);
                txtTitle.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
            txtMessage.setText(errorMessage);
            btnOK.setText(okLabel);

            dialog.setContentView(alertDialog);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissal comes before the callback, so the listener always runs with the
                    // dialog already closed.
                    dialog.dismiss();
                    if (onDialogButtonClickListener != null)
                        onDialogButtonClickListener.onDialogButtonClick(tag, BUTTON_OK);
                }
            });

            // Without a cancel button the cancelLabel argument is ignored and the button view is
            // removed from layout with GONE.
            if (hasCancelButton) {
                btnCancel.setText(cancelLabel);
                btnCancel.setVisibility(View.VISIBLE);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (onDialogButtonClickListener != null)
                            onDialogButtonClickListener.onDialogButtonClick(tag, BUTTON_CANCEL);
                    }
                });
            } else btnCancel.setVisibility(View.GONE);
        } catch (Exception e) {
            // Failures are only logged, so callers still get a non-null Dialog, possibly only
            // partly set up.
            BSLogger.e(LOG_TAG, "Exception on showing BSDialog: " + e.getMessage());
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * The tag lets one listener serve several dialogs; dialogButton is BUTTON_OK or BUTTON_CANCEL.
     */
    public interface OnDialogButtonClickListener {
        public void onDialogButtonClick(int tag, int dialogButton);
    }
}
