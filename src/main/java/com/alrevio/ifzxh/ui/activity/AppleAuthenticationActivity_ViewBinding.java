package com.alrevio.ifzxh.ui.activity;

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

public class AppleAuthenticationActivity_ViewBinding implements Unbinder {
  private AppleAuthenticationActivity target;

  @UiThread
  public AppleAuthenticationActivity_ViewBinding(AppleAuthenticationActivity target) {
    // This form looks views up from the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppleAuthenticationActivity_ViewBinding(AppleAuthenticationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_app_back, "field 'll_back'", LinearLayout.class);
    target.et_app_count = Utils.findRequiredViewAsType(source, R.id.et_app_count, "field 'et_app_count'", EditText.class);
    target.et_app_passwd = Utils.findRequiredViewAsType(source, R.id.et_app_passwd, "field 'et_app_passwd'", EditText.class);
    target.et_app_IMEI = Utils.findRequiredViewAsType(source, R.id.et_app_IMEI, "field 'et_app_IMEI'", EditText.class);
    target.et_app_code = Utils.findRequiredViewAsType(source, R.id.et_app_code, "field 'et_app_code'", EditText.class);
    target.iv_app_screenshot = Utils.findRequiredViewAsType(source, R.id.iv_app_screenshot, "field 'iv_app_screenshot'", ImageView.class);
    target.btn_app_commit = Utils.findRequiredViewAsType(source, R.id.btn_app_commit, "field 'btn_app_commit'", Button.class);
    target.tv_apple_help = Utils.findRequiredViewAsType(source, R.id.tv_apple_help, "field 'tv_apple_help'", TextView.class);
    target.iv_push_image_name = Utils.findRequiredViewAsType(source, R.id.iv_push_image_name, "field 'iv_push_image_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppleAuthenticationActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.et_app_count = null;
    target.et_app_passwd = null;
    target.et_app_IMEI = null;
    target.et_app_code = null;
    target.iv_app_screenshot = null;
    target.btn_app_commit = null;
    target.tv_apple_help = null;
    target.iv_push_image_name = null;
  }
}
