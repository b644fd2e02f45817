/*
 * Binds the terms-of-use layout: two MaterialCheckBox options with their labels and containers,
 * text views for the terms and their version, and a WebView, all under a LinearLayout root.
 * inflate builds the view tree from R.layout.terms_of_use and passes the root to bind. bind
 * resolves each id in turn and either builds the holder with every reference non-null or throws
 * for the first id it cannot find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class TermsOfUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Material Components checkbox. The assignment in bind throws ClassCastException if the view
   * carrying this id is a plain CheckBox.
   */
  @NonNull
  public final MaterialCheckBox checkBoxEmailSubscribe;

  @NonNull
  public final LinearLayout checkBoxEmailSubscribeLayout;

  @NonNull
  public final TextView checkBoxEmailSubscribeText;

  @NonNull
  public final MaterialCheckBox checkBoxSmsMessaging;

  @NonNull
  public final TextView checkBoxSmsMessagingLabel;

  @NonNull
  public final LinearLayout smsMessagingCheckboxLinearLayout;

  @NonNull
  public final LinearLayout termsOfUseLinearLayout;

  @NonNull
  public final LinearLayout termsOfUseLinearLayoutWithWebView;

  @NonNull
  public final FrameLayout termsOfUseMainLayout;

  @NonNull
  public final TextView termsOfUseTextView;

  @NonNull
  public final TextView termsOfUseVersion;

  @NonNull
  public final WebView termsOfUseWebView;

  /**
   * Private. bind is the only caller and supplies the arguments only after every lookup has
   * returned non-null.
   */
  private TermsOfUseBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox checkBoxEmailSubscribe,
      @NonNull LinearLayout checkBoxEmailSubscribeLayout,
      @NonNull TextView checkBoxEmailSubscribeText,
      @NonNull MaterialCheckBox checkBoxSmsMessaging,
      @NonNull TextView checkBoxSmsMessagingLabel,
      @NonNull LinearLayout smsMessagingCheckboxLinearLayout,
      @NonNull LinearLayout termsOfUseLinearLayout,
      @NonNull LinearLayout termsOfUseLinearLayoutWithWebView,
      @NonNull FrameLayout termsOfUseMainLayout, @NonNull TextView termsOfUseTextView,
      @NonNull TextView termsOfUseVersion, @NonNull WebView termsOfUseWebView) {
    this.rootView = rootView;
    this.checkBoxEmailSubscribe = checkBoxEmailSubscribe;
    this.checkBoxEmailSubscribeLayout = checkBoxEmailSubscribeLayout;
    this.checkBoxEmailSubscribeText = checkBoxEmailSubscribeText;
    this.checkBoxSmsMessaging = checkBoxSmsMessaging;
    this.checkBoxSmsMessagingLabel = checkBoxSmsMessagingLabel;
    this.smsMessagingCheckboxLinearLayout = smsMessagingCheckboxLinearLayout;
    this.termsOfUseLinearLayout = termsOfUseLinearLayout;
    this.termsOfUseLinearLayoutWithWebView = termsOfUseLinearLayoutWithWebView;
    this.termsOfUseMainLayout = termsOfUseMainLayout;
    this.termsOfUseTextView = termsOfUseTextView;
    this.termsOfUseVersion = termsOfUseVersion;
    this.termsOfUseWebView = termsOfUseWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout to match the cast of rootView in bind.
    return rootView;
  }

  @NonNull
  public static TermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller decides where the returned root goes and its
    // layout params come from that later container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the inflated root itself is returned and can be bound.
    // When attachToParent is true it is then added through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.terms_of_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsOfUseBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each lookup exit to one shared error path, with id left at the
    // failing value.
    missingId: {
      id = R.id.check_box_email_subscribe;
      MaterialCheckBox checkBoxEmailSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEmailSubscribe == null) {
        break missingId;
      }

      id = R.id.check_box_email_subscribe_layout;
      LinearLayout checkBoxEmailSubscribeLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEmailSubscribeLayout == null) {
        break missingId;
      }

      id = R.id.check_box_email_subscribe_text;
      TextView checkBoxEmailSubscribeText = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEmailSubscribeText == null) {
        break missingId;
      }

      id = R.id.check_box_sms_messaging;
      MaterialCheckBox checkBoxSmsMessaging = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSmsMessaging == null) {
        break missingId;
      }

      id = R.id.check_box_sms_messaging_label;
      TextView checkBoxSmsMessagingLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSmsMessagingLabel == null) {
        break missingId;
      }

      // Like every lookup here, this returns null both when the id is absent and when the root is
      // not a ViewGroup, and either case leads to the exception below.
      id = R.id.sms_messaging_checkbox_linear_layout;
      LinearLayout smsMessagingCheckboxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsMessagingCheckboxLinearLayout == null) {
        break missingId;
      }

      id = R.id.terms_of_use_linear_layout;
      LinearLayout termsOfUseLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseLinearLayout == null) {
        break missingId;
      }

      id = R.id.terms_of_use_linear_layout_with_web_view;
      LinearLayout termsOfUseLinearLayoutWithWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseLinearLayoutWithWebView == null) {
        break missingId;
      }

      // Found among the root's descendants, so this FrameLayout is nested inside the LinearLayout
      // root and is not the root itself.
      id = R.id.terms_of_use_main_layout;
      FrameLayout termsOfUseMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseMainLayout == null) {
        break missingId;
      }

      id = R.id.terms_of_use_text_view;
      TextView termsOfUseTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTextView == null) {
        break missingId;
      }

      id = R.id.terms_of_use_version;
      TextView termsOfUseVersion = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseVersion == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor call means all twelve views were found.
      id = R.id.terms_of_use_web_view;
      WebView termsOfUseWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseWebView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // LinearLayout.
      return new TermsOfUseBinding((LinearLayout) rootView, checkBoxEmailSubscribe,
          checkBoxEmailSubscribeLayout, checkBoxEmailSubscribeText, checkBoxSmsMessaging,
          checkBoxSmsMessagingLabel, smsMessagingCheckboxLinearLayout, termsOfUseLinearLayout,
          termsOfUseLinearLayoutWithWebView, termsOfUseMainLayout, termsOfUseTextView,
          termsOfUseVersion, termsOfUseWebView);
    }
    // Turns the numeric id into its package:type/entry resource name. For example, a missing
    // terms_of_use_web_view is reported by that name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is all-or-nothing: a missing view throws here instead of producing a holder with
    // null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
