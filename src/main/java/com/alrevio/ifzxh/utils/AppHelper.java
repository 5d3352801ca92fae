/*
 * Lazily created process-wide holder for a Context: init stores it and initializes
 * PreferenceManager, and getContext returns null until then. The object from getPreferenceManager
 * reads PreferenceManager's static preferences, so init must run first.
 */
package com.alrevio.ifzxh.utils;

import android.content.Context;

public class AppHelper {
    private static AppHelper instance = null;
    private PreferenceManager preferenceManager;
    private Context context;

    // 初始化单例
    public static synchronized AppHelper getInstance() {
        if (instance == null) {

            instance = new AppHelper();
        }
        return instance;
    }

    public PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager();
        }
        return preferenceManager;
    }


    public void init(Context context) {
        this.context = context;
        PreferenceManager.init(context);
    }

    public Context getContext() {
        return context;
    }
}
