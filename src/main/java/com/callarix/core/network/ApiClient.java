/*
 * Keeps one process-wide Retrofit instance for the backend. getInstance returns the singleton, and
 * getClient builds the Retrofit on first use. The base URL can be set through a system property
 * read only at that moment, so setting the property later has no effect. Both methods are
 * synchronized, so concurrent first calls build only one instance.
 */
package com.callarix.core.network;

import android.os.Handler;
import android.os.Looper;

import com.callarix.core.BSContants;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend. The base URL is BSContants.BASE_URL unless the
 * system property "callarix.api.url" names another one.
 */
public class ApiClient {

    public static final String API_URL_PROPERTY = "callarix.api.url";

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() { }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Made on the first call. Callbacks of enqueued calls run on the main looper, as Retrofit does
     * on a phone.
     */
    public synchronized Retrofit getClient() {
        if (retrofit == null) {
            // The property wins over the built-in URL only when set before the first getClient
            // call.
            String baseUrl = System.getProperty(API_URL_PROPERTY, BSContants.BASE_URL);
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            // All three timeouts are in seconds and come from BSContants.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(BSContants.NETWORK_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(BSContants.NETWORK_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(BSContants.NETWORK_READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            // Posting to a main-looper Handler runs enqueued-call callbacks on the UI thread. The
            // Gson converter uses a default Gson, so null fields are left out of request bodies.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
