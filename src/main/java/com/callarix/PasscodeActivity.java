/*
 * Collects a six-digit PIN from an on-screen number pad, either to create a passcode or to check
 * one. Verification mode is fixed in onCreate from the "ActivityType" extra. In create mode the
 * first six digits go into mNewPIN, then isConfirmPIN switches input to mConfirmPIN. setPin
 * appends a digit and fills the matching dot, and the sixth digit starts a short delayed check;
 * deletePin empties the last dot and drops the last digit of the current buffer. A match saves the
 * passcode and opens the dashboard, or, when verifying, returns RESULT_OK to the caller.
 */
package com.callarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.utils.ActivityType;
import com.callarix.utils.AppUtils;

public class PasscodeActivity extends BaseActivity {

    private static final String LOG_TAG = PasscodeActivity.class.getSimpleName();

    //Reference Variables
    private Context mContext;
    /**
     * Both the PIN length and the number of dot images; every buffer is capped at this length.
     */
    private final int NUMBERS_OF_DOTS = 6;
    private String mNewPIN = "";
    private String mConfirmPIN = "";
    private String mVerificationPIN = "";
    /**
     * Turns true once the first six digits are in and never turns back, so a confirmation mismatch
     * keeps mNewPIN and asks only for the confirmation again.
     */
    private boolean isConfirmPIN = false;
    private boolean isPINVerification = false;
    /**
     * Dot images in input order, filled by initializeViews; index n shows digit n+1.
     */
    private ImageView[] images = new ImageView[NUMBERS_OF_DOTS];

