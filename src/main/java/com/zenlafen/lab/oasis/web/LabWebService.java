/*
 * Holds one shared Retrofit instance, built at class load for https and the fixed host, through
 * which all service interfaces are created. Gson parses bodies with lower-case-underscore naming,
 * so a field selectedUsers maps to the JSON key selected_users; calls return RxJava2 types, and
 * every request passes through the client's logging and TokenInterceptor. reload swaps the
 * instance for a new scheme and host; services made earlier by create keep the old one.
 */
package com.zenlafen.lab.oasis.web;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LabWebService {

    private final static String SCHEME = "https";

    private final static String HOST = "portal.example";

    private static Retrofit retrofitFactory(String scheme, String host) {
        return new Retrofit.Builder()
                .baseUrl(url(scheme, host))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converterFactory())
                .client(client())
                .build();
    }

    private static Retrofit retrofit = retrofitFactory(SCHEME, HOST);

    private static final boolean DEBUG = true;
    /**
     * The base URL has no path, so it resolves to the root of the host, and endpoint paths such as
     * those under ConstConfig.BASE_URL start from there.
     */
    private static HttpUrl url(String scheme, String host) {
        return new HttpUrl.Builder()
                .scheme(scheme)
                .host(host)
                .build();
    }

    private static Converter.Factory converterFactory() {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        return GsonConverterFactory.create(gson);
    }

    /**
     * Interceptors run in the order added. The logger therefore sees each request before
     * TokenInterceptor adds its parameters. Only a debuggable build logs, at BODY level with full
     * bodies; a release build logs nothing, as bodies hold tokens and user data.
     */
    private static OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(AppUtils.isAppDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logInterceptor);
        builder.addInterceptor(new TokenInterceptor());
        return builder.build();
    }

    /**
     * Rebuilds everything, including a new OkHttp client, for the given scheme and host.
     */
    public static void reload(String scheme, String host) {
        LabWebService.retrofit = retrofitFactory(scheme, host);
    }

    public static <T> T create(Class<T> service) {
        return LabWebService.retrofit.create(service);
    }
}
