/*
 * Runs a bank-card check in two steps: first request an SMS code for the phone number the user
 * typed, then submit the card details together with that code. Each request puts its fields in a
 * map, turns the map into JSON with JsonUtil, passes the result through TestDemo.encryption, and
 * sends only that output under the key signature. The requests run with RxJava on an io thread,
 * and their results come back on the main thread as toasts. A successful code request starts the
 * MyCount timer, which locks the code button. Both requests share loadDialog and disposables, and
 * onDestroy releases these along with the timer.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.alrevio.ifzxh.bean.BankCheData;
import com.alrevio.ifzxh.bean.CMSCode;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.alrevio.ifzxh.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class BankAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BankAuthenticationActiv";
    @BindView(R.id.et_bank_username)
    EditText et_username;
    @BindView(R.id.et_bank_card)
    EditText et_bank_card;
    @BindView(R.id.et_bank)
    EditText et_bank;
    @BindView(R.id.et_bank_mobile)
    EditText et_bank_mobild;
    @BindView(R.id.btn_authentication_code) //获取验证码
    Button btn_authentication_code;
    @BindView(R.id.btn_submit)//提交
    Button btn_submit;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.et_authen_code) //验证码
    EditText et_authen_code;
    /**
     * Created on the first successful code request and reused afterwards, so later requests
     * restart the same timer object.
     */
    private MyCount mc;
    private LoadDialog loadDialog;
    /**
     * Holds the subscription of every request so that onDestroy can drop them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankauthentication);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout; initData then depends on the bound fields being set.
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        loadDialog = new LoadDialog(this);
        btn_authentication_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_toolbar_title.setText("银行卡认证");
    }


    @Override
    public void onClick(View v) {
        // Clicks on any view other than these three fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_submit: //提交信息
                onBankCommit();
                break;
            case R.id.btn_authentication_code: //通知
                getCMS();
                break;
            case R.id.ll_back:
                this.finish();
                break;
        }

    }


    //银行认证
    public void onBankCommit() {
        // The fields are read as typed, with no checks, so empty inputs are sent as empty strings
        // and the server decides whether they are valid.
        String username = et_username.getText().toString();
        String bankCardId = et_bank_card.getText().toString();
        String whatIsSubordinate = et_bank.getText().toString();
        String reservedCellPhoneNumber = et_bank_mobild.getText().toString();
        String verificationCode = et_authen_code.getText().toString();
        HashMap<String, String> mapdata = new HashMap<>();
        // Both requests put the same salt value into the payload before it is encoded.
        mapdata.put("salt", "SALT_PLACEHOLDER");
        mapdata.put("userId", getUserId_2());
        mapdata.put("username", username);
        mapdata.put("bankCardAccount", bankCardId);
        mapdata.put("whatIsSubordinate", whatIsSubordinate);
        mapdata.put("reservedCellPhoneNumber", reservedCellPhoneNumber);
        mapdata.put("city", MyApp.cityName);
        mapdata.put("sourceType", "1");
        mapdata.put("verificationCode", verificationCode);
        // The whole field map becomes one JSON string, and only the result of TestDemo.encryption
        // goes to the API, as the single signature entry.
        String bankCheck = JsonUtil.jsonEnclose(mapdata).toString();
        String enco_bank = TestDemo.encryption(bankCheck);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("signature", enco_bank);
        // The dialog is shown before subscribing, and only onError or onComplete dismisses it.
        loadDialog.show();
        RetrofitHelper.getInstance().getApi()
                .onBankCardCheck(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BankCheData>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   disposables.add(d);
                               }

                               @Override
                               public void onNext(BankCheData value) {
                                   if (value != null) {
                                       // Only the exact code "200" counts as success; any other
                                       // code shows the server's msg and leaves the form filled in
                                       // for another attempt.
                                       if (value.getCode().equals("200")) {
                                           ToastUtil.showShort(BankAuthenticationActivity.this, "您已成功提交，正在为您加紧审核");
                                           // Closing the screen triggers onDestroy, which
                                           // dismisses the dialog and clears the subscriptions.
                                           finish();
                                       } else {
                                           ToastUtil.showShort(BankAuthenticationActivity.this, value.getMsg());
                                       }
                                   }


                               }

                               @Override
                               public void onError(Throwable e) {
                                   ToastUtil.showShort(BankAuthenticationActivity.this, e.getMessage());
                                   loadDialog.dismiss();
                               }

                               @Override
                               public void onComplete() {
                                   loadDialog.dismiss();

                               }
                           }
                );
    }


    /**
     * Reads MyApp.userId at the moment of each call, so the submission carries whatever user id is
     * stored at that time.
     */
    public String getUserId_2() {
        return MyApp.userId;
    }


    //获取短信通知
    public void getCMS() {
        HashMap<String, String> mapdata = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();

        //获取手机号码
        String mobile = et_bank_mobild.getText().toString();

        // TextUtils.isEmpty treats both null and "" as empty, and nothing else about the number is
        // checked before sending.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(BankAuthenticationActivity.this, "验证手机为空");
        } else {
            mapdata.put("cellPhone", mobile);
            mapdata.put("salt", "SALT_PLACEHOLDER");
            mapdata.put("type", "2");
            String bankCms = JsonUtil.jsonEnclose(mapdata).toString();
            String enco_bank = TestDemo.encryption(bankCms);
            Log.i(TAG, "getCMS: " + enco_bank);
            map.put("signature", enco_bank);
            loadDialog.show();
            RetrofitHelper.getInstance()
                    .getApi()
                    .noteSend(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CMSCode>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);

                        }

                        @Override
                        public void onNext(CMSCode value) {
                            if (value != null) {
                                String code = value.getCode();
                                // The constant is written first, so a null code counts as failure
                                // here instead of throwing.
                                if ("200".equals(code)) {
                                    ToastUtil.showShort(BankAuthenticationActivity.this, value.getMsg());

                                    // One timer is kept per screen; while it runs the button stays
                                    // disabled, so a new request normally comes only after
                                    // onFinish.
                                    if (mc == null) {
                                        mc = new MyCount(60000, 1000);
                                    }
                                    mc.start();
                                } else {
                                    ToastUtil.showShort(BankAuthenticationActivity.this, value.getMsg());
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure shows its message and closes the dialog. The button was
                            // never disabled, so the user can tap it again.
                            ToastUtil.showShort(BankAuthenticationActivity.this, e.getMessage());
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            loadDialog.dismiss();

                        }
                    });
        }
    }


    /**
     * An inner class, so every tick can reach the activity's code button directly.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only the end of the countdown re-enables the button and restores its original label.
            btn_authentication_code.setEnabled(true);
            btn_authentication_code.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on each tick rather than once, so it stays locked for
            // as long as the timer runs.
            btn_authentication_code.setEnabled(false);
            // The division truncates, so a tick with 59 999 ms left shows 59 and a tick with 1 500
            // ms left shows 1.
            btn_authentication_code.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from reaching a destroyed screen. Clearing the
        // disposables drops pending replies, so no toast or dialog call runs after the activity is
        // gone.
        super.onDestroy();
        if (loadDialog != null)
            loadDialog.dismiss();
        if (mc != null)
            mc.cancel();
        disposables.clear();
    }
}
