/*
 * Looks up the child views of the order review layout once and keeps typed references to them, so
 * screen code can reach each view without searching the tree again. The usual path runs
 * inflate(LayoutInflater) to the three-argument inflate, then to bind, then to the private
 * constructor. bind can also be called directly on a view tree that was inflated elsewhere. Each
 * lookup happens in a fixed order, and bind either returns a holder whose forty-two child fields
 * and root are all non-null or throws naming the first id it could not find. Instances hold only
 * final fields, so a binding never changes after bind returns it.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Immutable holder for one inflated copy of the layout. The only constructor is private and only
 * bind calls it, after every lookup has returned non-null. So every field of every instance refers
 * to a real view, and callers need no null checks.
 */
public final class ActivityOrderReviewBinding implements ViewBinding {
  /**
   * The outermost view of the layout. bind casts it to LinearLayout, and getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextActivityOrderReviewDeliveryInstructions;

  @NonNull
  public final EditText editTextActivityOrderReviewOrderInstructions;

  /**
   * Typed as EditText, so the layout element with this id must be an EditText or a subclass.
   * Otherwise the assignment in bind fails with ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final EditText editTextActivityOrderReviewTotal;

  @NonNull
  public final ImageView imageViewActivityOrderReviewPayment;

  @NonNull
  public final ImageView imageViewActivityOrderReviewPaymentArrow;

  @NonNull
  public final ImageView imageViewActivityOrderReviewPickupArrow;

  @NonNull
  public final TextView labelDiscount;

  @NonNull
  public final LinearLayout layoutActivityOrderReviewDeliveryInstructions;

  @NonNull
  public final LinearLayout layoutActivityOrderReviewOrderInstructions;

  @NonNull
  public final LinearLayout layoutActivityOrderReviewPayment;

  @NonNull
  public final LinearLayout layoutActivityOrderReviewPickup;

  @NonNull
  public final LinearLayout layoutActivityOrderReviewTip;

  @NonNull
  public final TextView lblCharges;

  @NonNull
  public final TextView lblSubTotal;

  @NonNull
  public final LinearLayout llOfferSavings;

  /**
   * Declared as plain View, so the layout may use any view class for this id, but callers get only
   * the View methods without a cast.
   */
  @NonNull
  public final View llOfferSavingsDivider;

  @NonNull
  public final ImageView llPickupDetailsContainerEditIcon;

  /**
   * A FlexboxLayout from the Google flexbox library. That library must be on the classpath for
   * this class to load, and the layout element must be that class or a subclass.
   */
  @NonNull
  public final FlexboxLayout orderDetailsContainerLayout;

  @NonNull
  public final LinearLayout orderSummary;

  @NonNull
  public final TextView textViewActivityOrderReviewDeliveryInstructions;

  @NonNull
  public final TextView textViewActivityOrderReviewLowBalance;

  @NonNull
  public final TextView textViewActivityOrderReviewOrderInstructions;

  @NonNull
  public final TextView textViewActivityOrderReviewOrderSummary;

  @NonNull
  public final TextView textViewActivityOrderReviewPaymentBalance;

  @NonNull
  public final TextView textViewActivityOrderReviewPaymentDetails;

  @NonNull
  public final TextView textViewActivityOrderReviewPaymentDetailsMessage;

  @NonNull
  public final TextView textViewActivityOrderReviewPaymentInformation;

  @NonNull
  public final TextView textViewActivityOrderReviewPaymentMethod;

  @NonNull
  public final TextView textViewActivityOrderReviewPickup;

  @NonNull
  public final TextView textViewActivityOrderReviewPickupAddress;

  @NonNull
  public final TextView textViewActivityOrderReviewPickupInformation;

  @NonNull
  public final TextView textViewActivityOrderReviewTip;

  @NonNull
  public final TextView textViewActivityOrderReviewTipValue;

  @NonNull
  public final TextView textViewActivityOrderReviewTotal;

  @NonNull
  public final TextView tvAtText;

  @NonNull
  public final TextView tvHyphenText;

  @NonNull
  public final TextView tvPickUp;

  @NonNull
  public final TextView tvPickUpTime;

  @NonNull
  public final TextView tvStoreText;

  @NonNull
  public final TextView valOfferSavings;

  @NonNull
  public final TextView valOfferSavingsPrice;

  @NonNull
  public final TextView valSubTotal;

