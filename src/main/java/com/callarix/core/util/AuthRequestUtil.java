/*
 * Checks the pending auth request held by BSSDKData and answers it with a signed response.
 * createResponseRequest first runs validateJWT, which may swap the caller's AuthResponse for a
 * failure code. It then derives the app key pair for the request's iss and account name and signs
 * a JWT carrying that response value. Both methods read the same BSAuthRequestDetails, so it must
 * be set before either is called.
 */
package com.callarix.core.util;

import android.util.Base64;

import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSSDKData;
import com.callarix.core.model.ResponseRequest;
import com.callarix.core.wallet.BSWallet;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.jwt.JwtUtil;

import java.util.Date;

public class AuthRequestUtil {
    private static final String LOG_TAG = AuthRequestUtil.class.getSimpleName();

    /**
     * Builds the auth response request:
     * 1. auth_token
     * 2. user pk is the app public key encoded as base64
     * 3. user info is the signed JWT
     * 4. app session is empty
     * @param updatedResponse
     * @return
     */

    public static ResponseRequest createResponseRequest(AuthResponse updatedResponse) {
        ResponseRequest responseRequest = new ResponseRequest();
        // Validate JWT
        updatedResponse = validateJWT(updatedResponse);

        BSAuthRequestDetails authRequestDetails = BSSDKData.getInstance().getBsAuthRequestDetails();

        //Derive the keypair for this app and account from the stored seed
        DidKeyPair didKeyPair = BSWallet.getDidKeyPair(authRequestDetails.getIss(), authRequestDetails.getContext().getAccountName());

        //User info is signed with the derived keypair
        String base64PublicKey = Base64.encodeToString(didKeyPair.getPublicKey(), Base64.NO_WRAP);
        // Uses the same iss and account name that validateJWT passes to generateDid, so the key
        // that signs is the key whose DID the sub was compared against.
        String jwtToken = JwtUtil.INSTANCE.createJWT(
                authRequestDetails.getRequestId(),
                updatedResponse.value,
                didKeyPair.getPrivateKey(),
                authRequestDetails.getSub(),
                "",
                3600L,
                authRequestDetails.getIss(),
                "authResponse",
                authRequestDetails.getContext(),
                authRequestDetails.getUrl());

        responseRequest.setAuth_token("AUTH_TOKEN_PLACEHOLDER");
        responseRequest.setUserPk(base64PublicKey);
        responseRequest.setUserInfo(jwtToken);
        responseRequest.setAppSession("");

        return responseRequest;
    }

    public static AuthResponse validateJWT(AuthResponse updatedResponse) {
        BSAuthRequestDetails authRequestDetails = BSSDKData.getInstance().getBsAuthRequestDetails();
        String did = BSWallet.generateDid(authRequestDetails.getIss(), authRequestDetails.getContext().getAccountName());

        // Seconds since the epoch, the unit that exp and nbf are compared in.
        long currentDate = new Date().getTime() / 1000L;

        // Expiry is tested first and wins over the other checks. exp equal to now counts as
        // expired: exp 1000 at current time 1000 returns null.
        if (Long.valueOf(authRequestDetails.getExp()) <= currentDate) {
            BSLogger.e(LOG_TAG, "JWT expired");
            return null;
        } else if (Long.valueOf(authRequestDetails.getNbf()) > currentDate) {
            //nfb validation fail
            updatedResponse = AuthResponse.NFB_FAIL;
            BSLogger.e(LOG_TAG, "nfb - failed validation"
                    + "currentDate and nbf are" + currentDate + " " + authRequestDetails.getNbf());
        } else if (!authRequestDetails.getSub().equals(did)) {
            //sub validation failed
            BSLogger.e(LOG_TAG, "sub - failed validation");
            updatedResponse = AuthResponse.SUB_FAIL;
        }
        return updatedResponse;
    }

}
