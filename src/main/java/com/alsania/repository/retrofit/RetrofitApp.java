/*
 * Keeps one shared Retrofit client with a Gson converter, built for AppUtils.G_SERVICE_URL or,
 * while that is null or empty, for a built-in default URL.
 */
package com.alsania.repository.retrofit;

import com.alsania.apputil.AppUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client of the school's web service, at the service URL the splash found. */
public class RetrofitApp {

    private static final String DEFAULT_SERVICE_URL = "https://test.service.example/webservice/mobileservice.asmx/";
    private static Retrofit sRetrofit;

    public static synchronized Retrofit getInstance() {
        String baseUrl = AppUtils.G_SERVICE_URL == null || AppUtils.G_SERVICE_URL.isEmpty() ? DEFAULT_SERVICE_URL : AppUtils.G_SERVICE_URL;
        // Comparing against the wanted base URL means a later change of G_SERVICE_URL gives a
        // fresh client rather than one aimed at the old host.
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(baseUrl)) {
            sRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return sRetrofit;
    }
}
