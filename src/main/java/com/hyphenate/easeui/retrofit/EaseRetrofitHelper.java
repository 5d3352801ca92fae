/*
 * Builds the Retrofit client for QSFurnitureApi. A lazily created shared instance hands out API
 * proxies whose base address comes from a string resource through AppHelper's context. Gson
 * converts the JSON bodies, and the RxJava2 adapter lets methods return Observables.
 */
package com.hyphenate.easeui.retrofit;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.utils.AppHelper;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 存储 retrofi的工具类
 */
public class EaseRetrofitHelper {
    private static EaseRetrofitHelper instance;
    private static final String BASE_URL = "http://www.shop.example";//线上地址
    private static final String LOCAL_URL = "http://192.168.2.249:8098";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static EaseRetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (EaseRetrofitHelper.class) {
                if (instance == null) {
                    instance = new EaseRetrofitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit, so callers should keep the returned proxy.
     * Only the connect timeout is set to 20 seconds.
     */
    public QSFurnitureApi getApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        // AppHelper must already hold a context before this runs.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppHelper.getInstance().getContext().getString(R.string.ease_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(QSFurnitureApi.class);
    }
}
