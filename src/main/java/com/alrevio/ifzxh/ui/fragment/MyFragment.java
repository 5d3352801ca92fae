/*
 * Profile tab showing the masked login phone number, a head image, and a two-column grid of four
 * entries. onCreate builds the entry list once from the parallel images and titles arrays;
 * onCreateView inflates and binds the layout only the first time, then reuses it and rebuilds the
 * adapter and click handling on each call; onStart refreshes the masked number. Taps on the grid
 * and on the head image read login state from MyApp and send users who are not logged in to
 * LoginActivity.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.adapter.PersonAdapter;
import com.alrevio.ifzxh.bean.selectDo;
import com.alrevio.ifzxh.loadmore.GridItemTestDecoration;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;
import com.alrevio.ifzxh.ui.activity.auth.LoginActivity;
import com.alrevio.ifzxh.ui.activity.help.MoreHelpActivity;
import com.alrevio.ifzxh.ui.activity.referrer.ReferrerActivity;
import com.alrevio.ifzxh.ui.activity.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MyFragment";
    @BindView(R.id.rv_my)
    RecyclerView rv_my;

    @BindView(R.id.iv_my_head)
    ImageView iv_my_head;

    @BindView(R.id.tv_my_mobile)
    TextView tv_my_mobile;

    //列表数据
    private List<selectDo> list;
    //item图片
    private int[] images = {R.drawable.my_approve, R.drawable.my_referees, R.drawable.my_more, R.drawable.my_set_up,};
    //item标题
    private String[] titles = {"认证中心", "推荐人", "更多帮助", "我的",};

    private Handler handler = new Handler();

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and bound once per
     * fragment instance and the same views are returned each time onCreateView runs again.
     */
    private View view;
    RecyclerView.ItemDecoration decoration;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            ButterKnife.bind(this, view);

        }
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        // The list must exist before onCreateView hands it to PersonAdapter; onCreate runs first
        // for a fragment, so the items are added only once per instance.
        list = new ArrayList<>();
        getData();
    }

    //初始化数据
    public void getData() {
        // Item order fixes the grid positions handled in initView's click listener: indexes 0 to 3
        // match cases 0 to 3.
        list.add(new selectDo(images[0], titles[0]));
        list.add(new selectDo(images[1], titles[1]));
        list.add(new selectDo(images[2], titles[2]));
        list.add(new selectDo(images[3], titles[3]));
    }

    public void initData() {
        String phone = getMobile();
        Log.i(TAG, "initData: "+phone);
        // Only an 11-digit number starting with 1 is masked and shown; otherwise tv_my_mobile
        // keeps whatever text it already had, for example after logout sets the mobile to an empty
        // string.
        if (checkPhoneNumber(phone)) {
            // Worked example: 13812345678 becomes "138" + "****" + "5678" = 138****5678, since
            // substring(7) yields the last four of the 11 digits.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            //将第4到第7位数字替换成"****"
            tv_my_mobile.setText(phone);
        }
    }

    public void initView() {
        iv_my_head.setOnClickListener(this);
        // Two columns lay the four entries out as a two-by-two grid.
        rv_my.setLayoutManager(new GridLayoutManager(getContext(), 2));
        final PersonAdapter adapter = new PersonAdapter(getContext(), list);
        rv_my.setAdapter(adapter);

        if (decoration != null) {
            rv_my.removeItemDecoration(decoration);
            decoration = new GridItemTestDecoration(20, ContextCompat.getColor(getActivity(), R.color.view_bg));
        } else {
            decoration = new GridItemTestDecoration(20, ContextCompat.getColor(getActivity(), R.color.view_bg));
            rv_my.addItemDecoration(new GridItemTestDecoration(20, ContextCompat.getColor(getActivity(), R.color.view_bg)));
        }

        adapter.setItemOnClickListener(new PersonAdapter.ItemOnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0, 1 and 3 need a user id; an empty or null MyApp.userId, both of
                // which TextUtils.isEmpty treats as empty, sends the user to LoginActivity
                // instead. Position 2, help, opens without login.
                switch (position) {
                    case 0:
                        if (TextUtils.isEmpty(getUserId())) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), Authenticaton2Activity.class));
                        }
                        break;

                    case 1:
                       if(TextUtils.isEmpty(getUserId())){
                           startActivity(new Intent(getActivity(), LoginActivity.class));
                       }else {
                           startActivity(new Intent(getActivity(), ReferrerActivity.class));
                       }
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), MoreHelpActivity.class));
                        break;
                    case 3:
                        if(TextUtils.isEmpty(getUserId())){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), SettingActivity.class));

                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取当前登录的手机号码
     */
    public String getMobile() {
        return MyApp.mobile;
    }

    //手机号合法性验证
    public static boolean checkPhoneNumber(String phoneNumber) {
        // The anchors and {10} require exactly 11 digits with a leading 1; a null argument makes
        // matcher throw NullPointerException.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public String getUserId() {
        return MyApp.userId;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
    }

    /**
     * initData runs on every onStart rather than in onCreateView, so the number is re-read from
     * MyApp whenever the fragment becomes visible, such as after returning from LoginActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach: ");
    }

    /**
     * 头像点击事件，未登录时跳转到登录界面
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_head:
                // Login state here comes from MyApp.isLogin, while the grid checks MyApp.userId; a
                // tap while logged in does nothing.
                if (!MyApp.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }

    }


}