    //UI
    @BindView(R.id.ll_header) LinearLayout llHeader;
    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.ll_content) LinearLayout llContent;
    @BindView(R.id.img_back) ImageView imgBack;
    @BindView(R.id.txt_create_password_title) TextView txtCreatePasswordTitle;
    @BindView(R.id.txt_create_password_msg) TextView txtCreatePasswordMsg;
    @BindView(R.id.ll_input_pin) LinearLayout llInputPin;
    @BindView(R.id.img_1) ImageView img1;
    @BindView(R.id.img_2) ImageView img2;
    @BindView(R.id.img_3) ImageView img3;
    @BindView(R.id.img_4) ImageView img4;
    @BindView(R.id.img_5) ImageView img5;
    @BindView(R.id.img_6) ImageView img6;
    @BindView(R.id.ll_number_pad) LinearLayout llNumberPad;
    @BindView(R.id.txt_one) TextView txtOne;
    @BindView(R.id.txt_two) TextView txtTwo;
    @BindView(R.id.txt_three) TextView txtThree;
    @BindView(R.id.txt_four) TextView txtFour;
    @BindView(R.id.txt_five) TextView txtFive;
    @BindView(R.id.txt_six) TextView txtSix;
    @BindView(R.id.txt_seven) TextView txtSeven;
    @BindView(R.id.txt_eight) TextView txtEight;
    @BindView(R.id.txt_nine) TextView txtNine;
    @BindView(R.id.txt_delete) TextView txtDelete;
    @BindView(R.id.txt_zero) TextView txtZero;


    /*****************************************
     * Lifecycle Methods
     *****************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        ButterKnife.bind(this);
        mContext = this;

        // The extra is compared by enum identity. A missing extra gives null and leaves the screen
        // in create mode.
        if((ActivityType)this.getIntent().getSerializableExtra("ActivityType") == ActivityType.PasscodeVerification) {
            isPINVerification = true;
            llHeader.setVisibility(View.GONE);
            txtCreatePasswordTitle.setText(mContext.getResources().getString(R.string.enter_password));
        }

        // Initialize Views
        initializeViews();
    }

    /**
     * Appends a digit to the buffer of the current phase. Each digit fills the dot at length-1:
     * the fourth digit makes "1234" and fills images[3]. The buffers only ever hold digits from
     * the number pad, so trim() never changes their length.
     */
    private void setPin(String number) {
        if (!isPINVerification && !isConfirmPIN && mNewPIN.trim().length() < NUMBERS_OF_DOTS) {
            mNewPIN = mNewPIN + number;
            if (mNewPIN.trim().length() != 0 && mNewPIN.trim().length() < NUMBERS_OF_DOTS) {
                setImage(mNewPIN.trim().length() - 1, true);
            } else if (mNewPIN.trim().length() == NUMBERS_OF_DOTS) {
                // On the sixth digit the last dot is filled first and the check waits briefly, so
                // the full row is seen before any reset. Until the delayed task runs, further
                // digits are ignored, because a full buffer fails every branch condition.
                setImage(mNewPIN.trim().length() - 1, true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if (!isConfirmPIN) {
                            isConfirmPIN = true;
                        }

                        txtCreatePasswordMsg.setText(getResources().getString(R.string.msg_confirm_password));
                        // Only the dots are cleared here; mNewPIN keeps its six digits for
                        // comparison with the confirmation.
                        resetAllImage();
                    }
                }, 200);
            }
        } else if (!isPINVerification && isConfirmPIN && mConfirmPIN.trim().length() < NUMBERS_OF_DOTS) {
            mConfirmPIN = mConfirmPIN + number;
            if (mConfirmPIN.trim().length() != 0 && mConfirmPIN.trim().length() < NUMBERS_OF_DOTS) {
                setImage(mConfirmPIN.trim().length() - 1, true);
            } else if (mConfirmPIN.trim().length() == NUMBERS_OF_DOTS) {
                setImage(mConfirmPIN.trim().length() - 1, true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Example: a new PIN "123456" and a confirmation "123456" match and are
                        // saved. A confirmation of "123465" shakes the dots and clears only
                        // mConfirmPIN.
                        if (mConfirmPIN.equals(mNewPIN)) {

                            AppUtils.showToast(mContext, "PIN set Successfully! ", false);

                            //Save the new passcode and the auth type to Prefs storage
                            SharedPreferencesHelper.getInstance().setContext(mContext);
                            SharedPreferencesHelper.getInstance().setPasscode(mNewPIN);
                            // Auth type "1" marks the passcode as the chosen method; the consent
                            // screen reads it to choose passcode entry.
                            SharedPreferencesHelper.getInstance().setAuthType("1");

                            startActivity(new Intent(PasscodeActivity.this
                                    , DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            // finishAffinity closes this activity and those below it with the same
                            // affinity, so going back does not return to PIN setup.
                            finishAffinity();
                        } else {
                            // Reset Views and start wrong PIN animation

                            Animation shake_animation = AnimationUtils.loadAnimation(mContext, R.anim.shake_horizontal);
                            llInputPin.startAnimation(shake_animation);

                            mConfirmPIN = "";
                            resetAllImage();
                        }

                    }
                }, 400);
            }
        } else if (isPINVerification && mVerificationPIN.trim().length() < NUMBERS_OF_DOTS) {
            mVerificationPIN = mVerificationPIN + number;
            if (mVerificationPIN.trim().length() != 0 && mVerificationPIN.trim().length() < NUMBERS_OF_DOTS) {
              setImage(mVerificationPIN.trim().length() - 1, true);
            } else if (mVerificationPIN.trim().length() == NUMBERS_OF_DOTS) {
                setImage(mVerificationPIN.trim().length() - 1, true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Compared with the passcode saved by the create flow. A null stored value
                        // never equals the entered digits.
                        String existingPIN = SharedPreferencesHelper.getInstance().getPasscode();

                        if (mVerificationPIN.equals(existingPIN)) {
                            //Return success to the calling activity
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            //Reset Views and start wrong PASSCODE animation
                            Animation shake_animation = AnimationUtils.loadAnimation(mContext, R.anim.shake_horizontal);
                            llInputPin.startAnimation(shake_animation);
                            // The wrong entry is cleared so the user types again from the first
                            // dot.
                            mVerificationPIN = "";
                            resetAllImage();
                        }

                    }
                }, 300);
            }
        }
    }

    /**
     * true shows a filled dot and false an empty one; position must be 0 to 5.
     */
    private void setImage(int position, boolean setDrawableColor) {
        images[position].setImageResource(setDrawableColor ?
                R.drawable.bg_blue_dark_with_blue_dark_half_circle :
                R.drawable.bg_blue_dark_with_transparent_half_circle_thick);
    }

    /**
     * Works only on the buffer of the current phase, so during confirmation it cannot reach
     * mNewPIN. The dot at the old last index is emptied before the digit is removed: "123" empties
     * images[2] and becomes "12". An empty buffer is left as it is.
     */
    private void deletePin() {
        if (!isConfirmPIN && !isPINVerification) {
            if (mNewPIN != null && mNewPIN.length() > 0) {
                setImage(mNewPIN.trim().length() - 1, false);
                mNewPIN = removeLastChar(mNewPIN);
            }
        } else if (!isPINVerification) {
            if (mConfirmPIN != null && mConfirmPIN.length() > 0) {
                setImage(mConfirmPIN.trim().length() - 1, false);
                mConfirmPIN = removeLastChar(mConfirmPIN);
            }
        } else {
            if (mVerificationPIN != null && mVerificationPIN.length() > 0) {
                setImage(mVerificationPIN.trim().length() - 1, false);
                mVerificationPIN = removeLastChar(mVerificationPIN);
            }
        }
    }

    /////////////////////////////////// Helper Methods ////////////////////////////////////////////
    private String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    /**
     * Empties all six dots without touching any buffer; the callers clear a buffer themselves when
     * they need to.
     */
    private void resetAllImage() {
        for (int i = 0; i < NUMBERS_OF_DOTS; i++) {
            images[i].setImageResource(R.drawable.bg_blue_dark_with_transparent_half_circle_thick);
        }
    }

    /**
     * Must run after binding and before any digit is entered, since setImage and resetAllImage
     * index this array.
     */
    private void initializeViews() {
        images[0] = img1;
        images[1] = img2;
        images[2] = img3;
        images[3] = img4;
        images[4] = img5;
        images[5] = img6;
    }

    @OnClick({R.id.img_back, R.id.txt_delete, R.id.txt_eight, R.id.txt_five, R.id.txt_four, R.id.txt_nine, R.id.txt_one, R.id.txt_seven, R.id.txt_six, R.id.txt_three, R.id.txt_two, R.id.txt_zero})
    public void onViewClicked(View view) {

        AppUtils.hideKeyboard(mContext, view);

        switch (view.getId()) {

            case R.id.img_back:
                // Leaves through onBackPressed; no result is set on this path.
                onBackPressed();
                break;
            case R.id.txt_delete:
                // Delete acts on whichever buffer the current phase uses.
                deletePin();
                break;
            case R.id.txt_eight:
                setPin("8");
                break;
            case R.id.txt_five:
                setPin("5");
                break;
            case R.id.txt_four:
                setPin("4");
                break;
            case R.id.txt_nine:
                setPin("9");
                break;
            case R.id.txt_one:
                setPin("1");
                break;
            case R.id.txt_seven:
                setPin("7");
                break;
            case R.id.txt_six:
                setPin("6");
                break;
            case R.id.txt_three:
                setPin("3");
                break;
            case R.id.txt_two:
                setPin("2");
                break;
            case R.id.txt_zero:
                setPin("0");
                break;
        }
    }
}
