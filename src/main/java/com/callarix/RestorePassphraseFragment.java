/*
 * Second step of restoring an account from a backup code: it takes the code passed in the fragment
 * arguments under "qrcode", asks for its passphrase and hands both, with the stored device token,
 * to CallaRix.restoreFromQRCode. A successful restore stores the returned user in GlobalData and
 * navigates to the completion screen. A BSException switches the screen to an incorrect-passphrase
 * state and re-enables the button for another try, while any other failure shows a toast and
 * closes the activity. The isError flag links showError to onResume so that resuming after an
 * error keeps the error display.
 */
package com.callarix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.callarix.core.CallaRix;
import com.callarix.core.error.BSException;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSUser;
import com.callarix.core.util.BSLogger;
import com.callarix.model.GlobalData;

public class RestorePassphraseFragment extends Fragment {

    private static final int REQUEST_PERMISSIONS_CAMERA = 100;
    private static final int REQUEST_QRCODE_SCAN = 222;
    private static final int PICK_IMAGE = 101;
    private static final String LOG_TAG = RestorePassphraseFragment.class.getSimpleName();
    private ImageView imageView;
    private TextView title, msg;
    private View mView;
    private EditText pin;
    private Button next, choosePhoto;
    private String enteredPin;
    private ProgressBar progressBar;
    /**
     * Set only by showError for a BSException and never cleared here, so once true, onResume no
     * longer resets the image and message.
     */
    private boolean isError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore_passphrase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pin = view.findViewById(R.id.pin);
        next = view.findViewById(R.id.next);
        choosePhoto = view.findViewById(R.id.choose_photo);
        imageView = view.findViewById(R.id.imageview);
        title = view.findViewById(R.id.title);
        msg = view.findViewById(R.id.message);
        mView = view;
        pin.requestFocus();
        progressBar = view.findViewById(R.id.progress_bar);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and showing progress before validating keeps a second tap
                // from starting a second restore; an empty passphrase and a BSException re-enable
                // it.
                next.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                if(pin.getText().toString().isEmpty()) {
                    pin.setError("Passphrase is required");
                    next.setEnabled(true);
                    progressBar.setVisibility(View.INVISIBLE);
                }else {
                    pin.setError(null);
                    // The code comes from the arguments bundle filled by the scan step under the
                    // same "qrcode" key.
                    RestorePassphraseFragment.this.restoreQRCode(getArguments().getString("qrcode"));
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the global restore flag, then finishes the hosting activity.
                GlobalData.getInstance().setRestoreFlow(false);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any error, resume resets the image to the restore picture and hides the message;
        // after an error, only the button is re-enabled so the incorrect-passphrase display stays.
        if (!isError) {
            imageView.setImageResource(R.drawable.restore);
            msg.setVisibility(View.GONE);
            msg.setText(R.string.passphrase_restore);

        } else {
            next.setEnabled(true);
        }
    }

    private void restoreQRCode(String restoreQRCode) {
        try {
            // Errors can arrive two ways, thrown synchronously and caught below, or delivered to
            // onError; both hide the progress bar and end in showError.
            CallaRix.restoreFromQRCode(getContext(), restoreQRCode, pin.getText().toString(), GlobalData.getInstance().getDeviceToken(), new BSCallback<BSUser>() {
                @Override
                public void onSuccess(BSUser bsUser) {
                    progressBar.setVisibility(View.INVISIBLE);
                    BSLogger.d(LOG_TAG, "OnSuccess: Current Thread: " + Thread.currentThread().getName());
                    GlobalData.getInstance().setUser(bsUser);
                    Navigation.findNavController(mView).navigate(R.id.action_restorePassphraseFragment_to_restoreCompleteFragment);
                }

                @Override
                public void onError(Throwable throwable) {
                    progressBar.setVisibility(View.INVISIBLE);
                    BSLogger.d(LOG_TAG, "OnError: Current Thread: " + Thread.currentThread().getName());
                    // Wraps a non-Exception Throwable because showError takes an Exception; a
                    // wrapped Throwable is never a BSException, so it takes the toast-and-finish
                    // branch.
                    showError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));

                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            showError(e);
        }
    }

    private void showError(Exception e) {
        // Only a BSException is treated as a wrong passphrase the user can retry; its error code
        // and message are logged first.
        if(e instanceof BSException) {
            BSLogger.e(LOG_TAG, "Error: " + ((BSException) e).getErrorCode() + " - " + e.getMessage());
            isError = true;
            imageView.setImageResource(R.drawable.incorrect_passphrase);
            title.setText(R.string.passphrase_incorrect_title);
            msg.setVisibility(View.VISIBLE);
            msg.setText(R.string.passphrase_incorrect);
            next.setEnabled(true);
        } else {
            Toast.makeText(getContext(), "Error restoring, please make sure you scan the right QR Code", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }
}
