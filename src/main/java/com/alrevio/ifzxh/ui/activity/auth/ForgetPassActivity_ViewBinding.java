/*
 * Connects the views in ForgetPassActivity's layout to the activity's fields and clears them again
 * through ButterKnife's Unbinder contract. The two-argument constructor finds each view by id
 * under a given root and assigns it directly, so those fields cannot be private. unbind may be
 * called once; it nulls the stored target and every bound field.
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

public class ForgetPassActivity_ViewBinding implements Unbinder {
  private ForgetPassActivity target;

  @UiThread
  public ForgetPassActivity_ViewBinding(ForgetPassActivity target) {
    // Searches the whole window from its decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPassActivity_ViewBinding(ForgetPassActivity target, View source) {
    this.target = target;

    // Throws if an id is missing under source or the view is not the requested class. The field
    // name in quotes appears in that error message.
    target.et_forget_mobile = Utils.findRequiredViewAsType(source, R.id.et_forget_mobile, "field 'et_forget_mobile'", EditText.class);
    target.et_forget_authenrication = Utils.findRequiredViewAsType(source, R.id.et_forget_authenrication, "field 'et_forget_authenrication'", EditText.class);
    target.et_forget_password = Utils.findRequiredViewAsType(source, R.id.et_forget_password, "field 'et_forget_password'", EditText.class);
    target.et_forget_password_again = Utils.findRequiredViewAsType(source, R.id.et_forget_password_again, "field 'et_forget_password_again'", EditText.class);
    target.btn_forget_submit = Utils.findRequiredViewAsType(source, R.id.btn_forget_submit, "field 'btn_forget_submit'", Button.class);
    target.btn_forget_authenrication_code = Utils.findRequiredViewAsType(source, R.id.btn_forget_authenrication_code, "field 'btn_forget_authenrication_code'", Button.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPassActivity target = this.target;
    // A repeated unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches these fields gets null, so clicks or timers that use
    // them must be stopped first.
    target.et_forget_mobile = null;
    target.et_forget_authenrication = null;
    target.et_forget_password = null;
    target.et_forget_password_again = null;
    target.btn_forget_submit = null;
    target.btn_forget_authenrication_code = null;
    target.iv_back = null;
    target.tv_toolbar_title = null;
    target.ll_back = null;
  }
}
