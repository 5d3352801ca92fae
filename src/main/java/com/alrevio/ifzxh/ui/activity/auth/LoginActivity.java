/*
 * Runs the phone-number login screen. The login button checks the number and gathers the password,
 * typed code, city, device model, client id and IMEI into a map. That map becomes JSON, goes
 * through TestDemo.encryption, and is posted by doLogin as one "signature" field. The code button
 * sends a similar signed request through getCMS and, on "200", starts a 60-second MyCount
 * countdown that disables it. A "200" login stores userId, opens MainActivity and calls saveUser,
 * which persists the user and finishes this screen; the shared LoadDialog is shown before each
 * request and closed from onError or onComplete.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.CMSCode;
import com.alrevio.ifzxh.bean.UserCodeLogin;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.LogUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.alrevio.ifzxh.widget.LoadDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.et_login_mobile)
    EditText et_login_mobile;
    @BindView(R.id.et_login_password)
    EditText et_login_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_forgit)
    TextView tv_forgit;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.et_login_auth)
    EditText et_authen_Code;
    @BindView(R.id.btn_login_auth_code)
    Button btn_login_auht_code;
    /**
     * Created lazily on the first successful code request and reused afterwards; onDestroy cancels
     * it so no tick updates the button after the screen is gone.
     */
    private MyCount mc;
    private Handler handler = new Handler();
    private String password = ""; //密码
    private String imei;
    /**
     * mobile and userId are filled in before a "200" login reaches saveUser, which persists both,
     * so they must be set by then.
     */
    private String mobile;
    private String clientId;
    private String userId; //用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Created in initData during onCreate, so it exists before any click; both doLogin and getCMS
     * show it, and their onError/onComplete plus onDestroy dismiss it.
     */
    private LoadDialog loadDialog;

    public void initData() {
        loadDialog = new LoadDialog(this);
        btn_login.setOnClickListener(this);
        tv_forgit.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_login_auht_code.setOnClickListener(this);
        // The IMEI is copied at once only when both storage and phone-state permission are already
        // held; otherwise only READ_PHONE_STATE is requested and imei is copied on grant. onClick
        // re-reads MyApp.imei anyway, so a value that arrives later is still used at login.
        if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)) {
            imei = MyApp.imei;
        } else {
            AndPermission.with(this).permission(Manifest.permission.READ_PHONE_STATE).rationale(new RationaleListener() {

                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    AndPermission.rationaleDialog(LoginActivity.this, rationale).show();
                }
            }).requestCode(100).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    imei = MyApp.imei;
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // The settings dialog appears only for a permanent denial; a plain denial
                    // leaves imei as it was.
                    if(AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                        AndPermission.defaultSettingDialog(LoginActivity.this, requestCode)
                                .setTitle("权限申请失败")
                                .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                                .setPositiveButton("好，去设置")
                                .show();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Client id and IMEI are re-read on every tap so values MyApp obtains after
                // onCreate are picked up.
                clientId = getClientId();
                imei=MyApp.imei;
                String salt = "SALT_PLACEHOLDER";
                mobile = et_login_mobile.getText().toString();
                password = et_login_password.getText().toString();
                // Only the number is validated here; an empty password or code is sent as it is.
                if (!checkPhoneNumber(mobile)) {
                    ToastUtil.showShort(this, "手机号码格式不正确");
                    return;
                }
                String city = MyApp.cityName;
                String code = et_authen_Code.getText().toString();
                String sourceType = "1";
                // Key names are fixed strings: the typed code goes under "ballBearing", the device
                // model under "matchingType", the client id under "cellphoneMask" and the IMEI
                // under "iafaString".
                HashMap<String, String> map = new HashMap<>();
                map.put("salt", salt);
                map.put("ballBearing", code);
                map.put("cellPhone", mobile);
                map.put("passwords", password);
                map.put("city", city);
                map.put("sourceType", sourceType);
                map.put("matchingType", getAndroidModel());
                map.put("cellphoneMask", clientId);
                map.put("iafaString", imei);
                // Only the encrypted form of the whole JSON leaves the device, wrapped by doLogin
                // as the single "signature" entry.
                String jsonString = JsonUtil.jsonEnclose(map).toString();
                String encryption = TestDemo.encryption(jsonString);
                doLogin(encryption);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgit:
                Intent intent_forgit = new Intent(LoginActivity.this, ForgetPassActivity.class);
                startActivity(intent_forgit);
                break;
            case R.id.btn_login_auth_code:
                mobile = et_login_mobile.getText().toString();
                if (!checkPhoneNumber(mobile)) {
                    ToastUtil.showShort(this, "手机号格式错误");
                    return;
                }
                getCMS();
                break;
        }
    }

    @Override
    public String getAndroidModel() {
        Log.i(TAG, "getAndroidModel: " + Build.MODEL);
        return Build.MODEL;
    }


    @Override
    public String getClientId() {
        return MyApp.clientId;
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, so the callbacks can show
     * toasts, start activities and dismiss the dialog directly.
     */
    public void doLogin(String signature) {
        Log.i(TAG, "doLogin: ");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("signature", signature);
        loadDialog.show();
        RetrofitHelper.getInstance().getApi()
                .doCodeLogin(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< UserCodeLogin >() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext( UserCodeLogin value) {
                        Log.i(TAG, "onNext: " + value.getCode());
                        try {
                            if (null != value) {

                                String code = value.getCode();
                                // "0" and "2000" only toast the server message and "200" is
                                // success; any other code shows nothing beyond the dialog closing
                                // in onComplete.
                                if ("0".equals(code)) {
                                    ToastUtil.showShort(LoginActivity.this, value.getMsg());
                                } else if ("200".equals(code)) {
                                    UserCodeLogin.DataBean  data = value.getData();//数据
                                    // userId has to be set before saveUser runs, because saveUser
                                    // persists this field.
                                    userId = data.getUserId();


                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // saveUser finishes this activity right after MainActivity is
                                    // started, so back from the main screen does not return to
                                    // login.
                                    saveUser();

                                }
                                if ("2000".equals(code)) {
                                    ToastUtil.showShort(LoginActivity.this, value.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, for example a null data on
                            // "200", is caught here and shown as a generic failure toast instead
                            // of reaching onError.
                            e.printStackTrace();
                            ToastUtil.showShort(LoginActivity.this, "登录失败");
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e);
                        Log.i(TAG, "onError: ");
                        ToastUtil.showShort(LoginActivity.this, e.getMessage());
                        // An error ends the stream without onComplete, so the dialog has to be
                        // dismissed here too.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Requests an SMS code with purpose "6"; the number is read from the field again rather than
     * taken from the mobile field set in onClick.
     */
    public void getCMS() {
        HashMap<String, String > map = new HashMap<>();
        HashMap<String, String > map1 = new HashMap<>();
        String mobile = et_login_mobile.getText().toString();
        map.put("cellPhone", mobile);
        map.put("salt", "SALT_PLACEHOLDER");//加密因子
        map.put("type", "6");//验证码用途
        String jsonString =JsonUtil.jsonEnclose(map).toString();
        String signature = TestDemo.encryption(jsonString);
        map1.put("signature",signature);
        loadDialog.show();
        RetrofitHelper.getInstance().getApi()
                .noteSend(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CMSCode>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CMSCode value) {
                        if (null != value) {
                            String code = value.getCode();
                            if ("200".equals(code)) {
                                ToastUtil.showShort(LoginActivity.this, value.getMsg());
                                // Built once and restarted on later successes; because each tick
                                // keeps the button disabled, a new request normally comes only
                                // after onFinish.
                                if (mc == null) {
                                    // 60000 ms with 1000 ms ticks: the first tick sees about 59999
                                    // ms left and shows 59, counting down roughly once per second.
                                    mc = new MyCount(60000, 1000);
                                }
                                mc.start();
                            } else {
                                ToastUtil.showShort(LoginActivity.this, value.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(LoginActivity.this, e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * Each tick disables the code button and shows the remaining whole seconds; onFinish
     * re-enables it with its original label.
     */
    class MyCount extends CountDownTimer {

        public MyCount( long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_login_auht_code.setEnabled(true);
            btn_login_auht_code.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_login_auht_code.setEnabled(false);
            // Integer division truncates, e.g. 42850 ms left shows as 42.
            btn_login_auht_code.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    /**
     * Writes mobile and userId to "userInfo" with a synchronous commit, mirrors them and the login
     * flag into MyApp statics, then closes this screen.
     */
    public void saveUser() {
        SharedPreferences sf = getSharedPreferences("userInfo", MODE_PRIVATE);//获取SharedPreferences对象
        SharedPreferences.Editor editor = sf.edit();//获取编辑器
        editor.putString("mobile", mobile);
        editor.putString("userId", userId);
        MyApp.isLogin = true;
        editor.commit();//提交修改
        MyApp.userId = userId;
        MyApp.mobile = mobile;
        finish();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled first so no pending tick updates the button after teardown,
        // and the dialog is dismissed in case a request is still running.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
