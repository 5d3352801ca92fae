/*
 * Connects the fields of BankAuthenticationActivity to the views of its layout: the constructor
 * looks up ten views by id under a root view and writes them into the activity's package-visible
 * fields. unbind then sets each field to null, and it can be used only once.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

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

public class BankAuthenticationActivity_ViewBinding implements Unbinder {
  private BankAuthenticationActivity target;

  @UiThread
  public BankAuthenticationActivity_ViewBinding(BankAuthenticationActivity target) {
    // Uses the window's decor view as the root, so it only finds views after the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankAuthenticationActivity_ViewBinding(BankAuthenticationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_bank_username, "field 'et_username'", EditText.class);
    target.et_bank_card = Utils.findRequiredViewAsType(source, R.id.et_bank_card, "field 'et_bank_card'", EditText.class);
    target.et_bank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'et_bank'", EditText.class);
    // The field named et_bank_mobild is bound to the view id et_bank_mobile.
    target.et_bank_mobild = Utils.findRequiredViewAsType(source, R.id.et_bank_mobile, "field 'et_bank_mobild'", EditText.class);
    target.btn_authentication_code = Utils.findRequiredViewAsType(source, R.id.btn_authentication_code, "field 'btn_authentication_code'", Button.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.et_authen_code = Utils.findRequiredViewAsType(source, R.id.et_authen_code, "field 'et_authen_code'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankAuthenticationActivity target = this.target;
    // A second call finds target already null and throws, so bindings are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared first, which is what marks this binding as used.
    this.target = null;

    target.et_username = null;
    target.et_bank_card = null;
    target.et_bank = null;
    target.et_bank_mobild = null;
    target.btn_authentication_code = null;
    target.btn_submit = null;
    target.tv_toolbar_title = null;
    target.iv_back = null;
    target.ll_back = null;
    target.et_authen_code = null;
  }
}
