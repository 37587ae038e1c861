/*
 * Looks up the views of a DialogSelectLocation's layout by id and stores them in the dialog's
 * fields; unbind later clears those fields again. The constructor must run before the dialog uses
 * any of these fields, and unbind may run only once.
 */
package com.draviria.company.snap.Widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.google.android.gms.maps.MapView;

public class DialogSelectLocation_ViewBinding implements Unbinder {
  private DialogSelectLocation target;

  @UiThread
  public DialogSelectLocation_ViewBinding(DialogSelectLocation target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent from source or the view is of another class, so a layout change shows up at bind
    // time.
    target.ed_address = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'ed_address'", EditText.class);
    target.ed_address_name = Utils.findRequiredViewAsType(source, R.id.ed_address_name, "field 'ed_address_name'", EditText.class);
    target.image_done = Utils.findRequiredViewAsType(source, R.id.image_done, "field 'image_done'", Button.class);
    target.image_cancel = Utils.findRequiredViewAsType(source, R.id.image_cancel, "field 'image_cancel'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditText.class);
    target.btn_my_location = Utils.findRequiredViewAsType(source, R.id.btn_my_location, "field 'btn_my_location'", ImageButton.class);
    target.tv_address_to = Utils.findRequiredViewAsType(source, R.id.tv_address_to, "field 'tv_address_to'", TextView.class);
    // The map view's id is map, but it is stored in the field mMapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSelectLocation target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so a failure part way through still leaves this binding
    // marked as cleared.
    this.target = null;

    // After this point the dialog's view fields are null, and any code that reads them must not
    // run.
    target.ed_address = null;
    target.ed_address_name = null;
    target.image_done = null;
    target.image_cancel = null;
    target.tv_search = null;
    target.btn_my_location = null;
    target.tv_address_to = null;
    target.mMapView = null;
  }
}
