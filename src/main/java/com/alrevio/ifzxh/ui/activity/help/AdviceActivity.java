/*
 * Feedback screen: the user types text, and on commit that text is put into a map with the city
 * and the user id. The map becomes a JSON string, which is passed through TestDemo.encryption and
 * posted as a single "signature" field. The request runs on an IO thread and reports back on the
 * main thread, where a toast shows the outcome. The shared CompositeDisposable keeps the
 * subscription so onDestroy can drop it. The LoadDialog made in initData is shown before the call
 * and dismissed on error, on completion or on destroy.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_advice_commit)
    Button btn_advice_commit;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.et_advice)
    EditText et_advice;
    /**
     * Created in initData, so it is non-null once onCreate has run; sentAdvice relies on that.
     */
    private LoadDialog loadDialog;
    /**
     * Holds the in-flight request's subscription; it is cleared in onDestroy so callbacks stop
     * reaching a finished activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // Binding must come before initData, because initData uses the bound views.
        ButterKnife.bind(this);
        initData();
    }
    public void initData(){
        loadDialog=new LoadDialog(this);
        tv_toolbar_title.setText("意见反馈");
        ll_back.setOnClickListener(this);
        btn_advice_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_advice_commit:
                sentAdvice();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
    //提交意见反馈
    public void sentAdvice(){
         String advice=et_advice.getText().toString();

         // Empty text stops here with a toast and no request; whitespace-only text is not empty
         // and is sent.
         if (TextUtils.isEmpty(advice)){

             ToastUtil.showShort(this,"请填写反馈内容");

         }else {

             HashMap<String, String> map = new HashMap<>();
             map.put("salt", "YOUR_SALT");
             map.put("city", MyApp.cityName);
             map.put("retroactionContent",advice);
             map.put("userId",getUserId_2());
             // The four fields become one JSON string, and only its transformed form is sent,
             // under the single key "signature".
             String advice_str=JsonUtil.jsonEnclose(map).toString();
             String enco = TestDemo.encryption(advice_str);
             HashMap<String, String> map1 = new HashMap<>();
             map1.put("signature", enco);
             loadDialog.show();
             RetrofitHelper.getInstance().getApi().sentAdvice(map1)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Observer<AdviceData>() {
                         @Override
                         public void onSubscribe(Disposable d) {
                             disposables.add(d);
                         }

                         @Override
                         public void onNext(AdviceData value) {

                             if (value!=null){
                                 // Code "200" is success and "0" shows the server's message; any
                                 // other code shows nothing, and the dialog waits for onComplete.
                                 if (value.getCode().equals("200")){

                                     ToastUtil.showShort(AdviceActivity.this,"意见反馈成功");

                                 }else if (value.getCode().equals("0")){

                                     ToastUtil.showShort(AdviceActivity.this,value.getMsg());
                                 }
                             }
                         }

                         @Override
                         public void onError(Throwable e) {

                             ToastUtil.showShort(AdviceActivity.this,e.getMessage());
                             loadDialog.dismiss();
                         }

                         @Override
                         public void onComplete() {

                             // Completion closes the screen whatever the code was, so a "0"
                             // response also finishes after its toast; an error instead leaves the
                             // screen open with the text still in the field.
                             loadDialog.dismiss();
                             finish();
                         }
                     });


         }

    }
    public String getUserId_2() {
        return MyApp.userId;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the request first, so neither onError nor onComplete runs after
        // destroy.
        disposables.clear();
        super.onDestroy();
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
    }
}
