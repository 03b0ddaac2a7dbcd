/*
 * Settings screen whose backup action opens BackupActivity and closes this one, whose back action
 * closes it, and whose onActivityResult turns a returned passcode into a backup code through
 * CallaRix.
 */
package com.callarix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.callarix.core.CallaRix;
import com.callarix.helper.BSErrorDialog;
import com.callarix.utils.AppConstant;

import java.io.IOException;

public class SettingActivity extends AppCompatActivity {

    private static final String LOG_TAG = SettingActivity.class.getSimpleName();

    private Spinner spinner;
    private String bldType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        spinner = findViewById(R.id.switch_bld_type);
    }

    /**
     * Finishing right after starting BackupActivity removes this screen from the back stack, so
     * leaving the backup screen does not return here.
     */
    public void onBackup(View view) {
        Intent intent = new Intent(SettingActivity.this, BackupActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK carries the passcode in the "pin" extra. A failure to
        // create the backup code is printed as a stack trace and shown in the failure dialog.
        if(requestCode == AppConstant.REQ_CODE_BACKUP && resultCode == RESULT_OK) {
            String passcode = data.getStringExtra("pin");
            try {
                // Any exception from creating the code, not only an IOException, reaches the catch
                // below and the dialog.
                CallaRix.createBackupQRCode(passcode);
            } catch (Exception e) {
                e.printStackTrace();
                BSErrorDialog.showDialog(this, "Failed to backup wallet").show();
            }
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    public void back(View view) {
        finish();
    }

    public void switchBuildType(View view) throws IOException {

    }
}
