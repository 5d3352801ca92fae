/*
 * Fills each view field of a HomeFragment from a root view by resource id, and clears those fields
 * again on unbind so the fragment no longer holds the views.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.widget.LooperTextView;
import com.paradoxie.autoscrolltextview.VerticalTextview;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is not found under the source
   * view or the view found is not of the expected class; the quoted field name goes into that
   * error message.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.iv_toast_shut_down = Utils.findRequiredViewAsType(source, R.id.iv_toast_shut_down, "field 'iv_toast_shut_down'", ImageView.class);
    target.vp_home = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vp_home'", ViewPager.class);
    target.iv_banner_home = Utils.findRequiredViewAsType(source, R.id.iv_banner_home, "field 'iv_banner_home'", ImageView.class);
    target.tv_home_recovery = Utils.findRequiredViewAsType(source, R.id.tv_home_recovery, "field 'tv_home_recovery'", TextView.class);
    target.btn_home_apply = Utils.findRequiredViewAsType(source, R.id.btn_home_apply, "field 'btn_home_apply'", Button.class);
    target.ll_draw_out = Utils.findRequiredViewAsType(source, R.id.ll_draw_out, "field 'll_draw_out'", LinearLayout.class);
    target.ll_add_circle = Utils.findRequiredViewAsType(source, R.id.ll_add_circle, "field 'll_add_circle'", LinearLayout.class);
    target.vt_adv = Utils.findRequiredViewAsType(source, R.id.vt_adv, "field 'vt_adv'", VerticalTextview.class);
    target.lv_adv = Utils.findRequiredViewAsType(source, R.id.lv_adv, "field 'lv_adv'", LooperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // unbind works only once: target is nulled right after this check, so a second call throws
    // IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the fragment does not keep the old layout alive
    // after its view is gone.
    target.iv_toast_shut_down = null;
    target.vp_home = null;
    target.iv_banner_home = null;
    target.tv_home_recovery = null;
    target.btn_home_apply = null;
    target.ll_draw_out = null;
    target.ll_add_circle = null;
    target.vt_adv = null;
    target.lv_adv = null;
  }
}
