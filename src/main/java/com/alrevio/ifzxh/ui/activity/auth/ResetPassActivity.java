/*
 * Lets a signed-in user change their password and then signs them out. onCreate binds the views
 * and wires the submit and back controls, and onClick sends a submit to doReset. doReset checks
 * that the two new-password fields match, puts the user id and both passwords into a map, turns it
 * into a JSON string and passes it through TestDemo.encryption. It then sends the result as one
 * "signature" field through the Retrofit API. A "200" reply leads to logOutUser, which clears
 * stored and in-memory login data, calls ActivityCollector.finishAll and opens MainActivity.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.CMSCode;
import com.alrevio.ifzxh.utils.ActivityCollector;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ResetPassActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    /**
     * Refreshed from MyApp.userId on each submit, so every request carries the login state current
     * at that moment.
     */
    private String userId;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;

    @BindView(R.id.et_resetpass_oldp)
    EditText et_resetpass_oldp;

    @BindView(R.id.et_resetpass_newp)
    EditText et_resetpass_newp;

    @BindView(R.id.et_resetpass_newp_again)
    EditText et_resetpass_newp_again;

    @BindView(R.id.btn_reset_submit)
    Button btn_reset_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpass);
        // Must run after setContentView and before initData, because the @BindView fields are null
        // until binding and initData uses them at once.
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        tv_toolbar_title.setText("修改密码");
        btn_reset_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in initData reach this switch; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_reset_submit:
                doReset();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    public void doReset() {
        Log.i(TAG, "doRegister: ");

        userId = getUserId_2();
        String wornPasswords = et_resetpass_oldp.getText().toString();
        String newPasswords = et_resetpass_newp.getText().toString();
        String newPassword_again = et_resetpass_newp_again.getText().toString();
        // Only the two new entries are compared; the old-password field and empty input are not
        // checked, so two empty new fields still pass to the request.
        if (!newPassword_again.equals(newPasswords)) {
            ToastUtil.showShort(ResetPassActivity.this, "前后密码输入不一致");
            return;
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("salt", "SALT_PLACEHOLDER");
            params.put("userId", userId);
            params.put("wornPasswords", wornPasswords);
            params.put("newPasswords", newPasswords);
            String jsonString = JsonUtil.jsonEnclose(params).toString();
            // The parameters are not sent as separate fields; the whole JSON string is encrypted
            // and carried as the single "signature" value.
            String encode = TestDemo.encryption(jsonString);

            HashMap<String, String> sign_params = new HashMap<>();
            sign_params.put("signature", encode);

            // The request runs on an IO thread, and results come back on the main thread so the
            // callbacks can show toasts.
            RetrofitHelper.getInstance().getApi().resetPas(sign_params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CMSCode>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CMSCode value) {
                            // A null reply shows nothing; the code is a string, and calling
                            // "200".equals also covers a null code.
                            if (value != null) {
                                Log.i(TAG, "onNext: " + value.getMsg());
                                String code = value.getCode();
                                if ("200".equals(code)) {
                                    ToastUtil.showShort(ResetPassActivity.this, value.getMsg());
                                    // Any code other than "200" only shows the server message, and
                                    // the user stays signed in.
                                    logOutUser();

                                } else {
                                    ToastUtil.showShort(ResetPassActivity.this, value.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network and parsing failures show the throwable's message as a
                            // toast.
                            ToastUtil.showShort(ResetPassActivity.this, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    /**
     * startActivity throws ActivityNotFoundException if no app on the device handles ACTION_VIEW
     * for this URI.
     */
    public void showProtocal() {
        // 指定Url
        Uri uri = Uri.parse("http://www.lease-app.example/LeaseProtocol.html");
        // 创建Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public String getUserId_2() {
        return MyApp.userId;
    }

    public void logOutUser() {
        // Keys are overwritten with empty strings instead of removed; LoadingActivity reads
        // "userId" with default "" and treats empty as signed out, so both have the same effect.
        SharedPreferences sf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("mobile", "");
        editor.putString("userId", "");
        // commit writes synchronously, so the cleared values are saved before the activities are
        // finished and MainActivity starts.
        editor.commit();
        ActivityCollector.getInstance();
        ActivityCollector.finishAll();

        // LoadingActivity copies preferences into MyApp only when these fields are empty, so
        // clearing both places keeps them in step.
        MyApp.isLogin = false;
        MyApp.mobile = "";
        MyApp.userId = "";

        // Started after finishAll, so the new MainActivity sees isLogin as false.
        startActivity(new Intent(this, MainActivity.class));
    }

}
