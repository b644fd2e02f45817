/*
 * Shows the user's loyalty card ID as a QR code or CODE_128 barcode, or a form to enter it,
 * depending on the brand's member card mode and a flag kept in shared preferences. onCreate starts
 * a point balance request through LoyaltyCardViewModel. The two LiveData observers registered in
 * onCreateView send Either.Left results to the success handlers and Either.Right results to the
 * error handlers. Saving sends the typed ID through the same view model; on success the ID is
 * stored, encoded by the GenerateCode AsyncTask and shown. The isLoading and isSendingLoyaltyID
 * flags record which request is pending, so a retry from an alert repeats the right one.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest;
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.LoyaltyCardViewModel;

public class LoyaltyCardFragment extends BaseFragment implements View.OnClickListener {

  private static final String TAG = LoyaltyCardFragment.class.getSimpleName();
  /**
   * Key of the saved ID string, written by saveData into the "myPreference" file.
   */
  private static final String ENTERED_LOYALTY_ID = "entered_loyalty_id";
  /**
   * Key of the boolean that isAlreadyEnteredLoyaltyID reads; once true, a balance response is
   * shown as a card rather than leading to the entry form.
   */
  private static final String IS_ALREADY_ENTERED_LOYALTY_ID = "is_already_entered_loyalty_id";

  private EditText loyaltyIDEditText;
  private TextView loyaltyCardId;
  private LinearLayout enterCardLinearLayout, displayCardLinearLayout, enterCardButtonRow;
  private LinearLayout displayCardButtonRow, closeLinearLayout;
  private ImageView qrCodeImageView;
  /**
   * Last known ID, always stored trimmed; it comes from the balance response or from a successful
   * save. It is prefilled into the edit text when the entry form is opened.
   */
  private String loyaltyID = null;
  /**
   * isLoading is set when a balance request is sent and cleared by its success; isSendingLoyaltyID
   * does the same for the save request. isLoyaltyIDReceived becomes true at the first balance
   * response and gates the delayed mode switch in the blur path.
   */
  private boolean isLoading = false, isSendingLoyaltyID = false, isLoyaltyIDReceived = false;
  /**
   * Created lazily in the blur callback and reused if the callback runs again; onDestroy recycles
   * its bitmaps.
   */
  private BlurDrawable blurDrawable = null;
  private RelativeLayout relativeLayout = null;

  private LoyaltyCardViewModel loyaltyCardViewModel;

  public LoyaltyCardFragment() {
    Log.d(TAG, "[LoyaltyCardFragment]Creating Fragment");
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The factory builds the view model with the application's network service. The unchecked cast
    // to T holds because this call only ever asks for LoyaltyCardViewModel.
    loyaltyCardViewModel = ViewModelUtils.viewModel(this, LoyaltyCardViewModel.class,
        new ViewModelProvider.Factory() {
          @NonNull @Override
          public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new LoyaltyCardViewModel(
                DraviviaAplication.getApplicationNetworkService());
          }
        });
    // Sent before any observer exists; LiveData gives its latest value to the observer that
    // observeGetPointBalance adds later in onCreateView, so a fast response is not lost.
    getLoyaltyID();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_loyalty_card, container, false);
    RelativeLayout mainRelativeLayout =
        (RelativeLayout) view.findViewById(R.id.fragment_loyalty_card_main_relative_layout);
    FrameLayout parentLayout =
        (FrameLayout) view.findViewById(R.id.fragment_loyalty_card_frame_layout);
    CommonUtils.setupSurface(parentLayout, getActivity());
    enterCardLinearLayout = (LinearLayout) view.findViewById(
        R.id.fragment_loyalty_card_linear_layout_enter_card_number);
    enterCardButtonRow =
        (LinearLayout) view.findViewById(R.id.fragment_loyalty_card_enter_card_button_row);
    displayCardLinearLayout =
        (LinearLayout) view.findViewById(R.id.fragment_loyalty_card_linear_layout_display_card_number);
    displayCardButtonRow =
        (LinearLayout) view.findViewById(R.id.fragment_loyalty_card_display_card_button_row);
    closeLinearLayout = (LinearLayout) view.findViewById(R.id.close_linear_layout);
    Button saveButton = (Button) view.findViewById(R.id.saveButton);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), saveButton,
        TextViewUtils.TextViewTypes.BUTTON);
    saveButton.setOnClickListener(this);
    view.findViewById(R.id.fragment_loyalty_card_display_card_done_button)
        .setOnClickListener(this);
    Button closeButton = (Button) view.findViewById(R.id.close_button);
    view.findViewById(R.id.close_button).setOnClickListener(this);
    CommonUtils.setTextViewStyle(getActivity(), closeButton, TextViewUtils.TextViewTypes.BUTTON);

    final ImageButton editButton =
        (ImageButton) view.findViewById(R.id.fragment_loyalty_card_display_card_edit_button);
    editButton.setOnClickListener(this);
    // In LOYALTY_MODE_CARD_ID_WITHOUT_EDIT the ID comes only from the server, so the button that
    // opens the entry form is removed.
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .getMemberCardMode()
        == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) {
      editButton.setVisibility(View.GONE);
    }
    TextView enterCardTitle =
        (TextView) view.findViewById(R.id.fragment_loyalty_card_enter_card_title);
    TextView enterCardDescription =
        (TextView) view.findViewById(R.id.fragment_loyalty_card_enter_card_description);
    TextView displayCardTitle =
        (TextView) view.findViewById(R.id.fragment_loyalty_card_display_card_title);
    TextView displayCardDescription =
        (TextView) view.findViewById(R.id.fragment_loyalty_card_display_card_description);
    loyaltyCardId = (TextView) view.findViewById(R.id.fragment_loyalty_card_display_barcode_id);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), enterCardTitle,
        TextViewUtils.TextViewTypes.TITLE);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), enterCardDescription,
        TextViewUtils.TextViewTypes.LABELS);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), displayCardTitle,
        TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), loyaltyCardId,
        TextViewUtils.TextViewTypes.LABELS);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), displayCardDescription,
        TextViewUtils.TextViewTypes.LABELS);
    displayCardTitle.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .isLoyaltyDescriptionHidden()) {
      displayCardDescription.setVisibility(View.GONE);
    }
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .isAppSupportsBoldText()) {
      loyaltyCardId.setTypeface(loyaltyCardId.getTypeface(), Typeface.BOLD);
    } else {
      loyaltyCardId.setTypeface(loyaltyCardId.getTypeface(), Typeface.NORMAL);
    }
    if (loyaltyCardId != null) {
      if (DraviviaAplication.getDraviviaAplicationInstance()
          .getBrand()
          .isShowLoyaltyID()) {
        loyaltyCardId.setVisibility(View.VISIBLE);
      } else {
        loyaltyCardId.setVisibility(View.GONE);
      }
    }
    loyaltyIDEditText =
        (EditText) view.findViewById(R.id.fragment_loyalty_card_enter_card_edit_text);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), loyaltyIDEditText,
        TextViewUtils.TextViewTypes.EDIT_TEXT);
    final TextView linkToCancel = (TextView) view.findViewById(R.id.link_to_cancel);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), linkToCancel,
        TextViewUtils.TextViewTypes.LINKS);
    // The underline covers the whole text, from 0 to its length, so the cancel text reads as a
    // link.
    SpannableString spanString = new SpannableString(linkToCancel.getText());
    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
    linkToCancel.setText(spanString);
    linkToCancel.setBackgroundColor(getResources().getColor(R.color.background_color));
    // Tints the link while it is touched. Returning false leaves the event unconsumed, so the
    // click listener below still fires and resets the background.
    linkToCancel.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        linkToCancel.setBackgroundColor(0xFF00A3CC);
        return false;
      }
    });
    linkToCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Log.d(TAG, "[LoyaltyCardFragment]Clicked Enter Card Cancel Button.");
        if (baseFragmentStatusListener != null) {
          baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.LOAD_HOME);
        }
        linkToCancel.setBackgroundColor(getResources().getColor(R.color.background_color));
      }
    });
    qrCodeImageView = (ImageView) view.findViewById(R.id.fragment_loyalty_card_display_car_qr_code_image);

    AppConfigResponse appConfigResponse =
        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
    // Uses the same config test as GenerateCode, so the accessibility wording matches the kind of
    // code that gets drawn; a missing config or code type counts as a barcode.
    if (appConfigResponse != null && appConfigResponse.getLoyaltyCardCodeType() != null && appConfigResponse.getLoyaltyCardCodeType()
        .equalsIgnoreCase("QRCODE")) {
      qrCodeImageView.setContentDescription(
          getActivity().getString(R.string.accessibility_loyalty_card_qrcode));
    } else {
      qrCodeImageView.setContentDescription(
          getActivity().getString(R.string.accessibility_loyalty_card_barcode));
    }
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .isBlurDetailViewBackground()) {
      // Blur the background once laid out, then pick the mode to show
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          // The blur is built from mainRelativeLayout and set as the frame's background, so the
          // card sits over a blurred copy of the screen.
          if (blurDrawable == null) {
            blurDrawable = new BlurDrawable(mainRelativeLayout, 75);
          }
          parentLayout.setBackground(blurDrawable);
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              // Runs 750 ms after the view is created. With a saved flag and a received balance
              // the card is shown; with only a received balance the entry form is tried. If no
              // response has arrived yet nothing changes here, and onPointBalanceServiceSuccess
              // chooses the mode instead.
              if (isAlreadyEnteredLoyaltyID() && isLoyaltyIDReceived) {
                switchToDisplayLoyaltyIDMode(true);
              } else if (isLoyaltyIDReceived) {
                switchToEnterLoyaltyIDMode();
              }
            }
          }, 250L);
        }
      }, 500L);
    }
    // Bound to the view lifecycle, so observers detach when the view is destroyed and are added
    // again each time the view is rebuilt.
    observeGetPointBalance();
    observeSetExternalID();
    return view;
  }

  private void observeGetPointBalance() {
    // Left carries the response and Right the exception; any other value is ignored.
    loyaltyCardViewModel.getPointBalanceLiveData().observe(getViewLifecycleOwner(), either -> {
      if (either instanceof Either.Left) {
        onPointBalanceServiceSuccess(((Either.Left<PointBalanceResponse, DraviviaException>) either).component1());
      } else if (either instanceof Either.Right) {
        onPointBalanceServiceError(((Either.Right<PointBalanceResponse, DraviviaException>) either).component1());
      }
    });
  }
  private void observeSetExternalID() {
    // Unlike the balance stream, each value is wrapped in an event and unwrapped with
    // getContentIfNotHandled. A null result matches neither instanceof test and is dropped.
    loyaltyCardViewModel.getSetExternalIDLiveData().observe(getViewLifecycleOwner(),  event -> {
      Either<PointExternalIDResponse,DraviviaException> either = event.getContentIfNotHandled();
      if (either instanceof Either.Left) {
        onPointExternalIDServiceSuccess(((Either.Left<PointExternalIDResponse, DraviviaException>) either).component1());
      } else if (either instanceof Either.Right) {
        onPointExternalIDServiceError(((Either.Right<PointExternalIDResponse, DraviviaException>) either).component1());
      }
    });
  }


  /**
   * Bitmaps are recycled and the reference cleared before super.onDestroy. For the second
   * drawable, the background is detached and its callback removed before recycling, so the view no
   * longer holds it.
   */
  @Override public void onDestroy() {
    if (blurDrawable != null) {
      blurDrawable.recycleBitmaps();
      blurDrawable = null;
    }
    if (relativeLayout != null) {
      BlurDrawable blurDrawable = (BlurDrawable) relativeLayout.getBackground();
      relativeLayout.setBackgroundResource(0);
      if (blurDrawable != null) {
        blurDrawable.setCallback(null);
        blurDrawable.recycleBitmaps();
      }
    }
    Log.v(TAG, "Destroying Loyalty Card Fragment.");
    super.onDestroy();
  }

  /**
   * With no connection, only the no-internet alert is shown. Otherwise isLoading is set after the
   * request, which lets the alert listener know a balance request is pending if it must retry.
   */
  private void getLoyaltyID() {
    if (CommonUtils.isConnectionAvailable(getActivity())) {
      showProgressDialog(getString(R.string.prog_title_get_loyalty_id));
      loyaltyCardViewModel.getPointBalance();
      isLoading = true;
    } else {
      CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
          CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
    }
  }

  /**
   * Empty or whitespace-only input gives a toast and sends nothing. The ID is trimmed before
   * sending: "  4711 " is sent as "4711". isSendingLoyaltyID stays true until the success handler
   * clears it.
   */
  private void setLoyaltyID() {
    if (loyaltyIDEditText.getText().toString().trim().length() > 0) {
      if (CommonUtils.isConnectionAvailable(getActivity())) {
        showProgressDialog(getString(R.string.prog_title_set_loyalty_id));
        final PointExternalIDRequest pointExternalIDRequest =
            new PointExternalIDRequest(loyaltyIDEditText.getText().toString().trim());
        loyaltyCardViewModel.setExternalID(pointExternalIDRequest);
        isSendingLoyaltyID = true;
      } else {
        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
            CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
      }
    } else {
      Toast.makeText(DraviviaAplication.getContext(),
          getString(R.string.toast_enter_loyalty_id_message), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns false when nothing was ever saved, so a first-time user goes to the entry form in
   * LOYALTY_MODE_CARD_ID.
   */
  private boolean isAlreadyEnteredLoyaltyID() {
    SharedPreferences sharedPreferences = DraviviaAplication.getContext()
        .getSharedPreferences("myPreference", Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(IS_ALREADY_ENTERED_LOYALTY_ID, false);
  }

  private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener =
      new CustomAlertDialog.CustomAlertDialogListener() {
        @Override public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent,
            CustomAlertDialog.CustomAlertDialogType alertDialogType) {
          // CUSTOM_ERROR dialogs show a server message and never retry. For other dialog types a
          // RETRY press repeats the pending request, and a pending balance load is checked before
          // a pending save.
          if (alertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
              if (isLoading) {
                getLoyaltyID();
              } else if (isSendingLoyaltyID) {
                setLoyaltyID();
              }
            }
          }
        }
      };

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.saveButton) {
      Log.d(TAG, "[LoyaltyCardFragment]Clicked Save Button.");
      setLoyaltyID();
    } else if (id == R.id.fragment_loyalty_card_display_card_done_button
        || id == R.id.close_button) {
      Log.d(TAG, "[LoyaltyCardFragment]Clicked Display Card Done Button.");
      if (baseFragmentStatusListener != null) {
        baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.LOAD_HOME);
      }
    } else if (id == R.id.fragment_loyalty_card_display_card_edit_button) {
      Log.d(TAG, "[LoyaltyCardFragment]Clicked Display Card Edit Button.");
      switchToEnterLoyaltyIDMode();
    }
  }

  /**
   * Hides the entry views and shows the card with either the close row or the button row, as the
   * brand sets. The progress dialog is closed only when the caller passes true, because callers
   * that start GenerateCode pass false and leave it to onPostExecute.
   */
  private void switchToDisplayLoyaltyIDMode(boolean isTaskSuccessfull) {
    enterCardLinearLayout.setVisibility(View.GONE);
    enterCardButtonRow.setVisibility(View.GONE);
    displayCardLinearLayout.setVisibility(View.VISIBLE);
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .isCustomLoyaltyCardCloseButtonEnabled()) {
      closeLinearLayout.setVisibility(View.VISIBLE);
    } else {
      displayCardButtonRow.setVisibility(View.VISIBLE);
    }
    if (isTaskSuccessfull) {
      stopProgressDialog();
    }
  }

  private void switchToEnterLoyaltyIDMode() {
    // The form only opens when the brand allows editing; otherwise the card stays up and only a
    // button row is made visible. Either way the progress dialog is closed.
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .isBarCodeEditable()) {
      displayCardLinearLayout.setVisibility(View.GONE);
      displayCardButtonRow.setVisibility(View.GONE);
      enterCardLinearLayout.setVisibility(View.VISIBLE);
      enterCardButtonRow.setVisibility(View.VISIBLE);
      if (loyaltyID != null) {
        // Prefills only a non-empty ID, so the hint stays visible when no ID is known.
        if (!loyaltyID.equalsIgnoreCase("") && loyaltyID.length() > 0) {
          if (loyaltyIDEditText != null) {
            loyaltyIDEditText.setText(loyaltyID);
          }
        }
      }
    } else if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .isCustomLoyaltyCardCloseButtonEnabled()) {
      closeLinearLayout.setVisibility(View.VISIBLE);
    } else {
      displayCardButtonRow.setVisibility(View.VISIBLE);
    }
    stopProgressDialog();
  }

  private void showProgressDialog(final String message) {
    showCustomProgressDialog(message);
  }

  private void stopProgressDialog() {
    closeCustomProgressDialog();
  }

  private void saveData(boolean value, String enteredCardID) {
    SharedPreferences sharedPreferences = DraviviaAplication.getContext()
        .getSharedPreferences("myPreference", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(IS_ALREADY_ENTERED_LOYALTY_ID, value);
    editor.putString(ENTERED_LOYALTY_ID, enteredCardID);
    // commit writes synchronously, so the flag is in place before any later
    // isAlreadyEnteredLoyaltyID read.
    editor.commit();
  }

  /**
   * Clears isLoading and marks the balance as received. The response's ID is shown when the mode
   * is WITHOUT_EDIT or an ID was saved before; in LOYALTY_MODE_CARD_ID without a saved ID the form
   * opens instead. In any other mode only the dialog is closed.
   */
  public void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceResponse) {
    Log.d(TAG, "[LoyaltyCardFragment:onPointBalanceServiceSuccess]Success "+pointBalanceResponse);
    isLoading = false;
    isLoyaltyIDReceived = true;
    if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .getMemberCardMode()
        == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT
        || isAlreadyEnteredLoyaltyID()) {
      // With no response or no externalId the layout is left unchanged and only the dialog is
      // closed.
      if (pointBalanceResponse != null && pointBalanceResponse.getExternalId() != null) {
        loyaltyID = pointBalanceResponse.getExternalId().trim();
        // An externalId of "  12345 " becomes "12345" and is saved with the flag set. An all-blank
        // ID is not saved, but it is still passed to GenerateCode, which returns no bitmap and
        // shows the error toast.
        if (!loyaltyID.equalsIgnoreCase("") && loyaltyID.length() > 0) {
          saveData(true, loyaltyID);
        }
        new GenerateCode(loyaltyID, qrCodeImageView).execute();
        // Passes false because onPostExecute of the task just started closes the progress dialog.
        switchToDisplayLoyaltyIDMode(false);
      } else {
        stopProgressDialog();
      }
    } else if (DraviviaAplication.getDraviviaAplicationInstance()
        .getBrand()
        .getMemberCardMode()
        == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID) {
      switchToEnterLoyaltyIDMode();
    } else {
      stopProgressDialog();
    }
  }

  public void onPointBalanceServiceError(DraviviaException exception) {
    stopProgressDialog();
    // invalid_token or unauthorized sends the user back through goToBackOnAuthFailed. Any other
    // description is shown as a CUSTOM_ERROR, which has no retry; a null exception or description
    // gives a GENERIC_ERROR instead.
    if (exception != null && exception.getErrorDescription() != null && (exception.getErrorDescription().equalsIgnoreCase("invalid_token") || exception.getErrorDescription()
        .equalsIgnoreCase("unauthorized"))) {
      CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
    } else {
      if (exception != null && exception.getErrorDescription() != null) {
        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
      } else {
        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
      }
    }
  }

  /**
   * Holds the text to encode and the target view in fields; doInBackground ignores its params
   * argument.
   */
  private class GenerateCode extends AsyncTask<String, Void, Bitmap> {

    String data;
    ImageView img;

    public GenerateCode(String data, ImageView imageView) {
      this.data = data;
      this.img = imageView;
    }

    @Override protected void onPreExecute() {
    }

    @Override protected Bitmap doInBackground(String... params) {
      MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
      int width, height;
      BarcodeFormat barcodeFormat;
      AppConfigResponse appConfigResponse =
          DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
      // The QR code is square, 900 by 900. Any other or missing code type gives a CODE_128 barcode
      // of 1000 by 500, wider because it is one-dimensional.
      if (appConfigResponse != null && appConfigResponse.getLoyaltyCardCodeType() != null && appConfigResponse.getLoyaltyCardCodeType()
          .equalsIgnoreCase("QRCODE")) {
        width = 900;
        height = 900;
        barcodeFormat = BarcodeFormat.QR_CODE;
      } else {
        width = 1000;
        height = 500;
        barcodeFormat = BarcodeFormat.CODE_128;
      }
      // Null or empty data returns null without encoding, which leads to the error toast in
      // onPostExecute.
      if (data != null && !data.equalsIgnoreCase("")) {
        try {
          BitMatrix bitMatrix = multiFormatWriter.encode(this.data,
              barcodeFormat, width, height);
          int w = bitMatrix.getWidth();
          int h = bitMatrix.getHeight();
          // The bitmap size comes from the matrix rather than the requested size. Set modules
          // become black and all others the brand background colour, fetched again for every
          // pixel; for a 900 by 900 QR code that is 810,000 setPixel calls.
          Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
          for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
              bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK
                  : DraviviaAplication.getDraviviaAplicationInstance()
                      .getBrand()
                      .getLoyaltyQRCodeBackgroundColor());
            }
          }
          return bitmap;
        } catch (WriterException e) {
          e.printStackTrace();
          return null;
        }
      } else {
        return null;
      }
    }

    /**
     * Runs on the main thread. Success shows the image with 10 px padding, scaled to fit; failure
     * shows a toast worded for the configured code type.
     */
    @Override protected void onPostExecute(Bitmap bitmap) {
      if (bitmap != null) {
        img.setImageBitmap(bitmap);
        img.setPadding(10, 10, 10, 10);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
      } else {
        AppConfigResponse appConfigResponse =
            DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        if (appConfigResponse != null && appConfigResponse.getLoyaltyCardCodeType() != null && appConfigResponse.getLoyaltyCardCodeType()
            .equalsIgnoreCase("QRCODE")) {
          Toast.makeText(DraviviaAplication.getContext(),
              DraviviaAplication.getContext().getString(R.string.toast_generating_qr_code_error_message), Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(DraviviaAplication.getContext(),
              DraviviaAplication.getContext().getString(R.string.toast_generating_bar_code_error_message), Toast.LENGTH_SHORT)
              .show();
        }
      }
      // The ID text and its accessibility label are set even when encoding failed, so a failed
      // code still shows the plain ID.
      if (loyaltyCardId != null && data != null) {
        loyaltyCardId.setText(data);
        loyaltyCardId.setContentDescription(
            DraviviaAplication.getContext().getString(R.string.accessability_loyalty_code, (data)));
      }
      // Closes the dialog that callers left open when they passed false to
      // switchToDisplayLoyaltyIDMode.
      stopProgressDialog();
    }

    @Override protected void onProgressUpdate(Void... values) {
    }
  }

  /**
   * Saves the flag and the trimmed ID, clears the pending-save flag, and then encodes and shows
   * the ID. The edit text is read before it is cleared at the end, so clearing any earlier would
   * save and encode an empty string.
   */
  public void onPointExternalIDServiceSuccess(PointExternalIDResponse pointExternalIDResponse) {
    Log.d(TAG, "[LoyaltyCardFragment:onPointExternalIDServiceSuccess]Success "+pointExternalIDResponse);
    stopProgressDialog();
    saveData(true, loyaltyIDEditText.getText().toString().trim());
    isSendingLoyaltyID = false;
    loyaltyID = loyaltyIDEditText.getText().toString().trim();
    new GenerateCode(loyaltyIDEditText.getText().toString().trim(), qrCodeImageView).execute();
    switchToDisplayLoyaltyIDMode(false);
    loyaltyIDEditText.setText("");
  }

  /**
   * Reads the description with the activity as context, unlike the balance error path. An auth
   * failure asks the listener to load the sign-in screen. Other errors give a GENERIC_ERROR whose
   * retry sends the save again, since isSendingLoyaltyID is still true.
   */
  public void onPointExternalIDServiceError(DraviviaException exception) {
    Log.d(TAG, "[LoyaltyCardFragment:onPointExternalIDServiceError]Error occurred while loading point balance: "
        + exception.getErrorDescription(getActivity()));
    stopProgressDialog();
    if (exception.getErrorDescription(getActivity())
        .equalsIgnoreCase("invalid_token")
        || exception.getErrorDescription(getActivity())
        .equalsIgnoreCase("unauthorized")) {
      if (baseFragmentStatusListener != null) {
        baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_IN);
      }
    } else {
      CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
          CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }
  }
}
