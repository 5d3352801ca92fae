/*
 * Shows the user's orders page by page in a list with pull-to-refresh and load-more. onCreateView
 * inflates and binds the layout once, keeping it in view, then initOrder makes a new LoadDialog
 * and adapter and registers the fragment for refresh and load-more; onActivityCreated then asks
 * for page 0. getOrdersList and getMoreOrders send the same request, built from pageNumber and the
 * user and client ids held in MyApp, show the dialog, and add the returned orders to the adapter
 * on the main thread. pageNumber is the shared state: refresh sets it to 0 and empties the
 * adapter, while load-more raises it first and lowers it again when a page comes back empty or
 * fails. Every subscription goes into one CompositeDisposable that onDestroyView clears.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.adapter.ERVOrderAdapter;
import com.alrevio.ifzxh.bean.OrderDataBean;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.widget.LoadDialog;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表页
 */
public class OrdersFragment extends Fragment implements OnRefreshListener, OnLoadListener {

    private static final String TAG = "OrdersFragment";
    @BindView(R.id.rv_orders)
    RecyclerView rv_orders;
    @BindView(R.id.erv_orders)
    EasyDefRecyclerView erv_orders;
    @BindView(R.id.ll_orders_no)
    LinearLayout ll_orders_no;

    /**
     * Rows shown by erv_orders; initOrder replaces it with an empty adapter each time onCreateView
     * runs.
     */
    private ERVOrderAdapter ervOrderAdapter;
    private LoadDialog loadDialog ;
    /**
     * Zero-based page index sent as currentPage; for example, after a refresh and two load-mores
     * it is 2.
     */
    private int pageNumber = 0;
    /**
     * Kept across onCreateView calls, so the layout is inflated and bound only once per fragment
     * instance.
     */
    private View view;
    private List<OrderDataBean.DataBean> dataList = new ArrayList<>();
    /**
     * Holds each request's Disposable from onSubscribe; clear() in onDestroyView cancels pending
     * requests but leaves the container usable for requests made by a later view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_orders, container, false);
            ButterKnife.bind(this, view);
        }
        // Runs on every onCreateView, including when view is reused, so a new adapter and dialog
        // replace the old ones.
        initOrder();
        return view;
    }

    /**
     * 初始化订单页数据
     */
    public void initOrder() {
        // Built from the current activity each time; both request methods show and dismiss
        // whichever instance is stored here.
        loadDialog = new LoadDialog(getActivity());
        //绑定适配器ERVOrderAdapter
        erv_orders.setAdapter(ervOrderAdapter = new ERVOrderAdapter());
        //设置上下拉刷新插件
        erv_orders.setLastUpdateTimeRelateObject(this);
        // Pull-down calls onRefreshListener and load-more calls onLoadListener on this fragment.
        erv_orders.setOnRefreshListener(this);
        erv_orders.setOnLoadListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is fetched here, after onCreateView has run initOrder and loadDialog and
        // the adapter exist. The adapter is new, so the fetch starts again from page 0.
        pageNumber = 0;
        getOrdersList();
    }

    /**
     * 获取订单列表数据
     */
    public void getOrdersList(){
        HashMap<String, String> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        map.put("userId", getUserId());
        // currentPage is pageNumber as a decimal string, for example "0" for the first page.
        map.put("currentPage", pageNumber + "");
        map.put("cellphoneMask", getClient());
        // The four fields become one JSON string; only the result of TestDemo.encryption on it is
        // sent, as the single body field signature.
        String order = JsonUtil.jsonEnclose(map).toString();
        String enco_order = TestDemo.encryption(order);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("signature", enco_order);
        // Shown before subscribing; onNext, onError and onComplete each dismiss it.
        loadDialog.show();
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // adapter and dialog may be touched.
        RetrofitHelper.getInstance()
                .getApi()
                .getOrderList2(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderDataBean value) {
                        loadDialog.dismiss();
                        if (value != null) {
                            Gson gson = new Gson();
                            String object = gson.toJson(value.getData());
                            Log.i(TAG, "onNext: order" + object);
                            // Only code "200" changes the list; any other code leaves the rows and
                            // the load-more state as they were.
                            if (value.getCode().equals("200")) {
                                if (value.getData().size() > 0) {
                                    for (int i = 0; i < value.getData().size(); i++) {
                                        // Items are appended in server order, as load-more does.
                                        ervOrderAdapter.add(value.getData().get(i));
                                    }
                                }
                                // A page of fewer than 10 orders is taken as the last: 7 results
                                // call noMore, while exactly 10 keep load-more open even if no
                                // further page exists.
                                if(value.getData().size()<10){
                                    erv_orders.noMore();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: order");
                        // On failure the list and pageNumber stay unchanged, so a pull-down
                        // retries page 0.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * 获取客户端id
     */
    public String getClient(){
        // Sent as cellphoneMask in each request.
        return MyApp.clientId;
    }
    /**
     * 获取UserID
     */
    public String getUserId(){
        // Sent as userId in each request.
        return MyApp.userId;
    }

    /**
     * 用于上拉加载时获取数据
     */
    public void getMoreOrders(){
        // Same request as getOrdersList, sent with the pageNumber that onLoadListener has already
        // raised; results are appended and the load-more footer removed.
        HashMap<String, String> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        map.put("userId", getUserId());
        map.put("currentPage", pageNumber + "");
        map.put("cellphoneMask", getClient());
        String order = JsonUtil.jsonEnclose(map).toString();
        String enco_order = TestDemo.encryption(order);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("signature", enco_order);
        loadDialog.show();
        RetrofitHelper.getInstance()
                .getApi()
                .getOrderList2(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderDataBean value) {
                        Gson gson = new Gson();
                        String object = gson.toJson(value.getData());
                        Log.i(TAG, "onNext: order" + object);
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                if (value.getData().size() > 0) {
                                    for (int i = 0; i < value.getData().size(); i++) {
                                        ervOrderAdapter.add(value.getData().get(i));
                                    }
                                } else {
                                    // An empty page undoes the increment: with pageNumber raised
                                    // to 3 and no orders returned, it goes back to 2, so the next
                                    // load-more asks for page 3 again. Unlike getOrdersList, this
                                    // path never calls noMore.
                                    pageNumber--;
                                }
                                // Of the answers only code "200" removes the footer; onError
                                // removes it when the request fails.
                                ervOrderAdapter.removeFooter();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: order");
                        loadDialog.dismiss();
                        // The page was not loaded: the increment is undone and the footer removed,
                        // so the next load-more asks for the same page again.
                        pageNumber--;
                        ervOrderAdapter.removeFooter();
                    }

                    @Override
                    public void onComplete() {
                        // On success only onComplete closes the dialog, since onNext here does not
                        // dismiss it.
                        loadDialog.dismiss();
                    }
                });
    }
    /**
     * Load-more callback from erv_orders, registered in initOrder.
     */
    @Override
    public void onLoadListener() {
        // The page index is raised before the request, and getMoreOrders sends this new value.
        pageNumber++;
        getMoreOrders();
    }

    /**
     * A request still pending when the view goes is disposed with its dialog closed; the new view
     * fetches the first page again in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        // Clearing first stops late callbacks from reaching the adapter or dialog of the view
        // being destroyed.
        disposables.clear();
        loadDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Pull-down callback: the adapter is emptied before the request, so page 0 replaces the old
     * rows, and if the request fails the list stays empty.
     */
    @Override
    public void onRefreshListener() {
        pageNumber = 0;
        ervOrderAdapter.clear();
        getOrdersList();
    }
}