  /**
   * Takes the root first and then the forty-two child views in the same order as the field
   * declarations. It does no checks of its own and relies on bind having rejected every null
   * before the call.
   */
  private ActivityOrderReviewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextActivityOrderReviewDeliveryInstructions,
      @NonNull EditText editTextActivityOrderReviewOrderInstructions,
      @NonNull EditText editTextActivityOrderReviewTotal,
      @NonNull ImageView imageViewActivityOrderReviewPayment,
      @NonNull ImageView imageViewActivityOrderReviewPaymentArrow,
      @NonNull ImageView imageViewActivityOrderReviewPickupArrow, @NonNull TextView labelDiscount,
      @NonNull LinearLayout layoutActivityOrderReviewDeliveryInstructions,
      @NonNull LinearLayout layoutActivityOrderReviewOrderInstructions,
      @NonNull LinearLayout layoutActivityOrderReviewPayment,
      @NonNull LinearLayout layoutActivityOrderReviewPickup,
      @NonNull LinearLayout layoutActivityOrderReviewTip, @NonNull TextView lblCharges,
      @NonNull TextView lblSubTotal, @NonNull LinearLayout llOfferSavings,
      @NonNull View llOfferSavingsDivider,
      @NonNull ImageView llPickupDetailsContainerEditIcon,
      @NonNull FlexboxLayout orderDetailsContainerLayout, @NonNull LinearLayout orderSummary,
      @NonNull TextView textViewActivityOrderReviewDeliveryInstructions,
      @NonNull TextView textViewActivityOrderReviewLowBalance,
      @NonNull TextView textViewActivityOrderReviewOrderInstructions,
      @NonNull TextView textViewActivityOrderReviewOrderSummary,
      @NonNull TextView textViewActivityOrderReviewPaymentBalance,
      @NonNull TextView textViewActivityOrderReviewPaymentDetails,
      @NonNull TextView textViewActivityOrderReviewPaymentDetailsMessage,
      @NonNull TextView textViewActivityOrderReviewPaymentInformation,
      @NonNull TextView textViewActivityOrderReviewPaymentMethod,
      @NonNull TextView textViewActivityOrderReviewPickup,
      @NonNull TextView textViewActivityOrderReviewPickupAddress,
      @NonNull TextView textViewActivityOrderReviewPickupInformation,
      @NonNull TextView textViewActivityOrderReviewTip,
      @NonNull TextView textViewActivityOrderReviewTipValue,
      @NonNull TextView textViewActivityOrderReviewTotal, @NonNull TextView tvAtText,
      @NonNull TextView tvHyphenText, @NonNull TextView tvPickUp,
      @NonNull TextView tvPickUpTime, @NonNull TextView tvStoreText,
      @NonNull TextView valOfferSavings, @NonNull TextView valOfferSavingsPrice,
      @NonNull TextView valSubTotal) {
    // Each parameter is stored exactly once. The order of these assignments has no effect, because
    // nothing reads the fields until the constructor returns.
    this.rootView = rootView;
    this.editTextActivityOrderReviewDeliveryInstructions = editTextActivityOrderReviewDeliveryInstructions;
    this.editTextActivityOrderReviewOrderInstructions = editTextActivityOrderReviewOrderInstructions;
    this.editTextActivityOrderReviewTotal = editTextActivityOrderReviewTotal;
    this.imageViewActivityOrderReviewPayment = imageViewActivityOrderReviewPayment;
    this.imageViewActivityOrderReviewPaymentArrow = imageViewActivityOrderReviewPaymentArrow;
    this.imageViewActivityOrderReviewPickupArrow = imageViewActivityOrderReviewPickupArrow;
    this.labelDiscount = labelDiscount;
    this.layoutActivityOrderReviewDeliveryInstructions = layoutActivityOrderReviewDeliveryInstructions;
    this.layoutActivityOrderReviewOrderInstructions = layoutActivityOrderReviewOrderInstructions;
    this.layoutActivityOrderReviewPayment = layoutActivityOrderReviewPayment;
    this.layoutActivityOrderReviewPickup = layoutActivityOrderReviewPickup;
    this.layoutActivityOrderReviewTip = layoutActivityOrderReviewTip;
    this.lblCharges = lblCharges;
    this.lblSubTotal = lblSubTotal;
    this.llOfferSavings = llOfferSavings;
    this.llOfferSavingsDivider = llOfferSavingsDivider;
    this.llPickupDetailsContainerEditIcon = llPickupDetailsContainerEditIcon;
    this.orderDetailsContainerLayout = orderDetailsContainerLayout;
    this.orderSummary = orderSummary;
    this.textViewActivityOrderReviewDeliveryInstructions = textViewActivityOrderReviewDeliveryInstructions;
    this.textViewActivityOrderReviewLowBalance = textViewActivityOrderReviewLowBalance;
    this.textViewActivityOrderReviewOrderInstructions = textViewActivityOrderReviewOrderInstructions;
    this.textViewActivityOrderReviewOrderSummary = textViewActivityOrderReviewOrderSummary;
    this.textViewActivityOrderReviewPaymentBalance = textViewActivityOrderReviewPaymentBalance;
    this.textViewActivityOrderReviewPaymentDetails = textViewActivityOrderReviewPaymentDetails;
    this.textViewActivityOrderReviewPaymentDetailsMessage = textViewActivityOrderReviewPaymentDetailsMessage;
    this.textViewActivityOrderReviewPaymentInformation = textViewActivityOrderReviewPaymentInformation;
    this.textViewActivityOrderReviewPaymentMethod = textViewActivityOrderReviewPaymentMethod;
    this.textViewActivityOrderReviewPickup = textViewActivityOrderReviewPickup;
    this.textViewActivityOrderReviewPickupAddress = textViewActivityOrderReviewPickupAddress;
    this.textViewActivityOrderReviewPickupInformation = textViewActivityOrderReviewPickupInformation;
    this.textViewActivityOrderReviewTip = textViewActivityOrderReviewTip;
    this.textViewActivityOrderReviewTipValue = textViewActivityOrderReviewTipValue;
    this.textViewActivityOrderReviewTotal = textViewActivityOrderReviewTotal;
    this.tvAtText = tvAtText;
    this.tvHyphenText = tvHyphenText;
    this.tvPickUp = tvPickUp;
    this.tvPickUpTime = tvPickUpTime;
    this.tvStoreText = tvStoreText;
    this.valOfferSavings = valOfferSavings;
    this.valOfferSavingsPrice = valOfferSavingsPrice;
    this.valSubTotal = valSubTotal;
  }

  /**
   * Implements ViewBinding by returning the same view bind received. That view is the top of the
   * inflated tree, which callers can place on screen or add to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, LayoutInflater cannot resolve
   * the layout parameters declared on the root element, so the caller sets them when adding the
   * view somewhere.
   */
  @NonNull
  public static ActivityOrderReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false. When attachToParent is true,
   * parent.addView is called on it directly with no null check.
   */
  @NonNull
  public static ActivityOrderReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when the caller wants attaching. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind would then
    // search the parent's tree. The parent still supplies layout parameters for the root here.
    View root = inflater.inflate(R.layout.activity_order_review, parent, false);
    // Adding the view after inflation puts it as the last child of the parent, with the layout
    // parameters resolved in the inflate call above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so binding after inflation follows exactly the same
    // checks as a direct bind call.
    return bind(root);
  }

  /**
   * Resolves each id with ViewBindings.findChildViewById, which searches the descendants of
   * rootView. rootView must itself be a LinearLayout. If it is not, the cast at the return throws
   * ClassCastException, and only after every lookup has already succeeded.
   */
  @NonNull
  public static ActivityOrderReviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Labelled block used as a single exit for failures. Every break leaves the block with id
    // still set to the lookup that failed. The success path returns from inside the block, so the
    // lines after it run only on failure. For example, if tv_at_text is absent, the first
    // thirty-four lookups succeed, id holds R.id.tv_at_text when the break happens, and the error
    // names that id.
    missingId: {
      // The order of lookups decides which id is reported when several are missing. Only the first
      // missing one in this sequence appears in the message, and later ids are never searched.
      id = R.id.edit_text_activity_order_review_delivery_instructions;
      // The generic return type is inferred from the variable's declared type. A view with the
      // right id but an incompatible class throws ClassCastException here, and the break is never
      // reached.
      EditText editTextActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (editTextActivityOrderReviewDeliveryInstructions == null) {
        break missingId;
      }

      id = R.id.edit_text_activity_order_review_order_instructions;
      EditText editTextActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (editTextActivityOrderReviewOrderInstructions == null) {
        break missingId;
      }

      id = R.id.edit_text_activity_order_review_total;
      EditText editTextActivityOrderReviewTotal = ViewBindings.findChildViewById(rootView, id);
      if (editTextActivityOrderReviewTotal == null) {
        break missingId;
      }

      id = R.id.image_view_activity_order_review_payment;
      ImageView imageViewActivityOrderReviewPayment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivityOrderReviewPayment == null) {
        break missingId;
      }

      id = R.id.image_view_activity_order_review_payment_arrow;
      ImageView imageViewActivityOrderReviewPaymentArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivityOrderReviewPaymentArrow == null) {
        break missingId;
      }

      id = R.id.image_view_activity_order_review_pickup_arrow;
      ImageView imageViewActivityOrderReviewPickupArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivityOrderReviewPickupArrow == null) {
        break missingId;
      }

      // Each id is assigned before its lookup, so after any break the variable always matches the
      // view that was not found, never an earlier one.
      id = R.id.label_discount;
      TextView labelDiscount = ViewBindings.findChildViewById(rootView, id);
      if (labelDiscount == null) {
        break missingId;
      }

      id = R.id.layout_activity_order_review_delivery_instructions;
      LinearLayout layoutActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityOrderReviewDeliveryInstructions == null) {
        break missingId;
      }

      id = R.id.layout_activity_order_review_order_instructions;
      LinearLayout layoutActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityOrderReviewOrderInstructions == null) {
        break missingId;
      }

      id = R.id.layout_activity_order_review_payment;
      LinearLayout layoutActivityOrderReviewPayment = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityOrderReviewPayment == null) {
        break missingId;
      }

      id = R.id.layout_activity_order_review_pickup;
      LinearLayout layoutActivityOrderReviewPickup = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityOrderReviewPickup == null) {
        break missingId;
      }

      id = R.id.layout_activity_order_review_tip;
      LinearLayout layoutActivityOrderReviewTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityOrderReviewTip == null) {
        break missingId;
      }

      id = R.id.lbl_charges;
      TextView lblCharges = ViewBindings.findChildViewById(rootView, id);
      if (lblCharges == null) {
        break missingId;
      }

      id = R.id.lbl_sub_total;
      TextView lblSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTotal == null) {
        break missingId;
      }

      // The lookup is by id alone, so a view is found at any depth of the tree, not only as a
      // direct child of the root LinearLayout.
      id = R.id.ll_offer_savings;
      LinearLayout llOfferSavings = ViewBindings.findChildViewById(rootView, id);
      if (llOfferSavings == null) {
        break missingId;
      }

      // Assigned to a plain View variable, so this lookup cannot fail on class. Only a missing id
      // sends control out of the block here.
      id = R.id.ll_offer_savings_divider;
      View llOfferSavingsDivider = ViewBindings.findChildViewById(rootView, id);
      if (llOfferSavingsDivider == null) {
        break missingId;
      }

      id = R.id.ll_pickup_details_container_edit_icon;
      ImageView llPickupDetailsContainerEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (llPickupDetailsContainerEditIcon == null) {
        break missingId;
      }

      // If the flexbox view has this id but the layout declares another class for it, the failure
      // is a ClassCastException on this line, not the missing-view message below.
      id = R.id.order_details_container_layout;
      FlexboxLayout orderDetailsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainerLayout == null) {
        break missingId;
      }

      id = R.id.order_summary;
      LinearLayout orderSummary = ViewBindings.findChildViewById(rootView, id);
      if (orderSummary == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_delivery_instructions;
      TextView textViewActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewDeliveryInstructions == null) {
        break missingId;
      }

      // Lookups of the text views follow the same pattern. A null from any of them stops the
      // sequence, so no view after it in the order is searched.
      id = R.id.text_view_activity_order_review_low_balance;
      TextView textViewActivityOrderReviewLowBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewLowBalance == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_order_instructions;
      TextView textViewActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewOrderInstructions == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_order_summary;
      TextView textViewActivityOrderReviewOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewOrderSummary == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_payment_balance;
      TextView textViewActivityOrderReviewPaymentBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPaymentBalance == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_payment_details;
      TextView textViewActivityOrderReviewPaymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPaymentDetails == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_payment_details_message;
      TextView textViewActivityOrderReviewPaymentDetailsMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPaymentDetailsMessage == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_payment_information;
      TextView textViewActivityOrderReviewPaymentInformation = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPaymentInformation == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_payment_method;
      TextView textViewActivityOrderReviewPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPaymentMethod == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_pickup;
      TextView textViewActivityOrderReviewPickup = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPickup == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_pickup_address;
      TextView textViewActivityOrderReviewPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPickupAddress == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_pickup_information;
      TextView textViewActivityOrderReviewPickupInformation = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewPickupInformation == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_tip;
      TextView textViewActivityOrderReviewTip = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewTip == null) {
        break missingId;
      }

      id = R.id.text_view_activity_order_review_tip_value;
      TextView textViewActivityOrderReviewTipValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewTipValue == null) {
        break missingId;
      }

      // If the layout reuses an id, the search returns the first match it reaches. The others with
      // that id are never bound.
      id = R.id.text_view_activity_order_review_total;
      TextView textViewActivityOrderReviewTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityOrderReviewTotal == null) {
        break missingId;
      }

      id = R.id.tv_at_text;
      TextView tvAtText = ViewBindings.findChildViewById(rootView, id);
      if (tvAtText == null) {
        break missingId;
      }

      id = R.id.tv_hyphen_text;
      TextView tvHyphenText = ViewBindings.findChildViewById(rootView, id);
      if (tvHyphenText == null) {
        break missingId;
      }

      id = R.id.tv_pick_up;
      TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUp == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_time;
      TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTime == null) {
        break missingId;
      }

      id = R.id.tv_store_text;
      TextView tvStoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreText == null) {
        break missingId;
      }

      id = R.id.val_offer_savings;
      TextView valOfferSavings = ViewBindings.findChildViewById(rootView, id);
      if (valOfferSavings == null) {
        break missingId;
      }

      id = R.id.val_offer_savings_price;
      TextView valOfferSavingsPrice = ViewBindings.findChildViewById(rootView, id);
      if (valOfferSavingsPrice == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all forty-two child ids were found under
      // rootView with compatible classes.
      id = R.id.val_sub_total;
      TextView valSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (valSubTotal == null) {
        break missingId;
      }

      // The root cast happens only here. A non-LinearLayout root therefore costs the full series
      // of lookups before it fails.
      return new ActivityOrderReviewBinding((LinearLayout) rootView,
          editTextActivityOrderReviewDeliveryInstructions, editTextActivityOrderReviewOrderInstructions,
          editTextActivityOrderReviewTotal, imageViewActivityOrderReviewPayment,
          imageViewActivityOrderReviewPaymentArrow, imageViewActivityOrderReviewPickupArrow,
          labelDiscount, layoutActivityOrderReviewDeliveryInstructions,
          layoutActivityOrderReviewOrderInstructions, layoutActivityOrderReviewPayment,
          layoutActivityOrderReviewPickup, layoutActivityOrderReviewTip, lblCharges, lblSubTotal,
          llOfferSavings, llOfferSavingsDivider, llPickupDetailsContainerEditIcon,
          orderDetailsContainerLayout, orderSummary, textViewActivityOrderReviewDeliveryInstructions,
          textViewActivityOrderReviewLowBalance, textViewActivityOrderReviewOrderInstructions,
          textViewActivityOrderReviewOrderSummary, textViewActivityOrderReviewPaymentBalance,
          textViewActivityOrderReviewPaymentDetails, textViewActivityOrderReviewPaymentDetailsMessage,
          textViewActivityOrderReviewPaymentInformation, textViewActivityOrderReviewPaymentMethod,
          textViewActivityOrderReviewPickup, textViewActivityOrderReviewPickupAddress,
          textViewActivityOrderReviewPickupInformation, textViewActivityOrderReviewTip,
          textViewActivityOrderReviewTipValue, textViewActivityOrderReviewTotal, tvAtText,
          tvHyphenText, tvPickUp, tvPickUpTime, tvStoreText, valOfferSavings, valOfferSavingsPrice,
          valSubTotal);
    }
    // Turns the numeric id into its full resource name, such as package:id/tv_at_text, so the
    // message names the element instead of giving a bare integer. The id always comes from R, so
    // the name lookup has a resource to find.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, so callers never receive an instance
    // with a null field. The message is the fixed prefix followed by the resource name from the
    // line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
