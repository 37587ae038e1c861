/*
 * Connects AddItemsFragment's annotated view fields to views in its inflated layout and releases
 * them again; ButterKnife.bind in onViewCreated creates it. Each lookup goes through
 * findRequiredViewAsType, which throws when an id is missing or the view has another type. unbind
 * nulls the same seven fields and works only once per binding.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AddItemsFragment_ViewBinding implements Unbinder {
  private AddItemsFragment target;

  /**
   * Must run on the UI thread, and only after the fragment's layout has been inflated into source.
   */
  @UiThread
  public AddItemsFragment_ViewBinding(AddItemsFragment target, View source) {
    this.target = target;

    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", FloatingActionButton.class);
    target.ed_description = Utils.findRequiredViewAsType(source, R.id.ed_description, "field 'ed_description'", MultiAutoCompleteTextView.class);
    target.image_location = Utils.findRequiredViewAsType(source, R.id.image_location, "field 'image_location'", ImageView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.frame_layout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frame_layout'", RelativeLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddItemsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding no longer holds the fragment even
    // while the fields are being nulled.
    this.target = null;

    target.btn_done = null;
    target.ed_description = null;
    target.image_location = null;
    target.tv_address = null;
    target.frame_layout = null;
    target.iv_back = null;
    target.tv_header_title = null;
  }
}
