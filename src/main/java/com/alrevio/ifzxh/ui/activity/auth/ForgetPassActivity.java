/*
 * Runs the forgot-password screen. The user asks for a verification code for a phone number, then
 * submits that code with a new password typed twice. Both requests put their parameters in a map,
 * turn the map into a JSON string with JsonUtil, and pass it through TestDemo.encryption. The
 * result is sent as the only "signature" field through RetrofitHelper's API; the call runs on an
 * io thread and its result is handled on the main thread. A successful code request starts the
 * MyCount timer, which locks the code button for sixty seconds. The phone number is read only when
 * a code is requested and is kept in mobile for the later submit.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 *
 * 找回密码界面
 *
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgetPassActivity";
    @BindView(R.id.btn_forget_submit)
    Button btn_forget_submit;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_forget_authenrication_code)
    Button btn_forget_authenrication_code;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.et_forget_mobile)
    EditText et_forget_mobile;
    @BindView(R.id.et_forget_authenrication)
    EditText et_forget_authenrication;
    @BindView(R.id.et_forget_password)
    EditText et_forget_password;
    @BindView(R.id.et_forget_password_again)
    EditText et_forget_password_again;
    /**
     * Filled in only by the code-button click, so findPassword validates the number captured then,
     * not what the field shows at submit time. An empty string fails the check until a code has
     * been requested.
     */
    private String mobile="";
    /**
     * Created lazily on the first successful code request and reused for later ones; onDestroy
     * cancels it.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        // Must follow setContentView so the views exist, and must come before initData, which
        // dereferences the bound fields.
        ButterKnife.bind(this);
        initData();

    }

    public void initData(){
        // Sets the toolbar title to "Forgot password"; this one listener handles clicks from all
        // three views.
        tv_toolbar_title.setText("忘记密码");
        btn_forget_submit.setOnClickListener(this);
        btn_forget_authenrication_code.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_forget_authenrication_code://获取验证码
                // The number is captured here before validation, so an invalid entry still
                // overwrites mobile.
                mobile = et_forget_mobile.getText().toString();
                if(!checkPhoneNumber(mobile)){
                    ToastUtil.showShort(this,"手机号格式错误");
                }else{
                    getCMS();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_forget_submit://提交
                // No local checks on the code or password length happen before the request is
                // built.
                findPassword();
                break;
        }
    }

    public  void findPassword(){

        Log.i(TAG, "findPassword: ");

        String code = et_forget_authenrication.getText().toString();
        String password = et_forget_password.getText().toString();
        String password_again = et_forget_password_again.getText().toString();

        // Reuses the number stored by the last code request; if no code was requested, mobile is
        // empty and this branch shows the format error.
        if(!checkPhoneNumber(mobile)){//手机号错误
            ToastUtil.showShort(this,"手机号格式错误");
        }else{
            String cid = getClientId();
            String imei = MyApp.imei;
            // Only equality is checked, so two empty passwords pass and are sent.
            if(!password.equals(password_again)){
                ToastUtil.showShort(this,"前后密码输入不一致");
            }else{
                HashMap<String,String> map =new HashMap<>();
                map.put("salt","YOUR_SALT");
                map.put("type","1");
                map.put("cellPhone",mobile);
                map.put("verificationCode",code);
                map.put("passwords",password);
                map.put("city",MyApp.cityName);
                map.put("sourceType","1");
                map.put("matchingType", getAndroidModel());
                map.put("cellphoneMask",cid);
                map.put("iafaString",imei);

                // Every value in the map, including the type flags, is a string; the JSON text is
                // the only input to the signature.
                String jsonString = JsonUtil.jsonEnclose(map).toString();
                String encryption = TestDemo.encryption(jsonString);

               HashMap<String,String> map1 =new HashMap<>();
               map1.put("signature",encryption);
                // The request body carries just the signature, so the server gets the fields only
                // inside that value.
                RetrofitHelper.getInstance().getApi().registerUpadte(map1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CMSCode>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(CMSCode value) {
                                // A null response is ignored without any message to the user.
                                if(value!=null ){
                                    String code = value.getCode();
                                    // The code is compared as the string "200". On success the
                                    // server message is shown and the screen closes; on any other
                                    // code the message is shown and the user stays.
                                    if("200".equals(code)){
                                       ToastUtil.showShort(ForgetPassActivity.this,value.getMsg());
                                       finish();
                                    }else{
                                        ToastUtil.showShort(ForgetPassActivity.this,value.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network or parsing failures surface only as a toast of the
                                // exception message.
                                ToastUtil.showShort(ForgetPassActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }


        }


    }

    /**
     * Sends only the phone number and type flag, built the same way as the reset request, to ask
     * the server to send a code.
     */
    public void getCMS(){//获取验证码

        HashMap<String, String> map = new HashMap<>();

        HashMap<String, String> map1 = new HashMap<>();

        map.put("cellPhone",mobile);
        map.put("salt","YOUR_SALT");
        map.put("type","1");
        String jsonString = JsonUtil.jsonEnclose(map).toString();
        String encryption = TestDemo.encryption(jsonString);
        Log.i(TAG, "getCMS: ");

        map1.put("signature",encryption);
        RetrofitHelper.getInstance().getApi().noteSend(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CMSCode>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CMSCode value) {
                        if(value!=null){
                            String code = value.getCode();
                            if("200".equals(code)){
                                ToastUtil.showShort(ForgetPassActivity.this,value.getMsg());
                                // Sixty seconds in total with a tick every 1000 ms; later
                                // successes restart this same instance instead of creating
                                // another.
                                if(mc==null){
                                    // 第一个参数是总的时间，第二个参数是间隔时间即回调方法的间隔
                                    mc = new MyCount(1000 * 60,1000);
                                }
                                // start begins the countdown whose first onTick disables the
                                // button, so the user cannot request again until onFinish.
                                mc.start();// 开始计时
                            }else{
                                ToastUtil.showShort(ForgetPassActivity.this,value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(ForgetPassActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Inner class so its callbacks can reach the activity's code button directly; it runs on the
     * thread that started it, here the main thread.
     */
    class MyCount extends CountDownTimer {
        // 第一个参数是总的时间，第二个参数是间隔时间即回调方法的间隔
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 当计时结束时回调这个方法
         */
        @Override
        public void onFinish() {
            // Re-enables requests and restores the "Get code" label once the sixty seconds run
            // out.
            btn_forget_authenrication_code.setEnabled(true);
            btn_forget_authenrication_code.setText("获取验证码");
        }

        /**
         * 每次计时走的时候要做的事
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            btn_forget_authenrication_code.setEnabled(false);
            // Integer division truncates the milliseconds left; for example 42500 ms shows 42, and
            // the final ticks show 0 before onFinish.
            btn_forget_authenrication_code.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks and onFinish from touching the button after the activity is gone;
        // mc is null if no code was ever sent successfully.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }
}
