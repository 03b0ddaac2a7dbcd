/*
 * Shows the signed-in user's protected sites and keeps the CallaRix wallet user in step with the
 * profile stored in GlobalData. onCreate first makes sure the SDK is initialized. It then either
 * registers a wallet user from GlobalData, waiting briefly for the Firebase device token, or
 * fetches the existing user's details. The details callback, and the registration callback when
 * the registration flag is set, end in PopulateAllProtectedWebsites, which rebuilds the rows,
 * stores them in DataStore and hands them to the adapter. The add button switches between the list
 * and an empty background, driven by isShowingSites. Results from the progress and backup screens
 * come back through onActivityResult, and GlobalData's registration and restore flags decide which
 * follow-up screens open.
 */
package com.callarix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.adapter.CompanyAdapter;
import com.callarix.core.CallaRix;
import com.callarix.core.model.BSAccountPost;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSClient;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.RegisterNewUserRequest;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.model.CompanyModel;
import com.callarix.model.GlobalData;
import com.callarix.progressui.ProgressBaseActivity;
import com.callarix.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Home screen listing the user's protected sites. On create it makes sure the CallaRix SDK and a
 * wallet user exist, then fetches the user's accounts and shows one row per account. Row taps
 * arrive in onClickEvent.
 */
public class DashboardActivity extends ProgressBaseActivity implements RecyclerClickListener {

    private static final String LOG_TAG = DashboardActivity.class.getSimpleName();

    @BindView(R.id.img_add_site)
    TextView imgAddSite;

    @BindView(R.id.icon)
    ImageView bacgroundIcon;

    @BindView(R.id.rv_protected_sites)
    RecyclerView rvProtectedSites;


    @BindView(R.id.pullToRefresh)
    SwipeRefreshLayout pullToRefresh;


    BSUser user;
    /**
     * Rebuilt from scratch on every fetch; its contents are then copied into mCompanyList.
     */
    ArrayList<CompanyModel> clientsList = new ArrayList<>();
    private static final int REQUEST_PERMISSIONS_CAMERA = 100;
    /**
     * True while the list is visible and the add button reads x. updateUI flips it, so it must
     * match what is on screen before each call.
     */
    private boolean isShowingSites = false;


    private Bundle bundle;

    private Context mContext;

    /**
     * Created lazily by the first setProtectedSiteListOnUI call. Pull-to-refresh and rows appended
     * from onActivityResult do nothing until it exists.
     */
    private CompanyAdapter mCompanyAdapter = null;

    /**
     * The list shown by the adapter after a fetch. PopulateAllProtectedWebsites hands this same
     * object to DataStore, so clearing or refilling it here also changes what DataStore.getClients
     * returns.
     */
    private ArrayList<CompanyModel> mCompanyList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager = null;


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        BSLogger.e(DashboardActivity.LOG_TAG, "DashboardActivity :: onBackPressed()");

