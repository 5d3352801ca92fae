/*
 * Application object that holds process-wide static state and starts the SDKs. onCreate publishes
 * the context and the instance in static fields and initialises AppHelper on the main thread. It
 * then moves push registration, the crash handler and OctopusManager onto a background thread, so
 * these may still be starting when the first activity runs. OctopusManager is initialised only in
 * the process whose name equals the package name; getAppName finds that name by matching the
 * current pid.
 */
package com.alrevio.ifzxh;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.fraudmetrix.octopus.aspirit.main.OctopusManager;

import com.igexin.sdk.PushManager;
import com.alrevio.ifzxh.sevice.DemoIntentService;
import com.alrevio.ifzxh.sevice.MyPushService;
import com.alrevio.ifzxh.utils.AppHelper;
import com.alrevio.ifzxh.utils.CrashHandler;

import java.util.Iterator;
import java.util.List;

public class MyApp extends MultiDexApplication {
    private static final String TAG = "MyApp";
    public static Context applicationContext;
    private static MyApp instance;
    /**
     * Mutable user and session state, read and written across the app through these static fields.
     * cityName and rent_price start with non-empty defaults.
     */
    public static boolean isLogin = false;
    public static String showCondition = "0";
    public static String userId = "";
    public static String mobile = "";
    public static String clientId = "";
    public static String passwd = "";
    public static String imei = "";
    public static String cityName = "定位失败";
    public static String rent_price = "2000";

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before any static helper here is used, such as isAppOnForeground,
        // because those helpers read it directly.
        applicationContext = this;
        instance = this;
        AppHelper.getInstance().init(applicationContext);
        new Thread() {
            @Override
            public void run() {
                PushManager.getInstance().initialize(MyApp.instance, MyPushService.class);
                PushManager.getInstance().registerPushIntentService(MyApp.instance, DemoIntentService.class);
                //初始化全局异常捕获类
                CrashHandler mCrashHandler = CrashHandler.getInstance();
                mCrashHandler.init(applicationContext);
                // 仅在主进程中初始化
                int pid = android.os.Process.myPid();
                String processName = getAppName(pid);
                Log.i(TAG, "run: " + processName);
                // onCreate runs once in every process of the app, so comparing the process name
                // with the package name skips the secondary processes. A null name, meaning no pid
                // matched, also skips initialisation.
                if (processName != null && processName.equalsIgnoreCase(applicationContext.getPackageName())) {
                    OctopusManager.getInstance().init(getApplicationContext(), "YOUR_OCTOPUS_PARTNER_CODE",
                            "YOUR_OCTOPUS_PARTNER_KEY");
                }
            }
        }.start();
    }


    /**
     * Returns the name of the running process whose pid matches the argument, or null if no entry
     * listed by ActivityManager matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // app运行在前台
    public static boolean isAppOnForeground() {
        // Precondition: applicationContext is already set, so this works only after onCreate.
        ActivityManager activityManager = (ActivityManager) applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = applicationContext.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Only the process named exactly like the package counts, so a foreground state in any
        // other process of the app still returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)//IMPORTANCE_FOREGROUND = 100, app在前台
            {
                return true;
            }
        }
        return false;
    }

}
