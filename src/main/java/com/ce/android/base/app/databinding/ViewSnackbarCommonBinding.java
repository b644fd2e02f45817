/*
 * Binds the four required child views of the view_snackbar_common layout (close button, container,
 * icon and message) to typed, non-null fields. inflate adds the layout into the given parent and
 * then calls bind on that same parent, so the parent becomes the binding's root. bind is also
 * usable on its own for a view that already holds these children, and it returns an instance only
 * when all four are found.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class ViewSnackbarCommonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView message;

  private ViewSnackbarCommonBinding(@NonNull View rootView, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView iconImage,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.containerLayout = containerLayout;
    this.iconImage = iconImage;
    this.message = message;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSnackbarCommonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not check anything at runtime, so this explicit check makes a null
    // parent fail here with the argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout to parent, so the parent, not the layout's own
    // top view, is handed to bind and returned by getRoot.
    inflater.inflate(R.layout.view_snackbar_common, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSnackbarCommonBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, the ID being searched is stored in id. A break then leaves id holding
    // the first missing view, checked in the order close, container, icon, message.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container_Layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new ViewSnackbarCommonBinding(rootView, closeButton, containerLayout, iconImage,
          message);
    }
    // The numeric ID is turned into its resource name so the exception names the missing view
    // instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
