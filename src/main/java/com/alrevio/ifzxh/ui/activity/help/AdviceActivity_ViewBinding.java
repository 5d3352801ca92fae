/*
 * Connects AdviceActivity's submit button, toolbar title, back bar and input field to its layout
 * for ButterKnife. The constructor finds each id under the root view and casts the view to the
 * field's type, and unbind clears the target and then the four fields. A repeated unbind throws
 * IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class AdviceActivity_ViewBinding implements Unbinder {
  private AdviceActivity target;

  @UiThread
  public AdviceActivity_ViewBinding(AdviceActivity target) {
    // The decor view is used as the root, so this works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviceActivity_ViewBinding(AdviceActivity target, View source) {
    this.target = target;

    // Each typed lookup fails immediately if its id is missing or the view's class doesn't match
    // the field.
    target.btn_advice_commit = Utils.findRequiredViewAsType(source, R.id.btn_advice_commit, "field 'btn_advice_commit'", Button.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.et_advice = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'et_advice'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviceActivity target = this.target;
    // The cleared target marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_advice_commit = null;
    target.tv_toolbar_title = null;
    target.ll_back = null;
    target.et_advice = null;
  }
}
