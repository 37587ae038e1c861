/*
 * Connects ContactWithUsFragment's subject, body and send-button fields to views in the inflated
 * layout, and nulls them again in unbind. Each lookup throws when an id is missing or has the
 * wrong view type.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;

public class ContactWithUsFragment_ViewBinding implements Unbinder {
  private ContactWithUsFragment target;

  /**
   * Runs on the UI thread after the fragment's layout has been inflated into source.
   */
  @UiThread
  public ContactWithUsFragment_ViewBinding(ContactWithUsFragment target, View source) {
    this.target = target;

    target.et_subject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'et_subject'", EditText.class);
    target.et_body = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'et_body'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactWithUsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_subject = null;
    target.et_body = null;
    target.btn_send = null;
  }
}
