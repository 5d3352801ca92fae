/*
 * Binds the view fields of Authenticaton2Activity by looking each one up by id in a root view, and
 * clears them again in unbind. The one-argument constructor uses the activity window's decor view
 * as that root, so the layout must already be set. Each lookup goes through
 * Utils.findRequiredViewAsType, which reports the quoted field description if the view cannot be
 * bound. unbind works once; a second call throws IllegalStateException.
 */
package com.alrevio.ifzxh.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class Authenticaton2Activity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which relies on the null value to detect a repeated
     * call.
     */
    private Authenticaton2Activity target;

    @UiThread
    public Authenticaton2Activity_ViewBinding(Authenticaton2Activity target) {
        // Delegates with the decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Authenticaton2Activity_ViewBinding(Authenticaton2Activity target, View source) {
        this.target = target;

        // Each of the five rows has a container, a button and an image, plus iv_back and
        // btn_auth_apply: seventeen required views, so a layout missing any of these ids cannot be
        // bound.
        target.ll_cell_auth_go = Utils.findRequiredViewAsType(source, R.id.ll_cell_auth_go, "field 'll_cell_auth_go'", LinearLayout.class);
        target.btn_cell_auth_click = Utils.findRequiredViewAsType(source, R.id.btn_cell_auth_click, "field 'btn_cell_auth_click'", Button.class);
        target.iv_cell_auth_goTo = Utils.findRequiredViewAsType(source, R.id.iv_cell_auth_goTo, "field 'iv_cell_auth_goTo'", ImageView.class);
        target.ll_realname_auth_goTo = Utils.findRequiredViewAsType(source, R.id.ll_realname_auth_goTo, "field 'll_realname_auth_goTo'", LinearLayout.class);
        target.btn_realname_auth_click = Utils.findRequiredViewAsType(source, R.id.btn_realname_auth_click, "field 'btn_realname_auth_click'", Button.class);
        target.iv_realname_auth_goTo = Utils.findRequiredViewAsType(source, R.id.iv_realname_auth_goTo, "field 'iv_realname_auth_goTo'", ImageView.class);
        target.ll_Optor_auth_goTo = Utils.findRequiredViewAsType(source, R.id.ll_Optor_auth_goTo, "field 'll_Optor_auth_goTo'", LinearLayout.class);
        target.btn_Optor_auth_click = Utils.findRequiredViewAsType(source, R.id.btn_Optor_auth_click, "field 'btn_Optor_auth_click'", Button.class);
        target.iv_Optor_auth_goTo = Utils.findRequiredViewAsType(source, R.id.iv_Optor_auth_goTo, "field 'iv_Optor_auth_goTo'", ImageView.class);
        target.ll_bank_auth_click = Utils.findRequiredViewAsType(source, R.id.ll_bank_auth_click, "field 'll_bank_auth_click'", LinearLayout.class);
        target.btn_bank_auth_click = Utils.findRequiredViewAsType(source, R.id.btn_bank_auth_click, "field 'btn_bank_auth_click'", Button.class);
        target.iv_bank_auth_goTo = Utils.findRequiredViewAsType(source, R.id.iv_bank_auth_goTo, "field 'iv_bank_auth_goTo'", ImageView.class);
        target.ll_add_auth_click = Utils.findRequiredViewAsType(source, R.id.ll_add_auth_click, "field 'll_add_auth_click'", LinearLayout.class);
        target.btn_add_auth_click = Utils.findRequiredViewAsType(source, R.id.btn_add_auth_click, "field 'btn_add_auth_click'", Button.class);
        target.iv_add_auth_goTo = Utils.findRequiredViewAsType(source, R.id.iv_add_auth_goTo, "field 'iv_add_auth_goTo'", ImageView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.btn_auth_apply = Utils.findRequiredViewAsType(source, R.id.btn_auth_apply, "field 'btn_auth_apply'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and the field cleared before the views are reset, so any later
        // unbind hits the null check.
        Authenticaton2Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views once unbinding is done.
        target.ll_cell_auth_go = null;
        target.btn_cell_auth_click = null;
        target.iv_cell_auth_goTo = null;
        target.ll_realname_auth_goTo = null;
        target.btn_realname_auth_click = null;
        target.iv_realname_auth_goTo = null;
        target.ll_Optor_auth_goTo = null;
        target.btn_Optor_auth_click = null;
        target.iv_Optor_auth_goTo = null;
        target.ll_bank_auth_click = null;
        target.btn_bank_auth_click = null;
        target.iv_bank_auth_goTo = null;
        target.ll_add_auth_click = null;
        target.btn_add_auth_click = null;
        target.iv_add_auth_goTo = null;
        target.iv_back = null;
        target.btn_auth_apply = null;
    }
}
