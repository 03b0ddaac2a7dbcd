/*
 * Shows a login-consent request carried in the launching intent and lets the user approve or
 * reject it after proving who they are. onCreate and onPostResume both copy the request from the
 * "PUSHDATAMODEL" extra into the screen's text and logo views. A tap on approve or reject stores
 * the chosen code in mAuthCodeType and then asks for the passcode or the biometric prompt,
 * depending on the stored auth type. When passcode entry returns RESULT_OK, or the biometric
 * prompt reports success, the stored code and the request go to BSProgressScreenActivity and this
 * screen closes.
 */
package com.callarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.biometricauthlib.BiometricPromptManager;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.utils.ActivityType;
import com.callarix.utils.AppConstant;
import com.callarix.utils.AppUtils;

public class LoginConsentActivity extends BaseActivity implements BiometricPromptManager.OnBiometricIdentifyCallback {

    private static final String LOG_TAG = LoginConsentActivity.class.getSimpleName();
    //Reference Variables
    private Context mContext;
    /**
     * Created in onCreate only when the stored auth type is "2", and null otherwise; it is used
     * only on the biometric path of StartUserAuthenticationActivity.
     */
    private BiometricPromptManager mBiometricManager;
    /**
     * Consent outcome from the last approve or reject tap. It has to be set before authentication
     * starts, because both the passcode result and the biometric success read it to build the
     * progress request.
     */
    private int mAuthCodeType;
    //Push Notification Data
    BSAuthRequestDetails m_pushDataModelFromNotification;
    @BindView(R.id.lc_img_client_logoimage) ImageView imgClientLogoImage;
    @BindView(R.id.lc_txt_verification_title) TextView txtVerificationRequestTitle;
    @BindView(R.id.lc_txt_company_name) TextView txtCompanyName;
    @BindView(R.id.acc_name) TextView txtAccountNumber;
    @BindView(R.id.lc_txt_loginrequestdetails) TextView txt_loginrequestdetails;
    @BindView(R.id.show_details) TextView show_details;
    /**
     * Details panel that the show_details label hides and shows.
     */
    @BindView(R.id.lc_nested_scroll_view) androidx.core.widget.NestedScrollView nestedScrollView;
    @BindView(R.id.lc_img_reject) ImageView imgReject;
    @BindView(R.id.lc_img_approve) ImageView imgApprove;


    /*****************************************
     * Lifecycle Methods
     *****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginconsent);
        // Binding has to follow setContentView, because the views are looked up in the layout just
        // set, and the notification read below writes to them.
        ButterKnife.bind(this);

        //Setup the reference variable for method calls
        mContext = this;

        //Read and display the details received in Firebase Notification Message
        ReadAndDisplayFirebaseNotificationMessage();

        // The helper is given a context before getAuthType is read from it here.
        SharedPreferencesHelper.getInstance().setContext(getApplicationContext());
        //Check the user had setup biometric security or not
        if(SharedPreferencesHelper.getInstance().getAuthType().equals("2")) {
            //Create a instance for BiometricManager class to mange biometric identification process
            mBiometricManager = BiometricPromptManager.from(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BSLogger.e(LOG_TAG, "LoginConsentActivity  :: onResume");
    }

    @Override
    protected void onPostResume() {
        // The launching intent is read again on every resume, so the views are refilled from the
        // same request each time the screen comes to the front.
        super.onPostResume();
        BSLogger.e(LOG_TAG, "LoginConsentActivity  :: onPostResume");

        //Read and display the details received in Firebase Notification Message
        ReadAndDisplayFirebaseNotificationMessage();
    }


    /*****************************************
     * Helper Method
     *****************************************/

