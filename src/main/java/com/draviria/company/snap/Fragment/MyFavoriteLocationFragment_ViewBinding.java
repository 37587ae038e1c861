/*
 * Connects the fragment's @BindView fields to views inside the inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and stores the view, cast to the
 * field's type, straight into the fragment. findRequiredViewAsType throws if an id is missing or
 * the view has another type. unbind sets every field to null so the fragment stops holding those
 * views.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyFavoriteLocationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MyFavoriteLocationFragment target;

  @UiThread
  public MyFavoriteLocationFragment_ViewBinding(MyFavoriteLocationFragment target, View source) {
    this.target = target;

    target.swipe_container_for_favorite = Utils.findRequiredViewAsType(source, R.id.swipe_container_for_favorite, "field 'swipe_container_for_favorite'", SwipeRefreshLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.shimmer_recycler_view_favorite = Utils.findRequiredViewAsType(source, R.id.shimmer_recycler_view_favorite, "field 'shimmer_recycler_view_favorite'", RecyclerView.class);
    target.floatingActionButton_add_location = Utils.findRequiredViewAsType(source, R.id.floatingActionButton_add_location, "field 'floatingActionButton_add_location'", FloatingActionButton.class);
    target.frame_layout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frame_layout'", FrameLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteLocationFragment target = this.target;
    // A second call to unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_container_for_favorite = null;
    target.tv_empty = null;
    target.shimmer_recycler_view_favorite = null;
    target.floatingActionButton_add_location = null;
    target.frame_layout = null;
    target.iv_back = null;
    target.tv_header_title = null;
  }
}
