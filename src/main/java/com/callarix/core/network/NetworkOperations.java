/*
 * Wraps each ApiInterface endpoint in a static method that builds the request, enqueues it
 * asynchronously and reports back through a BSCallback, with each request ending in a single
 * onSuccess or onError. The user id and did are read from and written to the SecureStore
 * singleton, so SecureStore needs its context set before any method here runs. registerUser,
 * getUser and restoreUser save the server's user id, and updateBSUser and registerApp later read
 * it to address the user. restoreUser chains into updateBSUser. Most HTTP errors surface as a
 * Throwable whose message is the status code.
 */
package com.callarix.core.network;

import android.util.Base64;

import com.callarix.core.model.AppVersionCompatibility;
import com.callarix.core.model.AuthData;
import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSAccountPost;
import com.callarix.core.model.BSAccountRequest;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSSDKData;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.model.RegisterNewUserRequest;
import com.callarix.core.model.RegisterUserRequest;
import com.callarix.core.model.ResponseAuthResponse;
import com.callarix.core.model.ResponseRequest;
import com.callarix.core.model.UpdateDeviceRequest;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.util.AuthRequestUtil;
import com.callarix.core.wallet.BSWallet;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.utils.StringExtendsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkOperations {

    private final static String TAG = NetworkOperations.class.getSimpleName();

    /**
     * Built once when the class loads from the shared ApiClient's Retrofit instance. Every method
     * below issues its calls through this one proxy.
     */
    public static ApiInterface apiInterface = ApiClient.getInstance().getClient().create(ApiInterface.class);

    //POST: /users/
    public static void registerUser(RegisterNewUserRequest registerNewUserRequest, final BSCallback<BSUser> callback) {
        // Only devices, first and last name, email and mobile number are copied from the caller's
        // request. The did is added from SecureStore below, so it has to be stored before
        // registering.
        RegisterUserRequest registerUserRequest =
                new RegisterUserRequest(registerNewUserRequest.getDevices(), registerNewUserRequest.getFname(),
                        registerNewUserRequest.getLname(), registerNewUserRequest.getEmail(), registerNewUserRequest.getMobileNumber());

        registerUserRequest.setAuth_token("YOUR_AUTH_TOKEN");

        registerUserRequest.setDid(SecureStore.getInstance().getDid());

        Call<BSUser> call = apiInterface.addNewBSUser(registerUserRequest);
        // enqueue returns at once. The outcome arrives later in either onResponse or onFailure,
        // never in both.
        call.enqueue(new Callback<BSUser>() {
            @Override
            public void onResponse(Call<BSUser> call, Response<BSUser> response) {
                // A 2xx status with an empty body still counts as an error, so onSuccess never
                // receives null.
                if (response.isSuccessful() && response.body() != null) {
                    // Saving the server-assigned _id here is what lets getUser, updateBSUser and
                    // registerApp address this user afterwards.
                    SecureStore.getInstance().setUserID(response.body().get_id());
                    callback.onSuccess(response.body());
                } else {
                    // The message is the bare status code, e.g. a 409 reply gives a Throwable
                    // whose message is "409".
                    callback.onError(new Throwable(response.code() + ""));
                }
            }

            @Override
            public void onFailure(Call<BSUser> call, Throwable t) {
                // Reached when no HTTP response was obtained or it could not be processed, so
                // there is no status code to report.
                callback.onError(t);
            }
        });
    }

    //GET: /users/{userid}
    public static void getUser(final BSCallback<BSUser> callback) {
        // Uses the id saved by an earlier registration or restore. getUserID yields an empty
        // string when none is stored.
        Call<BSUser> call = apiInterface.getBSUser(SecureStore.getInstance().getUserID(), "YOUR_ACCESS_TOKEN");
        call.enqueue(new Callback<BSUser>() {
            @Override
            public void onResponse(Call<BSUser> call, Response<BSUser> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // Re-saves the id from the reply, keeping the stored value in step with the
                    // server's copy.
                    SecureStore.getInstance().setUserID(response.body().get_id());
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Throwable(getErrorFromCode(response.code())));
                }
            }

            @Override
            public void onFailure(Call<BSUser> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    //GET /users/did/{did}
    public static void restoreUser(final String deviceId, final BSCallback<BSUser> restoreCallback) {
        // The lookup is keyed by the stored did, not by deviceId. deviceId is only forwarded to
        // updateBSUser once the user is found.
        Call<BSUser> call = apiInterface.getUser(SecureStore.getInstance().getDid(), "YOUR_ACCESS_TOKEN");
        call.enqueue(new Callback<BSUser>() {
            @Override
            public void onResponse(Call<BSUser> call, Response<BSUser> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The id has to be saved before updateBSUser runs, because that method reads
                    // it back from SecureStore to build its URL path.
                    SecureStore.getInstance().setUserID(response.body().get_id());
                    // restoreCallback is handed on rather than called here. On success the caller
                    // receives the user returned by the PUT, not by this GET, and a PUT failure
                    // reaches the same callback.
                    updateBSUser(deviceId, restoreCallback);
                } else {
                    restoreCallback.onError(new Throwable(getErrorFromCode(response.code())));
                }
            }

            @Override
            public void onFailure(Call<BSUser> call, Throwable t) {
                restoreCallback.onError(t);
            }
        });
    }

    //PUT: /users/{userid}
    public static void updateBSUser(String deviceId, final BSCallback<BSUser> callback) {
        UpdateDeviceRequest updateDeviceRequest = new UpdateDeviceRequest();
        updateDeviceRequest.setAuth_token("YOUR_AUTH_TOKEN");
        // The body carries a one-element devices array holding only deviceId.
        String[] devices = {deviceId};
        updateDeviceRequest.setDevices(devices);
        Call<BSUser> call = apiInterface.updateBSUser(SecureStore.getInstance().getUserID(), updateDeviceRequest);
        call.enqueue(new Callback<BSUser>() {
            @Override
            public void onResponse(Call<BSUser> call, Response<BSUser> response) {

                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Throwable(getErrorFromCode(response.code())));
                }
            }

            @Override
            public void onFailure(Call<BSUser> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    //PATCH: /request/{requestid}
    public static void getAuthRequest(String requestId, final BSCallback<BSAuthRequestDetails> callback) {

        // This is the same AuthData body that getRestrationDetails sends, with "Android" as its
        // second value.
        AuthData authData = new AuthData("YOUR_ACCESS_TOKEN", "Android");
        Call<BSAuthRequestDetails> call = apiInterface.request(requestId, authData);
        call.enqueue(new Callback<BSAuthRequestDetails>() {
            @Override
            public void onResponse(Call<BSAuthRequestDetails> call, Response<BSAuthRequestDetails> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The details are stored in BSSDKData before validation and stay stored even
                    // when validation fails. validateJWT is given only AuthResponse.ACCEPTED, not
                    // the body, and a null result turns this reply into an "Invalid request
                    // received" error.
                    BSSDKData.getInstance().setBsAuthRequestDetails(response.body());
                    if (AuthRequestUtil.validateJWT(AuthResponse.ACCEPTED) == null) {
                        callback.onError(new Throwable("Invalid request received"));
                    } else {
                        callback.onSuccess(response.body());
                    }
                } else {
                    callback.onError(new Throwable(getErrorFromCode(response.code())));
                }
            }

            @Override
            public void onFailure(Call<BSAuthRequestDetails> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Every status maps to its decimal text, e.g. 404 becomes "404", matching the code + "" form
     * used elsewhere.
     */
    private static String getErrorFromCode(int code) {
        return String.valueOf(code); //Using Generic Error for all the codes
    }

    //POST : /response
    public static void sendAuthResponse(AuthResponse response, final BSCallback<String> callback) {
        // Validation runs before any request is built. A null result ends with onError, and
        // nothing is sent to the server.
        if (AuthRequestUtil.validateJWT(response) == null) {
            callback.onError(new Throwable("Invalid request received"));
            return;
        }

        // The body is built from the same AuthResponse that has just passed validation.
        ResponseRequest responseRequest = AuthRequestUtil.createResponseRequest(response);
        Call<ResponseAuthResponse> call = apiInterface.sendResponse(responseRequest);
        call.enqueue(new Callback<ResponseAuthResponse>() {
            @Override
            public void onResponse(Call<ResponseAuthResponse> call, Response<ResponseAuthResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The server's reply object is not passed on. Callers receive only this fixed
                    // confirmation text.
                    callback.onSuccess("Authentication Response Sent Successfully");
                } else {
                    // The status code is dropped here, so every non-2xx reply and every empty body
                    // yield the same message.
                    callback.onError(new Throwable("Unknown Error"));
                }

            }

            @Override
            public void onFailure(Call<ResponseAuthResponse> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    //PATCH: /registration/{registrationid}
    public static void getRestrationDetails(String registrationId, final BSCallback<BSUserRegisterDetails> callback) {

        AuthData authData = new AuthData("YOUR_ACCESS_TOKEN", "Android");
        // The registration id fills the path, and the returned details are handed unchanged to the
        // callback.
        Call<BSUserRegisterDetails> call = apiInterface.register(registrationId, authData);
        call.enqueue(new Callback<BSUserRegisterDetails>() {
            @Override
            public void onResponse(Call<BSUserRegisterDetails> call, Response<BSUserRegisterDetails> response) {

                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Throwable(response.code() + ""));
                }
            }

            @Override
            public void onFailure(Call<BSUserRegisterDetails> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    //POST: /account
    public static void registerApp(BSUserRegisterDetails registerDetails, final BSCallback<BSAccountPost> callback) {

        //STEP1 - Get Keypair from Wallet
        DidKeyPair didKeyPair = BSWallet.getDidKeyPair(registerDetails.getAccount().getApplication().getAppDid(), registerDetails.getAccount().getName());
        // The key pair is looked up by the application's did and the account name from the
        // registration details. The user's did is then derived from that pair.
        String userDID = BSWallet.generateDid(didKeyPair);
        // NO_WRAP keeps the Base64 public key free of line breaks, so it fits in one JSON string
        // field.
        String publicKey = Base64.encodeToString(didKeyPair.getPublicKey(), Base64.NO_WRAP);


        //STEP2 - CREATE NETWORK REQUEST TO SEND ACCOUNT INFO
        BSAccountRequest request = new BSAccountRequest();
        request.setAccountName(registerDetails.getAccount().getName());
        request.setAppDID(registerDetails.getAccount().getApplication().getAppDid());
        request.setAuth_token("YOUR_AUTH_TOKEN");
        request.setDid(userDID);
        request.setPublicKey(publicKey);
        // The user id comes from SecureStore and is an empty string if no registration or restore
        // has stored one.
        request.setUserId(SecureStore.getInstance().getUserID());

        Call<BSAccountPost> call = apiInterface.registerApp(request);
        call.enqueue(new Callback<BSAccountPost>() {
            @Override
            public void onResponse(Call<BSAccountPost> call, Response<BSAccountPost> response) {

                // onSuccess is called only when there is a 2xx status and a non-null body.
                if (response.isSuccessful() && response.body() != null && response != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Throwable(response.code() + ""));
                }
            }

            @Override
            public void onFailure(Call<BSAccountPost> call, Throwable t) {
                callback.onError(t);
            }
        });

    }

    /**
     * Derives a did from the application id and account name, then returns the result of
     * StringExtendsKt.address applied to it.
     */
    private static String getUserDid(String appID, String accountName) {
        return StringExtendsKt.address(BSWallet.generateDid(appID, accountName));
    }

    /**
     * Checks the compatibility of the app version with the backend server
     * @param versionNumber app version to check
     * @param compatibilityCallback receives the compatibility result or the error
     */
    public static void checkAppVersion(String versionNumber, final BSCallback<AppVersionCompatibility> compatibilityCallback){
        // No token or body is needed, since the version string alone selects the path.
        Call<AppVersionCompatibility> call = apiInterface.checkAppVersion(versionNumber);
        call.enqueue(new Callback<AppVersionCompatibility>() {
            @Override
            public void onResponse(Call<AppVersionCompatibility> call, Response<AppVersionCompatibility> response) {

                if (response.isSuccessful() && response.body() != null) {
                    compatibilityCallback.onSuccess(response.body());
                } else {
                    compatibilityCallback.onError(new Throwable(getErrorFromCode(response.code())));
                }
            }

            @Override
            public void onFailure(Call<AppVersionCompatibility> call, Throwable t) {
                compatibilityCallback.onError(t);
            }
        });
    }



}
