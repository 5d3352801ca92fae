package com.alrevio.ifzxh.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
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
import com.alrevio.ifzxh.bean.AdviceData;
import com.alrevio.ifzxh.ui.activity.help.HelpCenterActivity;
import com.alrevio.ifzxh.utils.DialogUtils;
import com.alrevio.ifzxh.utils.FileUtil;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 苹果认证页面
 */

public class AppleAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AppleAuthenticationActi";
    @BindView(R.id.ll_app_back)
    LinearLayout ll_back;
    @BindView(R.id.et_app_count)
    EditText et_app_count;
    @BindView(R.id.et_app_passwd)
    EditText et_app_passwd;
    @BindView(R.id.et_app_IMEI)
    EditText et_app_IMEI;
    @BindView(R.id.et_app_code)
    EditText et_app_code;
    @BindView(R.id.iv_app_screenshot)
    ImageView iv_app_screenshot;
    @BindView(R.id.btn_app_commit)
    Button btn_app_commit;
    @BindView(R.id.tv_apple_help)
    TextView tv_apple_help;
    @BindView(R.id.iv_push_image_name)
    TextView iv_push_image_name;
    private ProgressDialog pd;
    /**
     * Matched in onActivityResult to recognise the gallery pick.
     */
    private static final int REQUEST_CODE_IMAGE = 2;
    /**
     * Set only after an upload returns "200"; doAppAuth refuses to submit while it is empty.
     */
    private String url_image;//图片
    private String image_name;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_authentication);
        ButterKnife.bind(this);
        initData();
    }

    //设置点击事件
    public void initData() {
        btn_app_commit.setOnClickListener(this);
        iv_app_screenshot.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_apple_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_app_back:
                finish();
                break;
            case R.id.tv_apple_help:
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.iv_app_screenshot://图片的添加
                getImageFile();
                break;
            case R.id.btn_app_commit:
                doAppAuth(url_image);
                break;
            default:
                break;
        }

    }

    /**
     * 苹果认证
     */
    public void doAppAuth(String url) {
        Log.i(TAG, "doAppAuth: url_image" + url_image);
        String serial_num = et_app_code.getText().toString();//序列号
        String IMEI = et_app_IMEI.getText().toString();//IMEI
        // The typed serial number and IMEI only gate submission. The values sent come from getIMEI
        // and getAndroidId.
        if (!TextUtils.isEmpty(serial_num) && !TextUtils.isEmpty(IMEI)) {
            if (TextUtils.isEmpty(url_image)) {
                ToastUtil.showShort(AppleAuthenticationActivity.this, "请上传手机认证截图");
            } else {
                // The whole map is turned into JSON and encrypted. Only the resulting "signature"
                // field is sent, so every key here travels inside the ciphertext.
                HashMap<String, String> app_map = new HashMap<>();
                app_map.put("city", MyApp.cityName);

                // The account fields are always sent as empty strings.
                app_map.put("iCloudName", "");
                app_map.put("iCloudPasswords", "");
                app_map.put("imageName", image_name);
                app_map.put("imel", getIMEI());
                app_map.put("imgUrl", url_image);//图片
                app_map.put("salt", "SALT_PLACEHOLDER");
                app_map.put("serialNumber", getAndroidId());
                app_map.put("sourceType", "1");
                app_map.put("userId", getUserId_2());
                String auth_enter = JsonUtil.jsonEnclose(app_map).toString();
                String enco_auth = TestDemo.encryption(auth_enter);//加密的签名
                HashMap<String, String> app_data = new HashMap<>();
                app_data.put("signature", enco_auth);

                // The request runs on the io scheduler and results arrive on the main thread, so
                // the callbacks can show toasts and finish the activity.
                RetrofitHelper.getInstance().getApi().sentAuthen(app_data).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AdviceData>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(AdviceData value) {
                                Log.i(TAG, "onNext: auth_enter" + value.getCode() + value.getMsg());
                                if (value != null) {
                                    // Only "200" closes the page. "0" shows the server message and
                                    // keeps the form, and any other code shows nothing.
                                    if (value.getCode().equals("200")) {
                                        ToastUtil.showShort(AppleAuthenticationActivity.this, value.getMsg());
                                        finish();
                                    }
                                    if (value.getCode().equals("0")) {
                                        ToastUtil.showShort(AppleAuthenticationActivity.this, value.getMsg());
                                    }

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network and parsing failures show the raw exception message.
                                ToastUtil.showShort(AppleAuthenticationActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else {
            ToastUtil.showShort(this, "请填写序列号以及IMEI");
        }
    }

    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission and can return null on devices without
        // telephony; a null goes into the map as is.
        String imei = telephonyManager.getDeviceId();
        Log.i(TAG, "getIIMEI: " + imei);
        return imei;
    }

    public String getAndroidId() {
        // ANDROID_ID is sent in the serialNumber field.
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    //获取用户ID
    public String getUserId_2() {
        return MyApp.userId;
    }

    /**
     * 上传图片
     */
    public void sendImage(File file) {
        Log.i(TAG, "sendImage: " + file.getPath());
        // The dialog is shown in onSubscribe and dismissed on a "200" or "0" response or on error.
        Dialog loadingDialog = DialogUtils.createLoadingDialog(mActivity, "正在提交...", false);
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // The same path is passed as source and target at quality 60, and the returned path is
            // the file that gets uploaded.
            file = new File(FileUtil.compressImage(file.getAbsolutePath(), file.getAbsolutePath(), 60));
            // The server answers with the stored location under data.imgUrl, which becomes
            // url_image.
            mbody.addFormDataPart("FileInputStream", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        RequestBody body = mbody.build();
        RetrofitHelper.getInstance().getApi().pushImg(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // A failure to show the dialog is only logged, so the upload still goes
                        // ahead.
                        try {
                            loadingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {

                            // ResponseBody.string() consumes the body, so it can be read only
                            // once.
                            String valueString = value.string();
                            JSONObject jsonObject = new JSONObject(valueString);
                            String pushMsgCode = jsonObject.getString("code");
                            Log.i(TAG, "onNext: pushImage_code" + jsonObject.getString("code"));
                            //上传成功
                            if ("200".equals(pushMsgCode)) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String imageViewName = jsonObject1.getString("imgUrl");
                                Log.i(TAG, "onNext: imageViewName" + imageViewName);
                                loadingDialog.dismiss();
                                if (imageViewName != null) {
                                    url_image = imageViewName;
                                    ToastUtil.showShort(AppleAuthenticationActivity.this, "图片上传成功");
                                }
                            }
                            if ("0".equals(pushMsgCode)) {
                                loadingDialog.dismiss();
                                try {
                                    ToastUtil.showShort(AppleAuthenticationActivity.this, jsonObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            ToastUtil.showShort(AppleAuthenticationActivity.this, "服务器异常");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Every failure gets the same generic server error toast, whatever its
                        // cause.
                        ToastUtil.showShort(AppleAuthenticationActivity.this, "服务器异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //从相册中选取图片
    public void getImageFile() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
            // A null or empty cursor means nothing is uploaded. getColumnIndexOrThrow throws when
            // the provider has no DATA column.
            if (cursor != null && cursor.moveToFirst()) {
                String image_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                final File file = new File(image_path);
                image_name = file.getName();
                Log.i(TAG, "onActivityResult: image_name" + image_name);
                // The file name is shown before the upload starts and stays even if the upload
                // fails.
                iv_push_image_name.setText(image_name);
                sendImage(file);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