    private void ReadAndDisplayFirebaseNotificationMessage() {
        //Check the notification message received or not
        if(getIntent().hasExtra("PUSHDATAMODEL")) {
            BSLogger.e(LOG_TAG, "ReadAndDisplayFirebaseNotificationMessage()");
            //Read the intent data which is received from the notification
            m_pushDataModelFromNotification = (BSAuthRequestDetails)getIntent().getSerializableExtra("PUSHDATAMODEL");

            //Verification Title
            txtVerificationRequestTitle.setText(m_pushDataModelFromNotification.getContext().getVerification_prompt());
            //Application Name
            txtCompanyName.setText(m_pushDataModelFromNotification.getContext().getApplicationName());
            //Account Name
            txtAccountNumber.setText(m_pushDataModelFromNotification.getContext().getAccountName());
            //Login Details
            txt_loginrequestdetails.setText(m_pushDataModelFromNotification.getContext().getRequest_context());

            //Display the image logo
            AppUtils.loadImage(this
                    , m_pushDataModelFromNotification.getContext().getLogo_image()
                    , imgClientLogoImage
                    , R.mipmap.ic_clientimageplaceholder
                    , false
                    , 0
                    , 0);
        } else {
            // Without the extra the views keep whatever text they already had, and the request
            // field is left unchanged.
            BSLogger.e(LOG_TAG, "ReadAndDisplayFirebaseNotificationMessage()    -------------     EXCEPTION");
        }
    }

    /**
     * Passes the chosen consent code and the request to BSProgressScreenActivity, then closes this
     * screen. The launch happens only while the intent still carries the request, but finish()
     * runs in either case, so a successful authentication always leaves this screen.
     */
    private void startProgressWithUserConsentRequestDetails(int authCodeType) {
        //Check the notification message received or not
        if(getIntent().hasExtra("PUSHDATAMODEL")) {
            Intent intent = new Intent(LoginConsentActivity.this, BSProgressScreenActivity.class);
            //Set the owner of the progress activity
            intent.putExtra("PROGRESS_ACTIVITY_OWNER", 2);
            //Set the progress status type
            intent.putExtra("PROGRESS_STATUS_TYPE", 1);
            //Send the Auth Code status
            intent.putExtra("PROGRESS_USER_CONSENT_AUTHCODE", authCodeType);
            //Send the Firebase message to the next activity
            intent.putExtra("PUSHDATAMODEL", m_pushDataModelFromNotification);
            // The owner and status extras above are fixed values; only the consent code and the
            // request change from call to call.
            startActivityForResult(intent, AppConstant.LOGIN_CONSENT);
        }

        //Finish the current activity
        finish();
    }


    /*****************************************
     * Method used to start user authentication actiivty
     *****************************************/

