/*
 * Shows the user's applications with their progress. onCreate wires the views and at once calls
 * getSchedule, which builds a request map, wraps it as a single signature field and fetches the
 * order list on an IO thread. The response is handled on the main thread: each returned order
 * becomes one inflated row in ll_schedule, and the empty text shows only when no rows were added.
 * The LoadDialog is shown before the request and dismissed on success, error and completion, and
 * again in onDestroy.
 */
package com.alrevio.ifzxh.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.OrderDataBean;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.alrevio.ifzxh.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 审核进度: the user's applications (first page of getOrderList2) with the amount, the time and
 * the status the server gives each one.
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ScheduleActivity";
    private LinearLayout ll_back;
    private LinearLayout ll_schedule;
    private TextView tv_schedule_empty;
    /**
     * Created once in onCreate and shared by getSchedule's callbacks and onDestroy, so it must
     * exist before getSchedule runs.
     */
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.schedule_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        tv_schedule_empty = (TextView) findViewById(R.id.tv_schedule_empty);
        loadDialog = new LoadDialog(this);
        ll_back.setOnClickListener(this);
        // Runs the request straight away; loadDialog and the views the callbacks fill are already
        // set up by the lines above, which getSchedule depends on.
        getSchedule();
    }

    /**
     * 获取申请记录及其进度
     */
    public void getSchedule() {
        // JsonUtil.jsonEnclose turns these request fields into JSON text. currentPage "0" asks
        // only for the first page, and userId and cellphoneMask are read from the shared MyApp
        // values at call time.
        HashMap<String, String> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        map.put("userId", MyApp.userId);
        map.put("currentPage", "0");
        map.put("cellphoneMask", MyApp.clientId);
        String order = JsonUtil.jsonEnclose(map).toString();
        HashMap<String, String> map1 = new HashMap<>();
        // Only the output of TestDemo.encryption on that JSON text is sent, under the key
        // signature, so the plain fields never go out as separate parameters.
        map1.put("signature", TestDemo.encryption(order));
        loadDialog.show();
        // subscribeOn(io) keeps the call off the main thread, and observeOn(mainThread) is
        // required because onNext and onError touch views and show toasts.
        RetrofitHelper.getInstance().getApi().getOrderList2(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderDataBean value) {
                        // Dismissed before any check, so the dialog closes even for a null body or
                        // a code other than "200".
                        loadDialog.dismiss();
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                // Old rows are removed first, so a repeated call replaces the list
                                // instead of appending to it.
                                ll_schedule.removeAllViews();
                                if (value.getData() != null) {
                                    for (OrderDataBean.DataBean order : value.getData()) {
                                        // Inflating with attachToRoot false applies ll_schedule's
                                        // layout params but returns the row itself, which is added
                                        // by hand below. The root of item_schedule must be a
                                        // TextView, or the cast fails.
                                        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_schedule, ll_schedule, false);
                                        item.setText(getString(R.string.schedule_item, order.getUserApplyForCreditMoney(),
                                                order.getRedeemTime(), order.getStatus()));
                                        ll_schedule.addView(item);
                                    }
                                }
                                // The child count decides emptiness, so a null data list and an
                                // empty one both show tv_schedule_empty. For example, three orders
                                // give three rows and hide it.
                                tv_schedule_empty.setVisibility(ll_schedule.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                // Any code other than "200" leaves the current rows and empty text
                                // as they were and only shows the server message.
                                ToastUtil.showShort(ScheduleActivity.this, value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures arrive here; the message is logged and shown,
                        // and the list stays unchanged.
                        Log.i(TAG, "onError: " + e.getMessage());
                        loadDialog.dismiss();
                        ToastUtil.showShort(ScheduleActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Also closes the dialog for a stream that completes without any onNext.
                        loadDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the screen goes away while the request is still running.
        loadDialog.dismiss();
    }
}
