/*
 * Binds SignInActivity's six views and clears them on unbind: the country picker, the sign-up and
 * forgot-password labels, the sign-in button, and the phone and password fields. Each lookup uses
 * the id from R and fails with an exception naming the field when the view is missing or not of
 * the declared type. A layout change therefore breaks binding at start-up rather than later.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.hbb20.CountryCodePicker;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    target.ccpLoadNumber = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccpLoadNumber'", CountryCodePicker.class);
    target.tv_sign_up = Utils.findRequiredViewAsType(source, R.id.tv_sign_up, "field 'tv_sign_up'", TextView.class);
    target.tv_forget_password = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
    target.btn_sign_in = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'btn_sign_in'", Button.class);
    target.ed_phone_num = Utils.findRequiredViewAsType(source, R.id.ed_phone_num, "field 'ed_phone_num'", EditText.class);
    target.ed_password = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'ed_password'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // unbind can run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccpLoadNumber = null;
    target.tv_sign_up = null;
    target.tv_forget_password = null;
    target.btn_sign_in = null;
    target.ed_phone_num = null;
    target.ed_password = null;
  }
}
