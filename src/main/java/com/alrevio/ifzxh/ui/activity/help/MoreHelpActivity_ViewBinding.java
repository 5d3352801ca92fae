/*
 * Connects MoreHelpActivity's three menu rows (advice, agreement, about us) and its toolbar parts
 * to its layout for ButterKnife. The constructor finds each id under the root view and casts the
 * view to the field's type, and unbind clears the target and then the six fields. The one-argument
 * form uses the window's decor view, so it needs the content view set first. A second unbind
 * throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class MoreHelpActivity_ViewBinding implements Unbinder {
  private MoreHelpActivity target;

  @UiThread
  public MoreHelpActivity_ViewBinding(MoreHelpActivity target) {
    // Lookups start from the decor view and so cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreHelpActivity_ViewBinding(MoreHelpActivity target, View source) {
    this.target = target;

    // The menu rows are bound as LinearLayout, so changing their type in the layout breaks binding
    // here.
    target.ll_advice = Utils.findRequiredViewAsType(source, R.id.ll_advice, "field 'll_advice'", LinearLayout.class);
    target.ll_agreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'll_agreement'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.ll_about_us = Utils.findRequiredViewAsType(source, R.id.ll_about_us, "field 'll_about_us'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreHelpActivity target = this.target;
    // target is the only bound state, and null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so the two lists must stay in step.
    target.ll_advice = null;
    target.ll_agreement = null;
    target.tv_toolbar_title = null;
    target.iv_back = null;
    target.ll_back = null;
    target.ll_about_us = null;
  }
}
