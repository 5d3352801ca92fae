/*
 * Referrer screen: the user enters the mobile number of the person they referred, and submit sends
 * it along with the city and the user's own mobile from MyApp. The fields become a JSON string,
 * which is passed through TestDemo.encryption and posted as "signature". The response is handled
 * on the main thread and opens the success or failure screen depending on its code. A LoadDialog
 * from initData is shown during the call, and the CompositeDisposable lets onDestroy drop a
 * pending request.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.AdviceData;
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

/**
 * 推荐人
 */
public class ReferrerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The field name and the id are spelled differently; binding goes by the id btn_reffer_submit.
     */
    @BindView(R.id.btn_reffer_submit)
    Button btn_referrer_submit;
    @BindView(R.id.ll_refferer_back)
    LinearLayout ll_refferer_back;
    @BindView(R.id.iv_referrer_help)
    ImageView iv_referrer_help;
    @BindView(R.id.et_referrer_mobile)
    EditText et_referrer_mobile;

    private LoadDialog loadDialog;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrer);
        ButterKnife.bind(this);
        initData();

    }

    public void initData() {
        loadDialog = new LoadDialog(this);
        iv_referrer_help.setOnClickListener(this);
        ll_refferer_back.setOnClickListener(this);
        btn_referrer_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refferer_back://返回
                finish();
                break;
            case R.id.iv_referrer_help://推荐人帮助
                startActivity(new Intent(this, ReferrerHelpActivity.class));
                break;
            case R.id.btn_reffer_submit://提交推荐人
                sentReferrerPerson();
                break;
        }
    }

    //提交推荐人
    public void sentReferrerPerson() {
        // No check is made here, so an empty field is sent as an empty value.
        String byReferrerNumber = et_referrer_mobile.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("byReferrerNumber", byReferrerNumber);// 被推荐人的
        map.put("city", MyApp.cityName);
        // referrerNumber is the current user's mobile from MyApp and byReferrerNumber is the typed
        // number, so the referral runs from this user to the entered number.
        map.put("referrerNumber", getMobile());
        map.put("salt", "YOUR_SALT");
        // Only the transformed JSON string is sent, under the single key "signature".
        String jsonString = JsonUtil.jsonEnclose(map).toString();
        String referData = TestDemo.encryption(jsonString);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("signature", referData);
        loadDialog.show();
        RetrofitHelper.getInstance().getApi().sendReferrer(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdviceData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AdviceData value) {

                        if (value != null) {
                            // Putting the literal first means a null code goes to the failure
                            // screen instead of throwing.
                            if ("200".equals(value.getCode())) {
                                startActivity(new Intent(ReferrerActivity.this, RefSuccessActivity.class));
                            } else {
                                startActivity(new Intent(ReferrerActivity.this, RefFailActivity.class));
                            }
                            // Every non-null response shows the server message, whatever its code,
                            // over the success or failure screen.
                            ToastUtil.showShort(ReferrerActivity.this, value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog is dismissed with the error message, and the number
                        // stays in the field.
                        ToastUtil.showShort(ReferrerActivity.this, e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Unlike the feedback screen, completion only hides the dialog, so this
                        // activity stays beneath the result screen.
                        loadDialog.dismiss();


                    }
                });


    }

    /**
     * Read at submit time from the shared MyApp.mobile.
     */
    public String getMobile() {
        return MyApp.mobile;

    }

    @Override
    protected void onDestroy() {
        // Disposing before the super call stops callbacks that would start activities or show
        // toasts from a destroyed screen.
        disposables.clear();
        super.onDestroy();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
