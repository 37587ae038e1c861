/*
 * Binds HomeUserFragment's text view and three image buttons from its layout by id, and nulls them
 * again when unbind is called.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;

public class HomeUserFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind, after which any further unbind call throws.
     */
    private HomeUserFragment target;

    @UiThread
    public HomeUserFragment_ViewBinding(HomeUserFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws here, so the layout must contain all
        // four views.
        target.tv_shop_order = Utils.findRequiredViewAsType(source, R.id.tv_shop_order, "field 'tv_shop_order'", TextView.class);
        target.ib_quick_order = Utils.findRequiredViewAsType(source, R.id.ib_quick_order, "field 'ib_quick_order'", ImageButton.class);
        target.ib_shope_order = Utils.findRequiredViewAsType(source, R.id.ib_shope_order, "field 'ib_shope_order'", ImageButton.class);
        target.ib_send_package = Utils.findRequiredViewAsType(source, R.id.ib_send_package, "field 'ib_send_package'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeUserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling releases the views so the fragment holds no stale layout after unbinding.
        target.tv_shop_order = null;
        target.ib_quick_order = null;
        target.ib_shope_order = null;
        target.ib_send_package = null;
    }
}
