/*
 * Static entry point that prepares the SDK and forwards requests to NetworkOperations. init or
 * restoreFromQRCode gives SecureStore its context, sets up the wallet and only then marks the
 * shared state STARTED; most other calls check that state first. Callback-style calls report a
 * not-started SDK through onError and return without a network call, while createBackupQRCode,
 * being synchronous, throws instead. checkAppVersion and isUserPresent skip the state check.
 */
package com.callarix.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.callarix.core.error.BSErrorCode;
import com.callarix.core.error.BSException;
import com.callarix.core.model.AppVersionCompatibility;
import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSAccountPost;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.model.RegisterNewUserRequest;
import com.callarix.core.network.NetworkOperations;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.wallet.BSWallet;
import com.callarix.core.wallet.BackUpRestore;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class CallaRix {

	private static final String LOG_TAG = CallaRix.class.getSimpleName();

	/**
	 * Set by debug() and never cleared in the code shown here.
	 */
	private static boolean isDebug;

	/**
	 * Starts as null, so every state check fails until init or restoreFromQRCode finishes; nothing
	 * here assigns any value other than STARTED.
	 */
	private static SDKState state;

	enum SDKState {
		STATE_STARTED,
		STATE_NOT_INITIALIZED,
		STATE_STOPPED,
	}

	/**
	 * SecureStore must get its context before the wallet is initialized. Either checked failure is
	 * rewrapped as SDK_NOT_INITIALIZED (1007) with the original message appended, and state is
	 * then left unchanged.
	 */
	public static void init(Context context) throws BSException{
		try {
			SecureStore.getInstance().setContext(context);
			BSWallet.initializeWallet();
			state = SDKState.STATE_STARTED;
		} catch (GeneralSecurityException | IOException e) {
			throw new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "Error initializing SDK:\n" + e.getLocalizedMessage());
		}
	}

	/**
	 * Order matters: the wallet is restored from the QR code, then initialized, and the user
	 * restore runs only after state is STARTED. The deviceId may be null; only qrCode and pin
	 * are checked.
	 */
	public static void restoreFromQRCode(Context context, String qrCode, String pin, String deviceId, BSCallback<BSUser> callback) throws BSException{
		if(qrCode == null || pin == null) {
			throw new BSException(BSErrorCode.INVALID_INPUT, "Missing input");
		}
		try {
			SecureStore.getInstance().setContext(context);
			BackUpRestore.restoreWallet(qrCode, pin);
			BSWallet.initializeWallet();
			state = SDKState.STATE_STARTED;
			// Runs with state already STARTED, so the guard inside passes; the user result arrives
			// later through callback.
			restoreUserDetails(deviceId, callback);
		} catch (GeneralSecurityException | BSException | IOException e) {
			// A BSException keeps its own code; a GeneralSecurityException or IOException becomes
			// RESTORE_FAILED (1008). Only the message is carried over, not the cause.
			int errorCode = e instanceof BSException ? ((BSException) e).getErrorCode() : BSErrorCode.RESTORE_FAILED;
			throw new BSException(errorCode, e.getMessage());
		}
	}

	public static boolean isSDKInitialized() {
		return state == SDKState.STATE_STARTED;
	}

	/**
	 * Same guard as the other forwarding methods: with state not STARTED the callback gets
	 * SDK_NOT_INITIALIZED (1007) and nothing is sent.
	 */
	public static void registerUser(RegisterNewUserRequest registerNewUserRequest, BSCallback<BSUser> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.registerUser(registerNewUserRequest, callback);
	}

	public static void getRegistrationDetails(String registrationId, BSCallback<BSUserRegisterDetails> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.getRestrationDetails(registrationId, callback);
	}

	public static void completeRegistration(BSUserRegisterDetails details, BSCallback<BSAccountPost> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.registerApp(details, callback);
	}

	public static void getAuthenticationDetails(String deepLink, BSCallback<BSAuthRequestDetails> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.getAuthRequest(deepLink, callback);
	}

	public static void sendAuthenticationResponse(AuthResponse response, BSCallback<String> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.sendAuthResponse(response, callback);
	}

	public static void getUserDetails(BSCallback<BSUser> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.getUser(callback);
	}

	private static void restoreUserDetails(String deviceId, BSCallback<BSUser> callback) {
		if(state != SDKState.STATE_STARTED) {
			callback.onError(new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized"));
			return;
		}
		NetworkOperations.restoreUser(deviceId, callback);
	}

	/**
	 * Needs no started SDK. The raw compatibility result is reduced to a boolean: false when
	 * either the minor or the major field equals APP_INCOMPATIBLE, true otherwise; for example
	 * minor "incompatible" gives false whatever major holds. Errors pass through unchanged.
	 */
	public static void checkAppVersion(String version, BSCallback<Boolean> callback) {
		NetworkOperations.checkAppVersion(version, new BSCallback<AppVersionCompatibility>() {
			@Override
			public void onSuccess(AppVersionCompatibility appVersionCompatibility) {
				if(appVersionCompatibility.getCompatibility().getMinor().equals(BSContants.APP_INCOMPATIBLE) ||
						appVersionCompatibility.getCompatibility().getMajor().equals(BSContants.APP_INCOMPATIBLE)) {
					callback.onSuccess(false);
				}else {
					callback.onSuccess(true);
				}
			}

			@Override
			public void onError(Throwable t) {
				callback.onError(t);
			}
		});
	}

	/**
	 * Throws rather than calling back because the QR bitmap is returned directly.
	 */
	public static Bitmap createBackupQRCode(String password) throws BSException{
		if(state != SDKState.STATE_STARTED) {
			throw new BSException(BSErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized");
		}
		return BackUpRestore.backUpWallet(password);
	}

	/**
	 * Reads SecureStore directly, with no state check; true when the stored user id is non-empty.
	 */
	public static boolean isUserPresent() {
		return !SecureStore.getInstance().getUserID().isEmpty();
	}

	public static void debug() {
		isDebug = true;
	}

	public static boolean isDebug() {
		return isDebug;
	}
}
