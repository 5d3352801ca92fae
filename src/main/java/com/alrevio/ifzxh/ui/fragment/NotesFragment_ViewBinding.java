/*
 * Binds the five NotesFragment view fields to views of its layout by id and nulls them again on
 * unbind.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrevio.ifzxh.R;

public class NotesFragment_ViewBinding implements Unbinder {
  private NotesFragment target;

  /**
   * findRequiredViewAsType throws when an id is absent or its view has another class, naming the
   * field in the message, so a layout change that drops one of these ids fails here at bind time.
   */
  @UiThread
  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    target.ll_show_note_number = Utils.findRequiredViewAsType(source, R.id.ll_show_note_number, "field 'll_show_note_number'", LinearLayout.class);
    target.tv_note_number = Utils.findRequiredViewAsType(source, R.id.tv_note_number, "field 'tv_note_number'", TextView.class);
    target.tv_note_data = Utils.findRequiredViewAsType(source, R.id.tv_note_data, "field 'tv_note_data'", TextView.class);
    target.tv_note_content = Utils.findRequiredViewAsType(source, R.id.tv_note_content, "field 'tv_note_content'", TextView.class);
    target.ll_note = Utils.findRequiredViewAsType(source, R.id.ll_note, "field 'll_note'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_show_note_number = null;
    target.tv_note_number = null;
    target.tv_note_data = null;
    target.tv_note_content = null;
    target.ll_note = null;
  }
}
