/*
 * Declares the Retrofit endpoints used by the network layer. Each method maps one HTTP verb and
 * relative path to a typed Call whose JSON reply is converted into a model object. Values marked
 * @Path fill the matching braces in the URL. The two user lookups send a token in an auth_token
 * request header instead of in a body.
 */
package com.callarix.core.network;

import com.callarix.core.model.AppVersionCompatibility;
import com.callarix.core.model.AuthData;
import com.callarix.core.model.BSAccountPost;
import com.callarix.core.model.BSAccountRequest;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.model.RegisterUserRequest;
import com.callarix.core.model.ResponseAuthResponse;
import com.callarix.core.model.ResponseRequest;
import com.callarix.core.model.UpdateDeviceRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiInterface {


    @Headers("Content-Type: application/json")
    @PATCH("registration/{id}")
    Call<BSUserRegisterDetails> register(@Path("id") String registrationId, @Body AuthData authData);

    @Headers("Content-Type: application/json")
    @POST("users")
    Call<BSUser> addNewBSUser(@Body RegisterUserRequest registerNewUserRequest);

    @Headers("Content-Type: application/json")
    @PUT("users/{id}")
    Call<BSUser> updateBSUser(@Path("id") String userId, @Body UpdateDeviceRequest updateDeviceRequest);

    /**
     * A GET carries no body, so there is no Content-Type header. The token travels only in the
     * auth_token header.
     */
    @GET("users/{id}")
    Call<BSUser> getBSUser(@Path("id") String userId, @Header("auth_token") String auth_token);

    /**
     * Finds a user by the did value rather than by the server-assigned id that getBSUser uses.
     */
    @GET("users/did/{did}")
    Call<BSUser> getUser(@Path("did") String did, @Header("auth_token") String auth_token);

    @Headers("Content-Type: application/json")
    @PATCH("request/{id}")
    Call<BSAuthRequestDetails> request(@Path("id") String id, @Body AuthData authData);

    @Headers("Content-Type: application/json")
    @POST("response")
    Call<ResponseAuthResponse> sendResponse(@Body ResponseRequest responseRequest);

    @Headers("Content-Type: application/json")
    @POST("account")
    Call<BSAccountPost> registerApp(@Body BSAccountRequest bsAccountRequest);

    /**
     * Neither a body nor a token is sent. The version string goes straight into the path, e.g.
     * "1.2.0" yields status/compatibility/1.2.0.
     */
    @GET("status/compatibility/{version_number}")
    Call<AppVersionCompatibility> checkAppVersion(@Path("version_number") String appVersion);
}
