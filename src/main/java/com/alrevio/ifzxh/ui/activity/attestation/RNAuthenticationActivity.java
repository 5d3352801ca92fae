/*
 * Runs a real-name verification screen: the user scans an ID card, passes a liveness face
 * comparison, enters an emergency contact, and submits everything to the server. Each verification
 * step runs through an AuthBuilder flow, and that flow's result listener saves the outcome in the
 * "auth" SharedPreferences file. On every resume, getUser_2 reloads the saved values into fields.
 * initAuth then turns the saved timestamps into two click flags, which decide whether a step may
 * run again directly or must be confirmed first. Submission reads the same stored data, encrypts a
 * JSON payload and posts it with Retrofit and RxJava.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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

import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.lorritor.component.AuthComponentFactory;
import com.lorritor.component.CompareItemFactory;
import com.lorritor.component.CompareItemSession;
import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.RNAuthData;
import com.alrevio.ifzxh.bean.UserForIdCard;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.Md5;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch handles every tappable view bound
 * below.
 */
public class RNAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;

    @BindView(R.id.iv_identity)
    ImageView iv_identity;

    @BindView(R.id.iv_faceCheck)
    ImageView iv_faceCheck;

    @BindView(R.id.btn_submit)
    Button btn_submit;
    /**
     * Regenerated on every getAuthBuilder call as a fixed prefix plus the current epoch seconds,
     * so each flow gets a new order id.
     */
    private String partner_order_id;
    private static final String TAG = "RNAuthenticationActivit";
    /**
     * Session id of the ID-card step, set from each flow result and from the stored user in
     * getUser_2. doFaceCheck refuses to start while it is empty, and oFaceCheck compares against
     * this session's identification photo.
     */
    private String ORC_session_id = "";
    // 公钥和私钥
    private static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
    private static final String SECREKEY = "YOUR_SECURITY_KEY";
    /**
     * Similarity from the last saved face comparison, loaded by getUser_2; empty means no
     * comparison is stored.
     */
    private String similarity_data = "";
    @BindView(R.id.tv_auth_check)
    TextView tv_auth_check;

    @BindView(R.id.tv_face_check)
    TextView tv_face_check;

    private AuthBuilder mAuthBuilder;




    /**
     * Raw JSON of the last saved face comparison, loaded by getUser_2; submission is blocked while
     * it is empty.
     */
    private String faceJsonBack ="";
    private int face_check_number;
    private int idCard_check_number;
    /**
     * True while the face step may run without confirmation; doAuthen treats true as face
     * comparison not done.
     */
    private Boolean face_check_click=true;
    /**
     * True while the ID-card step may run without confirmation; doAuthen treats true as ID-card
     * check not done.
     */
    private Boolean idCard_check_click=true;
    /**
     * Epoch seconds, as a string, of the last saved face comparison; the default "0" always counts
     * as older than three days.
     */
    private String face_check_time="0";
    private String idCard_check_time ="0";

    @BindView(R.id.ll_idCard)
    LinearLayout ll_idCard;
    @BindView(R.id.ll_face)
    LinearLayout ll_face;

    /**
     * Holds the dialog created by the latest showIdCardDialog call; each call replaces it.
     */
    private AlertDialog idCardCheckDialog;
    private AlertDialog faceCheckDialog;

    @BindView(R.id.et_contact)
    EditText et_contact;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_relation)
    EditText et_relation;
    private LoadDialog loadDialog;
    /**
     * Collects submit-request subscriptions so onDestroy can cancel them before their callbacks
     * reach a finished screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rnauthentication);
        ButterKnife.bind(this);
        tv_toolbar_title.setText("实名认证");
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so flags and labels are recomputed from whatever was
        // saved while the screen was in the background.
        super.onResume();
        Log.i(TAG, "onResume: initData");
        initData();
    }

    public void initData() {
        // Created only once, so repeated resumes reuse the same dialog that the submit callbacks
        // dismiss.
        if(loadDialog==null){
            loadDialog=new LoadDialog(this);
        }
        iv_identity.setOnClickListener(this);
        iv_faceCheck.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_idCard.setOnClickListener(this);
        ll_face.setOnClickListener(this);
        // initAuth must run before initClick, because initClick only reads the flags that initAuth
        // sets.
        initAuth();
        initClick();
    }

    //判断敏感操作时间间隔，超过3天才能进行二次操作
    public void initAuth() {
        // getUser_2 is called first for its side effects: it loads idCard_check_time,
        // face_check_time and similarity_data, which the comparisons below read. With no stored
        // user, the flags keep their current values, which start as true.
        UserForIdCard user2 = getUser_2();
        if(user2 !=null){
            //实名认证
            if(Integer.valueOf(getTime()) - Integer.valueOf( idCard_check_time) >= 259200) {
                idCard_check_click=true;
                face_check_click=true;
            }else {
                idCard_check_click=false;
                //人脸识别
                if(!TextUtils.isEmpty(similarity_data)){
                    if(Integer.valueOf(getTime()) - Integer.valueOf( face_check_time) >= 259200) {
                        face_check_click=true;
                    }else {
                        face_check_click=false;
                    }
                }else {
                    face_check_click=true;
                }
            }
        }
    }


    public void initClick(){
        // Only ever makes the labels visible and never hides them.
        if(!idCard_check_click){
            tv_auth_check.setVisibility(View.VISIBLE);
        }
        if(!face_check_click){
            tv_face_check.setVisibility(View.VISIBLE);
        }
    }


    public void doOrcCheck() {
        // With camera permission already granted, the OCR flow starts at once; otherwise it starts
        // from onSucceed after the user grants it.
        if (AndPermission.hasPermission(RNAuthenticationActivity.this, Manifest.permission.CAMERA)) {
            doOrc();
        } else {
            AndPermission.with(RNAuthenticationActivity.this).permission(Manifest.permission.CAMERA).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int i, Rationale rationale) {
                    AndPermission.rationaleDialog(RNAuthenticationActivity.this, rationale).show();
                }
            }).requestCode(100).callback(new PermissionListener() {
                @Override
                public void onSucceed(int i, @NonNull List<String> list) {
                    doOrc();
                }

                @Override
                public void onFailed(int i, @NonNull List<String> list) {
                    // Only a permanent denial leads to the settings dialog; an ordinary denial
                    // ends with no message, and the user must tap again.
                    if (AndPermission.hasAlwaysDeniedPermission(RNAuthenticationActivity.this, list)) {
                        AndPermission.defaultSettingDialog(RNAuthenticationActivity.this, i).setTitle("权限申请失败").setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！").setPositiveButton("好，去设置").show();
                    }
                }
            }).start();
        }
    }

    public void doFaceCheck() {
        // Face comparison needs the ID-card session, so it is refused until an OCR result or a
        // stored user has set ORC_session_id.
        if (TextUtils.isEmpty(ORC_session_id)) {
            ToastUtil.showShort(this, "请先进行身份认证");
        } else {
            if (AndPermission.hasPermission(RNAuthenticationActivity.this, Manifest.permission.CAMERA)) {
                oFaceCheck();
            } else {
                // Same permission request as in doOrcCheck, ending in oFaceCheck instead of doOrc.
                AndPermission.with(RNAuthenticationActivity.this).permission(Manifest.permission.CAMERA).rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int i, Rationale rationale) {
                        AndPermission.rationaleDialog(RNAuthenticationActivity.this, rationale).show();
                    }
                }).requestCode(100).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, @NonNull List<String> list) {
                        oFaceCheck();
                    }

                    @Override
                    public void onFailed(int i, @NonNull List<String> list) {
                        if (AndPermission.hasAlwaysDeniedPermission(RNAuthenticationActivity.this, list)) {
                            AndPermission.defaultSettingDialog(RNAuthenticationActivity.this, i).setTitle("权限申请失败").setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！").setPositiveButton("好，去设置").show();
                        }
                    }
                }).start();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The ID-card image and row share one branch, as do the face image and row. A false flag
        // means the step was done within three days, so the user must confirm before repeating it.
        switch (v.getId()) {
            case R.id.iv_identity:
            case R.id.ll_idCard:
                if(idCard_check_click){
                    doOrcCheck();
                }else {
                    showIdCardDialog();
                }
                break;
            case R.id.iv_faceCheck:
            case R.id.ll_face:
                if(face_check_click){
                    doFaceCheck();
                }else {
                    showFaceCheck();
                }
                break;
            case R.id.ll_back:
                finish();
                break;

            case R.id.btn_submit:
                doAuthen();
                break;
        }
    }

    public void showIdCardDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("是否需要重新认证身份?");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls doOrcCheck directly, skipping the flag check done in onClick.
                doOrcCheck();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        idCardCheckDialog=builder.create();
        idCardCheckDialog.show();
    }

    public void showFaceCheck() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("是否需要重新进行人脸识别？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming runs doFaceCheck, which still requires ORC_session_id.
                doFaceCheck();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    public void doOrc() {
        Log.i(TAG, "doOrc: ");
        // Chains OCR, verification, liveness and comparison into one flow. The comparison pairs
        // the liveness photo with the identification photo without naming a session, so both come
        // from this same flow. Results arrive through the listener built in getAuthBuilder.
        getAuthBuilder().addFollow(AuthComponentFactory.getOcrComponenet().showConfirm(true).mosaicIdName(false).mosaicIdNumber(false).setNotifyUrl("http:......")).addFollow(AuthComponentFactory.getVerifyComponent().needGridPhoto(true).setNotifyUrl("http:......")).addFollow(AuthComponentFactory.getLivingComponent().setVoiceEnable(true).setNotifyUrl("http:......")).addFollow(
                AuthComponentFactory.getCompareComponent().setCompareItemA(CompareItemFactory.getCompareItemBySessioId(CompareItemSession.SessionType.PHOTO_LIVING)).setCompareItemB(CompareItemFactory.getCompareItemBySessioId(CompareItemSession.SessionType.PHOTO_IDENTIFICATION))
                        .isGrid(true)).start(this);
    }

    public void oFaceCheck() {
        Log.i(TAG, "oFaceCheck: " + ORC_session_id);
        // Runs only liveness and comparison. Side A is the identification photo of the stored
        // ORC_session_id, so the ID card need not be scanned again.
        getAuthBuilder().addFollow(AuthComponentFactory.getLivingComponent().setVoiceEnable(true))
                .addFollow(
                        AuthComponentFactory.getCompareComponent().setCompareItemA(CompareItemFactory.getCompareItemBySessioId(ORC_session_id, CompareItemSession.SessionType.PHOTO_IDENTIFICATION)).setCompareItemB(CompareItemFactory.getCompareItemBySessioId(CompareItemSession.SessionType.PHOTO_LIVING))).start(this);
    }

    /**
     * Builds a new builder on each call. It takes a fresh partner_order_id and a local-time
     * sign_time in yyyyMMddHHmmss. It signs them with an MD5 over the pipe-joined pairs pub_key,
     * partner_order_id, sign_time and security_key, in that order. Changing the order or the
     * separators changes the digest.
     */
    private AuthBuilder getAuthBuilder() {
        Log.i(TAG, "getAuthBuilder: ");
        Log.i(TAG, "getAuthBuilder: " + getTime());
        // Example: at 1700000000 seconds, the id becomes "19191919" followed by "1700000000".
        partner_order_id = "19191919" + getTime();
        String pubkey = PUBLIC_KEY;
        String security_key = SECREKEY;
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String sign_time = sf.format(new Date());
        String bString = "pub_key=" + pubkey + "|partner_order_id=" + partner_order_id + "|sign_time=" + sign_time + "|" + "security_key=" + security_key;
        String MD5 = Md5.encrypt(bString);
        // The listener runs for every flow started from this builder and is the only place where
        // verification results are stored.
        AuthBuilder authBuilder = new AuthBuilder(partner_order_id, pubkey, sign_time, MD5, new OnResultListener() {
            @Override
            public void onResult(int type, String resultStr) {
                Log.i("MainActivity:result", "" + type);
                try {
                    JSONObject jo = new JSONObject(resultStr);
                    Log.i(TAG, "onResult: jsonObject");
                    // Read from every result before success is checked, so a failed result also
                    // replaces the session id. A missing key throws JSONException, which the catch
                    // logs, and the rest of the result is skipped.
                    ORC_session_id = jo.getString("session_id");
                    if (jo.has("success") && jo.getString("success").equals("true")) {
                        Log.i(TAG, "onResult: " + type);
                        switch (type) {
                            // Type 0 is handled as the ID-card result. The whole JSON is stored as
                            // the user record, which getUser_2 later parses with Gson, together
                            // with the current epoch seconds.
                            case 0:
                                if (jo.getString("success").equals("true")) {
                                    String id_number = jo.getString("id_number");
                                    String id_name = jo.getString("id_name");
                                    saveUser(getTime(),jo.toString(),id_number,id_name);
                                    tv_auth_check.setVisibility(View.VISIBLE);
                                    // idCard_check_click is not changed here; it is recomputed
                                    // from the saved time the next time initAuth runs.
                                    ll_idCard.setClickable(false);
                                }
                                break;
                            // Type 3 is handled as the comparison result. face_check_click is
                            // cleared at once, but similarity_data and faceJsonBack keep old
                            // values until getUser_2 reloads them, which doAuthen does first.
                            case 3:
                                Log.i(TAG, "onResult: ");
                                if (jo.getString("success").equals("true")) {
                                    String similarity = jo.getString("similarity");
                                    saveCompare(getTime(),similarity,jo.toString());
                                    tv_face_check.setVisibility(View.VISIBLE);
                                    face_check_click=false;
                                }
                                break;
                        }
                    } else {
                        // A failed result is only logged; nothing is saved and no flag changes.
                        // Successful results of other types fall through the switch unhandled.
                        String err_msg = jo.getString("message");
                        String errorcode = jo.getString("errorcode");
                        Log.d("MainActivity", errorcode + ":" + err_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return authBuilder;
    }


    public String getTime(){
        // Epoch seconds as a decimal string: 1700000000123 ms gives "1700000000". Used both for
        // order ids and for the stored check times that initAuth compares.
        long timeStamp = System.currentTimeMillis()/1000;
        String sj=String.valueOf(timeStamp);
        return sj;
    }

    //实名认证信息提交
    public void doAuthen(){
        String name = et_contact.getText().toString();
        String relation = et_relation.getText().toString();
        String exigencyPhone = et_mobile.getText().toString();
        HashMap<Object,Object> map =new HashMap<>();
        HashMap<Object,Object> map2 =new HashMap<>();
        // Called before any check so that similarity_data and faceJsonBack hold the latest saved
        // comparison.
        UserForIdCard userForIdCard = getUser_2();

        // A true flag means the step was not completed within the last three days, so submission
        // stops here even if stored data exists.
        if(idCard_check_click){
            //未进行身份认证
            ToastUtil.showShort(this,"请先提交个人材料");
            return;
        }
        if(face_check_click){
            //未进行人脸识别
            ToastUtil.showShort(this,"人脸识别未完成");
            return;
        }
        //实名认证
        if(userForIdCard == null){
            ToastUtil.showShort(this,"请先提交个人材料");
            return;
        }
        //人脸比对
        if(TextUtils.isEmpty(similarity_data)){
            ToastUtil.showShort(this,"人脸识别未完成");
            return;
        }
        //人脸原数据
        if(TextUtils.isEmpty(faceJsonBack)){
            ToastUtil.showShort(this,"人脸识别未完成");
            return;
        }


        // All three emergency-contact fields are required; whitespace-only input counts as filled.
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(relation)||TextUtils.isEmpty(exigencyPhone)){
            ToastUtil.showShort(this,"请填写紧急联系人");
            return;
        }

        map.put("salt","saltvalue");

        // The photo fields and the name come from the stored user record, not from the form.
        map.put("identityCardFrontage",userForIdCard.getIdcard_front_photo());
        map.put("identityCardReverseSide",userForIdCard.getIdcard_back_photo());
        map.put("handIdentityCard",userForIdCard.getIdcard_portrait_photo());
        map.put("exigencyPersonName",name);
        map.put("exigencyPersonRelation",relation);
        map.put("exigencyPersonCellPhone",exigencyPhone);

        map.put("userId",getUserId_2());
        map.put("city",MyApp.cityName);

        map.put("sourceType","1");
        map.put("name",userForIdCard.getId_name());

        map2.put("session_id",userForIdCard.getSession_id());
        map2.put("partner_order_id",userForIdCard.getPartner_order_id());
        map2.put("id_number",userForIdCard.getId_number());
        map2.put("id_name",userForIdCard.getId_name());
        map2.put("nation",userForIdCard.getNation());
        map2.put("gender",userForIdCard.getGender());
        map2.put("birthday",userForIdCard.getBirthday());
        map2.put("age",userForIdCard.getAge());
        map2.put("address",userForIdCard.getAddress());
        map2.put("positiveString","123");
        map2.put("issuing_authority",userForIdCard.getIssuing_authority());
        map2.put("validity_period",userForIdCard.getValidity_period());
        map2.put("validity_period_expired",userForIdCard.getValidity_period_expired());
        map2.put("reverseSide","321");
        map2.put("similarity",similarity_data);
        map2.put("getBackJson","444");


        // The ID-card details are nested under "data", so they become a nested object in the
        // enclosing JSON.
        map.put("data",map2);

        String RNAuth = JsonUtil.jsonEnclose(map).toString();
        Log.i(TAG, "doAuthen: ");
        // The whole JSON string goes through TestDemo.encryption, and the request map holds only
        // this single "signature" field.
        String enco_rnauth = TestDemo.encryption(RNAuth);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("signature",enco_rnauth);

        // Shown before subscribing and dismissed in onError or onComplete.
        loadDialog.show();

        RetrofitHelper.getInstance().getApi().AuthCommit(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RNAuthData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RNAuthData value) {
                        if(value!=null){
                            // Only code "200" closes the screen; any other code shows the server's
                            // message and leaves the form as it is.
                            if (value.getCode().equals("200")){
                                //成功
                                ToastUtil.showShort(RNAuthenticationActivity.this,value.getMsg());
                                finish();
                            }else {
                                //失败
                                ToastUtil.showShort(RNAuthenticationActivity.this,value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(RNAuthenticationActivity.this,e.getMessage());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });

    }

    public String getMobile(){
        // Reads a static field of MyApp, as getUserId_2 does below.
        return MyApp.mobile;
    }
    public String getUserId_2(){
        return MyApp.userId;
    }

    //保存用户数据
    public void saveUser(String time,String user,String idCard,String name) {
        // Writes with commit, which finishes before returning, so a later getUser_2 sees the new
        // values. These keys must match the ones read in getUser_2.
        SharedPreferences sf = getSharedPreferences("auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sf.edit();
        edit.putString("userForId", user);
        edit.putString("idCard_check_time",time);
        edit.putString("idCard",idCard);
        edit.putString("id_name",name);
        edit.commit();
    }

    //保存人脸比对数据
    public void saveCompare(String time,String similarity,String faceJsonBack) {
        // Uses the same "auth" file as saveUser and stores the comparison time, similarity and raw
        // JSON that getUser_2 loads into fields.
        SharedPreferences sf = getSharedPreferences("auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sf.edit();
        edit.putString("face_check_time",time);
        edit.putString("similarity",similarity);
        edit.putString("faceJsonBack",faceJsonBack);
        edit.commit();
    }

    public UserForIdCard getUser_2() {
        // Besides the user, this refreshes similarity_data, idCard_check_time, face_check_time and
        // faceJsonBack as a side effect. Times default to "0" and strings to "". Returns null when
        // no user JSON is stored.
        SharedPreferences sf = getSharedPreferences("auth", Context.MODE_PRIVATE);
        String string = sf.getString("userForId", "");
        similarity_data=sf.getString("similarity","");
        idCard_check_time=sf.getString("idCard_check_time","0");
        face_check_time=sf.getString("face_check_time","0");
        faceJsonBack=sf.getString("faceJsonBack","");
        Gson gson = new Gson();
        UserForIdCard user=null;
        if (!TextUtils.isEmpty(string)) {
            user = gson.fromJson(string, UserForIdCard.class);
            if(user!=null){
                // A stored user also restores ORC_session_id, so a face comparison can start after
                // a restart without a new ID scan.
                ORC_session_id =user.getSession_id();
            }
        }
        return user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadDialog!=null){
            loadDialog.dismiss();
        }
        // clear disposes pending submit requests so their callbacks do not run after the screen is
        // destroyed.
        disposables.clear();
    }
}
