/*
 * Binds RefSuccessActivity's close button, toolbar title and back row by id from the given root
 * view, and unbind releases them. The target is held until unbind, which sets it to null first, so
 * a second unbind throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class RefSuccessActivity_ViewBinding implements Unbinder {
  private RefSuccessActivity target;

  @UiThread
  public RefSuccessActivity_ViewBinding(RefSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefSuccessActivity_ViewBinding(RefSuccessActivity target, View source) {
    this.target = target;

    target.btn_success_close = Utils.findRequiredViewAsType(source, R.id.btn_success_close, "field 'btn_success_close'", Button.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    // This back row uses the id ll_refferer_back, not ll_back as the failure screen does, so the
    // layout must use that exact spelling.
    target.ll_refferer_back = Utils.findRequiredViewAsType(source, R.id.ll_refferer_back, "field 'll_refferer_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references; reading them after unbind gives
    // null.
    target.btn_success_close = null;
    target.tv_toolbar_title = null;
    target.ll_refferer_back = null;
  }
}
