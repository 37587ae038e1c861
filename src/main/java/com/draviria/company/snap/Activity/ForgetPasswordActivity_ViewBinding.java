/*
 * Assigns ForgetPasswordActivity's three bound views from a root view and clears them again on
 * unbind. ButterKnife.bind(this) in the activity creates this binder. Each lookup fails with an
 * exception naming the field when the id is missing or the view has another type.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.hbb20.CountryCodePicker;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", ImageButton.class);
    target.ed_phone_num = Utils.findRequiredViewAsType(source, R.id.ed_phone_num, "field 'ed_phone_num'", EditText.class);
    target.ccpLoadNumber = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccpLoadNumber'", CountryCodePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_done = null;
    target.ed_phone_num = null;
    target.ccpLoadNumber = null;
  }
}
