/*
 * Runs the registration screen. The code button checks the number and requests an SMS code of
 * purpose "0" through noteSend, starting a 60-second MyCount countdown on "200". Submit is allowed
 * only while the agreement checkbox is ticked; it compares the two password fields and posts the
 * signed registration through registerUpadte. Each request turns its fields into JSON, runs it
 * through TestDemo.encryption and sends only a "signature" entry. The mobile field is set only by
 * the code button and is the number doRegister sends, so a code must be requested before
 * submitting.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.CMSCode;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.et_register_mobile)
    EditText et_register_mobile;
    @BindView(R.id.et_register_password)
    EditText et_register_password;
    @BindView(R.id.et_register_authenrication)
    EditText et_register_authenrication;
    @BindView(R.id.btn_refister_authenrication_code)
    Button btn_refister_authenrication_code;
    @BindView(R.id.btn_register_submit)
    Button btn_register_submit;
    @BindView(R.id.tv_register_protocol)
    TextView tv_register_protocol;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;

    /**
     * Starts true, so submit is allowed until the checkbox is first unchecked.
     */
    private boolean isCheck = true;//是否选中
    @BindView(R.id.et_register_password_again)
    EditText et_register_password_againg;
    @BindView(R.id.cb_polor)
    CheckBox cb_polor;
    /**
     * Set only when the code button passes validation; doRegister sends this value, not the
     * current field text, so editing the number after requesting a code still sends the earlier
     * one.
     */
    private String mobile;
    private MyCount mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        tv_toolbar_title.setText("注册");
        btn_refister_authenrication_code.setOnClickListener(this);
        tv_register_protocol.setOnClickListener(this);
        btn_register_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // Keeps isCheck equal to the box's state on every change, which is what the submit branch
        // in onClick reads.
        cb_polor.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isCheck = true;
            } else {
                isCheck = false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refister_authenrication_code:
                mobile = et_register_mobile.getText().toString();
                if (!checkPhoneNumber(mobile)) {
                    ToastUtil.showShort(this, "手机号格式错误");
                    return;
                }
                getCMS();
                break;
            case R.id.tv_register_protocol:
                showProtocal();
                break;
            case R.id.btn_register_submit:
                // With the box unchecked, only a toast appears and nothing is sent.
                if (isCheck) {
                    doRegister();
                } else {
                    ToastUtil.showShort(this, "请阅读用户注册协议");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 用户注册
     */
    public void doRegister() {
        Log.i(TAG, "doRegister: ");
        String authen_code = et_register_authenrication.getText().toString();
        String password_new = et_register_password.getText().toString();
        String password_again = et_register_password_againg.getText().toString();
        // City, client id and IMEI are read at submit time, so values MyApp obtains after the
        // screen opened are included.
        String city = MyApp.cityName;
        String cid = getClientId();
        String imei = MyApp.imei;
        // Only password equality is checked; two matching empty passwords or an empty code pass
        // through and are sent as they are.
        if (!password_new.equals(password_again)) {
            ToastUtil.showShort(RegisterActivity.this, "前后密码输入不一致");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        // Purpose "0" matches the type requested by getCMS on this screen, pairing the
        // registration with that code.
        map.put("type", "0");
        // This is the number saved by the last code request, not what the text field holds now.
        map.put("cellPhone", mobile);
        map.put("verificationCode", authen_code);
        map.put("passwords", password_new);
        map.put("city", city);
        map.put("sourceType", "1");
        map.put("matchingType", getAndroidModel());
        map.put("cellphoneMask", cid);
        map.put("iafaString", imei);
        // The map becomes one JSON string whose encrypted form is the only value sent, under
        // "signature".
        String jsonString = JsonUtil.jsonEnclose(map).toString();
        String signature = TestDemo.encryption(jsonString);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("signature", signature);
        // No progress dialog is shown, and completion is ignored. onNext and onError give the user
        // feedback.
        RetrofitHelper.getInstance().getApi()
                .registerUpadte(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CMSCode>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CMSCode value) {
                        if (null != value) {
                            // The response is serialized back to JSON with Gson only for logging.
                            Gson gson = new Gson();
                            String register = gson.toJson(value);
                            Log.i(TAG, "onNext: " + register);
                            String code = value.getCode();

                            // On "200" the screen finishes after the toast; any other code keeps
                            // it open and shows the server message.
                            if ("200".equals(code)) {
                                ToastUtil.showShort(RegisterActivity.this, value.getMsg());
                                finish();
                            } else {
                                ToastUtil.showShort(RegisterActivity.this, value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(RegisterActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 点击“用户协议”弹出浏览器加载注册协议
     */
    public void showProtocal() {
        // Opens the agreement page in whatever app handles ACTION_VIEW for that address, normally
        // a browser.
        Uri uri = Uri.parse("http://www.rental-service.example/LeaseProtocol.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public String getAndroidModel() {
        Log.i(TAG, "getAndroidModel: "+Build.MODEL);
        return Build.MODEL;
    }


    /**
     * Reads the number from the field again and requests a code of purpose "0"; unlike the login
     * screen, no progress dialog is shown, so the empty onComplete has nothing to close.
     */
    public void getCMS() {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> map1 = new HashMap<>();
        String mobile = et_register_mobile.getText().toString();
        map.put("cellPhone", mobile);
        map.put("salt", "SALT_PLACEHOLDER");//加密因子
        map.put("type", "0");//验证码用途
        String jsonString = JsonUtil.jsonEnclose(map).toString();
        String signature = TestDemo.encryption(jsonString);
        map1.put("signature", signature);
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
                                ToastUtil.showShort(RegisterActivity.this, value.getMsg());
                                // Built once and restarted on later successes; the button stays
                                // disabled while counting, so a restart normally follows onFinish.
                                if (mCount == null) {
                                    // 60000 ms with 1000 ms ticks: the label counts down from 59
                                    // about once per second, then onFinish restores it.
                                    mCount = new MyCount(60000, 1000);
                                }
                                mCount.start();
                            } else {
                                ToastUtil.showShort(RegisterActivity.this, value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(RegisterActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 倒计时多少秒
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_refister_authenrication_code.setEnabled(false);
            // Integer division truncates, e.g. 30400 ms left shows as 30.
            btn_refister_authenrication_code.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }

        @Override
        public void onFinish() {
            btn_refister_authenrication_code.setEnabled(true);
            btn_refister_authenrication_code.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }
}
