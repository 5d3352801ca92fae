/*
 * Binds ReferrerHelpActivity's back row and close button from the given root view, the decor view
 * by default. unbind nulls both fields and the stored target, so it can run only once.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class ReferrerHelpActivity_ViewBinding implements Unbinder {
  private ReferrerHelpActivity target;

  @UiThread
  public ReferrerHelpActivity_ViewBinding(ReferrerHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferrerHelpActivity_ViewBinding(ReferrerHelpActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    // Both views are required; a layout lacking either id makes binding fail with an error that
    // names the field.
    target.btn_referrer_close = Utils.findRequiredViewAsType(source, R.id.btn_referrer_close, "field 'btn_referrer_close'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferrerHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.btn_referrer_close = null;
  }
}
