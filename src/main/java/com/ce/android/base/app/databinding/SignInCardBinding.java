/*
 * Binds the sign-in card layout: email and password input fields with their TextInputLayout
 * wrappers, sign-in buttons, link texts, and a group of views for resending a code, including a
 * circular progress bar. The inflate methods inflate R.layout.sign_in_card and delegate to bind,
 * the only place that calls the constructor. bind checks each id in declaration order and returns
 * a holder whose fields are all non-null, or throws naming the first id it could not find. The
 * root is a LinearLayout, and a nested LinearLayout with the id signInRootView is held in a
 * separate field.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class SignInCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLbl;

  @NonNull
  public final TextView emailVerification;

  @NonNull
  public final LinearLayout orLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLbl;

  /**
   * Typed as the circularprogressbar library's view. If the view carrying this id is of another
   * class, such as a platform ProgressBar, bind fails with ClassCastException.
   */
  @NonNull
  public final CircularProgressBar pbResendCode;

  @NonNull
  public final ConstraintLayout resendEmailLinkContainer;

  @NonNull
  public final Button signInButton;

  /**
   * A MaterialButton, whereas signInButton is declared as a plain Button. A MaterialButton placed
   * under sign_in_button would still bind, since MaterialButton extends Button.
   */
  @NonNull
  public final MaterialButton signInButtonApple;

  @NonNull
  public final MaterialButton signInButtonGoogle;

  @NonNull
  public final TextView signInLinkToResetPasswordLink;

  @NonNull
  public final TextView signInLinkToSignUp;

  @NonNull
  public final TextView signInOrText;

  /**
   * A LinearLayout distinct from rootView. bind finds it with findChildViewById, which never
   * matches the root's own id, so this field refers to a view nested inside the root.
   */
  @NonNull
  public final LinearLayout signInRootView;

  @NonNull
  public final ImageView signInTopImage;

  @NonNull
  public final TextView tvResendCodeText;

  @NonNull
  public final TextView tvResendCodeTime;

  @NonNull
  public final TextView verificationHeaderText;

  /**
   * Private, so every instance passes through bind's nineteen null checks before any field is set.
   */
  private SignInCardBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLbl, @NonNull TextView emailVerification,
      @NonNull LinearLayout orLayout, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLbl, @NonNull CircularProgressBar pbResendCode,
      @NonNull ConstraintLayout resendEmailLinkContainer, @NonNull Button signInButton,
      @NonNull MaterialButton signInButtonApple, @NonNull MaterialButton signInButtonGoogle,
      @NonNull TextView signInLinkToResetPasswordLink, @NonNull TextView signInLinkToSignUp,
      @NonNull TextView signInOrText, @NonNull LinearLayout signInRootView,
      @NonNull ImageView signInTopImage, @NonNull TextView tvResendCodeText,
      @NonNull TextView tvResendCodeTime, @NonNull TextView verificationHeaderText) {
    this.rootView = rootView;
    this.email = email;
    this.emailLbl = emailLbl;
    this.emailVerification = emailVerification;
    this.orLayout = orLayout;
    this.password = password;
    this.passwordLbl = passwordLbl;
    this.pbResendCode = pbResendCode;
    this.resendEmailLinkContainer = resendEmailLinkContainer;
    this.signInButton = signInButton;
    this.signInButtonApple = signInButtonApple;
    this.signInButtonGoogle = signInButtonGoogle;
    this.signInLinkToResetPasswordLink = signInLinkToResetPasswordLink;
    this.signInLinkToSignUp = signInLinkToSignUp;
    this.signInOrText = signInOrText;
    this.signInRootView = signInRootView;
    this.signInTopImage = signInTopImage;
    this.tvResendCodeText = tvResendCodeText;
    this.tvResendCodeTime = tvResendCodeTime;
    this.verificationHeaderText = verificationHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that was cast in bind, typed narrowly so callers can pass it on
    // without casting.
    return rootView;
  }

  @NonNull
  public static SignInCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false. The root is neither attached nor given LayoutParams
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater in every case, so the inflated root, not the parent, comes back
    // and can be bound. Attachment happens by addView afterwards, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.sign_in_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the end of this labelled block, skipping construction, and
    // leaves the failing id in id for the error message.
    missingId: {
      id = R.id.email;
      // email is looked up first, so a root that has none of these ids reports email in the
      // exception.
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailLbl;
      TextInputLayout emailLbl = ViewBindings.findChildViewById(rootView, id);
      if (emailLbl == null) {
        break missingId;
      }

      id = R.id.emailVerification;
      TextView emailVerification = ViewBindings.findChildViewById(rootView, id);
      if (emailVerification == null) {
        break missingId;
      }

      id = R.id.or_layout;
      LinearLayout orLayout = ViewBindings.findChildViewById(rootView, id);
      if (orLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordLbl;
      TextInputLayout passwordLbl = ViewBindings.findChildViewById(rootView, id);
      if (passwordLbl == null) {
        break missingId;
      }

      id = R.id.pb_resend_code;
      CircularProgressBar pbResendCode = ViewBindings.findChildViewById(rootView, id);
      if (pbResendCode == null) {
        break missingId;
      }

      id = R.id.resend_email_link_container;
      ConstraintLayout resendEmailLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailLinkContainer == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button_apple;
      MaterialButton signInButtonApple = ViewBindings.findChildViewById(rootView, id);
      if (signInButtonApple == null) {
        break missingId;
      }

      id = R.id.sign_in_button_google;
      MaterialButton signInButtonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInButtonGoogle == null) {
        break missingId;
      }

      id = R.id.sign_in_link_to_reset_password_link;
      TextView signInLinkToResetPasswordLink = ViewBindings.findChildViewById(rootView, id);
      if (signInLinkToResetPasswordLink == null) {
        break missingId;
      }

      id = R.id.sign_in_link_to_sign_up;
      TextView signInLinkToSignUp = ViewBindings.findChildViewById(rootView, id);
      if (signInLinkToSignUp == null) {
        break missingId;
      }

      id = R.id.sign_in_or_text;
      TextView signInOrText = ViewBindings.findChildViewById(rootView, id);
      if (signInOrText == null) {
        break missingId;
      }

      // Looked up like any other id. Because the search starts at the root's children, a match
      // here is a view inside rootView and never rootView itself.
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

      id = R.id.tv_resend_code_text;
      TextView tvResendCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCodeText == null) {
        break missingId;
      }

      id = R.id.tv_resend_code_time;
      TextView tvResendCodeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCodeTime == null) {
        break missingId;
      }

      // This is the final check. Passing it means all nineteen views were found.
      id = R.id.verification_header_text;
      TextView verificationHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (verificationHeaderText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Many parameters share the
      // TextView type, so a swapped pair would still compile and bind the wrong views to the
      // fields.
      return new SignInCardBinding((LinearLayout) rootView, email, emailLbl, emailVerification,
          orLayout, password, passwordLbl, pbResendCode, resendEmailLinkContainer, signInButton,
          signInButtonApple, signInButtonGoogle, signInLinkToResetPasswordLink, signInLinkToSignUp,
          signInOrText, signInRootView, signInTopImage, tvResendCodeText, tvResendCodeTime,
          verificationHeaderText);
    }
    // For example, if emailVerification is missing, id holds R.id.emailVerification, and
    // getResourceName turns it into a package:id/emailVerification string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate propagates it unchanged, and no binding object exists when it is
    // thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
