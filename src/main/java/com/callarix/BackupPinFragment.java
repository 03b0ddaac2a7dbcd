/*
 * Asks for a passphrase twice. Once both entries are non-empty and equal, it builds a backup QR
 * code from the passphrase, saves the bitmap to storage and moves to the completion screen. An
 * exception from any of these steps shows a "Backup Failed" dialog and leaves the user on this
 * screen. Cancel finishes the host activity.
 */
package com.callarix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.callarix.core.CallaRix;
import com.callarix.helper.BSErrorDialog;
import com.callarix.utils.AppUtils;

public class BackupPinFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_backup_pin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText passphrase = view.findViewById(R.id.pin);
        EditText confrimPassphrase = view.findViewById(R.id.confirm_pin);
        passphrase.requestFocus();
        view.findViewById(R.id.next).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String passphraseText = passphrase.getText().toString();
                            String confirmPassphraseText = confrimPassphrase.getText().toString();
                            // When both fields are empty, both get an error and the next check
                            // returns. The user therefore sees both messages, with focus on the
                            // first field.
                            if (passphraseText.isEmpty() && confirmPassphraseText.isEmpty()) {
                                passphrase.setError("Passphrase is required");
                                confrimPassphrase.setError("Confirm passphrase is required");
                                passphrase.requestFocus();
                            }
                            // Checks run in order: empty passphrase, then empty confirmation, then
                            // mismatch. Each one stops at its first failure.
                            if (passphraseText.isEmpty()) {
                                passphrase.setError("Passphrase is required");
                                return;
                            }
                            if (confirmPassphraseText.isEmpty()) {
                                confrimPassphrase.setError("Need confirm passphrase");
                                confrimPassphrase.requestFocus();
                                return;
                            }
                            // String.equals compares exactly, so a difference in case or in a
                            // trailing space counts as a mismatch.
                            if (!confirmPassphraseText.equals(passphraseText)) {
                                confrimPassphrase.setError("Confirm passphrase does not match");
                                return;
                            }
                            // Navigation happens only after the bitmap is created and saved. A
                            // failure in either step jumps to the catch and skips the move to the
                            // completion screen.
                            Bitmap bitmap = CallaRix.createBackupQRCode(passphraseText);
                            AppUtils.saveMediaToStorage(getContext(), bitmap);
                            Navigation.findNavController(view).navigate(R.id.action_backupPinFragment_to_backupCompleteFragment);
                        } catch (Exception e) {
                            BSErrorDialog.showDialog(getActivity(), "Backup Failed").show();
                        }
                    }
                }
        );
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing the host activity closes the whole backup flow, not only this
                        // fragment.
                        getActivity().finish();
                    }
                }
        );
    }
}
