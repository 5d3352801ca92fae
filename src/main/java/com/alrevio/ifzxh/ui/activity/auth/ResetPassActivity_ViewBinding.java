/*
 * Connects ResetPassActivity's view fields to its layout for ButterKnife: the toolbar parts, the
 * old password field, the two new password fields and the submit button. The constructor finds
 * each id under the root view and casts the view to the field's type, and unbind nulls the same
 * seven fields. unbind is allowed once; a second call throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class ResetPassActivity_ViewBinding implements Unbinder {
  private ResetPassActivity target;

  @UiThread
  public ResetPassActivity_ViewBinding(ResetPassActivity target) {
    // Without an explicit root, lookups run from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPassActivity_ViewBinding(ResetPassActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class stops binding at once with an error naming the
    // field.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    // The three password fields map one-to-one to ids with the same names.
    target.et_resetpass_oldp = Utils.findRequiredViewAsType(source, R.id.et_resetpass_oldp, "field 'et_resetpass_oldp'", EditText.class);
    target.et_resetpass_newp = Utils.findRequiredViewAsType(source, R.id.et_resetpass_newp, "field 'et_resetpass_newp'", EditText.class);
    target.et_resetpass_newp_again = Utils.findRequiredViewAsType(source, R.id.et_resetpass_newp_again, "field 'et_resetpass_newp_again'", EditText.class);
    target.btn_reset_submit = Utils.findRequiredViewAsType(source, R.id.btn_reset_submit, "field 'btn_reset_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPassActivity target = this.target;
    // A null target means bindings were already cleared, and this check keeps that state from
    // being entered twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is cleared here; a new field needs a line in both places.
    target.iv_back = null;
    target.ll_back = null;
    target.tv_toolbar_title = null;
    target.et_resetpass_oldp = null;
    target.et_resetpass_newp = null;
    target.et_resetpass_newp_again = null;
    target.btn_reset_submit = null;
  }
}
