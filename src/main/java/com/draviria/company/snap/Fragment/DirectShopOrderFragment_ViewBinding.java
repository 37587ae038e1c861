/*
 * Connects the fragment's five view fields to views in its inflated layout and clears them again.
 * ButterKnife.bind in onViewCreated creates it, and the returned Unbinder releases the views.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DirectShopOrderFragment_ViewBinding implements Unbinder {
  private DirectShopOrderFragment target;

  @UiThread
  public DirectShopOrderFragment_ViewBinding(DirectShopOrderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has a different type.
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", FloatingActionButton.class);
    target.ed_description = Utils.findRequiredViewAsType(source, R.id.ed_description, "field 'ed_description'", MultiAutoCompleteTextView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectShopOrderFragment target = this.target;
    // A second unbind call throws this exception, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_done = null;
    target.ed_description = null;
    target.tv_header_title = null;
    target.iv_back = null;
    target.img_menu = null;
  }
}
