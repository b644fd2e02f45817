/*
 * Binds the add-new-card row, a LinearLayout root containing a top divider and one text view.
 * inflate builds the row and passes its root to bind. bind finds both children, uses the root
 * itself for layoutCardPaymentNew, and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class CardPaymentNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerCardPaymentNewTop;

  /**
   * The same object as rootView, because bind fills it by casting the root rather than searching
   * for a child.
   */
  @NonNull
  public final LinearLayout layoutCardPaymentNew;

  @NonNull
  public final TextView textViewCardPaymentNew;

  private CardPaymentNewBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerCardPaymentNewTop, @NonNull LinearLayout layoutCardPaymentNew,
      @NonNull TextView textViewCardPaymentNew) {
    this.rootView = rootView;
    this.dividerCardPaymentNewTop = dividerCardPaymentNewTop;
    this.layoutCardPaymentNew = layoutCardPaymentNew;
    this.textViewCardPaymentNew = textViewCardPaymentNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPaymentNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPaymentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the row root reaches bind; attachToParent then adds it by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.card_payment_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPaymentNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.divider_card_payment_new_top;
      View dividerCardPaymentNewTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerCardPaymentNewTop == null) {
        break missingId;
      }

      // No lookup or null check for the root; a root that is not a LinearLayout fails this cast
      // with ClassCastException.
      LinearLayout layoutCardPaymentNew = (LinearLayout) rootView;

      id = R.id.text_view_card_payment_new;
      TextView textViewCardPaymentNew = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentNew == null) {
        break missingId;
      }

      return new CardPaymentNewBinding((LinearLayout) rootView, dividerCardPaymentNewTop,
          layoutCardPaymentNew, textViewCardPaymentNew);
    }
    // Example: if text_view_card_payment_new is missing, the divider lookup succeeds, id stays at
    // R.id.text_view_card_payment_new, and the message ends with id/text_view_card_payment_new.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
