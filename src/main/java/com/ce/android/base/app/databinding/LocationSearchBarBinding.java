/*
 * Wraps the location_search_bar layout, whose only bound view is its LinearLayout root; bind looks
 * up no children, so it cannot fail on a missing ID.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

/**
 * Binding for location_search_bar, the search bar included in action_bar_custom_layout_search.
 */
public final class LocationSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LocationSearchBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.location_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationSearchBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LocationSearchBarBinding((LinearLayout) rootView);
  }
}
