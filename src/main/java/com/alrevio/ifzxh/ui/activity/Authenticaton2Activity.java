/*
 * Shows the user's verification checklist (cell phone, real name, operator, bank card and add-on
 * checks) and lets them sign an agreement and submit an application. Each onStart sends three
 * requests in the same encrypted "signature" envelope. initData fills the status texts and the
 * step counter auth_order. getCheckAuth caches the add-on flags in the "auth_add" preferences that
 * showDialog reads. initApply fetches showCondition, which through checkApply and checkAllAuth
 * enables or grays the apply button. onClick opens a step only when auth_order shows the previous
 * one is recorded. When started with a "back" extra of "yes", a MyCount timer re-polls initData
 * until the operator status settles or 30 seconds pass.
 */
package com.alrevio.ifzxh.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fraudmetrix.octopus.aspirit.bean.OctopusParam;
import cn.fraudmetrix.octopus.aspirit.main.OctopusManager;
import cn.fraudmetrix.octopus.aspirit.main.OctopusTaskCallBack;

import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.ApplyData;
import com.alrevio.ifzxh.bean.CheckAuthenData;
import com.alrevio.ifzxh.bean.UserForIdCard;
import com.alrevio.ifzxh.bean.UserMinute;
import com.alrevio.ifzxh.ui.activity.attestation.BankAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.OptorAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.RNAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.help.AgreementActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for its own views and for the views of both dialogs it
 * inflates, and as the checked-change listener for the agreement checkbox.
 */
