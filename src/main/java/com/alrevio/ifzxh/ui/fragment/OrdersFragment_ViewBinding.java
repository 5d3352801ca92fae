/*
 * Binds the orders screen's views into OrdersFragment's fields and later releases them: the
 * constructor looks up each view by id under source and stores it in the target, and unbind sets
 * the same fields back to null.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;

public class OrdersFragment_ViewBinding implements Unbinder {
  private OrdersFragment target;

  @UiThread
  public OrdersFragment_ViewBinding(OrdersFragment target, View source) {
    this.target = target;

    target.rv_orders = Utils.findRequiredViewAsType(source, R.id.rv_orders, "field 'rv_orders'", RecyclerView.class);
    target.erv_orders = Utils.findRequiredViewAsType(source, R.id.erv_orders, "field 'erv_orders'", EasyDefRecyclerView.class);
    target.ll_orders_no = Utils.findRequiredViewAsType(source, R.id.ll_orders_no, "field 'll_orders_no'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_orders = null;
    target.erv_orders = null;
    target.ll_orders_no = null;
  }
}
