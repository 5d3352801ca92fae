/*
 * Connects MyFragment's list, head image and mobile text to a view tree for ButterKnife, and
 * unbind sets them back to null. There is only the two-argument constructor, so the caller must
 * supply the root view to search. A second unbind throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // rv_my must be a RecyclerView under the given root, or binding fails immediately.
    target.rv_my = Utils.findRequiredViewAsType(source, R.id.rv_my, "field 'rv_my'", RecyclerView.class);
    target.iv_my_head = Utils.findRequiredViewAsType(source, R.id.iv_my_head, "field 'iv_my_head'", ImageView.class);
    target.tv_my_mobile = Utils.findRequiredViewAsType(source, R.id.tv_my_mobile, "field 'tv_my_mobile'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_my = null;
    target.iv_my_head = null;
    target.tv_my_mobile = null;
  }
}
