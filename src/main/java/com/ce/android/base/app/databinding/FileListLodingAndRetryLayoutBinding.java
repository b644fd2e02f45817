/*
 * Binds the views of the file_list_loding_and_retry_layout resource to typed fields, so callers
 * can reach its error text, progress bar, retry button and their containers without doing their
 * own id lookups. Either inflate overload builds the view tree and hands it to bind. bind looks up
 * each required child by id and calls the private constructor only when all five are found. A
 * missing child ends in an exception naming its id. The binding holds the view references and does
 * no other work.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class FileListLodingAndRetryLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as the LinearLayout that bind casts from its
   * argument.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final FrameLayout loadingAnimationContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ConstraintLayout retryLayoutContainer;

  private FileListLodingAndRetryLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorMessage, @NonNull FrameLayout loadingAnimationContainer,
      @NonNull ProgressBar progressBar, @NonNull Button retryButton,
      @NonNull ConstraintLayout retryLayoutContainer) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loadingAnimationContainer = loadingAnimationContainer;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.retryLayoutContainer = retryLayoutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileListLodingAndRetryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not turned into layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileListLodingAndRetryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true, so the parent only supplies
    // layout params and the addView below does the attaching. As a result bind gets the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.file_list_loding_and_retry_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileListLodingAndRetryLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loadingAnimationContainer;
      FrameLayout loadingAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimationContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retryLayoutContainer;
      ConstraintLayout retryLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (retryLayoutContainer == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new FileListLodingAndRetryLayoutBinding((LinearLayout) rootView, errorMessage,
          loadingAnimationContainer, progressBar, retryButton, retryLayoutContainer);
    }
    // id holds the first id whose lookup returned null. For example, if errorMessage and
    // loadingAnimationContainer are found but progressBar is not, the message names progressBar in
    // package:id/progressBar form, and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
