/*
 * Assigns each of UserProfileActivity's eleven bound view fields by looking up its id in a source
 * view, and sets them all back to null in unbind. The one-argument constructor uses the activity's
 * decor view as the source, so setContentView must have run first. Utils.findRequiredViewAsType
 * throws when an id is absent or the view has another type, and the error names the field. A
 * second unbind call throws IllegalStateException, because the first call clears target.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    target.profile_image_view = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'profile_image_view'", ImageView.class);
    // Looked up as RoundedImageView, so the layout's image_profile view must be that class or a
    // subclass of it.
    target.image_profile = Utils.findRequiredViewAsType(source, R.id.image_profile, "field 'image_profile'", RoundedImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_points = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tv_points'", TextView.class);
    target.tv_ratings_count = Utils.findRequiredViewAsType(source, R.id.tv_ratings_count, "field 'tv_ratings_count'", TextView.class);
    target.tv_date_registration = Utils.findRequiredViewAsType(source, R.id.tv_date_registration, "field 'tv_date_registration'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_mobile_number = Utils.findRequiredViewAsType(source, R.id.tv_mobile_number, "field 'tv_mobile_number'", TextView.class);
    target.tv_job_title = Utils.findRequiredViewAsType(source, R.id.tv_job_title, "field 'tv_job_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns the null check above into a one-time guard. The field
    // assignments below then drop the activity's references to its views.
    this.target = null;

    target.profile_image_view = null;
    target.image_profile = null;
    target.tv_name = null;
    target.tv_email = null;
    target.tv_points = null;
    target.tv_ratings_count = null;
    target.tv_date_registration = null;
    target.tv_city = null;
    target.tv_gender = null;
    target.tv_mobile_number = null;
    target.tv_job_title = null;
  }
}
