/*
 * Connects the views of RNAuthenticationActivity's layout to the activity's view fields, and
 * clears them again through ButterKnife's Unbinder contract. The two-argument constructor finds
 * each view by id under a root view and writes it straight into the activity. unbind may run once,
 * and after it every bound field is null. Because the fields are written from outside the
 * activity, they cannot be private.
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

public class RNAuthenticationActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings have been cleared.
   */
  private RNAuthenticationActivity target;

  @UiThread
  public RNAuthenticationActivity_ViewBinding(RNAuthenticationActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RNAuthenticationActivity_ViewBinding(RNAuthenticationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class. The quoted field name is used in that error message.
    target.iv_identity = Utils.findRequiredViewAsType(source, R.id.iv_identity, "field 'iv_identity'", ImageView.class);
    target.iv_faceCheck = Utils.findRequiredViewAsType(source, R.id.iv_faceCheck, "field 'iv_faceCheck'", ImageView.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.et_relation = Utils.findRequiredViewAsType(source, R.id.et_relation, "field 'et_relation'", EditText.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_face_check = Utils.findRequiredViewAsType(source, R.id.tv_face_check, "field 'tv_face_check'", TextView.class);
    target.tv_auth_check = Utils.findRequiredViewAsType(source, R.id.tv_auth_check, "field 'tv_auth_check'", TextView.class);
    target.ll_idCard = Utils.findRequiredViewAsType(source, R.id.ll_idCard, "field 'll_idCard'", LinearLayout.class);
    target.ll_face = Utils.findRequiredViewAsType(source, R.id.ll_face, "field 'll_face'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RNAuthenticationActivity target = this.target;
    // A second call fails here rather than doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding no longer keeps the activity reachable.
    this.target = null;

    // Any activity code that reads these fields after unbind sees null, so view work must stop
    // before unbinding.
    target.iv_identity = null;
    target.iv_faceCheck = null;
    target.et_contact = null;
    target.et_relation = null;
    target.et_mobile = null;
    target.btn_submit = null;
    target.tv_toolbar_title = null;
    target.ll_back = null;
    target.tv_face_check = null;
    target.tv_auth_check = null;
    target.ll_idCard = null;
    target.ll_face = null;
  }
}
