/*
 * Connects CompleteRegisterActivity's annotated view fields to the views in its layout and later
 * clears them. The one-argument constructor uses the activity's window decor view as the search
 * root and delegates to the two-argument one. That constructor looks up each id and casts it,
 * failing when a view is missing or of another type. unbind() nulls the same five fields.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;

public class CompleteRegisterActivity_ViewBinding implements Unbinder {
  private CompleteRegisterActivity target;

  @UiThread
  public CompleteRegisterActivity_ViewBinding(CompleteRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteRegisterActivity_ViewBinding(CompleteRegisterActivity target, View source) {
    this.target = target;

    target.ed_full_name = Utils.findRequiredViewAsType(source, R.id.ed_full_name, "field 'ed_full_name'", EditText.class);
    target.ed_email = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'ed_email'", EditText.class);
    target.spinner_gender = Utils.findRequiredViewAsType(source, R.id.spinner_gender, "field 'spinner_gender'", Spinner.class);
    target.spinner_invite = Utils.findRequiredViewAsType(source, R.id.spinner_invite, "field 'spinner_invite'", Spinner.class);
    target.btn_sign_in = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'btn_sign_in'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteRegisterActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_full_name = null;
    target.ed_email = null;
    target.spinner_gender = null;
    target.spinner_invite = null;
    target.btn_sign_in = null;
  }
}
