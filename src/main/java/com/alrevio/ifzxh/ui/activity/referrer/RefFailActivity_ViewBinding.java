/*
 * Binds RefFailActivity's three view fields by id and can clear them again. The one-argument
 * constructor searches the activity's decor view. unbind nulls the fields and the stored target,
 * so a second call throws.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class RefFailActivity_ViewBinding implements Unbinder {
  private RefFailActivity target;

  @UiThread
  public RefFailActivity_ViewBinding(RefFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefFailActivity_ViewBinding(RefFailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view is of a different type.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.btn_fail_close = Utils.findRequiredViewAsType(source, R.id.btn_fail_close, "field 'btn_fail_close'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefFailActivity target = this.target;
    // A null target means unbind has already run; repeating it is an error rather than a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.tv_toolbar_title = null;
    target.btn_fail_close = null;
  }
}
