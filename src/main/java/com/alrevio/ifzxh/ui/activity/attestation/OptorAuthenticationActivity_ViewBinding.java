/*
 * Connects three fields of OptorAuthenticationActivity to its layout: the back container, the
 * toolbar title and the WebView. unbind sets them back to null and throws if it is called a second
 * time.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class OptorAuthenticationActivity_ViewBinding implements Unbinder {
  private OptorAuthenticationActivity target;

  @UiThread
  public OptorAuthenticationActivity_ViewBinding(OptorAuthenticationActivity target) {
    // The decor view serves as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OptorAuthenticationActivity_ViewBinding(OptorAuthenticationActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.wv_optor = Utils.findRequiredViewAsType(source, R.id.wv_optor, "field 'wv_optor'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptorAuthenticationActivity target = this.target;
    // Same one-time guard as the bank screen's binding: a cleared target means unbind has already
    // run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.tv_toolbar_title = null;
    target.wv_optor = null;
  }
}
