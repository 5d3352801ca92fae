/*
 * Shows the current user's five verification steps, fetched from the authenCheck endpoint. Tapping
 * a row opens that step's own screen, except the last row, which opens a dialog at the bottom of
 * the screen. onCreate binds the views, prepares the load dialog and the back button, then calls
 * getCheckAuth. Its response builds the rows from the images and title arrays by index and stores
 * the two bonus flags in the "auth_add" preferences. showDialog later reads those flags to mark
 * each bonus option, and its rows start an OctopusManager channel using identity data read from
 * the "auth" and "userInfo" preferences. The network subscription is held in a CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.alrevio.ifzxh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.alrevio.ifzxh.adapter.AuthenticationAdapter;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.AuthItem;
import com.alrevio.ifzxh.bean.CheckAuthenData;
import com.alrevio.ifzxh.bean.UserForIdCard;
import com.alrevio.ifzxh.ui.activity.attestation.BankAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.OptorAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.RNAuthenticationActivity;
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
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener: onClick tells the back row and the three views inside the
 * bonus dialog apart by view id.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.rv_authentication)
    RecyclerView rv_authentication;

    /**
     * Holds the dialog built by the most recent showDialog call; onClick dismisses it when the
     * close icon is tapped.
     */
    private AlertDialog dialog;
    private ImageView iv_addAuth_close;
    private ImageView iv_jindong_goTo;
    private ImageView iv_taobao_goTo;
    private LinearLayout ll_jindong_goTo;
    private LinearLayout ll_taobao_goTo;
    private LoadDialog loadDialog;
    /**
     * Holds the getCheckAuth subscription so onDestroy can cancel it, and a late response is then
     * not delivered to this activity's views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private List<AuthItem> authItemList = new ArrayList<>();
    /**
     * Parallel to title: index i of both arrays gives the icon and label of row i. getCheckAuth
     * and the row click switch both rely on this 0 to 4 order.
     */
    private int[] images = {R.drawable.my_certified_iphone_yes, R.drawable.my_certified_realname_no,
            R.drawable.my_certified_operator_no, R.drawable.my_certified_bankcard_no, R.drawable.my_certified_bonuspoints};
    private String[] title = {"安卓手机认证", "实名认证", "运营商认证", "银行卡认证", "加分认证（可选）"};
    /**
     * 加分认证中 的各种code
     */
    private static final String JINDONGCODE = "005011";
    private static final String TAOBAOCODE = "005003";
    private static final String TAG = "AuthenticationActivity";


    /**
     * Status labels inside the bonus dialog; they are reassigned on every showDialog call.
     */
    private TextView tv_jindong_authen;
    private TextView tv_taobao_authen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Binding must come before initData, which sets a listener on the bound ll_back.
        ButterKnife.bind(this);
        initData();
        // Runs after initData because it shows loadDialog, which initData creates.
        getCheckAuth();

    }


    public void initData() {
        loadDialog = new LoadDialog(AuthenticationActivity.this);
        ll_back.setOnClickListener(this);

    }

    /**
     * 加分认证弹框
     */
    public void showDialog() {
        // A new dialog and view are built on each call, so the status labels match whatever the
        // last 200 response saved through saveAddAuth.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);

        View dialog_view = View.inflate(this, R.layout.dialog_add_authen, null);

        iv_addAuth_close = dialog_view.findViewById(R.id.iv_addAuth_close);
        iv_jindong_goTo = dialog_view.findViewById(R.id.iv_jindong_goTo);
        iv_taobao_goTo = dialog_view.findViewById(R.id.iv_taobao_goTo);

        tv_jindong_authen = dialog_view.findViewById(R.id.tv_jindong_authen);
        tv_taobao_authen = dialog_view.findViewById(R.id.tv_taobao_authen);
        ll_taobao_goTo = dialog_view.findViewById(R.id.ll_taobao_goTo);
        ll_jindong_goTo = dialog_view.findViewById(R.id.ll_jindong_goTo);


        // Reads the values written by saveAddAuth; a missing key reads as an empty string and so
        // counts as not yet verified.
        SharedPreferences sf = getSharedPreferences("auth_add", Context.MODE_PRIVATE);
        String taobao_auth = sf.getString("taobao", "");
        String jingDong_auth = sf.getString("jingdong", "");

        iv_addAuth_close.setOnClickListener(this);
        ll_taobao_goTo.setOnClickListener(this);
        ll_jindong_goTo.setOnClickListener(this);

        // Only the exact string "1" marks a channel as done; its row is then made non-clickable,
        // so onClick cannot start that channel again.
        if (taobao_auth.equals("1")) {
            tv_taobao_authen.setText("已认证");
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

        builder.setView(dialog_view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // Pins the dialog to the bottom of the screen, removes the decor padding and stretches the
        // window to the full screen width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

    }

    @Override
    public void onClick(View view) {
        // The three dialog ids only reach this method once showDialog has registered this listener
        // on those views.
        switch (view.getId()) {
            case R.id.ll_back: //返回按钮
                finish();
                break;

            case R.id.iv_addAuth_close:
                dialog.dismiss();
                break;
            case R.id.ll_taobao_goTo:
                doTobaoAttertation();
                break;
            case R.id.ll_jindong_goTo:
                doJinDongAttertation();
                break;
        }

    }


    /**
     * 淘宝认证  进入八爪鱼
     */
    public void doTobaoAttertation() {

        // Styles the OctopusManager screens before the channel opens; doJinDongAttertation applies
        // the same settings.
        OctopusManager.getInstance().setNavImgResId(R.drawable.back);
        OctopusManager.getInstance().setPrimaryColorResId(R.color.nomal);
        OctopusManager.getInstance().setTitleColorResId(R.color.colorAccent);
        OctopusManager.getInstance().setTitleSize(14);
        OctopusManager.getInstance().setShowWarnDialog(true);
        OctopusManager.getInstance().setStatusBarBg(R.color.colorAccent);

        OctopusParam param = new OctopusParam();
        Gson gson = new Gson();

        String userData = getUser_2(); //获取本地存的 身份证信息

        // Identity fields are filled only when a stored record exists; otherwise the channel still
        // opens, but without identity number, mobile or name set on param.
        if (!(userData == null || userData.equals("") || TextUtils.isEmpty(userData))) {
            // The stored JSON is parsed as UserForIdCard; its number and name, plus the mobile
            // from getMobild, fill the parameters.
            UserForIdCard user = gson.fromJson(userData, UserForIdCard.class);
            param.identityCode = user.getId_number();
            param.mobile = getMobild();
            param.realName = user.getId_name();
        }
        // The result arrives later through TaoBao_octopusTaskCallBack, carrying a status code and
        // a task id.
        OctopusManager.getInstance().getChannel(AuthenticationActivity.this, TAOBAOCODE, param, TaoBao_octopusTaskCallBack);
    }

    /**
     * 京东认证
     */
    public void doJinDongAttertation() {

        OctopusManager.getInstance().setNavImgResId(R.drawable.back);
        OctopusManager.getInstance().setPrimaryColorResId(R.color.nomal);
        OctopusManager.getInstance().setTitleColorResId(R.color.colorAccent);
        OctopusManager.getInstance().setTitleSize(14);
        OctopusManager.getInstance().setShowWarnDialog(true);
        OctopusManager.getInstance().setStatusBarBg(R.color.colorAccent);

        OctopusParam param = new OctopusParam();
        Gson gson = new Gson();

        String userData = getUser_2();
        // Same rule as the other channel: identity data is added only when a stored record exists.
        if (!(userData == null || userData.equals("") || TextUtils.isEmpty(userData))) {
            UserForIdCard user = gson.fromJson(userData, UserForIdCard.class);
            param.identityCode = user.getId_number();
            param.mobile = getMobild();
            param.realName = user.getId_name();
        }

        // Opens the JINDONGCODE channel; its outcome arrives through JinDong_octopusTaskCallBack.
        OctopusManager.getInstance().getChannel(AuthenticationActivity.this, JINDONGCODE, param, JinDong_octopusTaskCallBack);
    }


    /**
     * 京东认证 八爪鱼回调
     */
    private OctopusTaskCallBack JinDong_octopusTaskCallBack = new OctopusTaskCallBack() {

        // Logs every call; only code 0 shows a toast, and any other code produces no visible
        // message.
        @Override
        public void onCallBack(int code, String taskId) {
            Log.i(TAG, "onCallBack: data" + taskId + "----code:" + code);


            String msg = "成功";
            if (code == 0) {
                msg += taskId;
                ToastUtil.showShort(AuthenticationActivity.this, "京东认证已提交");


            } else {

                msg = "失败：" + code;

            }
        }
    };
    /**
     * 淘宝认证 八爪鱼回调
     */
    private OctopusTaskCallBack TaoBao_octopusTaskCallBack = new OctopusTaskCallBack() {

        // Same handling as the other callback: code 0 shows a toast and every call is logged.
        @Override
        public void onCallBack(int code, String taskId) {
            Log.i(TAG, "onCallBack: data" + taskId + "----code:" + code);

            String msg = "成功";
            if (code == 0) {
                msg += taskId;
                ToastUtil.showShort(AuthenticationActivity.this, "淘宝认证已经提交");
            } else {

                msg = "失败：" + code;

            }
        }
    };

    /**
     * 获取本地用户信息
     */

    public String getUser_2() {
        // Returns the JSON identity record saved under "userForId", or an empty string when none
        // was saved, which both callers treat as no identity.
        SharedPreferences preferences = getSharedPreferences("auth", Context.MODE_PRIVATE);
        String userInfo = preferences.getString("userForId", "");
        return userInfo;
    }


    /**
     * 获取本地手机号
     *
     * @return 手机号
     */
    public String getMobild() {
        // Empty string when no mobile has been saved.
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String mobile = preferences.getString("mobile", "");
        return mobile;
    }


    /**
     * 获取全局UserID
     */
    public String getUserId_2() {
        // Whatever MyApp.userId holds at the moment getCheckAuth runs is sent as is.
        String userId = MyApp.userId;
        return userId;
    }
    public void getCheckAuth(){
        // Builds a JSON object from salt and userId, passes it through TestDemo.encryption, and
        // sends the result as the request's only field, signature.
        HashMap<String , String > map = new HashMap<>();
        map.put("salt" , "xiaobing");
        map.put("userId" , getUserId_2());
        String checkAuth = JsonUtil.jsonEnclose(map).toString();
        String ence_checkAuth = TestDemo.encryption(checkAuth);
        HashMap<String ,String > map1 = new HashMap<>();
        map1.put("signature" , ence_checkAuth);
        // Shown before subscribing; onComplete or onError hides it, and onDestroy hides it too if
        // the activity closes first.
        loadDialog.show();
                // The call runs on the io scheduler and its results are delivered on the main
                // thread, because onNext updates views.
                RetrofitHelper.getInstance().getApi().authenCheck(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAuthenData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CheckAuthenData value) {
                        Gson gson = new Gson();
                        String strings = gson.toJson(value.getData());
                        Log.i(TAG, "onNext: checkauthenData" + strings);
                        // Only code "200" builds the list. Any other code leaves the RecyclerView
                        // without adapter or layout manager and shows no message.
                        if(value != null && value.getCode().equals("200")){
                            List<AuthItem> items = new ArrayList<>();
                            // Rows are added in the fixed order 0 to 4, so positions in ivClick
                            // match images, title and the switch cases below; each row's status
                            // comes from its own data field.
                            items.add(new AuthItem(images[0] , title[0] , value.getData().getCellphoneAttestation()));
                            items.add(new AuthItem(images[1] , title[1] ,value.getData().getRealNameAuthentication()));
                            items.add(new AuthItem(images[2] , title[2] , value.getData().getOperator()));
                            items.add(new AuthItem(images[3] , title[3] , value.getData().getBankCardAttestation()));
                            items.add(new AuthItem(images[4] , title[4] , value.getData().getLearnToBelieve()));
                            // showDialog reads the flags saved here; this happens only on a 200
                            // response, so any other code keeps the flags saved earlier.
                            saveAddAuth(value.getData().getTaobaoShop() ,
                                    value.getData().getEastOfBeijing()) ;
                            AuthenticationAdapter adapter = new AuthenticationAdapter(AuthenticationActivity.this , items);
                            adapter.setItemViewOnClickListener(new AuthenticationAdapter.ItemViewOnClickListener() {
                                @Override
                                public void ivClick(View view, int position) {
                                    // Positions 0 to 3 each open a separate verification screen;
                                    // position 4 opens the bonus dialog instead.
                                    switch (position){
                                        case 0: //安卓手机认证
                                            startActivity(new Intent(AuthenticationActivity.this , AppleAuthenticationActivity.class));
                                            break;
                                        case 1 ://实名认证
                                            startActivity(new Intent(AuthenticationActivity.this , RNAuthenticationActivity.class));
                                            break;
                                        case 2: //运营商认证
                                            startActivity(new Intent(AuthenticationActivity.this , OptorAuthenticationActivity.class));
                                            break;
                                        case 3: //银行卡认证
                                            startActivity(new Intent(AuthenticationActivity.this , BankAuthenticationActivity.class));
                                            break;
                                        case 4: //加分认证
                                            showDialog();
                                            break;
                                    }
                                }
                            });
                            // The layout manager and adapter are set on each 200 response,
                            // replacing any previous list.
                            rv_authentication.setLayoutManager(new LinearLayoutManager(AuthenticationActivity.this , LinearLayoutManager.VERTICAL, false));
                            rv_authentication.setAdapter(adapter);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call shows the exception message and hides the loader; no list
                        // is built.
                        ToastUtil.showShort(AuthenticationActivity.this, e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });
    }


    /**
     * 保存加分认证的内容 至本地
     */
    public void saveAddAuth(String taobaoAuth , String jingdongAuth){
        // commit writes synchronously on the calling thread, so the flags are stored before any
        // later showDialog reads them.
        SharedPreferences sf = getSharedPreferences("auth_add" , Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sf.edit();
        edit.putString("taobao" ,taobaoAuth) ;
        edit.putString("jingdong" , jingdongAuth);
        edit.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loader in case the request is still pending, then clears the disposables so no
        // callback reaches this activity once it is destroyed.
        if(loadDialog != null ){
            loadDialog.dismiss();
        }
        disposables.clear();
    }
}
