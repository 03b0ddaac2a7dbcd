/*
 * Runs a three-page onboarding pager. setData builds the pages from parallel resource arrays, and
 * WelcomeAdapter shows them. Paging is disabled on the CustomViewPager, so pages advance through
 * setCurrentItem calls in onClick. The pager listener records the shown page in selectedPosition,
 * and onClick branches on it: page 0 prefills the next page from registration details in
 * GlobalData, page 1 validates the name, email and mobile number and stores them in GlobalData,
 * and page 2 starts biometric authentication or passcode creation. Page views are found by tag
 * lookups derived from the current item, and onBackPressed resets GlobalData.
 */
package com.callarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callarix.adapter.WelcomeAdapter;
import com.callarix.biometricauthlib.BiometricPromptManager;
import com.callarix.core.CallaRix;
import com.callarix.core.error.BSException;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.CustomViewPager;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.helper.pageindicatorview.PageIndicatorView;
import com.callarix.model.GlobalData;
import com.callarix.model.WelcomeModel;
import com.callarix.utils.ActivityType;
import com.callarix.utils.AppUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.page_indicator_view)
    PageIndicatorView pageIndicatorView;
    private Context context;
    private ArrayList<WelcomeModel> m_WelcomeModelList = null;
    private WelcomeAdapter welcomeAdapter = null;
    /**
     * Number of pages built by setData; it must not exceed the length of the three arrays there,
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    private int fragmentsCount = 3;
    /**
     * Page last reported by onPageSelected. As an int field it starts at 0, matching the first
     * page that setupViewPager shows before any selection is reported.
     */
    private int selectedPosition;
    private BiometricPromptManager mBiometricManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must run before initializeViews, because viewPager and pageIndicatorView are assigned by
        // this binding and setupViewPager dereferences both.
        ButterKnife.bind(this);
        // Kept as a field so the adapter, keyboard hiding and dialogs can use the activity as
        // their Context.
        context = this;
        initializeViews();
        //initialize biometric
        try
        {
            // If from() throws, the exception is only logged and mBiometricManager stays null;
            // the page-2 branch of onClick then shows the no-biometric dialog.
            mBiometricManager = BiometricPromptManager.from(this);
        }
        catch (Exception e)
        {
            BSLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows msg in an error dialog. Pressing OK moves the task to the back, kills this process and
     * calls System.exit(1), so the app does not carry on after it.
     */
    public void BiometricErrorDialog(String msg)
    {
        BSErrorDialog.showDialog(this, getString(R.string.app_generic_exception_title), msg,
                getString(R.string.close), getString(R.string.no),
                false, false, 1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int bsErrorDialogId, int button) {
                        if (button == BSErrorDialog.BUTTON_OK) {
                            BSLogger.e(TAG, "WelcomeActivity :: Biometric Error Dialog : OK :: ");
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    }
                }
        ).show();
    }

    private void initializeViews()
    {
        m_WelcomeModelList = new ArrayList<>();
        // setData must fill the list before setupViewPager, which hands the list to the adapter
        // and sizes the page indicator from it.
        setData();
        setupViewPager(viewPager);
    }

    private void setupViewPager(CustomViewPager viewPager)
    {
        welcomeAdapter = new WelcomeAdapter(context, m_WelcomeModelList, this);
        viewPager.setAdapter(welcomeAdapter);
        pageIndicatorView.setViewPager(viewPager);
        // The count is taken from the list size, which is 3 after setData.
        pageIndicatorView.setCount(m_WelcomeModelList.size());
        viewPager.setCurrentItem(0);
        // With paging off, onClick is the only place that moves past the first page.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Pages are tagged with a resource-id base plus their position
                TextView tv = viewPager.findViewWithTag(viewPager.getCurrentItem() + 2131951646).findViewById(R.id.restore_from_backup);
                // This runs on every scroll callback, so the restore link's listener is set again
                // each time. A click marks the restore flow in GlobalData and then opens
                // BackupActivity.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is set before startActivity, so it is already in GlobalData
                        // when BackupActivity starts.
                        GlobalData.getInstance().setRestoreFlow(true);
                        startActivity(new Intent(WelcomeActivity.this, BackupActivity.class));
                    }
                });
            }

            @Override
            public void onPageSelected(int position)
            {
                // The pages hold text fields, so the keyboard is hidden on each page change.
                AppUtils.hideKeyboard((Activity) context);
                // onClick reads this value to decide which page's logic to run.
                selectedPosition = position;
                BSLogger.e(TAG, ":: onPageSelected :: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setData()
    {
        WelcomeModel model;
        // The arrays are indexed by the same i, so entry i of each array becomes page i: image,
        // title and message.
        int[] imageArrayData = {R.drawable.launch_one, R.drawable.launch_personal, R.drawable.ic_lock};
        int[] titleArrayData = {R.string.your_virtual_passcard, R.string.please_tell_us_about_yourself, R.string.callarix_must_be_locked};
        int[] messageArrayData = {R.string.msg_virtual_passcard, R.string.msg_tell_us_about_yourself, R.string.msg_callarix_must_be_locked};
        for (int i = 0; i < fragmentsCount; i++) {
            model = new WelcomeModel();
            model.setImageId(imageArrayData[i]);
            model.setTitle(getResources().getString(titleArrayData[i]));
            model.setMessage(getResources().getString(messageArrayData[i]));
            m_WelcomeModelList.add(model);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The keyboard is hidden before any branch, so it is also dismissed when validation fails
        // and the page stays put.
        AppUtils.hideKeyboard(context, view);
        switch (view.getId())
        {
            case R.id.ll_next:
                BSLogger.e(TAG, " :: Click :: ll_next :" + selectedPosition);
                boolean isValidated = false;
                // The locals start null. Only the page-1 branch reads them back for validation and
                // storage.
                EditText etFirstName = null, etEmail = null, etLastName = null, etMobileNumber = null;
                String getFirstName = null, getLastName = null, getEmail = null, getMobileNumber = null;
                // Trace for page 0: this block fills page 1's fields. Because selectedPosition is
                // neither 1 nor 2, the final else then advances the pager to page 1.
                if (selectedPosition == 0) {
                    // The tag is for the next page (current item + 1), because the fields to
                    // prefill are on page 1 while page 0 is shown. ViewPager's default offscreen
                    // limit of one keeps that neighbour created.
                    View detailsPageView = viewPager.findViewWithTag(viewPager.getCurrentItem() + 2131951646 + 1);
                    TextView tvSecondary = detailsPageView.findViewById(R.id.restore_from_backup);
                    tvSecondary.setVisibility(View.INVISIBLE);
                    ImageView imgLogo = detailsPageView.findViewById(R.id.img_logo);
                    // Returning true consumes long presses on the logo, so no further long-click
                    // handling runs for it.
                    imgLogo.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return true;
                        }
                    });
                    TextInputLayout tilFName = detailsPageView.findViewById(R.id.til_fname);
                    TextInputLayout tilLName = detailsPageView.findViewById(R.id.til_lname);
                    TextInputLayout tilEmail = detailsPageView.findViewById(R.id.til_email);
                    TextInputLayout tilMobileNumber = detailsPageView.findViewById(R.id.til_mb_number);

                    // Prefill happens only when GlobalData holds registration details. The User
                    // returned by getUser() is used directly.
                    if (GlobalData.getInstance().getBsUserRegisterDetails() != null) {
                        BSUserRegisterDetails.User user = GlobalData.getInstance().getBsUserRegisterDetails().getUser();
                        getFirstName = user.getFirst_name();
                        getLastName = user.getLast_name();
                        getEmail = user.getEmail();
                        getMobileNumber = user.getMobile_number();
                        tilFName.getEditText().setText(getFirstName);
                        tilLName.getEditText().setText(getLastName);
                        tilEmail.getEditText().setText(getEmail);
                        tilMobileNumber.getEditText().setText(getMobileNumber);
                    }
                }

                if (selectedPosition == 1) {
                    try
                    {
                        //Initialization block
                        CallaRix.init(this);
                    }
                    catch (BSException e) {}
                    // Page 1 is the one shown now, so no +1 offset is added to the tag here.
                    View detailsPageView = viewPager.findViewWithTag(viewPager.getCurrentItem() + 2131951646);
                    TextView tvSecondary = detailsPageView.findViewById(R.id.restore_from_backup);
                    tvSecondary.setVisibility(View.INVISIBLE);
                    TextInputLayout tilFName = detailsPageView.findViewById(R.id.til_fname);
                    TextInputLayout tilLName = detailsPageView.findViewById(R.id.til_lname);
                    TextInputLayout tilEmail = detailsPageView.findViewById(R.id.til_email);
                    TextInputLayout tilMobileNumber = detailsPageView.findViewById(R.id.til_mb_number);

                    // The mobile number gets no error state on its field. It only counts in the
                    // combined check below.
                    if (tilMobileNumber != null) {
                        etMobileNumber = tilMobileNumber.getEditText();
                        getMobileNumber = etMobileNumber.getText().toString().trim();
                        BSLogger.i(TAG, ": Get :: Name : " + getFirstName);
                    }
                    if (tilFName != null) {
                        etFirstName = tilFName.getEditText();
                        getFirstName = etFirstName.getText().toString().trim();
                        BSLogger.i(TAG, ": Get :: Name : " + getFirstName);
                        // Each field gets or clears its own error, so the user sees every problem
                        // after one click, not just the first.
                        if (TextUtils.isEmpty(getFirstName)) {
                            tilFName.setError(getString(R.string.error_empty_field));
                            tilFName.setErrorEnabled(true);
                        } else {
                            tilFName.setErrorEnabled(false);
                        }
                    }
                    if (tilLName != null) {
                        etLastName = tilLName.getEditText();
                        getLastName = etLastName.getText().toString().trim();
                        BSLogger.i(TAG, ": Get :: Name : " + getLastName);
                        if (TextUtils.isEmpty(getLastName)) {
                            tilLName.setError(getString(R.string.error_empty_field));
                            tilLName.setErrorEnabled(true);
                        } else {
                            tilLName.setErrorEnabled(false);
                        }
                    }

                    if (tilEmail != null) {
                        etEmail = tilEmail.getEditText();
                        getEmail = etEmail.getText().toString().trim();
                        BSLogger.i(TAG, ": Get :: Email : " + getEmail);
                        if (TextUtils.isEmpty(getEmail)) {
                            tilEmail.setError(getString(R.string.error_empty_field));
                            tilEmail.setErrorEnabled(true);
                        } else if (!TextUtils.isEmpty(getEmail) && !AppUtils.isEmailValid(getEmail)) {
                            tilEmail.setError(getString(R.string.error_valid_email));
                            tilEmail.setErrorEnabled(true);
                        } else {
                            tilEmail.setErrorEnabled(false);
                        }
                    }
                    // The check passes when first name, last name and a valid email are all
                    // present, or when the mobile number is non-empty. For example, empty names
                    // with mobile "555" pass, and the field errors set above stay shown.
                    if ((!TextUtils.isEmpty(getFirstName) && !TextUtils.isEmpty(getLastName)
                            && (!TextUtils.isEmpty(getEmail) && AppUtils.isEmailValid(getEmail)))
                            || !TextUtils.isEmpty(getMobileNumber)) {
                        isValidated = true;
                    }

                    if (isValidated) {
                        BSLogger.i(TAG, ": Validate User Inputs:: ");
                        // The trimmed values are stored in the shared GlobalData before the pager
                        // moves on.
                        GlobalData.getInstance().setUserDetails(new GlobalData.User(getFirstName, getLastName, getEmail, getMobileNumber));
                        // After this call getCurrentItem returns 2, so the lookup below finds the
                        // passcode page and hides its restore link.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        View enterPasscodeView = viewPager.findViewWithTag(viewPager.getCurrentItem() + 2131951646);
                        TextView tvSecondary1 = enterPasscodeView.findViewById(R.id.restore_from_backup);
                        tvSecondary1.setVisibility(View.INVISIBLE);
                    }
                } else if (selectedPosition == 2)
                {
                    //Detect the currently available biometric method on the device
                    if (mBiometricManager != null && mBiometricManager.isBiometricPromptEnable())
                    {
                        // Only onSucceeded changes state. It stores auth type "2" in
                        // SharedPreferencesHelper, opens DashboardActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP and finishes this activity. The other callbacks
                        // only log, leaving the user on page 2.
                        mBiometricManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback()
                        {
                            @Override
                            public void onUsePassword()
                            {
                                BSLogger.e(TAG,"User Password instead of fingerprint");
                            }

                            @Override
                            public void onSucceeded()
                            {
                                BSLogger.e(TAG,"Login Successful using biometric");
                                SharedPreferencesHelper.getInstance().setAuthType("2");
                                Intent biometricIntent = new Intent(WelcomeActivity.this,
                                        DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(biometricIntent);
                                finish();
                            }

                            @Override
                            public void onFailed()
                            {
                                BSLogger.e(TAG,"Failed to authenticate user using Biometric control");
                            }

                            @Override
                            public void onError(int code, String reason)
                            {
                                BSLogger.e(TAG,"Error occurred while authenticating user:" + reason);
                            }

                            @Override
                            public void onCancel()
                            {
                                BSLogger.e(TAG,"User choose the cancel option from biometric dialog");
                            }
                        });
                    }
                    //Show a dialog if the biometric prompt is not available
                    else
                    {
                        // Reached when mBiometricManager is null or the prompt is not enabled. OK
                        // only logs, and the pager stays on page 2.
                        BSErrorDialog.showDialog(context, getString(R.string.app_name),
                                getString(R.string.biometric_error_generic), getString(R.string.ok), getString(R.string.no)
                                , false, false, 1,
                                new BSErrorDialog.OnDialogButtonClickListener()
                        {
                            @Override
                            public void onDialogButtonClick(int i, int button)
                            {
                                if (button == BSErrorDialog.BUTTON_OK) {
                                    BSLogger.e(TAG, " :: BSErrorDialog : BUTTON_OK :: ");
                                }
                            }
                        }).show();
                    }
                } else {
                    // Reached on page 0, after its prefill block, and on any page other than 1 and
                    // 2.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                break;

            case R.id.ll_create_password:
                BSLogger.e(TAG, " :: Click :: ll_create_password :" + selectedPosition);
                // Passcode creation is started only from page 2. On other pages this click does
                // nothing.
                if (selectedPosition == 2) {
                    Intent createPasscode = new Intent(WelcomeActivity.this, PasscodeActivity.class);
                    // PasscodeActivity reads the "ActivityType" extra, here set to CreatePasscode.
                    createPasscode.putExtra("ActivityType", ActivityType.CreatePasscode);
                    startActivity(createPasscode);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // GlobalData is reset after the back press is handled, which drops the user details stored
        // at page 1 and the restore flag set from the page links.
        GlobalData.getInstance().reset();
    }
}
