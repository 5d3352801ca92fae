/*
 * Launch screen: it copies saved login data into MyApp, checks a fixed set of seven runtime
 * permissions and then opens the guide or the main screen. onCreate reads the "userInfo" and
 * "guideInfo" preferences, fills any empty MyApp fields from them and calls doCheckPermission. If
 * every permission is already held, a first launch goes to GuideActivity at once, while later
 * launches set MyApp.isLogin and go to MainActivity after a one-second handler delay. Otherwise
 * AndPermission asks for the permissions, and its success callback routes the same way with no
 * delay. Each route also starts a thread that reverse-geocodes the last location through
 * getCityName and stores the result with saveCityName.
 */
package com.alrevio.ifzxh.ui.activity.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.utils.ActivityCollector;
import com.alrevio.ifzxh.utils.LocatlUtils;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";
    private SharedPreferences userSp;
    private SharedPreferences guidSp;
    /**
     * Defaults to true when "guideInfo" has no "isFirst" entry, so a fresh install goes to the
     * guide; this class reads the flag but never writes it.
     */
    private Boolean isFirst = false;
    /**
     * Filled from the "userInfo" preferences; an empty value is what routing treats as signed out.
     */
    private String userId = "";

    /**
     * Created while the activity is being built on the main thread, so posted runnables run on the
     * main thread; onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with ActivityCollector so that a later finishAll, such as the one in the
        // password-reset logout, also closes this screen.
        ActivityCollector.getInstance().addActivity(this);

        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_image);
        userSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        guidSp = getSharedPreferences("guideInfo", Context.MODE_PRIVATE);
        isFirst = guidSp.getBoolean("isFirst", true);

        userId = userSp.getString("userId", "");

        // In-memory values win; preferences only fill MyApp fields that are still empty, so values
        // already set in this process are kept.
        if (TextUtils.isEmpty(MyApp.userId)) {
            MyApp.userId = userId;
        }

        if (TextUtils.isEmpty(MyApp.mobile)) {
            MyApp.mobile = userSp.getString("mobile", "");
        }

        if (TextUtils.isEmpty(MyApp.clientId)) {
            MyApp.clientId = userSp.getString("clientId", "");
        }

        //检查权限
        doCheckPermission();

    }

    public void doCheckPermission() {
        // All seven must be held; if even one is missing, the request path asks for the whole set.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Calls LocatlUtils.getInstance with the application context before routing; the
            // geocoding threads make the same call.
            LocatlUtils.getInstance(getApplicationContext());
            if (isFirst) {
                //第一次启动
                startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
                // Geocoder lookups block, so they run on a plain thread that outlives finish() and
                // sets MyApp.cityName whenever it completes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveCityName(getCityName(LocatlUtils.getInstance(getApplicationContext()).getLastLocation()));
                    }
                }).start();
                finish();
            } else {
                // Returning users see the splash for 1000 ms; the first-launch branch and the
                // permission-granted callback route immediately.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //判断用户是否是已经登录状态
                        if (TextUtils.isEmpty(userId)) {
                            //未登录
                            MyApp.isLogin = false;
                        } else {
                            //已经登录
                            MyApp.isLogin = true;
                        }

                        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveCityName(getCityName(LocatlUtils.getInstance(getApplicationContext()).getLastLocation()));
                            }
                        }).start();
                        finish();
                    }
                }, 1000);
            }
        } else {
            // 申请权限。
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            // Shows AndPermission's standard rationale dialog, which lets the user
                            // resume or cancel the request.
                            AndPermission.rationaleDialog(LoadingActivity.this, rationale).show();
                        }
                    }).requestCode(100).callback(new PermissionListener() {
                // Same routing as the already-granted branch, except that the main screen opens
                // without the one-second delay.
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // 权限申请成功回调。
                    LocatlUtils.getInstance(getApplicationContext());
                    if (isFirst) {
                        startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveCityName(getCityName(LocatlUtils.getInstance(getApplicationContext()).getLastLocation()));
                            }
                        }).start();
                        finish();
                    } else {
                        //判断用户是否是已经登录状态
                        if (TextUtils.isEmpty(userId)) {
                            //未登录
                            MyApp.isLogin = false;
                        } else {
                            //已经登录
                            MyApp.isLogin = true;
                        }

                        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveCityName(getCityName(LocatlUtils.getInstance(getApplicationContext()).getLastLocation()));
                            }
                        }).start();
                        finish();
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // 权限申请失败回调。
                    if (AndPermission.hasAlwaysDeniedPermission(LoadingActivity.this, deniedPermissions)) {
                        // 用AndPermission默认的设置对话框。
                        AndPermission.defaultSettingDialog(LoadingActivity.this, requestCode)
                                .setTitle("权限申请失败")
                                .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                                .setPositiveButton("好，去设置").show();
                    }
                    // One toast and one log entry for each denied permission.
                    for (int i = 0; i < deniedPermissions.size(); i++) {
                        ToastUtil.showShort(LoadingActivity.this, "hhhhhh" + deniedPermissions.get(i).toString());
                        Log.i(TAG, "onFailed: " + deniedPermissions.get(i).toString());
                    }
                }
            }).start();
        }
    }


    /**
     * 通过经纬度获取城市名称
     */

    public String getCityName(Location location) {
        // Stays null when the location is null or when geocoding throws, and both cases end in the
        // failure text.
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(this,
                        Locale.getDefault());
                // Asks for at most one address for the given coordinates.
                result = gc.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            }
        } catch (Exception e) {
            // Any exception, such as an IOException when the geocoder service is unavailable, is
            // printed and treated as no result.
            e.printStackTrace();
        }
        // No location, no match and an empty list all give the same fixed failure string.
        if (result == null || result.isEmpty()) {
            return "定位失败";
        }
        // Prefers the sub-admin area, then the locality, then the failure text; for example, a
        // null sub-admin area with locality "X" returns "X", and both empty return the failure
        // string.
        return result.get(0).getSubAdminArea() != null && !result.get(0).
                getSubAdminArea().equals("")
                ? result.get(0).getSubAdminArea() : result.
                get(0).getLocality() != null && !result.get(0).getLocality().equals("")
                ? result.get(0).getLocality() : "定位失败";
    }

    public void saveCityName(String cityName) {
        // Runs on the geocoding thread, so code that reads MyApp.cityName earlier sees the value
        // it had before.
        MyApp.cityName = cityName;
        Log.i(TAG, "saveCityName: " + cityName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume:");
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay ends drops the pending start of the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getIMEI() {
        // getDeviceId needs READ_PHONE_STATE, one of the seven permissions requested above, and it
        // may return null.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        Log.i(TAG, "getIIMEI:" + imei);
        MyApp.imei = imei;
        // Saved to the same "userInfo" preferences as the user id and mobile, under the key
        // "imei".
        saveIMEI();
    }

    public void saveIMEI() {
        SharedPreferences sf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("imei", MyApp.imei);
        editor.commit();
    }

    /**
     * 调用百度地图接口获取地址
     */
    private class MyAsyncExtue extends AsyncTask<Location, Void, String> {
        /**
         * The request URL is fixed, so the Location arguments passed to execute are not read.
         */
        @Override
        protected String doInBackground(Location... params) {

            HttpClient client = new DefaultHttpClient();
            StringBuilder stringBuilder = new StringBuilder();

            HttpGet httpGet = new HttpGet("http://api.map.baidu.com/geocoder?output=json&location=23.131427,113.379763&key=YOUR_BAIDU_MAP_KEY");
            try {
                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are joined with "\n"; on an IOException the text read so far is returned,
                // which may be empty.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The same response text is logged at error level and at info level.
            Log.e("str", result);
            Log.i(TAG, "onPostExecute: 城市:" + result);

        }
    }

}
