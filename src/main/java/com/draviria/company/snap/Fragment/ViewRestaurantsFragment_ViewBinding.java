/*
 * Binds ViewRestaurantsFragment's annotated view fields to the views in a layout and clears them
 * again later. The constructor looks up each required view by id in source and assigns it to the
 * target's field. unbind sets every field back to null and drops the target, so a second call
 * throws.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;

public class ViewRestaurantsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null marks the bindings as cleared.
     */
    private ViewRestaurantsFragment target;

    @UiThread
    public ViewRestaurantsFragment_ViewBinding(ViewRestaurantsFragment target, View source) {
        this.target = target;

        // Throws when the id is missing from the layout or the view has another type, and the
        // quoted field name goes into the message.
        target.layoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'layoutBottomSheet'", ConstraintLayout.class);
        target.tv_basket_count = Utils.findRequiredViewAsType(source, R.id.tv_basket_count, "field 'tv_basket_count'", TextView.class);
        target.tv_default = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'tv_default'", TextView.class);
        target.items_recycle = Utils.findRequiredViewAsType(source, R.id.items_recycle, "field 'items_recycle'", RecyclerView.class);
        target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
        target.image_arrow = Utils.findRequiredViewAsType(source, R.id.image_arrow, "field 'image_arrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewRestaurantsFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the guard above rejects any
        // later call.
        this.target = null;

        target.layoutBottomSheet = null;
        target.tv_basket_count = null;
        target.tv_default = null;
        target.items_recycle = null;
        target.btn_confirm = null;
        target.iv_back = null;
        target.tv_header_title = null;
        target.image_arrow = null;
    }
}
