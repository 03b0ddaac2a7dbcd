/*
 * Shows the last restore screen. Done starts LockActivity and then finishes the restore activity,
 * so the user moves straight on from the restore flow.
 */
package com.callarix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Last restore step. No lock is set after a restore, so done opens LockActivity and ends the
 * restore activity.
 */
public class RestoreCompleteFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore_complete, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new activity is started while the fragment is still attached. Finishing
                // afterwards removes the restore activity from the back stack, so back does not
                // return to it.
                startActivity(new Intent(getActivity(), LockActivity.class));
                getActivity().finish();
            }
        });
    }
}
