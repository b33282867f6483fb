package com.welvovel.base.api;

import com.welvovel.base.AppState;

import app.network.gson.GsonConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app's ApiService, built with Retrofit on AppState's current server; it is built again when
 * the server rotates, so a retry goes to the next server.
 */
public final class ApiClient {
    public static final ApiClient instance = new ApiClient();

    /**
     * Adds Accept: application/json to every request made through this client.
     */
    private final Interceptor interceptor = chain -> chain.proceed(chain.request().newBuilder()
            .header("Accept", "application/json").build());
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    private String baseUrl;
    private ApiService apiService;

    private ApiClient() {
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Synchronized so two threads cannot build services for different servers and leave baseUrl
     * and apiService out of step.
     */
    public synchronized ApiService getApiService() {
        String url = AppState.instance.getCurrentUrl();
        // Rebuilt only when the server changed. Otherwise the cached service is reused.
        if (apiService == null || !url.equals(baseUrl)) {
            baseUrl = url;
            apiService = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        }
        return apiService;
    }
}
