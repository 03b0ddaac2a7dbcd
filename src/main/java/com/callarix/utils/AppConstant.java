/*
 * Shared constants for the app: intent extra keys, status strings, request and result codes, and
 * dialog text. All fields are implicitly public, static and final because they sit in an
 * interface, so implementers and callers read them directly.
 */
package com.callarix.utils;

public interface AppConstant {
    String AUTH_TOEKN = "YOUR_AUTH_TOKEN";
    String QR_DATA_MODEL = "QRDATAMODEL";
    String QR_MODEL = "QRMODEL";
    String QR_BS_ACCOUNT_MODEL = "BSACCOUNT";
    String PROGRESS_USER_CONSENT_AUTHCODE = "PROGRESS_USER_CONSENT_AUTHCODE";
    String PROGRESS_ACTIVITY_OWNER = "PROGRESS_ACTIVITY_OWNER";
    String PROGRESS_STATUS_TYPE = "PROGRESS_STATUS_TYPE";

    String OK = "OK";
    String COMPATIBLE = "compatible";
    String INCOMPATIBLE = "incompatible";

    int REQ_CODE_BACKUP = 100;

    /**
     * The three consent values are the powers of two 1, 2 and 4. ACCEPTED, REJECTED and REPORTED
     * below use the same values.
     */
    int USERCONSENT_RequestedForAuthentication = 1;
    int USERCONSENT_DeniedAuthentication = 2;
    int USERCONSENT_ReportedSuspiciousActivity = 4;

    int ACCEPTED = 1;
    int REJECTED = 2;
    int REPORTED = 4;

    String WEB3J_EXECUTEAUTHCONTRACT = "WEB3J_EXECUTEAUTHCONTRACT";

    /**
     * The numeric WEB3J result codes run from 351 to 358, each used once. The intent codes 301 and
     * 302 sit apart from them.
     */
    int WEB3J_EXECUTEAUTHCONTRACT_OK_355 = 355;
    int WEB3J_EXECUTEAUTHCONTRACT_FAIL_356 = 356;

    String WEB3J_EXECUTEAUTHCONTRACT_FAIL = "WEB3J_EXECUTEAUTHCONTRACT_FAIL";
    String WEB3J_EXECUTEAUTHCONTRACT_SUCCESS = "WEB3J_EXECUTEAUTHCONTRACT_SUCCESS";
    int WEB3J_EXECUTEAUTHCONTRACT_SUSPICIOUS_INTENT302 = 302;
    int WEB3J_EXECUTEAUTHCONTRACT_FAIL_INTENT301 = 301;

    int WEB3J_EXECUTEAUTHCONTRACT_DENIED_OK_357 = 357;

    String WEB3J_INIT = "WEB3J_INIT";
    String WEB3J_LOADBALANCE = "WEB3J_LOADBALANCE";

    String WEB3J_INIT_OK = "WEB3J_INIT_OK";
    int WEB3J_INIT_OK_351 = 351;

    String WEB3J_INIT_FAIL = "WEB3J_INIT_FAIL";
    int WEB3J_INIT_FAIL_352 = 352;

    String WEB3J_LOADBALANCE_OK = "WEB3J_LOADBALANCE_OK";
    int WEB3J_LOADBALANCE_OK_353 = 353;

    String WEB3J_LOADBALANCE_FAIL = "WEB3J_LOADBALANCE_FAIL";
    int WEB3J_LOADBALANCE_FAIL_354 = 354;

    /**
     * INTENT100 has the same value as REQ_CODE_BACKUP (100). Code that matches on the value alone
     * cannot tell the two apart.
     */
    int INTENT100 = 100;
    int INTENT200 = 200;

    int PASSCORD_RETURN_001 = 1;
    int LOGIN_CONSENT = 300;

    int REQUEST_FINISH_FROM_LOGINDENIED_ACTIVITY = 359;
    int REQUEST_FINISH_FROM_LOGINDENIED_ACTIVITY_RESULT_DONE = 0;

    int WEB3J_EXECUTEAUTHCONTRACT_REPORT_SUSPECIOUS_OK_358 = 358;

    /**
     * AppUtils.saveMediaToStorage uses this name for the PNG it writes under the public Pictures
     * directory below API 29.
     */
    String QRCODE_FILE_NAME = "callarix.png";
    String UPDATE_AVAILABLE = "Update Available";
    String UPDATE_APP = "A new version of yuID is available. For the best experience, please update now.";



}