public class Authenticaton2Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.ll_realname_auth_goTo)
    LinearLayout ll_realname_auth_goTo;
    @BindView(R.id.ll_Optor_auth_goTo)
    LinearLayout ll_Optor_auth_goTo;
    @BindView(R.id.ll_bank_auth_click)
    LinearLayout ll_bank_auth_click;
    @BindView(R.id.ll_cell_auth_go)
    LinearLayout ll_cell_auth_go;
    @BindView(R.id.ll_add_auth_click)
    LinearLayout ll_add_auth_click;
    @BindView(R.id.iv_cell_auth_goTo)
    ImageView iv_cell_auth_goTo;
    @BindView(R.id.iv_realname_auth_goTo)
    ImageView iv_realname_auth_goTo;
    @BindView(R.id.iv_Optor_auth_goTo)
    ImageView iv_Optor_auth_goTo;
    @BindView(R.id.iv_bank_auth_goTo)
    ImageView iv_bank_auth_goTo;
    @BindView(R.id.iv_add_auth_goTo)
    ImageView iv_add_auth_goTo;
    /**
     * Views found inside the add-on and agreement dialogs; they are reassigned each time
     * showDialog or showApplyDialog inflates a fresh layout, so they always point at the latest
     * dialog.
     */
    private ImageView iv_jindong_goTo;
    private ImageView iv_taobao_goTo;
    private AlertDialog dialog;
    private ImageView iv_addAuth_close;
    private TextView tv_jindong_authen;
    private TextView tv_taobao_authen;
    private TextView tv_xuexin_authen;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_cell_auth_click)
    Button btn_cell_auth_click;
    @BindView(R.id.btn_Optor_auth_click)
    Button btn_Optor_auth_click;
    @BindView(R.id.btn_realname_auth_click)
    Button btn_realname_auth_click;
    @BindView(R.id.btn_bank_auth_click)
    Button btn_bank_auth_click;
    @BindView(R.id.btn_add_auth_click)
    Button btn_add_auth_click;
    @BindView(R.id.btn_auth_apply)
    Button btn_auth_apply;
    /**
     * Created in initView and shown around the requests made by initData, doApply, initApply and
     * checkAllAuth.
     */
    private LoadDialog loadDialog;
    private LinearLayout ll_taobao_goTo;
    private LinearLayout ll_jindong_goTo;
    private LinearLayout ll_xue_goTo;
    private static final String TAG="Authenticaton2Activity";
    private TextView tv_agreement;
    private Button btn_cancel_agreement;
    private CheckBox cb_agreement;
    private Button btn_sign_agreement;
    private AlertDialog agreeDialog;
    private boolean isBack=false;
    /**
     * Default price; doApply overwrites it with MyApp.rent_price before building each request.
     */
    private String rent_price="10000";
    private ProgressDialog pd;
    /**
     * Collects every request subscription so onDestroy can drop them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Prompt texts indexed by the step the user still has to finish: index 0 real name, 1
     * operator, 2 bank card.
     */
    private String[] auth_list = {"请先验证实名", "请先验证运营商", "请先验证银行卡"};
    private List<String> stringLists = Arrays.asList(auth_list);
    /**
     * Values used here: -1 real name still open, 0 operator open, -2 waiting for operator data, 1
     * bank card open, 2 add-on dialog open, 4 add-ons done; onClick compares against these exact
     * numbers.
     */
    private int auth_order = -1;//记录认证的步骤位置
    //---聚合认证参数----
    private String back = "false";
    /**
     * True only when the intent carried a "back" extra; the first initData response clears it
     * after starting the timer.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen2);
        // Binding must come before initView, which registers listeners on the bound fields.
        ButterKnife.bind(this);
        initView();
        //判断需不需要显示运营商认证是否需要显示30s
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When the activity is started without extras, getExtras() returns null and the getString
        // call throws; the catch keeps back at "false" and isFirst false.
        try {
            // Any value of the extra sets isFirst, but only "yes" later selects the waiting branch
            // in initData.
            if (bundle.getString("back") != null) {
                back = bundle.getString("back");
                isFirst=true;
            }else {
                back="false";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onCreate: "+back);
    }
    /**
     * Each step has a row and an arrow icon that share one case in onClick, so tapping either
     * starts the same step.
     */
    public void initView(){
        loadDialog=new LoadDialog(this);
        iv_back.setOnClickListener(this);
        ll_cell_auth_go.setOnClickListener(this);
        ll_realname_auth_goTo.setOnClickListener(this);
        ll_Optor_auth_goTo.setOnClickListener(this);
        ll_bank_auth_click.setOnClickListener(this);
        ll_add_auth_click.setOnClickListener(this);
        iv_cell_auth_goTo.setOnClickListener(this);
        iv_realname_auth_goTo.setOnClickListener(this);
        iv_Optor_auth_goTo.setOnClickListener(this);
        iv_bank_auth_goTo.setOnClickListener(this);
        iv_add_auth_goTo.setOnClickListener(this);
        btn_auth_apply.setOnClickListener(this);
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            isCheck = true;
        } else {
            isCheck = false;
        }
    }
    /**
     * Asks the server for every verification status, then writes the button texts, hides arrows of
     * started steps and recomputes auth_order from them.
     */
    public void initData(){

        //初始化认证
        HashMap<String,String> map=new HashMap<>();
        // The shared envelope: fields go into a map, JsonUtil.jsonEnclose turns it into JSON,
        // TestDemo.encryption transforms that string, and the result is sent as the only
        // "signature" field.
        map.put("salt","SALT_PLACEHOLDER");
        map.put("userId",getUserId_2());
        String checkAuth = JsonUtil.jsonEnclose(map).toString();
        String ence_checkAuth = TestDemo.encryption(checkAuth);
        HashMap<String,String> map1=new HashMap<>();
        map1.put("signature",ence_checkAuth);
        // Dismissed in onNext, onError and onComplete, so a failed request does not leave the
        // loader showing.
        loadDialog.show();
        RetrofitHelper.getInstance().getApi().authenCheck(map1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAuthenData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CheckAuthenData value) {
                        loadDialog.dismiss();
                        Gson gson=new Gson();
                        String data=gson.toJson(value);
                        Log.i(TAG, "onNext: checkAuthenData"+data);
                        // Each status uses "0" not verified, "1" verifying, "2" verified, "3"
                        // failed; any other value leaves that button's text unchanged.
                        if (value!=null&&value.getCode().equals("200")){
                            //手机
                            if (value.getData().getCellphoneAttestation().equals("0")) {//未认证
                                btn_cell_auth_click.setText("未认证");
                            } else if (value.getData().getCellphoneAttestation().equals("1")) {
                                btn_cell_auth_click.setText("正在认证中");
                            } else if (value.getData().getCellphoneAttestation().equals("2")) {
                                btn_cell_auth_click.setText("已认证");
                            } else if (value.getData().getCellphoneAttestation().equals("3")) {
                                btn_cell_auth_click.setText("认证失败");
                            }
                            //实名
                            stringLists = new ArrayList<>();
                            for (int i = 0; i < auth_list.length; i++) {
                                stringLists.add(auth_list[i]);
                            }
                            // "1" or "2" unlocks the operator step (0), "3" sends the user back to
                            // real name (-1), and "0" leaves auth_order as it was.
                            if (value.getData().getRealNameAuthentication().equals("0")) {//未认证
                                btn_realname_auth_click.setBackground(null);
                                btn_realname_auth_click.setText("未认证");
                            } else if (value.getData().getRealNameAuthentication().equals("1")) {
                                btn_realname_auth_click.setText("正在认证中");
                                iv_realname_auth_goTo.setVisibility(View.GONE);
                                auth_order = 0;
                            } else if (value.getData().getRealNameAuthentication().equals("2")) {
                                btn_realname_auth_click.setText("已认证");
                                iv_realname_auth_goTo.setVisibility(View.GONE);
                                auth_order = 0;
                            } else if (value.getData().getRealNameAuthentication().equals("3")) {
                                btn_realname_auth_click.setText("认证失败");
                                iv_realname_auth_goTo.setVisibility(View.GONE);
                                auth_order = -1;
                            }
                            //运营商
                            if (back.equals("yes")) {
                                // Only the first response after the extra starts the timer; the
                                // same MyCount is reused if one exists.
                                if (isFirst) {
                                    isFirst = false;
                                    btn_Optor_auth_click.setText("请稍后...");
                                    iv_Optor_auth_goTo.setVisibility(View.GONE);
                                    auth_order = -2;
                                    if (mc == null) {
                                        // 30 * 1000 = 30000 ms total with a 5000 ms interval, so
                                        // onTick reruns initData about every 5 seconds, six times
                                        // at most.
                                        mc = new MyCount(30 * 1000, 5 * 1000);
                                    }
                                    mc.start();
                                } else {
                                    // Later responses (from timer ticks or onStart) read the real
                                    // operator status: "0" keeps waiting (-2), and "1" or "2"
                                    // unlock the bank step (1) and stop the timer. "3" has no
                                    // branch here, so auth_order keeps the real-name result.
                                    if (value.getData().getOperator().equals("0")) {//未认证
                                        btn_Optor_auth_click.setText("请稍后...");
                                        iv_Optor_auth_goTo.setVisibility(View.GONE);
                                        auth_order = -2;
                                    } else if (value.getData().getOperator().equals("2")) {
                                        btn_Optor_auth_click.setText("已认证");
                                        iv_Optor_auth_goTo.setVisibility(View.GONE);
                                        auth_order = 1;
                                        if (mc != null) {
                                            mc.cancel();
                                        }
                                    } else if (value.getData().getOperator().equals("1")) {
                                        btn_Optor_auth_click.setText("正在认证中");
                                        iv_Optor_auth_goTo.setVisibility(View.GONE);
                                        auth_order = 1;
                                        if (mc != null) {
                                            mc.cancel();
                                        }
                                    }
                                }
                            } else {
                                // "1" or "2" unlock the bank step (1), "3" reopens the operator
                                // step (0), and "0" keeps the real-name value, which is 0 once
                                // real name passed.
                                if (value.getData().getOperator().equals("0")) {//未认证
                                    btn_Optor_auth_click.setBackground(null);
                                    btn_Optor_auth_click.setText("未认证");
                                } else if (value.getData().getOperator().equals("1")) {
                                    btn_Optor_auth_click.setText("正在认证中");
                                    iv_Optor_auth_goTo.setVisibility(View.GONE);
                                    auth_order = 1;
                                } else if (value.getData().getOperator().equals("2")) {
                                    btn_Optor_auth_click.setText("已认证");
                                    iv_Optor_auth_goTo.setVisibility(View.GONE);
                                    auth_order = 1;
                                } else if (value.getData().getOperator().equals("3")) {
                                    btn_Optor_auth_click.setText("认证失败");
                                    iv_Optor_auth_goTo.setVisibility(View.GONE);
                                    auth_order = 0;
                                }
                            }
                            //银行卡认证
                            if (value.getData().getBankCardAttestation().equals("0")) {//未认证
                                btn_bank_auth_click.setBackground(null);
                                btn_bank_auth_click.setText("未认证");
                            } else if (value.getData().getBankCardAttestation().equals("1")) {
                                btn_bank_auth_click.setText("正在认证中");
                                iv_bank_auth_goTo.setVisibility(View.GONE);
                                auth_order = 2;
                            } else if (value.getData().getBankCardAttestation().equals("2")) {
                                btn_bank_auth_click.setText("已认证");
                                iv_bank_auth_goTo.setVisibility(View.GONE);
                                auth_order = 2;
                            } else if (value.getData().getBankCardAttestation().equals("3")) {
                                btn_bank_auth_click.setText("认证失败");
                                iv_bank_auth_goTo.setVisibility(View.GONE);
                                auth_order = 1;
                            }
                            //附加认证信息
                            if (value.getData().getTaobaoShop().equals("1") && value.getData().getEastOfBeijing().equals("1")) {
                                btn_add_auth_click.setText("已认证");
                                auth_order = 4;

                            } else {
                                btn_add_auth_click.setBackground(null);
                                btn_add_auth_click.setText("未认证");
                            }

                        }
                    }

                    // The server message is shown as a toast and the loader hidden; status texts
                    // keep their previous values.
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: checauthen");
                        ToastUtil.showShort(Authenticaton2Activity.this, e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });
    }
    @Override
    protected void onStart() {
        super.onStart();
        initData();
       initApply();
        getCheckAuth();
    }
    @Override
    public void onClick(View view) {
        // Views from this layout and from both dialogs all land here, because each was given this
        // activity as its listener.
        switch (view.getId()){
            case R.id.ll_cell_auth_go:
            case R.id.iv_cell_auth_goTo:
                // The cell-phone step has no gate on auth_order.
                startActivity(new Intent(this, AppleAuthenticationActivity.class));
                break;
            case R.id.iv_realname_auth_goTo:
            case R.id.ll_realname_auth_goTo:
                // The real-name page opens only while auth_order is -1; started or finished
                // real-name steps ignore the click.
                if (auth_order == -1) {
                    startActivity(new Intent(this, RNAuthenticationActivity.class));
                }
                break;
            case R.id.iv_Optor_auth_goTo:
            case R.id.ll_Optor_auth_goTo:
                // At 0 the operator page opens and this activity finishes, so it is not kept
                // underneath it.
                if (auth_order == 0) {
                    startActivity(new Intent(this, OptorAuthenticationActivity.class));
                    finish();
                } else if (auth_order <= 0) {
                    if (auth_order == -1) {
                        // stringLists follows auth_list order: 0 real name, 1 operator, 2 bank.
                        ToastUtil.showShort(this, stringLists.get(0));
                    } else if (auth_order == -2) {
                        ToastUtil.showShort(this, "正在审核运营商资料");
                    }
                }
                break;
            case R.id.iv_bank_auth_goTo:
            case R.id.ll_bank_auth_click:
                // Needs 1; lower values name the missing step instead: -1 real name, 0 operator,
                // -2 the waiting message.
                if (auth_order == 1) {
                    startActivity(new Intent(this, BankAuthenticationActivity.class));
                } else if (auth_order <= 1) {
                    if (auth_order == -1) {
                        ToastUtil.showShort(this, stringLists.get(0));
                    } else if (auth_order == 0) {
                        ToastUtil.showShort(this, stringLists.get(1));
                    } else if (auth_order == -2) {
                        ToastUtil.showShort(this, "正在审核运营商资料");
                    }
                }
                break;
            case R.id.iv_add_auth_goTo:
            case R.id.ll_add_auth_click:
                // Needs 2; lower values show the prompt for the first missing step, following the
                // same pattern as the bank case.
                if (auth_order == 2) {
                    showDialog();
                } else if (auth_order <= 2) {
                    if (auth_order == -1) {
                        ToastUtil.showShort(this, stringLists.get(0));
                    } else if (auth_order == 0) {
                        ToastUtil.showShort(this, stringLists.get(1));
                    } else if (auth_order == 1) {
                        ToastUtil.showShort(this, stringLists.get(2));
                    } else if (auth_order == -2) {
                        ToastUtil.showShort(this, "正在审核运营商资料");
                    }
                }
                break;
            case R.id.btn_auth_apply:
                showApplyDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Close icon inside the add-on dialog; dialog is set by showDialog, which always runs
            // before this view exists.
            case R.id.iv_addAuth_close:
                dialog.dismiss();
                break;
            // The three add-on rows come from the dialog; rows already verified were made
            // non-clickable in showDialog and do not reach here.
            case R.id.ll_taobao_goTo:
                //认证淘宝
                doTobaoAttertation();
                break;
            case R.id.ll_jindong_goTo:
                //认证京东
                doJinDongAttertation();
                break;
            case R.id.ll_xue_goTo:
                //认证学信网
                doXueXinAttertation();
                break;
            case R.id.tv_agreement_dialog:
                startActivity(new Intent(this,AgreementActivity.class));
                break;
            case R.id.btn_cancel_agreement:
                agreeDialog.dismiss();
                break;
            case R.id.btn_sign_agreement:
                // The application is sent only with the agreement box ticked; otherwise the dialog
                // stays open with a reminder toast.
                if (isCheck){
                    doApply();
                    agreeDialog.dismiss();
                }else {
                    ToastUtil.showShort(this,"请仔细阅读租赁协议");
                }
                break;
            default: break;
        }
    }
    /**
     * Reads the user id held in MyApp; every request here sends it.
     */
    public String getUserId_2(){
        return MyApp.userId;
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Builds the bottom dialog for the add-on checks and marks each row from the flags cached by
     * getCheckAuth.
     */
    public void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.myDialog);
        View dialog_view=View.inflate(this,R.layout.dialog_add_authen,null);
        iv_addAuth_close = dialog_view.findViewById(R.id.iv_addAuth_close);
        iv_jindong_goTo = dialog_view.findViewById(R.id.iv_jindong_goTo);
        iv_taobao_goTo = dialog_view.findViewById(R.id.iv_taobao_goTo);
        tv_jindong_authen = dialog_view.findViewById(R.id.tv_jindong_authen);
        tv_taobao_authen = dialog_view.findViewById(R.id.tv_taobao_authen);
        tv_xuexin_authen = dialog_view.findViewById(R.id.tv_xuexin_authen);
        ll_taobao_goTo = dialog_view.findViewById(R.id.ll_taobao_goTo);
        ll_jindong_goTo = dialog_view.findViewById(R.id.ll_jindong_goTo);
        ll_xue_goTo = dialog_view.findViewById(R.id.ll_xue_goTo);
        // Flags come from the "auth_add" preferences written by saveAddAuth; a missing key yields
        // "" and so shows as not verified.
        SharedPreferences sf = getSharedPreferences("auth_add", Context.MODE_PRIVATE);
        String taobao_auth = sf.getString("taobao", "");
        String jingDong_auth = sf.getString("jingdong", "");
        String xueXin_auth = sf.getString("xuexin", "");

        // Listeners are set before setClickable(false) because setOnClickListener makes a view
        // clickable again; swapping the order would let verified rows fire.
        iv_addAuth_close.setOnClickListener(this);
        ll_taobao_goTo.setOnClickListener(this);
        ll_jindong_goTo.setOnClickListener(this);
        ll_xue_goTo.setOnClickListener(this);


        if (taobao_auth.equals("1")) {
            tv_taobao_authen.setText("已认证");//已验证
            ll_taobao_goTo.setClickable(false);
        } else {
            tv_taobao_authen.setText("未认证");
            ll_taobao_goTo.setClickable(true);
        }
        if (jingDong_auth.equals("1")) {

            tv_jindong_authen.setText("已认证");
            ll_jindong_goTo.setClickable(false);
        } else {
            tv_jindong_authen.setText("未认证");
            ll_jindong_goTo.setClickable(true);
        }
        if (xueXin_auth.equals("1")) {

            tv_xuexin_authen.setText("已验证");
            ll_xue_goTo.setClickable(false);
        } else {
            tv_xuexin_authen.setText("未认证");
            ll_xue_goTo.setClickable(true);
        }
        builder.setView(dialog_view);
        builder.setCancelable(true);
        // Kept in the dialog field so the close icon's click can dismiss it.
        dialog = builder.create();
        dialog.show();
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }
    /**
     * Builds the agreement dialog; its sign button leads to doApply through onClick.
     */
    public void showApplyDialog(){
        AlertDialog.Builder buidler=new AlertDialog.Builder(this,R.style.myDialog);
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_agreement,null);
        tv_agreement=view.findViewById(R.id.tv_agreement_dialog);
        btn_cancel_agreement=view.findViewById(R.id.btn_cancel_agreement);
        btn_sign_agreement=view.findViewById(R.id.btn_sign_agreement);
        cb_agreement=view.findViewById(R.id.cb_agreement);
        cb_agreement.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_cancel_agreement.setOnClickListener(this);
        btn_sign_agreement.setOnClickListener(this);
        cb_agreement.setOnCheckedChangeListener(this);
        // The checked-change listener fires only on changes, so isCheck is copied from the box's
        // starting state here.
        isCheck = cb_agreement.isChecked();
        buidler.setView(view);
        buidler.setCancelable(true);
        // Kept in agreeDialog so the cancel and sign cases in onClick can dismiss it.
        agreeDialog=buidler.create();
        agreeDialog.show();
        Window window=this.agreeDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }
    //----------------------聚合认证包--------------------------------------------------------
    private static final String TAOBAOCODE="005003", JINDONGCODE = "005011";
    /**
     * Follows the agreement box: taken from it when the dialog opens and on every change.
     */
    private boolean isCheck = true;
    //业务回调
    private OctopusTaskCallBack JinDong_octopusTaskCallBack = new OctopusTaskCallBack() {
        @Override
        public void onCallBack(int code, String data) {
            String msg = "成功";
            Log.i(TAG, "onCallBack: data" + data + "----code:" + code);
            if (code == 0) {//成功
                msg += data;
                ToastUtil.showShort(Authenticaton2Activity.this, "京东认证已提交");
            } else {
                msg = "失败：" + code;
            }
        }
    };
    /**
     * Same handling as the callback above, for the channel launched by doTobaoAttertation.
     */
    private OctopusTaskCallBack TaoBao_octopusTaskCallBack = new OctopusTaskCallBack() {
        @Override
        public void onCallBack(int code, String data) {
            String msg = "成功";
            Log.i(TAG, "onCallBack: data" + data + "----code:" + code);
            if (code == 0) {//成功
                msg += data;
                ToastUtil.showShort(Authenticaton2Activity.this, "淘宝认证已经提交");
            } else {
                msg = "失败：" + code;
            }
        }
    };

    /**
     * Styles the shared OctopusManager singleton on every launch, then opens the TAOBAOCODE
     * channel with the user's identity fields.
     */
    public void doTobaoAttertation() {

        OctopusManager.getInstance().setNavImgResId(R.drawable.back);
        OctopusManager.getInstance().setPrimaryColorResId(R.color.nomal);
        OctopusManager.getInstance().setTitleColorResId(R.color.colorAccent);
        OctopusManager.getInstance().setTitleSize(14);
        OctopusManager.getInstance().setShowWarnDialog(true);
        OctopusManager.getInstance().setStatusBarBg(R.color.colorAccent);

        OctopusParam octopusParam = new OctopusParam();
        Gson gson = new Gson();
        String userData = getUser_2();
        // User data is the JSON saved under "userForId"; when it is empty the parameters are sent
        // with their fields unset. passbackarams carries MyApp.userId.
        if (!(userData == null || userData.equals("") || TextUtils.isEmpty(userData))) {
            UserForIdCard user = gson.fromJson(userData, UserForIdCard.class);
            octopusParam.identityCode = user.getId_number();
            octopusParam.mobile = getMobild();
            octopusParam.realName = user.getId_name();
            octopusParam.passbackarams = MyApp.userId;
        }
        //认证
        OctopusManager.getInstance().getChannel(this, TAOBAOCODE, octopusParam, TaoBao_octopusTaskCallBack);
    }

    /**
     * Same status request as initData without the loader; it only caches the three add-on flags
     * for showDialog.
     */
    public void getCheckAuth(){
        HashMap<String,String> map=new HashMap<>();
        map.put("salt","SALT_PLACEHOLDER");
        map.put("userId",getUserId_2());
        String checkAuth = JsonUtil.jsonEnclose(map).toString();
        String ence_checkAuth = TestDemo.encryption(checkAuth);
        HashMap<String,String> map1=new HashMap<>();
        map1.put("signature",ence_checkAuth);
        RetrofitHelper.getInstance().getApi().authenCheck(map1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAuthenData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CheckAuthenData value) {
                        Gson gson=new Gson();
                        String strings=gson.toJson(value.getData());
                        Log.i(TAG, "onNext: checkauthenData"+strings);
                        if (value!=null&&value.getCode().equals("200")){
                            // Flags are saved only on code "200", so a failed response keeps the
                            // previously cached values.
                            saveAddAuth(value.getData().getTaobaoShop(),value.getData().getEastOfBeijing(),value.getData().getLearnToBelieve());
                        }
                    }

                    // Errors are ignored; showDialog then uses whatever flags were stored before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * commit() writes synchronously, so a showDialog opened afterwards reads the new values.
     */
    public void saveAddAuth(String taobaoAuth,String jingdongAuth,String xuexinAuth){
        //保存到本地
        SharedPreferences sf=getSharedPreferences("auth_add",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sf.edit();
        edit.putString("taobao",taobaoAuth);
        edit.putString("jingdong",jingdongAuth);
        edit.putString("xuexin",xuexinAuth);
        edit.commit();
    }
    /**
     * Same flow as doTobaoAttertation but opens the JINDONGCODE channel with its own callback.
     */
    public void doJinDongAttertation() {
        OctopusManager.getInstance().setNavImgResId(R.drawable.back);
        OctopusManager.getInstance().setPrimaryColorResId(R.color.nomal);
        OctopusManager.getInstance().setTitleColorResId(R.color.colorAccent);
        OctopusManager.getInstance().setTitleSize(14);
        OctopusManager.getInstance().setShowWarnDialog(true);
        OctopusManager.getInstance().setStatusBarBg(R.color.colorAccent);
        OctopusParam octopusParam = new OctopusParam();

        Gson gson = new Gson();
        String userData = getUser_2();

        if (!(userData == null || userData.equals("") || TextUtils.isEmpty(userData))) {
            UserForIdCard user = gson.fromJson(userData, UserForIdCard.class);
            octopusParam.identityCode = user.getId_number();
            octopusParam.mobile = getMobild();
            octopusParam.realName = user.getId_name();
            octopusParam.passbackarams = MyApp.userId;
        }
        OctopusManager.getInstance().getChannel(Authenticaton2Activity.this, JINDONGCODE, octopusParam, JinDong_octopusTaskCallBack);
    }

    /**
     * This add-on opens a page in the app instead of an OctopusManager channel.
     */
    public void doXueXinAttertation(){
        Intent intent = new Intent(this, XXAuthenticationActivity.class);
        startActivity(intent);
    }


    /**
     * Sends the application with city, price, device and contact fields in the shared signature
     * envelope, then shows the server message.
     */
    public void doApply(){

        rent_price=MyApp.rent_price;
        // Without a city name nothing is sent and no message appears.
        if (!TextUtils.isEmpty(MyApp.cityName)){

          HashMap<String,String> map=new HashMap<>();
          map.put("salt","SALT_PLACEHOLDER");
          map.put("userId",getUserId_2());
          map.put("city",MyApp.cityName);
          map.put("matchingType","1");
          map.put("typePrice",rent_price);
          map.put("username",getMobile());
          map.put("sourceType",getAndroidModel());
          map.put("cellphoneMask",getClientId());
          map.put("iafaString",MyApp.imei);
          map.put("userId",getUserId_2());
          String apply = JsonUtil.jsonEnclose(map).toString();
          String enco_apply = TestDemo.encryption(apply);
          HashMap<String,String> map1=new HashMap<>();
          map1.put("signature",enco_apply);
          // Dismissed in onError and onComplete, not in onNext.
          loadDialog.show();
          RetrofitHelper.getInstance().getApi().doApply(map1)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<ApplyData>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                          disposables.add(d);
                      }

                      @Override
                      public void onNext(ApplyData value) {
                          Gson gson=new Gson();
                          String result_data=gson.toJson(value);
                          Log.i(TAG, "onNext: "+result_data);
                          if (value!=null){
                              // Success and failure both show the server's msg text.
                              if (value.getCode().equals("200")){
                                  ToastUtil.showShort(Authenticaton2Activity.this, value.getMsg());
                              }else {
                                  ToastUtil.showShort(Authenticaton2Activity.this, value.getMsg());
                              }
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          ToastUtil.showShort(Authenticaton2Activity.this,e.getMessage());
                          loadDialog.dismiss();
                          Log.i(TAG, "onError: doApply");
                      }

                      @Override
                      public void onComplete() {
                          loadDialog.dismiss();
                          Log.i(TAG, "onComplete: doApply");
                      }
                  });
        }
    }


    /**
     * Polling timer for the operator wait: ticks rerun initData and the finish gives up waiting.
     */
    class MyCount extends CountDownTimer {


        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Acts only if the status never settled: the operator row reopens (0) and back becomes
         * "false" so later initData calls use the normal branch.
         */
        @Override
        public void onFinish() {
            if (auth_order == -2) {
                btn_Optor_auth_click.setBackground(null);
                btn_Optor_auth_click.setText("未认证");
                iv_Optor_auth_goTo.setVisibility(View.VISIBLE);
                auth_order = 0;
                back = "false";
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            initData();
        }
    }
    /**
     * Returns the JSON saved under "userForId" in the "auth" preferences, or "" when nothing is
     * saved.
     */
    public String getUser_2() {
        SharedPreferences sf = getSharedPreferences("auth", Context.MODE_PRIVATE);
        String userInfo = sf.getString("userForId", "");
        return userInfo;
    }
    /**
     * Reads the number from the "userInfo" preferences, unlike getMobile, which reads
     * MyApp.mobile.
     */
    public String getMobild() {

        SharedPreferences sf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String mobile = sf.getString("mobile", "");
        return mobile;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
        if (mc != null) {
            mc.cancel();
        }
        disposables.clear();
    }
    /**
     * Created lazily in initData and reused, so repeated waits share one timer.
     */
    private MyCount mc;
    /**
     * Fetches showCondition and passes it to checkApply, which decides how the apply button looks.
     */
    public void initApply(){
        Log.i(TAG, "onClick: clientId"+getClientId());
        Log.i(TAG, "onClick: iaffa"+getIIMEI());
        String salt = "SALT_PLACEHOLDER";
        // Skipped when checkPhoneNumber rejects getMobile(); the apply button then keeps its
        // previous state.
        if (checkPhoneNumber(getMobile())) {
            String city = MyApp.cityName;
            String clientId =getClientId();
            String iaffa =getIIMEI();

            HashMap<String, String> map = new HashMap<>();
            map.put("salt", salt);
            map.put("usernmae", getMobile());
            map.put("city", city);
            map.put("userId", MyApp.userId);
            String string = JsonUtil.jsonEnclose(map).toString();
            Log.i(TAG, "onClick: " + string);
            String encryption = TestDemo.encryption(string);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("signature", encryption);
            loadDialog.show();
            RetrofitHelper.getInstance().getApi().getUserMinute(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserMinute>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserMinute value) {
                            loadDialog.dismiss();
                            Gson gson1=new Gson();
                            String data_result=gson1.toJson(value);
                            Log.i(TAG, "onNext: "+data_result);
                            if (value != null) {
                                try {
                                    String code = value.getCode();
                                    // Only code "200" stores showCondition in MyApp.showCondition
                                    // and updates the button.
                                    if ("200".equals(code)) {
                                        UserMinute.DataBean data = value.getData();
                                        Gson gson=new Gson();
                                        String result_data=gson.toJson(value);
                                        Log.i(TAG, "onNext: "+result_data);
                                        MyApp.showCondition=data.getShowCondition();
                                        // A null data or showCondition throws inside checkApply
                                        // and is caught by the surrounding try.
                                        checkApply(data.getShowCondition());
                                    }
                                    if ("2000".equals(code)) {
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "onError: getUserMinute");
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            loadDialog.dismiss();
                            Log.i(TAG, "onComplete: getUserMinute");
                        }
                    });
        }
    }
    /**
     * Repeats the status request to read getWhetherApplyForLoans, which decides whether the apply
     * button is active.
     */
    public void checkAllAuth(){
        HashMap<String,String> map=new HashMap<>();
        map.put("salt","SALT_PLACEHOLDER");
        map.put("userId",getUserId_2());
        String checkAuth = JsonUtil.jsonEnclose(map).toString();
        String ence_checkAuth = TestDemo.encryption(checkAuth);
        HashMap<String,String> map1=new HashMap<>();
        map1.put("signature",ence_checkAuth);
        loadDialog.show();
        RetrofitHelper.getInstance().getApi().authenCheck(map1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAuthenData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CheckAuthenData value) {
                        if (value!=null && value.getCode().equals("200")){
                            // "0" grays and disables the button, "1" restores and enables it; any
                            // other value leaves it unchanged.
                            if (value.getData().getWhetherApplyForLoans().equals("0")){
                                btn_auth_apply.setBackgroundResource(R.drawable.btn_submit_gray);
                                btn_auth_apply.setClickable(false);

                            } else if (value.getData().getWhetherApplyForLoans().equals("1")){
                                btn_auth_apply.setBackgroundResource(R.drawable.btn_submit);
                                btn_auth_apply.setClickable(true);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        Log.i(TAG, "onError: checkAllAuth");
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                        Log.i(TAG, "onComplete: checkAllAuth");
                    }
                });
    }

    /**
     * "0" defers the decision to checkAllAuth, "1" disables the apply button at once, and any
     * other value leaves it as it is.
     */
    public void checkApply(String showCondition_data){
        if(showCondition_data.equals("0")){//显示全部认证，判断全部认证的结果
            checkAllAuth();
        }else if (showCondition_data.equals("1")){
            btn_auth_apply.setBackgroundResource(R.drawable.btn_submit_gray);
            btn_auth_apply.setClickable(false);
        }
    }

    /**
     * Reads MyApp.mobile, used as the user name in initApply and doApply.
     */
    public String getMobile(){
        return MyApp.mobile;
    }
    @Override
    public String getClientId(){
        return MyApp.clientId;
    }
    public String getIIMEI(){
        return MyApp.imei;
    }
}
