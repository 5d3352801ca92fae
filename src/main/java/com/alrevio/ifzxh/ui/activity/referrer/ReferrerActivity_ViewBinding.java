/*
 * Binds ReferrerActivity's submit button, back row, help icon and number field by id from a root
 * view, the decor view by default. unbind sets them and the stored target to null, and a second
 * unbind throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class ReferrerActivity_ViewBinding implements Unbinder {
  private ReferrerActivity target;

  @UiThread
  public ReferrerActivity_ViewBinding(ReferrerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferrerActivity_ViewBinding(ReferrerActivity target, View source) {
    this.target = target;

    // The id btn_reffer_submit is assigned to the field btn_referrer_submit; renaming the field
    // means changing this line too, since the field is set directly.
    target.btn_referrer_submit = Utils.findRequiredViewAsType(source, R.id.btn_reffer_submit, "field 'btn_referrer_submit'", Button.class);
    target.ll_refferer_back = Utils.findRequiredViewAsType(source, R.id.ll_refferer_back, "field 'll_refferer_back'", LinearLayout.class);
    target.iv_referrer_help = Utils.findRequiredViewAsType(source, R.id.iv_referrer_help, "field 'iv_referrer_help'", ImageView.class);
    target.et_referrer_mobile = Utils.findRequiredViewAsType(source, R.id.et_referrer_mobile, "field 'et_referrer_mobile'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferrerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.btn_referrer_submit = null;
    target.ll_refferer_back = null;
    target.iv_referrer_help = null;
    target.et_referrer_mobile = null;
  }
}
