/*
 * Shows the first backup screen and wires its two buttons. Next moves forward through the
 * navigation graph to the passphrase destination. Cancel finishes the hosting activity, so no
 * later backup step is ever shown.
 */
package com.callarix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

/**
 * First backup step: explains the backup. Next opens the passphrase screen, cancel ends the
 * activity.
 */
public class BackupInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backup_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is found from the clicked view. navigate throws if
                // backupPinFragment is not a destination reachable from the current one in the
                // graph.
                Navigation.findNavController(v).navigate(R.id.backupPinFragment);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole activity rather than popping one screen, so the user
                // leaves the flow from its first step.
                getActivity().finish();
            }
        });
    }
}
