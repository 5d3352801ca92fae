/*
 * Runs the home screen of a leasing flow: a rotating banner, a scrolling ticker of server
 * messages, a rent price for this device model, and an apply button whose label and action follow
 * the user's status. onCreateView binds the views and fetches the price list, onStart starts the
 * banner and refreshes the user's status when a user id is stored, and onResume reloads the ticker
 * text. Every request puts its parameters into one encrypted "signature" field, runs on the IO
 * scheduler, returns on the main thread and adds its subscription to one CompositeDisposable that
 * onDestroy clears. Login state is shared through static MyApp fields and the "userInfo"
 * preferences, which saveUser and deleteUser update together. Applying goes from the button to
 * checkAllAuth, then to the authentication screen or the agreement dialog, then to doApply and
 * finally to getUserMinute to refresh the status.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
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

import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.adapter.ViewPagerAdapter.BannerAdapter;
import com.alrevio.ifzxh.bean.ApplyData;
import com.alrevio.ifzxh.bean.CheckAuthenData;
import com.alrevio.ifzxh.bean.LeaseCMSData;
import com.alrevio.ifzxh.bean.PhoneTypeData;
import com.alrevio.ifzxh.bean.UserInfo;
import com.alrevio.ifzxh.bean.UserMinute;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;
import com.alrevio.ifzxh.ui.activity.ScheduleActivity;
import com.alrevio.ifzxh.ui.activity.auth.LoginActivity;
import com.alrevio.ifzxh.ui.activity.help.AgreementActivity;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.alrevio.ifzxh.widget.LoadDialog;
import com.alrevio.ifzxh.widget.LooperTextView;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is itself the click listener for the home views and the agreement dialog's views,
 * and the checked-change listener for the dialog's checkbox, so all of their events meet in
 * onClick and onCheckedChanged.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "HomeFragment";
    /**
     * Banner pager, shown only when there is more than one banner image.
     */
    @BindView(R.id.vp_home)
    ViewPager vp_home;
    @BindView(R.id.btn_home_apply)
    Button btn_home_apply;
    /**
     * Static banner, shown in place of the pager when exactly one image exists.
     */
    @BindView(R.id.iv_banner_home)
    ImageView iv_banner_home;
    /**
     * Holds one indicator dot per banner image; onPageSelected toggles their selected state.
     */
    @BindView(R.id.ll_add_circle)
    LinearLayout ll_add_circle;

    /**
     * Replaced on every showDialog call, so onClick always dismisses the most recent agreement
     * dialog.
     */
    private AlertDialog agreeDialog;
    private Button btn_sign_agreement;
    private Button btn_cancel_agreement;
    private TextView tv_agreement;
    private CheckBox cb_agreement;
    /**
     * Cached root view; it survives repeated onCreateView calls on the same instance so the layout
     * is inflated and bound only once.
     */
    private View view;
    @BindView(R.id.tv_home_recovery)
    TextView tv_home_recovery;
    /**
     * Sent as typePrice by doApply. It holds this default until getPhoneType finds a price for the
     * device model or getUserMinute returns a non-empty typePrice.
     */
    private String rent_price="2000";
    /**
     * Copied from MyApp in initData and sent as cellphoneMask by getLogin; doApply reads MyApp
     * directly instead.
     */
    private String clientId = "";
    private String imei = "";
    private String password;
    /**
     * Set from MyApp.mobile just before a status or login request, and written back by saveUser
     * after a successful reply.
     */
    private String mobile;
    private LoadDialog loadDialog;
    /**
     * Filled from a successful status or login reply and persisted by saveUser.
     */
    private String userId;
    @BindView(R.id.vt_adv)
    VerticalTextview vt_adv;
    /**
     * Ticker that receives the information strings loaded by getLeaseCMS.
     */
    @BindView(R.id.lv_adv)
    LooperTextView lv_adv;
    /**
     * Close icon; tapping it hides the ll_draw_out panel for the rest of this view's life.
     */
    @BindView(R.id.iv_toast_shut_down)
    ImageView iv_toast_shut_down;
    @BindView(R.id.ll_draw_out)
    LinearLayout ll_draw_out;

    /**
     * Each request family has its own loading dialog: messageDialog for the ticker,
     * phoneTypeDialog for the price list, loadDialog for the rest. A finishing request therefore
     * closes only its own dialog, and the ticker and price requests can overlap.
     */
    private LoadDialog phoneTypeDialog;
    private LoadDialog messageDialog;
    /**
     * Gates doApply. showDialog resets it from the new checkbox, and onCheckedChanged keeps it
     * current after that.
     */
    private boolean isCheck=true;
    /**
     * Collects every request's subscription so onDestroy can cancel them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // Only the first call inflates and binds. Later calls return the same view, but initData
        // and getPhoneType below still run each time, so the dialogs are recreated and the price
        // is fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, view);
        }
        // initData must come first, because getPhoneType shows phoneTypeDialog, which initData
        // creates.
        initData();
        getPhoneType();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the banner on every start with a fresh adapter, fresh dots and a new timer.
        // onPause cancels the timer, so after a pause that returns only through onResume the
        // banner stays still until the next onStart.
        initViewPager();
        // Without a stored user id there is nothing to refresh, and the apply button keeps its
        // layout label.
        if (!TextUtils.isEmpty(getUserId())) {
            getUserMinute();
        }

    }

    //    针对申请图标判断，如果可以申请或者可以显示显示查看审核字样
    public void checkApply(String showCondition_data) {
        // "0" and "1" each set a label. Any other value leaves the current label unchanged.
        if (showCondition_data.equals("0")) {
            btn_home_apply.setText("立即申请");
        } else if (showCondition_data.equals("1")) {
            btn_home_apply.setText("显示查看审核进度");
        }

    }

    public void initViewPager() {
        // With the current three-entry images array the pager branch runs; a one-entry array would
        // show the plain image and start no timer.
        if (images.length == 1) {
            iv_banner_home.setVisibility(View.VISIBLE);
            iv_banner_home.setBackgroundResource(images[0]);
            vp_home.setVisibility(View.GONE);
        } else {

            iv_banner_home.setVisibility(View.GONE);
            vp_home.setVisibility(View.VISIBLE);

            // The adapter gets the ImageViews built once in onCreate, so every rebuild in onStart
            // reuses the same image views.
            vp_home.setAdapter(new BannerAdapter(imageViews, getActivity()));
            // Cleared first because this runs on every onStart; without it each restart would
            // append another row of dots.
            ll_add_circle.removeAllViews();
            for (int i = 0; i < images.length; i++) {
                ImageView pointImage = new ImageView(getActivity());
                pointImage.setImageResource(R.drawable.selector_circle);
                int pointSize = getResources().getDimensionPixelSize(R.dimen.point_size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
                // Only the first dot starts selected, matching page 0. Each later dot gets a left
                // margin to space it from the one before.
                if (i > 0) {
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                    pointImage.setSelected(false);
                } else {
                    pointImage.setSelected(true);
                }
                pointImage.setLayoutParams(params);
                ll_add_circle.addView(pointImage);
            }

            vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                int lastPosition;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reduces the page index to a dot index. With three images, position 4 maps to
                    // dot 1.
                    int i = position % imageViews.size();
                    ll_add_circle.getChildAt(i).setSelected(true);
                    ll_add_circle.getChildAt(lastPosition).setSelected(false);
                    // lastPosition starts at 0, which matches the dot selected at build time, so
                    // the first page change deselects that dot.
                    lastPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Each tick moves one page forward and wraps to the first page after the adapter's
            // last one. With a count of 3, current item 2 goes to 0 and item 1 goes to 2. The
            // runnable reposts itself, so it keeps looping until onPause removes it.
            banner_run = new Runnable() {
                @Override
                public void run() {
                    int currentPosition = vp_home.getCurrentItem();
                    if (currentPosition == vp_home.getAdapter().getCount() - 1) {
                        vp_home.setCurrentItem(0);
                    } else {
                        vp_home.setCurrentItem(currentPosition + 1);
                    }
                    Log.i(TAG, "run: handler");
                    handler.postDelayed(this, 5000);
                }
            };
            // The first advance happens five seconds after the banner is built.
            handler.postDelayed(banner_run, 5000);
        }

    }

    /**
     * Filled once in onCreate, one full-size FIT_XY view per entry of images.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Its length decides between the static image and the pager, and sets how many dots are drawn.
     */
    private int[] images = {R.drawable.banner1, R.drawable.banner2, R.drawable.benner3};
    /**
     * Created in a field initializer, so it is tied to the looper of the thread that constructs
     * the fragment; the banner runnable runs on that thread and changes views there.
     */
    protected Handler handler = new Handler();
    /**
     * Stays null when only one image exists, because only the pager branch assigns it.
     */
    private Runnable banner_run;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built in onCreate, before any view exists, so the list lives as long as the fragment and
        // is not duplicated when the view is recreated.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(images[i]);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }

    }

    /**
     * Replaces the ticker's whole list with the strings from the latest getLeaseCMS reply.
     */
    public void initAdvViewP(ArrayList<String> listData) {
        lv_adv.setTipList(listData);
    }


    /**
     * Runs on every onCreateView, so the three loading dialogs are new instances each time. The
     * ViewPager gets a click listener, but onClick has no case for its id, so those clicks do
     * nothing.
     */
    public void initData() {
        loadDialog = new LoadDialog(getActivity());
        messageDialog = new LoadDialog(getActivity());
        phoneTypeDialog = new LoadDialog(getActivity());
        btn_home_apply.setOnClickListener(this);
        vp_home.setOnClickListener(this);
        iv_toast_shut_down.setOnClickListener(this);

        clientId = getClientId();

    }

    @Override
    public void onClick(View view) {
        // One switch handles clicks from both the home layout and the agreement dialog, because
        // showDialog registers this fragment on the dialog's views.
        switch (view.getId()) {
            case R.id.tv_agreement_dialog:
                startActivity(new Intent(getActivity(), AgreementActivity.class));
                break;
            case R.id.btn_cancel_agreement:
                agreeDialog.dismiss();
                break;
            case R.id.btn_sign_agreement:
                // showDialog sets isCheck from the new checkbox, so it matches what the dialog
                // shows.
                if (isCheck){
                    doApply();
                    agreeDialog.dismiss();
                }else {
                    ToastUtil.showShort(getActivity(),"请仔细阅读租赁协议");
                }
                break;
            case R.id.iv_toast_shut_down:
                ll_draw_out.setVisibility(View.GONE);
                break;
            // A missing user id opens login. A stored id with MyApp.isLogin false also opens
            // login. When logged in, showCondition "0" checks authentication first and "1" opens
            // the progress screen; any other value does nothing.
            case R.id.btn_home_apply:
                if (TextUtils.isEmpty(getUserId())) {
                    Log.i(TAG, "onClick: showCondition = -1");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (MyApp.isLogin){
                        if (MyApp.showCondition.equals("0")) {
                            Log.i(TAG, "onClick: showCondition = 0");
//                    点击申请前必须先检查一下认证信息
                            checkAllAuth();
                        } else if (MyApp.showCondition.equals("1")) {
                            Log.i(TAG, "onClick: showCondition = 1");
                            startActivity(new Intent(getActivity(), ScheduleActivity.class));
                        }
                    }else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }

                }
                break;
        }
    }

    //    申请前检查认证信息：whetherApplyForLoans 为“0”时进入认证页面，否则弹出租赁协议对话框
    public void checkAllAuth() {
        // The request carries only the salt and the user id. Its reply decides whether the user
        // must finish authentication before seeing the agreement.
        HashMap<String, String> params = new HashMap<>();
        params.put("salt", "xiaobing");
        params.put("userId", getUserId());
        String json = JsonUtil.jsonEnclose(params).toString();
        String encryption = TestDemo.encryption(json);
        HashMap<String, String> signatureMap = new HashMap<>();
        signatureMap.put("signature", encryption);
        loadDialog.show();
        RetrofitHelper.getInstance().getApi()
                .authenCheck(signatureMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckAuthenData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CheckAuthenData value) {
                        // Only code "200" acts. Any other code does nothing visible beyond
                        // onComplete closing the loading dialog.
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                // "0" sends the user to the authentication screen; every other
                                // value goes on to the lease agreement.
                                if (value.getData().getWhetherApplyForLoans().equals("0")) {
                                    startActivity(new Intent(getActivity(), Authenticaton2Activity.class));
                                } else {
                                    showDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(getActivity(), e.getMessage());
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
     * Builds a new dialog on each call and points the four dialog fields at the new views, so
     * older dialogs are no longer reachable from this fragment.
     */
    public void showDialog() {
        AlertDialog.Builder buidler = new AlertDialog.Builder(getActivity(), R.style.myDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);
        tv_agreement = (TextView) view.findViewById(R.id.tv_agreement_dialog);
        btn_cancel_agreement = (Button) view.findViewById(R.id.btn_cancel_agreement);
        btn_sign_agreement = (Button) view.findViewById(R.id.btn_sign_agreement);
        cb_agreement = (CheckBox) view.findViewById(R.id.cb_agreement);
        // Copies the checkbox's initial state from the layout, so signing works without a tap if
        // the layout starts it checked.
        isCheck = cb_agreement.isChecked();


        // The checkbox id has no case in onClick, so its clicks fall through the switch; after
        // the line above only onCheckedChanged changes isCheck.
        cb_agreement.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_cancel_agreement.setOnClickListener(this);
        btn_sign_agreement.setOnClickListener(this);
        // From here on, each toggle of the checkbox updates isCheck through onCheckedChanged.
        cb_agreement.setOnCheckedChangeListener(this);
        buidler.setView(view);
        buidler.setCancelable(true);
        agreeDialog = buidler.create();
        agreeDialog.show();
        Window window = agreeDialog.getWindow();
        // The decor view's padding is removed so the full-width window below has no inset around
        // the dialog content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The dialog's own window is widened to the full width.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

    }


    //提交租赁申请
    public void doApply() {
        // With no city known, nothing is sent and no message is shown, although onClick has
        // already closed the agreement dialog.
        if (!TextUtils.isEmpty(MyApp.cityName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("salt", "xiaobing");
            params.put("userId", getUserId());
            params.put("city", MyApp.cityName);
            params.put("matchingType", "1");
//            后台默认为0，点击申请的时候应当传回所对应的手机类型价格
            params.put("typePrice", rent_price);
//            APP应当获取当前用户的用户名，也就是手机号
            params.put("username", getMobile());
            // Here sourceType carries the device model, whereas getLogin sends "1" as sourceType
            // and the model as matchingType.
            params.put("sourceType", getAndroidModel());
            params.put("cellphoneMask", getClientId());
            params.put("iafaString", MyApp.imei);
//            用户id
            params.put("userId", getUserId());
            String json = JsonUtil.jsonEnclose(params).toString();
            String encryption = TestDemo.encryption(json);
            HashMap<String, String> signatureMap = new HashMap<>();
            signatureMap.put("signature", encryption);
            loadDialog.show();
            RetrofitHelper.getInstance().getApi()
                    .doApply(signatureMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApplyData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ApplyData value) {
                            Gson gson = new Gson();
                            String result_data = gson.toJson(value);
                            Log.i(TAG, "onNext: " + result_data);
                            if (value != null) {
                                // On success the status is refreshed, which can turn the button to
                                // the progress label. Both branches show the server's message.
                                if (value.getCode().equals("200")) {
                                    getUserMinute();
                                    ToastUtil.showShort(getActivity(), value.getMsg());
                                } else {
                                    ToastUtil.showShort(getActivity(), value.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShort(getActivity(), e.getMessage());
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
     * Fetches the price list for type "1" and takes the price of the entry whose cellphoneName
     * equals Build.MODEL exactly. If several entries match, the last one wins. If none matches,
     * rent_price and the price text keep their earlier values.
     */
    public void getPhoneType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("salt", "xiaobing");
        params.put("type", "1");
        String json = JsonUtil.jsonEnclose(params).toString();
        String encryption = TestDemo.encryption(json);
        HashMap<String, String> signatureMap = new HashMap<>();
        signatureMap.put("signature", encryption);
        phoneTypeDialog.show();
        RetrofitHelper.getInstance().getApi().
                getLoansType(signatureMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PhoneTypeData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(PhoneTypeData value) {
                        Log.i(TAG, "onNext: price" + value.getCode());
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                List<PhoneTypeData.DataBean> phoneTypes = value.getData();
                                for (int i = 0; i < phoneTypes.size(); i++) {
                                    if (phoneTypes.get(i).getCellphoneName().equals(getAndroidModel())) {
                                        rent_price = phoneTypes.get(i).getCellphonePrice();
                                        tv_home_recovery.setText(rent_price);


                                    }
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), value.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed price request only closes its dialog; the user sees no message
                        // and the default price stays.
                        phoneTypeDialog.dismiss();

                        Log.i(TAG, "onError: phone");
                    }

                    @Override
                    public void onComplete() {
                        phoneTypeDialog.dismiss();
                        Log.i(TAG, "onComplete: phone");
                    }
                });
    }

    /**
     * Called on every onResume, so each return to the screen reloads the ticker and shows
     * messageDialog. A non-"200" code or an error leaves the previous ticker text in place.
     */
    public void getLeaseCMS() {
        HashMap<String, String> params = new HashMap<>();
        params.put("salt", "xiaobing");
        String json = JsonUtil.jsonEnclose(params).toString();
        String encryption = TestDemo.encryption(json);
        HashMap<String, String> signatureMap = new HashMap<>();
        signatureMap.put("signature", encryption);
        messageDialog.show();
        RetrofitHelper.getInstance().getApi().getAcquireRe(signatureMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LeaseCMSData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(LeaseCMSData value) {
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                ArrayList<String> cms = new ArrayList<>();
                                // Keeps the server's order, one ticker line per entry's
                                // information string.
                                for (int i = 0; i < value.getData().size(); i++) {
                                    cms.add(value.getData().get(i).getInformation());
                                }
                                initAdvViewP(cms);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageDialog.dismiss();
                        Log.i(TAG, "onError: getLeaseCMS");
                    }

                    @Override
                    public void onComplete() {
                        messageDialog.dismiss();
                        Log.i(TAG, "onComplete: getLeaseCMS");
                    }
                });
    }

    public void getUserMinute() {
        Log.i(TAG, "onClick: clientId" + clientId);
        Log.i(TAG, "onClick: iaffa" + imei);
        String salt = "xiaobing";
        // Runs only when MyApp.mobile is "1" followed by ten digits; any other value, including
        // empty, skips the request silently.
        if(checkPhoneNumber(getMobile())){
            String city = MyApp.cityName;

            mobile = getMobile();
            HashMap<String, String> params = new HashMap<>();
            params.put("salt", salt);
            params.put("usernmae", mobile);
            params.put("city", city);
            // Reads MyApp.userId directly, the same value getUserId returns.
            params.put("userId", MyApp.userId);
            String json = JsonUtil.jsonEnclose(params).toString();
            Log.i(TAG, "onClick: " + json);
            String encryption = TestDemo.encryption(json);
            HashMap<String, String> signatureMap = new HashMap<>();
            signatureMap.put("signature", encryption);
            loadDialog.show();
            RetrofitHelper.getInstance().getApi()
                    .getUserMinute(signatureMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserMinute>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserMinute value) {

                            Gson logGson = new Gson();
                            String data_result = logGson.toJson(value);
                            Log.i(TAG, "onNext: " + data_result);
                            if (value != null) {
                                try {

                                    String code = value.getCode();
                                    // The codes are checked with separate ifs, and with the
                                    // constant first, so a null code matches none of them. Code
                                    // "0" shows the message and clears the stored login through
                                    // deleteUser.
                                    if ("0".equals(code)) {
                                        ToastUtil.showShort(getActivity(), value.getMsg());
                                        deleteUser();
                                    }
                                    if ("200".equals(code)) {
                                        UserMinute.DataBean data = value.getData();
                                        // Any missing part of the nested data throws here and
                                        // lands in the catch below, which shows a generic failure
                                        // message.
                                        userId = data.getTheDictionaryComputersAndVo().getUserId();
                                        Gson gson = new Gson();
                                        String result_data = gson.toJson(value);
                                        Log.i(TAG, "onNext: " + result_data);

                                        // The status goes to MyApp, where onClick reads it, and
                                        // also drives the button label immediately.
                                        MyApp.showCondition = data.getShowCondition();
                                        checkApply(data.getShowCondition());

                                        // A null or empty typePrice keeps the earlier price.
                                        // Otherwise the price is shown and shared through
                                        // MyApp.rent_price.
                                        if (data.getTheDictionaryComputersAndVo().getTypePrice()!=null&&!data.getTheDictionaryComputersAndVo().getTypePrice().equals("")){
                                            rent_price=data.getTheDictionaryComputersAndVo().getTypePrice();
                                            tv_home_recovery.setText(rent_price);
                                            MyApp.rent_price=rent_price;
                                        }

                                        // saveUser persists the mobile set above and the userId
                                        // just read, and marks the user as logged in.
                                        saveUser();
                                    }
                                    if ("2000".equals(code)) {
                                        ToastUtil.showShort(getActivity(), value.getMsg());
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShort(getActivity(), "登录失败");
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
     * Blanks the stored mobile, user id and password, then clears the matching MyApp fields and
     * sets isLogin false. The next onStart then skips the status refresh, and the apply button
     * leads to login.
     */
    public void deleteUser() {
        SharedPreferences sf = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("mobile", "");
        editor.putString("userId", "");
        editor.putString("passwd", "");
        Log.i(TAG, "saveUser: " + userId);
        // commit writes synchronously on the calling thread, so the preferences are cleared before
        // MyApp is updated.
        editor.commit();

        MyApp.isLogin = false;
        MyApp.mobile = "";
        MyApp.userId = "";
        MyApp.passwd = "";

    }

    /**
     * Sends a login request with the stored mobile, the password field, the city, the device
     * model, the client id and the IMEI. It is gated by the same phone pattern as getUserMinute.
     * On "200" it stores the status and user just as getUserMinute does; unlike there, code "0"
     * only shows the message and leaves the stored login in place.
     */
    public void getLogin() {
        Log.i(TAG, "onClick: clientId" + clientId);
        Log.i(TAG, "onClick: iaffa" + imei);
        String salt = "xiaobing";

        if(checkPhoneNumber(getMobile())){
            String city = MyApp.cityName;
            String sourceType = "1";
            String iafaString = getIIMEI();
            mobile = getMobile();
            HashMap<String, String> params = new HashMap<>();
            params.put("salt", salt);
            params.put("cellPhone", mobile);
            params.put("passwords", password);
            params.put("city", city);
            params.put("sourceType", sourceType);
            params.put("matchingType", getAndroidModel());
            params.put("cellphoneMask", clientId);
            params.put("iafaString", iafaString);
            String json = JsonUtil.jsonEnclose(params).toString();
            Log.i(TAG, "onClick: " + json);
            String encryption = TestDemo.encryption(json);
            HashMap<String, String> signatureMap = new HashMap<>();
            signatureMap.put("signature", encryption);
            loadDialog.show();
            RetrofitHelper.getInstance().getApi()
                    .doLogin(signatureMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(UserInfo value) {

                            Gson logGson = new Gson();
                            String data_result = logGson.toJson(value);
                            Log.i(TAG, "onNext: " + data_result);
                            if (value != null) {
                                try {

                                    String code = value.getCode();
                                    if ("0".equals(code)) {
                                        ToastUtil.showShort(getActivity(), value.getMsg());
                                    }
                                    if ("200".equals(code)) {
                                        UserInfo.DataBean data = value.getData();
                                        userId = data.getUserVo().getUserId();
                                        Gson gson = new Gson();
                                        String result_data = gson.toJson(value);
                                        Log.i(TAG, "onNext: " + result_data);

                                        MyApp.showCondition = data.getShowCondition();
                                        checkApply(data.getShowCondition());
                                        saveUser();
                                    }
                                    if ("2000".equals(code)) {
                                        ToastUtil.showShort(getActivity(), value.getMsg());
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShort(getActivity(), "登录失败");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "onError: ");
                            loadDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "onComplete: ");

                            loadDialog.dismiss();

                        }
                    });
        }



    }

    /**
     * The accessors from here on read static MyApp fields, so they return whatever the last login,
     * saveUser or deleteUser left there.
     */
    public String getMobile() {
        return MyApp.mobile;
    }

    public String getClientId() {
        return MyApp.clientId;
    }
    /**
     * Compiles the pattern on every call and needs the whole string to match: eleven digits
     * starting with 1. A ten-digit string, or one starting with 2, fails.
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public String getIIMEI() {

        return MyApp.imei;
    }

    public String getUserId() {
        return MyApp.userId;
    }

    /**
     * Writes the mobile and userId fields to preferences and then mirrors them into MyApp with
     * isLogin true; the stored password is not touched. Callers must set both fields before
     * calling.
     */
    public void saveUser() {
        SharedPreferences sf = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("mobile", mobile);
        editor.putString("userId", userId);
        Log.i(TAG, "saveUser: " + userId);
        editor.commit();

        MyApp.isLogin = true;
        MyApp.mobile = mobile;
        MyApp.userId = userId;
    }

    /**
     * Build.MODEL serves as the key for the price lookup and as a request field, so the price
     * depends on the exact model string the device reports.
     */
    public String getAndroidModel() {
        Log.i(TAG, "getAndroidModel: " + android.os.Build.MODEL);
        return android.os.Build.MODEL;
    }


    @Override
    public void onResume() {
        super.onResume();
        getLeaseCMS();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer whenever the fragment leaves the foreground, so no page changes
        // are posted while it is paused.
        handler.removeCallbacks(banner_run);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still pending when the fragment is destroyed are disposed, so their callbacks
        // never run on a detached fragment; any of their dialogs still showing are closed here.
        disposables.clear();
        // The dialogs are created only in initData, which runs from onCreateView, so a fragment
        // destroyed without ever creating its view still has them null.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (phoneTypeDialog != null) {
            phoneTypeDialog.dismiss();
        }

    }

    /**
     * Only the agreement checkbox registers this listener, so b is that checkbox's new state; the
     * branches simply copy it into isCheck.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b){
            isCheck=true;
        }else {
            isCheck=false;
        }
    }


}
