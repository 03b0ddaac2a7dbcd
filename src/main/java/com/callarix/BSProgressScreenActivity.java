/*
 * Shows a status card for one of two flows, chosen by the "PROGRESS_ACTIVITY_OWNER" intent extra.
 * Owner 1 registers an account through CallaRix.completeRegistration, and owner 2 sends an accept
 * or reject authentication response. onCreate first lets initializeViews read the extras and draw
 * the starting card, then starts the request. The request callbacks move mProgressStatusType to 2
 * (success) or 3 (failed) through setResponseStatus, which swaps the processing panel for the
 * response panel and schedules an automatic return. The caller gets the status number as the
 * result code, with the registered BSAccountPost under "BSACCOUNT".
 */
package com.callarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.core.CallaRix;
import com.callarix.core.error.BSException;
import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSAccountPost;
import com.callarix.core.model.BSCallback;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.model.GlobalData;
import com.callarix.utils.AppConstant;
import com.callarix.utils.AppUtils;

import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class BSProgressScreenActivity extends BaseActivity
{
	private static final String LOG_TAG = BSProgressScreenActivity.class.getSimpleName();
	/**
	 * Created in onCreate and used only to post the delayed automatic return from
	 * setResponseStatus.
	 */
	Handler handler;

	@BindView(R.id.img_loader) GifImageView imgLoader;
	@BindView(R.id.txt_processing) TextView txtProcessing;
	@BindView(R.id.rl_processing_view) RelativeLayout rlProcessingView;
	@BindView(R.id.img_response_status) ImageView imgResponseStatus;
	@BindView(R.id.txt_title_status) TextView txtTitleStatus;
	@BindView(R.id.txt_message_status) TextView txtMessageStatus;
	@BindView(R.id.rl_response_status) RelativeLayout rlResponseStatus;
	@BindView(R.id.cv_status_message) CardView cvStatusMessage;

	@BindView(R.id.view_header)
	View viewHeader;

	@BindView(R.id.img_back)
	ImageView imgBack;
	@BindView(R.id.rl_header)
	RelativeLayout rlHeader;

	// Status type: 1 = processing, 2 = success, 3 = failed
	private int mProgressStatusType = 0;
	// Owner: 1 = app registration, 2 = user login consent
	private int mProgressActivityOwner = 0;
	/**
	 * Read from "PROGRESS_USER_CONSENT_AUTHCODE" for owner 2 and stays 0 without that extra. It
	 * picks the response sent in RequestToProcessUserLoginConsent and the failure texts in
	 * setResponseStatus.
	 */
	private int mUserConsentAuthCode = 0;
	/**
	 * In the owner 2 fallback failure branch, a non-null value replaces the title text and
	 * switches the message to the expired-request string.
	 */
	private String errMsg;

	private Context mContext;
	/**
	 * Set only by onPostBSAccountResponseEvent and returned under "BSACCOUNT". In the consent
	 * flow, or before registration succeeds, the extra carries null.
	 */
	BSAccountPost mBSAccountPostResponseObject;

	String m_PublicAddress;
	String m_ContractAddress;
	String m_Nouce;
	BigInteger m_WalletBalance = new BigInteger("0");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsprogressscreen);
		ButterKnife.bind(this);
		// setResponseStatus reads colours through mContext, and initializeViews may call it, so
		// this must be assigned before initializeViews runs.
		mContext = this;
		// Also needed before initializeViews, because every setResponseStatus call posts on this
		// handler. The views must already be bound by ButterKnife for the same reason.
		handler = new Handler();

		initializeViews();

		// The owner comes from initializeViews. Any value other than 1 or 2, including 0 when the
		// extra is absent, starts no request and leaves the layout untouched.
		if( mProgressActivityOwner == 1 )
		{
			try
			{
				RequestToRegisterUserAccountWithClient();
			}
			catch (BSException e)
			{
				// Only a BSException thrown while starting the request lands here. Failures
				// reported later arrive through the callback's onError instead.
				NetworkCommunicationErrorDialog(e.getMessage());
			}
		}
		else if( mProgressActivityOwner == 2 )
		{
			try
			{
				RequestToProcessUserLoginConsent();
			}
			catch (BSException e)
			{
				NetworkCommunicationErrorDialog(e.getMessage());
			}
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps the pair balanced, because
		// EventBus throws if the same subscriber registers twice. The @Subscribe methods receive
		// posted events only while the screen is in the foreground.
		EventBus.getDefault().register(this);

	}
	@Override protected void onPause()
	{super.onPause();
		EventBus.getDefault().unregister(this);

	}


	private void initializeViews()
	{
		// Without the owner extra nothing is read, so the owner and status stay 0 and no status
		// card is drawn.
		if(this.getIntent().hasExtra("PROGRESS_ACTIVITY_OWNER"))
		{
			mProgressActivityOwner = this.getIntent().getIntExtra("PROGRESS_ACTIVITY_OWNER", 0);
			BSLogger.e(LOG_TAG," :: GET - PROGRESS_ACTIVITY_OWNER : "+mProgressActivityOwner);

			// For owner 1 the starting card is drawn only when a status extra is given. For
			// example, status 1 gives a white card with the configuring text and the spinner
			// panel.
			if( (mProgressActivityOwner == 1) && this.getIntent().hasExtra("PROGRESS_STATUS_TYPE") )
			{
				mProgressStatusType = this.getIntent().getIntExtra("PROGRESS_STATUS_TYPE", 0);
				BSLogger.e(LOG_TAG," :: GET - PROGRESS_STATUS_TYPE : "+mProgressStatusType);

				setResponseStatus( mProgressActivityOwner, mProgressStatusType );
			}

			if( mProgressActivityOwner == 2 )
			{
				// Read before the status type, because the owner 2 failure branch of
				// setResponseStatus picks its texts from this code.
				mUserConsentAuthCode = getIntent().getIntExtra("PROGRESS_USER_CONSENT_AUTHCODE", 0);
				BSLogger.e(LOG_TAG," :: GET - PROGRESS_USER_CONSENT_AUTHCODE : "+mUserConsentAuthCode);

				if( this.getIntent().hasExtra("PROGRESS_STATUS_TYPE") )
				{
					mProgressStatusType = this.getIntent().getIntExtra("PROGRESS_STATUS_TYPE", 0);
					BSLogger.e(LOG_TAG," :: GET - PROGRESS_STATUS_TYPE : "+mProgressStatusType);

					setResponseStatus( mProgressActivityOwner, mProgressStatusType );
				}
			}
		}
	}

	/**
	 * Maps an (owner, status) pair to a card colour, the visible panel and the texts, and stores
	 * the status for later results. A pair outside 1–2 by 1–3 changes nothing but still posts the
	 * delayed check. For example, (1, 3) gives a red card, a flag icon and the registration-failed
	 * texts.
	 */
	private void setResponseStatus( int progressActivityType, int progressStatusType )
	{
		if( progressActivityType == 1 )
		{
			if (progressStatusType == 1)
			{// Default Initial State
				cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
				rlProcessingView.setVisibility(View.VISIBLE);
				rlResponseStatus.setVisibility(View.GONE);
				txtProcessing.setText(getString(R.string.configuring_secure_site_request_title) );
				mProgressStatusType = progressStatusType;
			}
			else if (progressStatusType == 2)
			{// Success Final Action and return back
				cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.green_light));
				rlProcessingView.setVisibility(View.GONE);
				rlResponseStatus.setVisibility(View.VISIBLE);
				imgResponseStatus.setImageResource(R.drawable.success);
				txtTitleStatus.setText(getString(R.string.all_set));
				txtMessageStatus.setText(getString(R.string.msg_new_secure_site_configured));
				mProgressStatusType = progressStatusType;
			}
			else if (progressStatusType == 3)
			{// Failed Final Action
				cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.red_dark));
				rlProcessingView.setVisibility(View.GONE);
				rlResponseStatus.setVisibility(View.VISIBLE);
				imgResponseStatus.setImageResource(R.drawable.ic_flag);
				txtTitleStatus.setText(getString(R.string.registration_failed));
				txtMessageStatus.setText(getString(R.string.msg_registration_failed));
				mProgressStatusType = progressStatusType;
			}

		}
		else if (progressActivityType == 2)
		{
			if (progressStatusType == 1)
			{// Default Initial State
				cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.progress_background));
				rlProcessingView.setVisibility(View.VISIBLE);
				rlResponseStatus.setVisibility(View.GONE);
				txtProcessing.setText(getString(R.string.processing_response_title));
				mProgressStatusType = progressStatusType;
			}
			else if (progressStatusType == 2)
			{// Success Final Action and return back
				cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.progress_background));
				rlProcessingView.setVisibility(View.GONE);
				rlResponseStatus.setVisibility(View.VISIBLE);
				imgResponseStatus.setImageResource(R.drawable.success);
				txtTitleStatus.setText(getString(R.string.success));
				txtMessageStatus.setText(getString(R.string.msg_new_user_authorization_recorded_success));
				mProgressStatusType = progressStatusType;
			}
			else if (progressStatusType == 3)
			{// Failed Final Action
				// Status 3 here does not always mean an error text. REJECTED keeps the success
				// icon and a denial-recorded message, REPORTED shows the report texts, and any
				// other code falls through to the error texts.
				rlProcessingView.setVisibility(View.GONE);
				rlResponseStatus.setVisibility(View.VISIBLE);

				// REJECTED: user denied, REPORTED: reported as suspicious
				if( mUserConsentAuthCode == AppConstant.REJECTED )
				{
					cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.progress_background));
					imgResponseStatus.setImageResource(R.drawable.success);
					txtTitleStatus.setText(getString(R.string.success));
					txtMessageStatus.setText(getString(R.string.msg_new_user_auth_denied_recorded_success));
				}
				else if( mUserConsentAuthCode == AppConstant.REPORTED )
				{
					cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.progress_background));
					imgResponseStatus.setImageResource(R.drawable.fail);
					txtTitleStatus.setText(getString(R.string.report_suspicious_request));
					txtMessageStatus.setText(getString(R.string.msg_report_suspicious_request));
				}
				else
				{
					cvStatusMessage.setCardBackgroundColor(mContext.getResources().getColor(R.color.progress_background));
					imgResponseStatus.setImageResource(R.drawable.fail);
                    if(errMsg != null) {
                        txtTitleStatus.setText(errMsg);
                        txtMessageStatus.setText(getString(R.string.msg_report_req_expired_error));
                    }
                    else
                    {
                        txtTitleStatus.setText(getString(R.string.report_auth_error_title));
                        txtMessageStatus.setText(getString(R.string.msg_report_authfailed_error));
                    }
				}

				mProgressStatusType = progressStatusType;
			}

		}

		// Each call posts a 3000 ms check. The check reads mProgressStatusType when it runs, so
		// the latest status wins. Status 1 leaves the response panel GONE, so only a final state
		// closes the screen. For example, status 2 at time 0 leads to setResult(2, …) and finish
		// at 3000 ms.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if( rlResponseStatus.getVisibility() == View.VISIBLE )
				{
					setResult(mProgressStatusType, new Intent().putExtra("BSACCOUNT", mBSAccountPostResponseObject));
					onBackPressed();
				}
			}
		}, 3000);

	}

	/**
	 * Reduced to a plain finish so code paths can use it as a close. A result set earlier by
	 * setResult is kept.
	 */
	@Override public void onBackPressed()
	{
		this.finish();
	}


	/**
	 * txt_title_status is bound here but has no case, so clicking it only hides the keyboard.
	 */
	@OnClick({R.id.img_back, R.id.img_response_status, R.id.txt_title_status, R.id.rl_response_status})
	public void onViewClicked(View view)
	{
		AppUtils.hideKeyboard(mContext, view);
		switch (view.getId())
		{
			case R.id.img_back:
			{
				// For owner 1 the result is set only after success. Otherwise the caller receives
				// the default RESULT_CANCELED.
				if( mProgressActivityOwner == 1 )
				{
					if (mProgressStatusType == 2)
					{
						setResult(mProgressStatusType, new Intent().putExtra("BSACCOUNT", mBSAccountPostResponseObject));
						BSLogger.e(LOG_TAG, "BarCode PROGRESS Return : Set Result OK SUCCESSFUL");
					}
				}
				else
				{
					finish();
				}

				finish();
			}
			break;
			case R.id.rl_response_status:
			case R.id.img_response_status:
			{
				// For owner 1 a tap closes the screen only after success, so a failure card stays
				// until the delayed return. For owner 2 a tap on either final state closes without
				// setting a result here.
				if( mProgressActivityOwner == 1 )
				{
					if (mProgressStatusType == 2)
					{
						setResult(mProgressStatusType, new Intent().putExtra("BSACCOUNT", mBSAccountPostResponseObject));

						BSLogger.e(LOG_TAG, "BarCode PROGRESS Return : Set Result OK SUCCESSFUL");
						onBackPressed();
					}
				}
				else
				{
					if (mProgressStatusType == 2)
					{
						onBackPressed();
					}
					else if (mProgressStatusType == 3)
					{
						onBackPressed();
					}
				}
			}
			break;
		}
	}

	// CallaRix client registration block
	private void RequestToRegisterUserAccountWithClient() throws BSException
	{
		// Sends the registration details held in the GlobalData singleton. The outcome arrives
		// through one of the two callbacks below.
		CallaRix.completeRegistration(
				GlobalData.getInstance().getBsUserRegisterDetails(),
				new BSCallback<BSAccountPost>() {
					@Override
					public void onError(Throwable e) {
						// Marks the status failed, draws the red owner 1 card and also shows the
						// error dialog over it.
						mProgressStatusType = 3;
						setResponseStatus(1, mProgressStatusType);
						NetworkCommunicationErrorDialog(e.getMessage());
					}

					@Override
					public void onSuccess(BSAccountPost bsAccountPost) {
						// Routed through the same method that EventBus delivers to, so a posted
						// event and this callback update the screen the same way.
						onPostBSAccountResponseEvent(bsAccountPost);
					}
				});
	}
	/**
	 * Any String posted on the default bus while the screen is resumed is treated as consent
	 * success. The message text itself is ignored.
	 */
	@Subscribe
	public void onPostResponseEvent(String responseMessage)
	{
		mProgressStatusType = 2;
		setResponseStatus(2, 2);
	}


	@Subscribe
	public void onPostBSAccountResponseEvent(BSAccountPost bsAccountPost)
	{
		// Stored first so that any later setResult, from the timer or a tap, returns this account.
		// A null argument would throw at the first log call, before the status changes.
		mBSAccountPostResponseObject = bsAccountPost;

		BSLogger.i(LOG_TAG, "User Registered with client Successfully.");
		BSLogger.i(LOG_TAG, "Account contract_address : "+bsAccountPost.getContract_address());
		BSLogger.i(LOG_TAG, "Account get_id : "+bsAccountPost.get_id());
		BSLogger.i(LOG_TAG, "Account get_Client : "+bsAccountPost.getClient());
		BSLogger.i(LOG_TAG, "Account getName : "+bsAccountPost.getName());
		BSLogger.i(LOG_TAG, "Account getUser : "+bsAccountPost.getUser());

		mProgressStatusType = 2;
		setResponseStatus( 1, 2 );
	}

	/**
	 * OK only logs. The dialog does not finish the activity, so the status screen stays
	 * underneath it.
	 */
	public void NetworkCommunicationErrorDialog(String errorMessage)
	{
		// Dialog id 1 comes back as dialog_id to the listener, which checks only the button and
		// only logs on OK.
		BSErrorDialog.showDialog(BSProgressScreenActivity.this, getString(R.string.app_user_registration_network_error_title), errorMessage,
				getString( R.string.ok), getString( R.string.no), false, false, 1, new BSErrorDialog.OnDialogButtonClickListener()
				{
					@Override
					public void onDialogButtonClick(int dialog_id, int button_id)
					{
						if(button_id == BSErrorDialog.BUTTON_OK)
						{
							BSLogger.e(LOG_TAG," :: NetworkCommunicationErrorDialog : EXITING :: ");
						}
					}
				}).show();
	}


	/**
	 * Only ACCEPTED sends ACCEPTED, and every other code, including REPORTED and the default 0,
	 * sends REJECTED. For example, REPORTED followed by a successful send shows the owner 2
	 * success card. Unlike registration, a failure here shows the status card without a dialog.
	 */
	public void RequestToProcessUserLoginConsent() throws BSException
	{
		AuthResponse authResponse;
		if (mUserConsentAuthCode == AppConstant.ACCEPTED) {
			authResponse = AuthResponse.ACCEPTED;
		} else {
			authResponse = AuthResponse.REJECTED;
		}

		CallaRix.sendAuthenticationResponse(authResponse, new BSCallback<String>() {
			@Override
			public void onError(Throwable e) {
				mProgressStatusType = 3;
				setResponseStatus(2, mProgressStatusType);
			}

			@Override
			public void onSuccess(String s) {
				onPostResponseEvent(s);
			}
		});
	}
}
