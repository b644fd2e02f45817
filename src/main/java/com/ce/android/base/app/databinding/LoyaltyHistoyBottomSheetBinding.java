/*
 * Holds typed references to the views of the loyalty history sheet: a root ConstraintLayout, two
 * RecyclerViews, six TextViews, a NestedScrollView, a second ConstraintLayout and an ImageView.
 * The inflate overloads inflate the sheet layout and pass its root to bind. bind looks up all
 * eleven children in a fixed order and either builds the binding or throws a NullPointerException
 * naming the first id it could not find. The binding only stores references; it sets no text,
 * adapters, listeners or visibility.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class LoyaltyHistoyBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView expiringHistoryRecyclerView;

  @NonNull
  public final TextView expiringListMoreTextView;

  @NonNull
  public final TextView expiringListTitleTextView;

  @NonNull
  public final TextView fullErrorText;

  @NonNull
  public final TextView headingTextView;

  /**
   * A ConstraintLayout separate from rootView; bind finds it among the root's descendants, never
   * as the root itself.
   */
  @NonNull
  public final ConstraintLayout nestedScrollContainer;

  @NonNull
  public final RecyclerView otherPointHistoryRecyclerView;

  @NonNull
  public final TextView otherPointHistoryTitleTextView;

  @NonNull
  public final TextView otherPointListMoreTextView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The field name is the camel-case form of the snake-case id top_move_view used in bind, so the
   * two names differ even though they refer to the same view.
   */
  @NonNull
  public final ImageView topMoveView;

  /**
   * Private, so bind is the only way to get an instance, which keeps the non-null promise on all
   * eleven public fields.
   */
  private LoyaltyHistoyBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView expiringHistoryRecyclerView, @NonNull TextView expiringListMoreTextView,
      @NonNull TextView expiringListTitleTextView, @NonNull TextView fullErrorText,
      @NonNull TextView headingTextView, @NonNull ConstraintLayout nestedScrollContainer,
      @NonNull RecyclerView otherPointHistoryRecyclerView,
      @NonNull TextView otherPointHistoryTitleTextView,
      @NonNull TextView otherPointListMoreTextView, @NonNull NestedScrollView scrollView,
      @NonNull ImageView topMoveView) {
    this.rootView = rootView;
    this.expiringHistoryRecyclerView = expiringHistoryRecyclerView;
    this.expiringListMoreTextView = expiringListMoreTextView;
    this.expiringListTitleTextView = expiringListTitleTextView;
    this.fullErrorText = fullErrorText;
    this.headingTextView = headingTextView;
    this.nestedScrollContainer = nestedScrollContainer;
    this.otherPointHistoryRecyclerView = otherPointHistoryRecyclerView;
    this.otherPointHistoryTitleTextView = otherPointHistoryTitleTextView;
    this.otherPointListMoreTextView = otherPointListMoreTextView;
    this.scrollView = scrollView;
    this.topMoveView = topMoveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyHistoyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyHistoyBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attachment happens below only on request, and then parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.loyalty_histoy_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflation path ends in bind, so a layout missing a required view fails at inflate time
    // rather than on first use.
    return bind(root);
  }

  @NonNull
  public static LoyaltyHistoyBottomSheetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // Lookups run in this fixed order and the first miss ends the block, so only one id is
    // reported: with both headingTextView and scrollView absent, the message names
    // headingTextView.
    missingId: {
      id = R.id.expiringHistoryRecyclerView;
      // findChildViewById is generic, so a found view of another class fails with
      // ClassCastException at this assignment rather than being treated as missing.
      RecyclerView expiringHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (expiringHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.expiringListMoreTextView;
      TextView expiringListMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (expiringListMoreTextView == null) {
        break missingId;
      }

      id = R.id.expiringListTitleTextView;
      TextView expiringListTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (expiringListTitleTextView == null) {
        break missingId;
      }

      id = R.id.fullErrorText;
      TextView fullErrorText = ViewBindings.findChildViewById(rootView, id);
      if (fullErrorText == null) {
        break missingId;
      }

      id = R.id.headingTextView;
      TextView headingTextView = ViewBindings.findChildViewById(rootView, id);
      if (headingTextView == null) {
        break missingId;
      }

      id = R.id.nestedScrollContainer;
      ConstraintLayout nestedScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContainer == null) {
        break missingId;
      }

      id = R.id.otherPointHistoryRecyclerView;
      RecyclerView otherPointHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (otherPointHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.otherPointHistoryTitleTextView;
      TextView otherPointHistoryTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherPointHistoryTitleTextView == null) {
        break missingId;
      }

      id = R.id.otherPointListMoreTextView;
      TextView otherPointListMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherPointListMoreTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_move_view;
      ImageView topMoveView = ViewBindings.findChildViewById(rootView, id);
      if (topMoveView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new LoyaltyHistoyBottomSheetBinding((ConstraintLayout) rootView,
          expiringHistoryRecyclerView, expiringListMoreTextView, expiringListTitleTextView,
          fullErrorText, headingTextView, nestedScrollContainer, otherPointHistoryRecyclerView,
          otherPointHistoryTitleTextView, otherPointListMoreTextView, scrollView, topMoveView);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
