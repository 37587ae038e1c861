/*
 * Binds ContentForFragmentActivity's screen field to the FrameLayout with id screen, searching the
 * activity's decor view when given only the activity. unbind() clears the field and the stored
 * target, and throws if called a second time.
 */
package com.draviria.company.snap.Activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draviria.company.snap.R;

public class ContentForFragmentActivity_ViewBinding implements Unbinder {
  private ContentForFragmentActivity target;

  @UiThread
  public ContentForFragmentActivity_ViewBinding(ContentForFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentForFragmentActivity_ViewBinding(ContentForFragmentActivity target, View source) {
    this.target = target;

    // Throws when the layout lacks a FrameLayout with this id.
    target.screen = Utils.findRequiredViewAsType(source, R.id.screen, "field 'screen'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentForFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screen = null;
  }
}
