/*
 * Binds the verify-code screen's PIN entry view. The constructor finds it under the given root,
 * which is the window's decor view by default, and stores it in the activity's pinEntry field.
 * unbind() clears that field and the stored target.
 */
package com.draviria.company.snap.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.draviria.company.snap.R;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
    this.target = target;

    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'pinEntry'", PinEntryEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second unbind() finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinEntry = null;
  }
}
