/*
 * First step of restoring from a backup code: the user either scans a code with
 * BarcodeCaptureActivity or picks an image from the gallery, and both results return to
 * onActivityResult. A picked image is decoded to a bitmap and searched for QR or Data Matrix
 * codes. When a code string is obtained it is passed under "qrcode" to the passphrase step through
 * navigation; otherwise the choice text turns red with an incorrect-image message. Cancel clears
 * the global restore flag and closes the activity.
 */
package com.callarix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.callarix.core.util.BSLogger;
import com.callarix.model.GlobalData;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.io.InputStream;

public class RestoreScanFragment extends Fragment {

    private static final int REQUEST_PERMISSIONS_CAMERA = 100;
    private static final int REQUEST_QRCODE_SCAN = 222;
    private static final int PICK_IMAGE = 101;
    private static final String LOG_TAG = RestorePassphraseFragment.class.getSimpleName();
    private ImageView imageView;
    private TextView title, msg, choice;
    private View mView;
    private Button scan, choosePhoto;
    private boolean isError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scan = view.findViewById(R.id.next);
        choosePhoto = view.findViewById(R.id.choose_photo);
        imageView = view.findViewById(R.id.imageview);
        title = view.findViewById(R.id.title);
        msg = view.findViewById(R.id.message);
        choice = view.findViewById(R.id.choose);
        mView = view;

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.getInstance().setRestoreFlow(false);
                getActivity().finish();
            }
        });
    }

    private void scan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A granted check returns 0 and a denied one -1, so the sum equals PERMISSION_GRANTED
            // only when both are granted; for example camera granted and storage denied gives 0 +
            // -1 = -1, which requests permissions instead of starting the scanner.
            int hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // Requests both permissions under REQUEST_PERMISSIONS_CAMERA; the scanner is not
                // started in this branch.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CAMERA);
            } else {
                startActivityForResult(new Intent(getContext(), BarcodeCaptureActivity.class), REQUEST_QRCODE_SCAN);
            }
        } else {
            // Before API 23 permissions are granted at install time, so the scanner starts
            // directly.
            startActivityForResult(new Intent(getContext(), BarcodeCaptureActivity.class), REQUEST_QRCODE_SCAN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result stays null unless one of the two branches below yields a code, so any other
        // request code also ends in the error message.
        String restoreQRCode = null;
        boolean gotError = false;
        // The scanner result is read without checking resultCode; only a missing Intent or a
        // missing extra leaves the code null.
        if (requestCode == REQUEST_QRCODE_SCAN) {
            if (data != null) {
                restoreQRCode = data.getStringExtra("qrcode");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            // This branch needs RESULT_OK, so a cancelled pick falls through with a null code and
            // shows the error message.
            Uri selected = data.getData();
            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(selected);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // A null return from decoding, meaning no code was found in the image, also leads
                // to the error message.
                restoreQRCode = decodeQRCOde(bitmap);
                inputStream.close();
            } catch (IOException e) {
                gotError = true;
            }
        }
        if(!gotError && restoreQRCode != null) {
            Bundle bundle = new Bundle();
            bundle.putString("qrcode", restoreQRCode);
            // The bundle key must match the "qrcode" argument that RestorePassphraseFragment
            // reads.
            Navigation.findNavController(mView).navigate(R.id.action_restoreScanFragment_to_restorePassphraseFragment, bundle);
        } else {
            choice.setText(R.string.incorrect_image);
            choice.setTextColor(Color.RED);
        }
    }

    private String decodeQRCOde(Bitmap bitmap) throws IOException {
        // Accepts Data Matrix as well as QR codes; the detector is built per call and released
        // right after its single detection.
        BarcodeDetector detector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.DATA_MATRIX | Barcode.QR_CODE)
                .build();
        // A non-operational detector is only logged; detection still runs on the frame.
        if (!detector.isOperational()) {
            BSLogger.d(LOG_TAG, "Could not set up the detector!");
        }
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<Barcode> barcodes = detector.detect(frame);
        detector.release();
        BSLogger.d(LOG_TAG, "-barcodeLength-" + barcodes.size());
        Barcode thisCode = null;
        // With several codes found, the loop leaves thisCode at the last entry, so for example two
        // codes in one image return the second one's raw value.
        if (barcodes.size() == 0) {
            BSLogger.d(LOG_TAG, "--" + "NODATA");
        } else if (barcodes.size() == 1) {
            thisCode = barcodes.valueAt(0);
            BSLogger.d(LOG_TAG, "--" + thisCode.rawValue);
        } else {
            for (int i = 0; i < barcodes.size(); i++) {
                thisCode = barcodes.valueAt(i);
                BSLogger.d(LOG_TAG, "--" + thisCode.rawValue);
            }
        }
        // A null return tells onActivityResult that no code was found.
        if (thisCode == null) {
            BSLogger.d(LOG_TAG, "Choose the correct qrcode image");
            return null;
        } else
            return thisCode.rawValue;
    }

    private void openGallery() {
        // Picks from the external images store, where the user's photos and saved backup codes
        // are. The result returns to onActivityResult under PICK_IMAGE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, PICK_IMAGE);
    }

}
