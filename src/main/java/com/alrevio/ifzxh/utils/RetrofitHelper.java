/*
 * Hands out one shared RetrofitHelper. Its getApi builds an ApiService client for the server
 * address in the api_base_url string resource, with Gson reading and writing JSON bodies and
 * RxJava 2 Observables as call results.
 */
package com.alrevio.ifzxh.utils;

import com.alrevio.ifzxh.R;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 存储 retrofit 的工具类，服务器地址是字符串资源 api_base_url
 */
public class RetrofitHelper {
    private static RetrofitHelper instance;

    public static RetrofitHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    public ApiService getApi() {
        // Each call reads the base URL again and builds a new OkHttpClient, with a 20-second
        // connect timeout, and a new Retrofit.
        String baseUrl = AppHelper.getInstance().getContext().getString(R.string.api_base_url);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        ApiService api = retrofit.create(ApiService.class);
        return api;
    }
}
