/*
 * Connects SettingActivity's change-password row, logout row, toolbar parts and change-password
 * icon to its layout for ButterKnife. The constructor finds each id under the root view and casts
 * the view to the field's type, and unbind clears the target and then the same six fields. With
 * one argument, the window's decor view is the root, so the content view must be set. unbind may
 * run once.
 */
package com.alrevio.ifzxh.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Delegates with the decor view, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Every lookup fails at once if its id is missing or the view is of another class, so field
    // types must follow the layout.
    target.ll_changePasswd = Utils.findRequiredViewAsType(source, R.id.ll_changePasswd, "field 'll_changePasswd'", LinearLayout.class);
    target.ll_setting_outLogin = Utils.findRequiredViewAsType(source, R.id.ll_setting_outLogin, "field 'll_setting_outLogin'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    // iv_setting_change_pass must be an ImageView in the layout.
    target.iv_setting_change_pass = Utils.findRequiredViewAsType(source, R.id.iv_setting_change_pass, "field 'iv_setting_change_pass'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Throws on a second call, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.ll_changePasswd = null;
    target.ll_setting_outLogin = null;
    target.tv_toolbar_title = null;
    target.iv_back = null;
    target.ll_back = null;
    target.iv_setting_change_pass = null;
  }
}
