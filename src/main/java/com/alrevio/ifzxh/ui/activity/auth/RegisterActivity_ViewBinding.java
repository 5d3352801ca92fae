/*
 * Connects RegisterActivity's eleven view fields to its layout for ButterKnife: the inputs, the
 * code and submit buttons, the protocol text and checkbox, and the toolbar parts. The constructor
 * looks up each id under the given root view and casts the view to the field's type. unbind clears
 * the target and then every field, in the same order. The one-argument form uses the window's
 * decor view, so it must run after the content view is set.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Delegates to the two-argument constructor with the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is absent or the view is of another class, so layout
    // changes that drop or retype a view break binding here.
    target.et_register_mobile = Utils.findRequiredViewAsType(source, R.id.et_register_mobile, "field 'et_register_mobile'", EditText.class);
    target.et_register_password = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'et_register_password'", EditText.class);
    target.et_register_authenrication = Utils.findRequiredViewAsType(source, R.id.et_register_authenrication, "field 'et_register_authenrication'", EditText.class);
    target.btn_refister_authenrication_code = Utils.findRequiredViewAsType(source, R.id.btn_refister_authenrication_code, "field 'btn_refister_authenrication_code'", Button.class);
    target.btn_register_submit = Utils.findRequiredViewAsType(source, R.id.btn_register_submit, "field 'btn_register_submit'", Button.class);
    target.tv_register_protocol = Utils.findRequiredViewAsType(source, R.id.tv_register_protocol, "field 'tv_register_protocol'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    // Field et_register_password_againg takes the view with id et_register_password_again; the two
    // names differ.
    target.et_register_password_againg = Utils.findRequiredViewAsType(source, R.id.et_register_password_again, "field 'et_register_password_againg'", EditText.class);
    // cb_polor must be a CheckBox in the layout, or the typed lookup fails.
    target.cb_polor = Utils.findRequiredViewAsType(source, R.id.cb_polor, "field 'cb_polor'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // The stored target is the only bound state: it is set in the constructor and cleared here, so
    // a second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null removes the activity's references to its views; any use of these
    // fields after unbind sees null.
    target.et_register_mobile = null;
    target.et_register_password = null;
    target.et_register_authenrication = null;
    target.btn_refister_authenrication_code = null;
    target.btn_register_submit = null;
    target.tv_register_protocol = null;
    target.ll_back = null;
    target.iv_back = null;
    target.tv_toolbar_title = null;
    target.et_register_password_againg = null;
    target.cb_polor = null;
  }
}
