/*
 * Wraps the root of R.layout.layout_snackbar_common as a typed CommonSnackBarView. The binding
 * holds no child views, so bind only checks the root for null and casts it. Both inflate overloads
 * expand the layout and pass its root to bind.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.commonsnackbar.CommonSnackBarView;

public final class LayoutSnackbarCommonBinding implements ViewBinding {
  @NonNull
  private final CommonSnackBarView rootView;

  private LayoutSnackbarCommonBinding(@NonNull CommonSnackBarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CommonSnackBarView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSnackbarCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSnackbarCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root rather than the parent. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_snackbar_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSnackbarCommonBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at runtime. The message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CommonSnackBarView.
    return new LayoutSnackbarCommonBinding((CommonSnackBarView) rootView);
  }
}
