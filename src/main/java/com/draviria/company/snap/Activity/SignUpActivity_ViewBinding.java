/*
 * Binds the four SignUpActivity view fields to the views found by id, and clears them again in
 * unbind. The one-argument constructor searches the activity's decor view, so setContentView must
 * already have run. Each lookup throws when an id is absent or the view has another type.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.hbb20.CountryCodePicker;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.btn_continue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_continue'", ImageButton.class);
    target.ed_phone_num = Utils.findRequiredViewAsType(source, R.id.ed_phone_num, "field 'ed_phone_num'", EditText.class);
    target.ccpLoadNumber = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccpLoadNumber'", CountryCodePicker.class);
    target.img_validity = Utils.findRequiredViewAsType(source, R.id.img_validity, "field 'img_validity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // Because target is set to null right after this check, a second unbind call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_continue = null;
    target.ed_phone_num = null;
    target.ccpLoadNumber = null;
    target.img_validity = null;
  }
}
