/*
 * Wires eleven views of MainActivity's layout into its fields: the bottom navigation bar, the
 * bottom sheet container, the items list, a rating bar, a call button, an image view, and five
 * text views for name, mobile and vehicle type, colour and number. Construction looks up each id
 * under the root view. It fails with an exception naming the field if a view is missing or of a
 * different type. unbind nulls every field so the views can be released, and it refuses a second
 * call.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.meowBottomNavigation = Utils.findRequiredViewAsType(source, R.id.meowBottomNavigation, "field 'meowBottomNavigation'", MeowBottomNavigation.class);
    // The field is a RelativeLayout, so the view with id bottom_sheet must be one or a subclass,
    // or binding fails here.
    target.layoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'layoutBottomSheet'", RelativeLayout.class);
    target.items_recycle = Utils.findRequiredViewAsType(source, R.id.items_recycle, "field 'items_recycle'", RecyclerView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.worker_rating = Utils.findRequiredViewAsType(source, R.id.worker_rating, "field 'worker_rating'", MaterialRatingBar.class);
    target.btn_call = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btn_call'", Button.class);
    target.worker_image = Utils.findRequiredViewAsType(source, R.id.worker_image, "field 'worker_image'", ImageView.class);
    target.tv_vehicle_type = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tv_vehicle_type'", TextView.class);
    target.tv_vehicle_color = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_color, "field 'tv_vehicle_color'", TextView.class);
    target.tv_vehicle_num = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_num, "field 'tv_vehicle_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Setting target to null before clearing the fields makes any later unbind throw instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meowBottomNavigation = null;
    target.layoutBottomSheet = null;
    target.items_recycle = null;
    target.tv_name = null;
    target.tv_mobile = null;
    target.worker_rating = null;
    target.btn_call = null;
    target.worker_image = null;
    target.tv_vehicle_type = null;
    target.tv_vehicle_color = null;
    target.tv_vehicle_num = null;
  }
}
