/*
 * Connects LoginActivity's view fields to its layout for ButterKnife. The constructor finds each
 * view by id, casts it to the field's type and stores it in the target, and unbind sets the same
 * fields back to null. The one-argument constructor searches the window's decor view, so the
 * content view must already be set. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so every id is searched for below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if an id is missing or its view has another type, so
    // layout and field types must match.
    target.et_login_mobile = Utils.findRequiredViewAsType(source, R.id.et_login_mobile, "field 'et_login_mobile'", EditText.class);
    target.et_login_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_login_password'", EditText.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_forgit = Utils.findRequiredViewAsType(source, R.id.tv_forgit, "field 'tv_forgit'", TextView.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    // Field et_authen_Code takes the view with id et_login_auth, and btn_login_auht_code takes
    // btn_login_auth_code; here field names and ids differ.
    target.et_authen_Code = Utils.findRequiredViewAsType(source, R.id.et_login_auth, "field 'et_authen_Code'", EditText.class);
    target.btn_login_auht_code = Utils.findRequiredViewAsType(source, R.id.btn_login_auth_code, "field 'btn_login_auht_code'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_login_mobile = null;
    target.et_login_password = null;
    target.btn_login = null;
    target.tv_forgit = null;
    target.tv_register = null;
    target.et_authen_Code = null;
    target.btn_login_auht_code = null;
  }
}