        // Sends the whole task to the background instead of finishing, so this dashboard instance
        // and its loaded list survive.
        moveTaskToBack(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.bundle = outState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        this.bundle = savedInstanceState;
        mContext = this;
        // Starts registration or the site fetch asynchronously; the rows arrive later through the
        // callbacks.
        InitializeUserWallet();
        // DataStore is a process-wide singleton, so a recreated dashboard can already show sites
        // loaded by an earlier instance before the new fetch returns. With no stored sites this
        // shows the empty background.
        updateUI();


        // Refresh is ignored while no adapter exists, that is, before the first list has been set.
        // Old rows are cleared at once, and the fetch refills them through
        // PopulateAllProtectedWebsites when the request completes.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //call the function on refresh:
                if (mCompanyAdapter != null) {
                    mCompanyAdapter.removeAll();
                    mCompanyAdapter.notifyDataSetChanged();
                    RequestToGetAllProtectedWebsites();
                    mCompanyAdapter.notifyDataSetChanged();
                }
                // The swipe spinner is stopped immediately; the fetch shows its own progress
                // dialog instead.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs once from onCreate. Any exception thrown here, including one from SDK init, is only
     * logged, leaving the screen with whatever updateUI showed.
     */
    private void InitializeUserWallet() {
        try {
            if (CallaRix.isSDKInitialized() == false) {
                CallaRix.init(this);
            }

            // With no wallet user yet, a new one is registered from the profile in GlobalData. If
            // that profile is null nothing happens and no dialog appears.
            if (CallaRix.isUserPresent() == false) {
                String fName, lName, mobNumber, email;
                GlobalData.User user = GlobalData.getInstance().getUserDetails();
                if (user != null) {
                    email = user.getEmail();
                    mobNumber = user.getMobile_number();
                    fName = user.getFirst_name();
                    lName = user.getLast_name();
                    // Starts the Firebase token request when no token is cached. The value
                    // returned here is replaced below by whatever GlobalData holds after the wait.
                    String deviceToken = getDeviceToken();

                    // Spins on the calling thread, re-reading GlobalData until a non-empty token
                    // is stored or 3000 ms have passed. On timeout the token may still be null or
                    // empty, and the check below then fails.
                    long startTime = System.currentTimeMillis();
                    while (GlobalData.getInstance().getDeviceToken() == null || GlobalData.getInstance().getDeviceToken().isEmpty()) {
                        long timeInterval = System.currentTimeMillis() - startTime;
                        if (timeInterval >= 3 * 1000) {//3 sec
                            break;
                        }
                    }
                    deviceToken = GlobalData.getInstance().getDeviceToken();

                    BSLogger.d(LOG_TAG, "deviceToken: " + deviceToken);
                    BSLogger.d(LOG_TAG, "fName: " + fName);
                    BSLogger.d(LOG_TAG, "lName: " + lName);
                    BSLogger.d(LOG_TAG, "mobNumber: " + mobNumber);
                    // && binds tighter than ||, so this needs a token plus either both names or a
                    // mobile number. Example: with a token, a first name, an empty last name and
                    // an empty mobile, the result is false and the missing-data dialog shows; the
                    // same input with a mobile number passes.
                    if (!TextUtils.isEmpty(deviceToken) && (!TextUtils.isEmpty(fName) && !TextUtils.isEmpty(lName) || !TextUtils.isEmpty(mobNumber))) {
                        String[] deviceTokens = {deviceToken};
                        RegisterNewUserRequest registerRequest = new RegisterNewUserRequest(deviceTokens, fName, lName, email, mobNumber);
                        // On success the list is only built when GlobalData's registration flag is
                        // set; see onGetBSUserResponseEvent.
                        CallaRix.registerUser(registerRequest, new BSCallback<BSUser>() {
                            @Override
                            public void onSuccess(BSUser user) {
                                onGetBSUserResponseEvent(user);
                            }

                            @Override
                            public void onError(Throwable e) {
                                NetworkCommunicationErrorDialog(e.getMessage());
                            }
                        });
                    } else {
                        NetworkCommunicationErrorDialog("Missing Data, please try again");
                        BSLogger.e(LOG_TAG, "Data validation failed: Missing post data while initializing wallet:");
                    }
                }

            } else {
                // An existing wallet user goes straight to fetching its accounts.
                RequestToGetAllProtectedWebsites();
            }
        } catch (Exception ex) {
            BSLogger.e(LOG_TAG, "Exception while initializing wallet: " + ex.getMessage());
        }
    }

    /**
     * Returns the cached token, which is null or empty whenever a fetch is needed. The fresh token
     * only reaches GlobalData later, when the Firebase task completes, which is why
     * InitializeUserWallet polls GlobalData instead of using this return value.
     */
    private String getDeviceToken() {
        String appDeviceToken = GlobalData.getInstance().getDeviceToken();

        if (appDeviceToken == null || appDeviceToken.isEmpty()) {

            // Runnable::run makes the listener run directly on whichever thread completes the task
            // instead of posting it to the main thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(Runnable::run, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // Closes the progress dialog whether or not the token was obtained; a failed
                    // fetch leaves GlobalData without a token.
                    closeProgressDialog();
                    if (!task.isSuccessful()) {
                        BSLogger.d(LOG_TAG, "Fetching FCM registration token failed" + task.getException());

                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    GlobalData.getInstance().setDeviceToken(token);
                    BSLogger.d(LOG_TAG, "Device Token: " + token);
                }
            });

        }
        return appDeviceToken;
    }

    /**
     * When no wallet user exists this does nothing and shows no progress. The progress dialog is
     * later closed by onGetUserDetailsResponseEvent, the error callback, or onStop.
     */
    private void RequestToGetAllProtectedWebsites() {
        if (CallaRix.isUserPresent()) {
            showProgressDialog("Fetching all secure sites...");
            CallaRix.getUserDetails(new BSCallback<BSUser>() {
                @Override
                public void onSuccess(BSUser user) {
                    onGetUserDetailsResponseEvent(user);
                }

                @Override
                public void onError(Throwable e) {
                    closeProgressDialog();
                    NetworkCommunicationErrorDialog(e.getMessage());
                }
            });
        }
    }


    /**
     * Turns each account of the user into one row, in account order. Id, name and logo come from
     * the account's application, and the account number comes from the account's own name. An
     * empty account list yields no rows and the empty background.
     */
    private void PopulateAllProtectedWebsites(BSUser user) {
        Map<String, BSClient> postMapClient = new HashMap<String, BSClient>();
        clientsList = new ArrayList<>();

        for (int i = 0; i < user.getAccounts().size(); i++) {
            BSClient client = user.getAccounts().get(i).getApplication();

            CompanyModel model = new CompanyModel();
            model.setId(user.getAccounts().get(i).getApplication().getId());
            model.setCompanyName(client.getName());
            model.setImageUrl(client.getLogoUri());

            model.setAccountNumber(user.getAccounts().get(i).getName());
            // The last-seen text comes from the row position, not from account data: the third
            // account (i = 2) reads Last login 3h ago.
            model.setLastSeen("Last login " + (i + 1) + "h ago");
            clientsList.add(model);
            try {
                // Keyed by client id, so accounts sharing one application keep a single map entry,
                // the last one put.
                postMapClient.put(client.getId(), client);
            } catch (Exception ex) {
                BSLogger.i(DashboardActivity.LOG_TAG, "Duplicate Key : Exception Details : " + client.getId() + "  " + client.getName());
            }
        }

        mCompanyList.clear();
        mCompanyList.addAll(clientsList);
        DataStore.getInstance().setClients( mCompanyList);
        // updateUI toggles on isShowingSites, so it is cleared first: a fetch always leaves the
        // fetched list shown (the empty view only when no sites came back).
        isShowingSites = false;
        updateUI();
        // When sites exist, updateUI above has already set the list once. This call also covers
        // the empty case by handing the adapter an empty list.
        setProtectedSiteListOnUI(mCompanyList);
    }

    /**
     * Can run more than once per fetch. The first call creates the adapter around the given list,
     * and later calls pass the list to updateItemList. The layout manager is rebuilt and the
     * adapter reattached on every call.
     */
    private void setProtectedSiteListOnUI(ArrayList<CompanyModel> listOfSites) {
        BSLogger.d(DashboardActivity.LOG_TAG, "In setProtectedSiteListOnUI with: " + listOfSites.size());
        if (mCompanyAdapter == null) {
            mCompanyAdapter = new CompanyAdapter(mContext, listOfSites);
        } else {
            mCompanyAdapter.updateItemList(listOfSites);
        }
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvProtectedSites.setLayoutManager(mLinearLayoutManager);
        rvProtectedSites.setNestedScrollingEnabled(false);
        rvProtectedSites.setHasFixedSize(true);

        mCompanyAdapter.setClickListener(this);
        rvProtectedSites.setAdapter(mCompanyAdapter);

        mCompanyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickEvent(View v, int position, int actionID) {

        AppUtils.hideKeyboard(mContext, v);
        switch (v.getId()) {
            case R.id.item_protected_site:
                BSLogger.e(DashboardActivity.LOG_TAG, " :: Item Click : " + position);
                break;
        }
    }


    /**
     * With no stored sites the button only shows a toast; otherwise each tap switches between the
     * list and the background through updateUI. Example: after a fetch with two sites the list is
     * shown, one tap hides it and shows +, and the next tap shows the list again.
     */
    @OnClick(R.id.img_add_site)
    public void onViewClicked(View view) {
        AppUtils.hideKeyboard(mContext, view);
        if(DataStore.getInstance().getClients().isEmpty()){
            showToast();
        } else {
            updateUI();
        }
    }

    /**
     * Shows the stored list only when it is currently hidden and DataStore has sites. In every
     * other case, including an empty store, it hides the list and shows the background with a +
     * label.
     */
    private void updateUI() {
        if (!isShowingSites && !DataStore.getInstance().getClients().isEmpty()) {
            rvProtectedSites.setVisibility(View.VISIBLE);
            bacgroundIcon.setVisibility(View.GONE);
            imgAddSite.setText("x");
            imgAddSite.setTextSize(24);
            isShowingSites = true;
            // The cast relies on DataStore holding an ArrayList, which both the initial list and
            // mCompanyList are.
            setProtectedSiteListOnUI((ArrayList<CompanyModel>) DataStore.getInstance().getClients());
        } else {
            rvProtectedSites.setVisibility(View.GONE);
            bacgroundIcon.setVisibility(View.VISIBLE);
            imgAddSite.setText("+");
            imgAddSite.setTextSize(26);
            isShowingSites = false;
        }
    }

    private void showToast() {
        Toast toast = Toast.makeText(this,"There are no sites registered.", Toast.LENGTH_LONG); //initiate the Toast with context, message and duration for the Toast
        toast.setGravity(Gravity.CENTER, 0,0); //center the Toast on screen
        toast.show(); //show the toast
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BSLogger.i(DashboardActivity.LOG_TAG, "DashboardActivity :: onActivityResult :: requestCode : " + requestCode);

        if (requestCode == 223 && resultCode == Activity.RESULT_OK) {
            // Any exception, including a null data intent or a failed save, shows the failure
            // dialog instead of the success one.
            try {
                String newPin = data.getStringExtra("pin");
                Bitmap bitmap = CallaRix.createBackupQRCode(newPin);
                AppUtils.saveMediaToStorage(DashboardActivity.this.mContext, bitmap);
                //Showing success dialog
                BSErrorDialog.showDialog(this, "Backup Successful").show();
            } catch (Exception ex) {
                //Showing failure dialog.
                BSErrorDialog.showDialog(this, "Failed to backup wallet").show();
            }

        } else if (requestCode == 200) {
            // Result code 2 carries the new account under BSACCOUNT, and 3 means nothing was
            // added; other codes are ignored.
            if (resultCode == 2) {
                BSLogger.e(DashboardActivity.LOG_TAG, " :: Adding Protected website Data ");

                if (data != null) {
                    try {
                        if (data.hasExtra("BSACCOUNT")) {
                            BSAccountPost bsAccountPost = (BSAccountPost) data.getSerializableExtra("BSACCOUNT");
                            //Appending new protected website in the UI, without fetching from web
                            CompanyModel companyModel = new CompanyModel();
                            companyModel.setId(bsAccountPost.get_id());
                            companyModel.setCompanyName(bsAccountPost.getClient().getName());
                            companyModel.setAccountNumber(bsAccountPost.getName());
                            companyModel.setLastSeen("Last login 1h ago");
                            companyModel.setImageUrl(bsAccountPost.getClient().getLogoUri());

                            // The new row is appended only when an adapter already exists;
                            // otherwise nothing is shown for it here. It goes into the adapter
                            // alone, and DataStore is not updated.
                            if (mCompanyAdapter != null) {
                                mCompanyAdapter.appendItem(companyModel);
                                mCompanyAdapter.notifyDataSetChanged();
                                rvProtectedSites.setVisibility(View.VISIBLE);
                                imgAddSite.setText("x");
                                bacgroundIcon.setVisibility(View.GONE);
                                isShowingSites = true;
                            }
                        }
                    } catch (Exception ex) {
                        BSLogger.e(DashboardActivity.LOG_TAG, "Exception while Adding Protected website Data into UI List" + ex.getMessage());
                    }
                }
            } else if (resultCode == 3) {
                //Failure: Do not add any website into Protected websites into UI List

                BSLogger.e(DashboardActivity.LOG_TAG, "Failure: Do not add any website into Protected websites into UI List");
            }
        }
    }


    @Subscribe
    public void onGetBSUserResponseEvent(BSUser user) {
        if (GlobalData.getInstance().isRegistrationFlow()) {
            registerUser();
            PopulateAllProtectedWebsites(user);
        }
    }


    @Subscribe
    public void onGetUserDetailsResponseEvent(BSUser user) {
        closeProgressDialog();

        PopulateAllProtectedWebsites(user);
        if (GlobalData.getInstance().isRestoreFlow()) {
            GlobalData.getInstance().setRestoreFlow(false);
        }

        if (GlobalData.getInstance().isRegistrationFlow()) {
            registerUser();
        }

        //check pending request from device notification
        startPendingNotificationLoginConsentRequest();
    }


    /**
     * Clearing the flag first stops a later user-details callback from launching the progress
     * screen a second time. The progress screen's result returns with request code 200.
     */
    private void registerUser() {
        GlobalData.getInstance().setRegistrationFlow(false);
        GlobalData.getInstance().getBsUserRegisterDetails();

        Intent intent = new Intent(DashboardActivity.this, BSProgressScreenActivity.class);
        intent.putExtra("PROGRESS_ACTIVITY_OWNER", 1);
        intent.putExtra("PROGRESS_STATUS_TYPE", 1);
        startActivityForResult(intent, 200);
    }

    private void startPendingNotificationLoginConsentRequest() {
        Intent intent = getIntent();
        // Only acts when the activity was started with APP_START_FROM_NOTIFICATION set to 1; other
        // values leave the extra in place.
        if (intent.hasExtra("APP_START_FROM_NOTIFICATION")) {
            int appStartFromNotification = intent.getExtras().getInt("APP_START_FROM_NOTIFICATION");
            if (appStartFromNotification == 1) {
                if (getIntent().hasExtra("PUSHDATAMODEL")) {
                    BSAuthRequestDetails model = (BSAuthRequestDetails) getIntent().getSerializableExtra("PUSHDATAMODEL");
                    Intent in = new Intent(getApplicationContext(), LoginConsentActivity.class);
                    in.putExtra("PUSHDATAMODEL", model);
                    in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(in);
                }
                //remove the flag
                getIntent().removeExtra("APP_START_FROM_NOTIFICATION");
            }
        }
    }


    /**
     * OK only leaves the screen while a restore is in progress: it clears that flag and restarts
     * at the splash screen. Otherwise OK does nothing further here, and any other button finishes
     * the dashboard.
     */
    public void NetworkCommunicationErrorDialog(String Msg) {
        BSErrorDialog.showDialog(this,
                getString(R.string.app_user_registration_network_error_title),
                Msg,
                getString(R.string.ok),
                getString(R.string.no),
                false,
                false,
                1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int dialogID, int clickedButton) {
                        switch (clickedButton) {
                            case BSErrorDialog.BUTTON_OK:
                                BSLogger.e(DashboardActivity.LOG_TAG, "DashboardActivity :: NetworkCommunicationErrorDialog : OK :: ");
                                if (GlobalData.getInstance().isRestoreFlow()) {
                                    GlobalData.getInstance().setRestoreFlow(false);
                                    startActivity(new Intent(DashboardActivity.this, SplashActivity.class));
                                    finish();
                                }
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                }
        )
                .show();
    }

    /**
     * Neither button changes the screen: OK only logs and the others do nothing.
     */
    public void QRDataErrorDialog(String Msg) {
        BSErrorDialog.showDialog(this,
                getString(R.string.app_qrdata_error_title),
                Msg,
                getString(R.string.ok),
                getString(R.string.no),
                false,
                false,
                1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int dialogID, int clickedButton) {
                        switch (clickedButton) {
                            case BSErrorDialog.BUTTON_OK:
                                BSLogger.e(DashboardActivity.LOG_TAG, "DashboardActivity :: QRDataErrorDialog : OK :: ");
                                break;
                            default:
                                break;
                        }
                    }
                }
        )
                .show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Builds rows from bare clients, so account number and last-seen stay unset. Because DataStore
     * holds mCompanyList after a fetch, refilling it here also changes what DataStore.getClients
     * returns.
     */
    private void showClients(List<BSClient> bsClients) {
        ArrayList<CompanyModel> companies = new ArrayList<>();

        for (int i = 0; i < bsClients.size(); i++) {
            BSClient client = bsClients.get(i);
            CompanyModel m = new CompanyModel();
            m.setId(client.getId());
            m.setCompanyName(client.getName());
            m.setImageUrl(client.getLogoUri());
            companies.add(m);
        }
        mCompanyList.clear();
        mCompanyList.addAll(companies);
        setProtectedSiteListOnUI(mCompanyList);
    }

    /**
     * Opens settings on top; the dashboard stays underneath.
     */
    public void settings(View view) {

        Intent settingsIntent = new Intent(this, SettingActivity.class);
        startActivity(settingsIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog still open when the screen leaves view, such as one from a
        // fetch whose callback has not yet arrived.
        closeProgressDialog();
    }
}
