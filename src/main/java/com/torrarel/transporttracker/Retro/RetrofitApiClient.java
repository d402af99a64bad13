package com.torrarel.transporttracker.Retro;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The backend's base URL comes from the system property
 * transporttracker.api_url, by default this machine's loopback. Callbacks run on the main thread.
 */
public class RetrofitApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        // The property is read on every call, so a change takes effect on the next getClient.
        // Retrofit requires the base URL to end in "/" and throws otherwise.
        String baseUrl = System.getProperty("transporttracker.api_url", "http://127.0.0.1:8080/");
        // The cached client is reused only while its base URL still equals the property. Any other
        // URL builds a new client.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Callbacks are posted to the main looper so onResponse may touch views and the map.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