    public void StartUserAuthenticationActivity() {
        //Get the user setup authentication type
        String authType = SharedPreferencesHelper.getInstance().getAuthType();
        // The auth type is read fresh from preferences on every tap, while mBiometricManager was
        // created in onCreate from the value read then.
        BSLogger.i(LOG_TAG, " Authentication Type " + authType);

        //Admin Config types
        //1 - Passcode
        //2 - Biometric

        if (authType.equals("1")) { //Passcode
            Intent intent = new Intent(LoginConsentActivity.this, PasscodeActivity.class);
            intent.putExtra("ActivityType", ActivityType.PasscodeVerification);
            startActivityForResult(intent, AppConstant.PASSCORD_RETURN_001);
        } else if (authType.equals("2")) { //Biometric
            // When the device has no usable biometric data, a dialog is shown instead and nothing
            // is authenticated, so the consent stays pending on this screen.
            if (mBiometricManager.isBiometricPromptEnable()) { //Check whether the user have any biometric values in device or not
                //Calling biometric to identify the user
                mBiometricManager.authenticate(this);
            } else { //No Biometric values found in device
                BSErrorDialog.showDialog(mContext, getString(R.string.app_name)
                        , getString(R.string.msg_callarix_must_be_locked)
                        , getString(R.string.ok)
                        , getString(R.string.no)
                        , false
                        , false
                        , 1
                        , new BSErrorDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int actionID, int buttonClicked) {
                                // The OK button only logs, so closing the dialog leaves the user
                                // here to try again.
                                if (buttonClicked == BSErrorDialog.BUTTON_OK) {
                                    BSLogger.e(LOG_TAG, " :: BSErrorDialog : BUTTON_OK :: ");
                                }
                            }
                        }).show();
            }
        }
    }

    /*****************************************
     * Interface Methods
     *****************************************/

    /************    Biometric Methods     ************/
    // When the user choose the use password button instead of biometric values it returns to here
    @Override
    public void onUsePassword() {
        // Only logged. No passcode screen is opened from here, so the user stays on the consent
        // screen.
        BSLogger.e(LOG_TAG, "Use Password instead of fingerprint");
    }

    //When the user successfully identifies the Login request
    @Override
    public void onSucceeded() {
        BSLogger.e(LOG_TAG, "Login Successful using biometric");
        // Biometric success is the only callback that moves the request forward, using the code
        // stored by the last approve or reject tap.
        startProgressWithUserConsentRequestDetails(mAuthCodeType);
    }

    //When the Biometric control cannot identify the user
    @Override
    public void onFailed() {
        // The failure, error and cancel callbacks only log. The screen stays open, so the user can
        // tap approve or reject again.
        BSLogger.e(LOG_TAG, "Failed to authenticate user using Biometric control");
    }

    //When any error occurs while authenticating the user with biometric
    @Override
    public void onError(int code, String reason) {
        BSLogger.e(LOG_TAG, "Error occurred while authenticating user:" +reason);
    }

    //When the user choose the cancel option from biometric dialog
    @Override
    public void onCancel() {
        BSLogger.e(LOG_TAG, "User choose the cancel option from biometric dialog");
    }

    /**
     * One handler serves all three clickable views; the binding class forwards each view's clicks
     * here.
     */
    @OnClick({R.id.lc_img_reject, R.id.lc_img_approve, R.id.show_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lc_img_reject:
                mAuthCodeType = AppConstant.REJECTED;
                //Start the user authentication activity
                StartUserAuthenticationActivity();
                break;

            case R.id.lc_img_approve:
                mAuthCodeType = AppConstant.ACCEPTED;
                //Start the user authentication activity
                StartUserAuthenticationActivity();
                break;
            case R.id.show_details:
                // Example: with the panel visible, a tap hides it and the label reads "Show
                // Details"; the next tap reverses both. The starting state comes from the layout.
                if (nestedScrollView.getVisibility() == View.VISIBLE) {
                    nestedScrollView.setVisibility(View.GONE);
                    show_details.setText("Show Details");
                } else {
                    nestedScrollView.setVisibility(View.VISIBLE);
                    show_details.setText("Hide Details");
                }
                break;
        }
    }



    /************    Activity Result Methods     ************/

    //When return from any activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BSLogger.i(LOG_TAG, "LoginConsentActivity :: onActivityResult :: requestCode : " + requestCode);

        //on return from passcode
        if ((requestCode == AppConstant.PASSCORD_RETURN_001) && (resultCode == RESULT_OK)) {
            // Passcode entry returns RESULT_OK only after the typed PIN matched the stored one,
            // and then the stored consent code is forwarded.
            BSLogger.i(LOG_TAG, "LoginConsentActivity :: onActivityResult :: RETURN FROM PASSWORD ");
            startProgressWithUserConsentRequestDetails(mAuthCodeType);
        }
        else if (requestCode == AppConstant.REQUEST_FINISH_FROM_LOGINDENIED_ACTIVITY) {
            // For the login-denied request only RESULT_CANCELED closes the screen, and other
            // results leave it open. Request codes not tested here fall to the last branch, which
            // always closes it.
            if (resultCode == RESULT_CANCELED) {
                //Close the activity
                finish();
            }
        } else {
            //Close the activity
            finish();
        }
    }
}
