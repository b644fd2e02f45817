/*
 * Binds the fragment_guest_or_sign_in layout's sign-in, sign-up and continue controls, two
 * material sign-in buttons, a top image and an inner container into typed fields. inflate creates
 * the tree and bind fills it in. bind tries the seven ids one after another and builds the binding
 * only when every lookup succeeds; otherwise it throws with the name of the first id it could not
 * find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentGuestOrSignInBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, so callers get only TextView methods here, even though
   * FragmentGuestDetailsBinding binds the same id as a Button.
   */
  @NonNull
  public final TextView continueGuestButton;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final MaterialButton signInButtonApple;

  @NonNull
  public final MaterialButton signInButtonGoogle;

  /**
   * A LinearLayout found by id inside the root, distinct from the FrameLayout that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout signInRootView;

  @NonNull
  public final ImageView signInTopImage;

  @NonNull
  public final TextView signUpButton;

  private FragmentGuestOrSignInBinding(@NonNull FrameLayout rootView,
      @NonNull TextView continueGuestButton, @NonNull Button signInButton,
      @NonNull MaterialButton signInButtonApple, @NonNull MaterialButton signInButtonGoogle,
      @NonNull LinearLayout signInRootView, @NonNull ImageView signInTopImage,
      @NonNull TextView signUpButton) {
    this.rootView = rootView;
    this.continueGuestButton = continueGuestButton;
    this.signInButton = signInButton;
    this.signInButtonApple = signInButtonApple;
    this.signInButtonGoogle = signInButtonGoogle;
    this.signInRootView = signInRootView;
    this.signInTopImage = signInTopImage;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuestOrSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestOrSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so the inflater always returns the inflated
    // root, which bind needs in order to search for its children.
    View root = inflater.inflate(R.layout.fragment_guest_or_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestOrSignInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.continue_guest_button;
      TextView continueGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (continueGuestButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button_apple;
      // Both MaterialButton lookups assign to MaterialButton, so a view of another class under
      // these ids raises ClassCastException rather than the missing-view exception.
      MaterialButton signInButtonApple = ViewBindings.findChildViewById(rootView, id);
      if (signInButtonApple == null) {
        break missingId;
      }

      id = R.id.sign_in_button_google;
      MaterialButton signInButtonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInButtonGoogle == null) {
        break missingId;
      }

      id = R.id.signInRootView;
      LinearLayout signInRootView = ViewBindings.findChildViewById(rootView, id);
      if (signInRootView == null) {
        break missingId;
      }

      id = R.id.sign_in_top_image;
      ImageView signInTopImage = ViewBindings.findChildViewById(rootView, id);
      if (signInTopImage == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      TextView signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the root must be a FrameLayout for the
      // cast.
      return new FragmentGuestOrSignInBinding((FrameLayout) rootView, continueGuestButton,
          signInButton, signInButtonApple, signInButtonGoogle, signInRootView, signInTopImage,
          signUpButton);
    }
    // For example, if sign_in_top_image is absent, id still equals it here, and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
