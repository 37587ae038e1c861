/*
 * Connects EditUserProfileFragment's annotated view fields to views in its inflated layout by id,
 * and clears them again on unbind. ButterKnife.bind in the fragment creates this object, and the
 * returned Unbinder is kept in the fragment.
 */
package com.draviria.company.snap.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditUserProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    private EditUserProfileFragment target;

    @UiThread
    public EditUserProfileFragment_ViewBinding(EditUserProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted field description ends up in that error message.
        target.sp_gender = Utils.findRequiredViewAsType(source, R.id.sp_gender, "field 'sp_gender'", Spinner.class);
        target.ed_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'ed_name'", EditText.class);
        target.ed_email = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'ed_email'", EditText.class);
        target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
        target.image_profile = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'image_profile'", RoundedImageView.class);
        target.tv_edit_image = Utils.findRequiredViewAsType(source, R.id.tv_edit_image, "field 'tv_edit_image'", TextView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditUserProfileFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field stops the fragment from holding views that belong to a discarded
        // layout.
        target.sp_gender = null;
        target.ed_name = null;
        target.ed_email = null;
        target.et_mobile = null;
        target.btn_save = null;
        target.image_profile = null;
        target.tv_edit_image = null;
        target.iv_back = null;
        target.tv_header_title = null;
    }
}
