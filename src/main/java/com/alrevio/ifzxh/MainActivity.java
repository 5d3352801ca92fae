/*
 * Hosts the app's four tabs and obtains the device ID when it is created. onCreate first asks for
 * READ_PHONE_STATE through AndPermission and then builds the tabs at once, so the tabs appear
 * while the permission request may still be pending. When the permission is held or granted,
 * getIMEI reads the device ID into the static MyApp.imei, and saveIMEI stores it in the "userInfo"
 * preferences. Each tab selection goes through onTabSelected, which swaps a lazily created, cached
 * fragment into the ll_main container.
 */
package com.alrevio.ifzxh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.ui.fragment.HomeFragment;
import com.alrevio.ifzxh.ui.fragment.MyFragment;
import com.alrevio.ifzxh.ui.fragment.NotesFragment;
import com.alrevio.ifzxh.ui.fragment.OrdersFragment;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面级别：父画面
 * 画面简单说明：app主页
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "MainActivity";
    private String[] tab_name = {"首页", "消息", "订单", "我的"};
    private int[] tab_images = {R.drawable.tab_selec_home, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher};
    private TabLayout tl_main;
    private ViewPager vp_main;
    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    private HomeFragment homeFragment;
    private NotesFragment notesFragment;
    private OrdersFragment ordersFragment;
    private MyFragment myFragment;
    /**
     * Holds one of the *_FRAGMENT constants for the tab last shown, not the tab position;
     * onTabSelected sets it.
     */
    private int mCurrentIndex;
    /**
     * These values do not follow tab order: the notes tab at position 1 stores NOTE_FRAGMENT,
     * which is 3, and the orders tab at position 2 stores ORDER_FRAGMENT, which is 1.
     */
    public static final int HOME_FRAGMENT = 0;
    public static final int ORDER_FRAGMENT = 1;
    public static final int ME_FRAGMENT = 2;
    public static final int NOTE_FRAGMENT = 3;
    /**
     * initData fills this list and titleList in parallel, so entry i of each belongs to tab i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private Fragment[] fragments = {new HomeFragment(), new MyFragment()};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i(TAG, "onCreate: MainActivity");

        // This must be set before initData runs, because adding the first tab there fires
        // onTabSelected, and that begins a transaction on this manager.
        mFragmentManager = getSupportFragmentManager();
        //  权限申请
        doCheckPermission();
        // 初始化
        initData();

    }

    /**
     * If READ_PHONE_STATE is already held, this reads the device ID at once. Otherwise it starts
     * an asynchronous request with code 100 and returns, and the success callback calls getIMEI. A
     * denial never reads the ID.
     */
    public void doCheckPermission() {
        if (AndPermission.hasPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            getIMEI();
        } else {
            AndPermission.with(this)
                    .permission(android.Manifest.permission.READ_PHONE_STATE)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(MainActivity.this, rationale).show();
                        }
                    })
                    .requestCode(100)
                    .callback(new PermissionListener() {

                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // This runs only after the grant, so getDeviceId in getIMEI has its
                            // permission.
                            getIMEI();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Only a permanent denial ("don't ask again") gets the dialog that
                            // leads to the system settings. An ordinary denial skips the dialog
                            // and goes straight to the toasts.
                            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(MainActivity.this, requestCode)
                                        .setTitle("权限申请失败")
                                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                                        .setPositiveButton("好，去设置")
                                        .show();
                            }
                            // Shows one toast and writes one log line for each denied permission,
                            // in the order the library reports them.
                            for (int i = 0; i < deniedPermissions.size(); i++) {
                                ToastUtil.showShort(MainActivity.this, "hhhhhh" + deniedPermissions.get(i).toString());

                                Log.i(TAG, "onFailed: " + deniedPermissions.get(i).toString());
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Precondition: READ_PHONE_STATE is granted, and doCheckPermission calls this only in that
     * case. getDeviceId can return null when no ID is available, and that null is stored and saved
     * as it is.
     */
    public void getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();

        Log.i(TAG, "getIIMEI:" + imei);
        // This static field is read across the app. It is set before saving so that saveIMEI
        // writes this same value.
        MyApp.imei = imei;

        saveIMEI();
    }

    /**
     * Writes MyApp.imei under the key "imei" in the private "userInfo" file. commit writes
     * synchronously on the calling thread, and its boolean result is not checked.
     */
    public void saveIMEI() {
        SharedPreferences sf = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString("imei", MyApp.imei);
        editor.commit();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Precondition: setContentView has already run; otherwise these lookups return null.
        tl_main = (TabLayout) findViewById(R.id.tb_main);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        fragmentList.add(new HomeFragment());
        fragmentList.add(new NotesFragment());
        fragmentList.add(new OrdersFragment());
        fragmentList.add(new MyFragment());
        titleList.add("首页");
        titleList.add("消息");
        titleList.add("订单");
        titleList.add("我的");
        // The listener is registered before any tab is added. TabLayout selects the first tab
        // added, so this order makes onTabSelected show HomeFragment at start-up. If the tabs were
        // added first, ll_main would stay empty until the user tapped a tab.
        tl_main.addOnTabSelectedListener(this);

        // Each custom tab view is inflated without a parent, so layout_* attributes on the root of
        // each layout are ignored.
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_home, null, false);
        View view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_notes, null, false);
        View view3 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_orders, null, false);
        View view4 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_my, null, false);

        tl_main.addTab(tl_main.newTab().setCustomView(view1));
        tl_main.addTab(tl_main.newTab().setCustomView(view2));
        tl_main.addTab(tl_main.newTab().setCustomView(view3));
        tl_main.addTab(tl_main.newTab().setCustomView(view4));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * 切换后执行的方法
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each selection gets a fresh transaction, and this field keeps only the latest one.
        transaction = mFragmentManager.beginTransaction();
        // Positions follow the order of the addTab calls in initData: 0 is home, 1 is notes, 2 is
        // orders and 3 is my.
        switch (tab.getPosition()) {
            case 0:
                // Each fragment is created on its first selection and cached in its field, so
                // returning to a tab reuses the same instance. replace removes whichever fragment
                // was in ll_main before.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                transaction.replace(R.id.ll_main, homeFragment);
                mCurrentIndex = HOME_FRAGMENT;

                break;
            case 1:
                if (notesFragment == null) {
                    notesFragment = new NotesFragment();
                }
                transaction.replace(R.id.ll_main, notesFragment);
                mCurrentIndex = NOTE_FRAGMENT;

                break;
            case 2:
                if (ordersFragment == null) {
                    ordersFragment = new OrdersFragment();
                }
                transaction.replace(R.id.ll_main, ordersFragment);
                mCurrentIndex = ORDER_FRAGMENT;

                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                transaction.replace(R.id.ll_main, myFragment);
                mCurrentIndex = ME_FRAGMENT;

                break;
            // This is reached only if more than four tabs exist. An empty transaction is still
            // committed below.
            default:
                mCurrentIndex = HOME_FRAGMENT;
                break;
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved. The cost is that the change can be lost if the activity is later restored from
        // that state.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 转换后执行的方法
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * 重复执行的方法
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Pager adapter backed by lists passed in by reference: getItem returns the fragment at the
     * given index and getCount returns the list size, so the fragment list decides how many pages
     * exist.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragment;
        private List<String> titleList;

        public MyAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm) {
            super(fm);
            listFragment = fragments;
            titleList = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException; getCount keeps the
            // pager within range.
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

}
