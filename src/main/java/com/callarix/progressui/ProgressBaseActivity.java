/*
 * Gives subclasses one progress dialog that is created on first use and reused after that.
 * Subclasses supply onCancel.
 */
package com.callarix.progressui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.callarix.BaseActivity;

/**
 * A BaseActivity with one progress dialog; cancelling the dialog (Back) reaches onCancel.
 */
public abstract class ProgressBaseActivity extends BaseActivity implements DialogInterface.OnCancelListener {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touches outside the dialog don't cancel it. Back still does, and that calls
            // onCancel.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(message);
        // The dialog is never shown on a finishing activity, and is not shown a second time while
        // visible. The message updates in either case.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
