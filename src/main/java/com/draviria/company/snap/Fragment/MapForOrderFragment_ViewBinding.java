/*
 * Binds MapForOrderFragment's twenty-six view fields from its layout by id, covering the map, the
 * markers, the order-type and promo panels, the address fields and the buttons, and nulls them all
 * on unbind. Binding stops at the first id that is missing or whose view has the wrong type. A
 * second unbind call fails, because target is cleared on the first one.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.google.android.gms.maps.MapView;

public class MapForOrderFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so that unbind can reach the fields; set to null by unbind.
     */
    private MapForOrderFragment target;

    @UiThread
    public MapForOrderFragment_ViewBinding(MapForOrderFragment target, View source) {
        this.target = target;

        // Field names do not always match ids: the map view has id map but fills mMapView, and the
        // error message text names the field, not the id.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        target.markerMove = Utils.findRequiredViewAsType(source, R.id.markerMove, "field 'markerMove'", ImageView.class);
        target.markerStop = Utils.findRequiredViewAsType(source, R.id.markerStop, "field 'markerStop'", ImageView.class);
        target.constraint_marker_stop = Utils.findRequiredViewAsType(source, R.id.constraint_marker_stop, "field 'constraint_marker_stop'", ConstraintLayout.class);
        target.relativeLayoutError = Utils.findRequiredViewAsType(source, R.id.relativeLayoutError, "field 'relativeLayoutError'", RelativeLayout.class);
        target.tv_address_to = Utils.findRequiredViewAsType(source, R.id.tv_address_to, "field 'tv_address_to'", TextView.class);
        target.spinner_payment_method = Utils.findRequiredViewAsType(source, R.id.spinner_payment_method, "field 'spinner_payment_method'", Spinner.class);
        target.constraint_Promo_note = Utils.findRequiredViewAsType(source, R.id.constraint_Promo_note, "field 'constraint_Promo_note'", ConstraintLayout.class);
        target.btn_Go = Utils.findRequiredViewAsType(source, R.id.btn_Go, "field 'btn_Go'", Button.class);
        // ed_Promo is bound as a TextView even though ed_enter_promo beside it is an EditText, so
        // the layout view must be at least a TextView.
        target.ed_Promo = Utils.findRequiredViewAsType(source, R.id.ed_Promo, "field 'ed_Promo'", TextView.class);
        target.btn_cancel_order = Utils.findRequiredViewAsType(source, R.id.btn_cancel_order, "field 'btn_cancel_order'", Button.class);
        target.ed_enter_promo = Utils.findRequiredViewAsType(source, R.id.ed_enter_promo, "field 'ed_enter_promo'", EditText.class);
        target.promo_relative = Utils.findRequiredViewAsType(source, R.id.promo_relative, "field 'promo_relative'", RelativeLayout.class);
        target.tv_address_order = Utils.findRequiredViewAsType(source, R.id.tv_address_order, "field 'tv_address_order'", TextView.class);
        target.ed_address = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'ed_address'", EditText.class);
        target.constraint_choose_order = Utils.findRequiredViewAsType(source, R.id.constraint_choose_order, "field 'constraint_choose_order'", ConstraintLayout.class);
        // The type given here must match the layout, so changing a view such as this ImageButton
        // to another widget there makes binding throw.
        target.btn_choose_order = Utils.findRequiredViewAsType(source, R.id.btn_choose_order, "field 'btn_choose_order'", ImageButton.class);
        target.linear_choose_order = Utils.findRequiredViewAsType(source, R.id.linear_choose_order, "field 'linear_choose_order'", LinearLayout.class);
        target.linear_quick_order = Utils.findRequiredViewAsType(source, R.id.linear_quick_order, "field 'linear_quick_order'", LinearLayout.class);
        target.linear_shop_order = Utils.findRequiredViewAsType(source, R.id.linear_shop_order, "field 'linear_shop_order'", LinearLayout.class);
        target.btn_my_location = Utils.findRequiredViewAsType(source, R.id.btn_my_location, "field 'btn_my_location'", ImageButton.class);
        // image_shop and image_quick are bound as ImageButton, not ImageView.
        target.image_shop = Utils.findRequiredViewAsType(source, R.id.image_shop, "field 'image_shop'", ImageButton.class);
        target.image_quick = Utils.findRequiredViewAsType(source, R.id.image_quick, "field 'image_quick'", ImageButton.class);
        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageButton.class);
        target.btn_add_fav = Utils.findRequiredViewAsType(source, R.id.btn_add_fav, "field 'btn_add_fav'", ImageButton.class);
        target.image_promo_cancel = Utils.findRequiredViewAsType(source, R.id.image_promo_cancel, "field 'image_promo_cancel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapForOrderFragment target = this.target;
        // Reading target into a local first lets the fields be cleared after this.target is
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every field to null lets the fragment drop references to the map and the other
        // views once unbind runs.
        target.mMapView = null;
        target.markerMove = null;
        target.markerStop = null;
        target.constraint_marker_stop = null;
        target.relativeLayoutError = null;
        target.tv_address_to = null;
        target.spinner_payment_method = null;
        target.constraint_Promo_note = null;
        target.btn_Go = null;
        target.ed_Promo = null;
        target.btn_cancel_order = null;
        target.ed_enter_promo = null;
        target.promo_relative = null;
        target.tv_address_order = null;
        target.ed_address = null;
        target.constraint_choose_order = null;
        target.btn_choose_order = null;
        target.linear_choose_order = null;
        target.linear_quick_order = null;
        target.linear_shop_order = null;
        target.btn_my_location = null;
        target.image_shop = null;
        target.image_quick = null;
        target.img_back = null;
        target.btn_add_fav = null;
        // Every field bound in the constructor is cleared here, so a field added there also needs
        // a line in this method.
        target.image_promo_cancel = null;
    }
}
