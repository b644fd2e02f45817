/*
 * Shows one gift card (number, security code, balance, and a QR code, a barcode or the brand icon)
 * and runs the flows that change it: reload, buy a new card, add an existing card, send by email
 * and switch to another card. onCreate reads the intent extras and app config, then sets which
 * views appear. It either renders a card passed in the intent or asks GiftCardViewModel for the
 * default card or a chosen card. LiveData observers route every view-model result to a pair of
 * success and error handlers. Purchases go through an amount dialog and a payment screen opened
 * for a result; onActivityResult either shows the returned card or hands a request to
 * purchaseGiftCard, which picks the operation from the request's fields. The flags
 * isNewGiftCardPurchase and isExistingCardAdded are set in onClick before each flow and decide how
 * the later callbacks behave.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR;
import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR;
import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.NO_INTERNET;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.DisplayUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.GiftCardViewModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

/**
 * Also handles clicks for every clickable view it registers, in a single onClick that switches on
 * view id.
 */
public class GiftCardViewActivity extends RootActivity implements View.OnClickListener {

    /**
     * Most card fields come in pairs: one view for the layout with a generated code and a "NoQr"
     * twin for the layout used when the config hides the code. Both views of a pair are written
     * together so either layout can be shown.
     */
    private TextView cardNoTextView;
    private TextView cardSecurityCodeTextView;
    private TextView cardSecurityCodeNoQrTextView;
    private TextView cardNoTextViewNoQr;
    private TextView balanceValueTextView;
    private TextView balanceValueTextViewNoQr;
    private TextView changeTextViewNoQr;
    private TextView disclaimerTextNoQr;
    private TextView titleTextView;
    private ImageView qrCodeImageView;
    private GiftCardViewModel giftCardViewModel;
    private ProgressBar progressBar;
    private TextView balanceTextViewNoQr;
    private RelativeLayout mainLayout;
    /**
     * Built by the add-existing-card sheet in onClick or returned by the payment screen in
     * onActivityResult; purchaseGiftCard reads its card identifier and last four to choose the
     * call, so it must be set before that method runs.
     */
    private GiftCardPurchaseRequest purchaseRequest;
    /**
     * Amount picked in the purchase dialog with every "$" removed, for example "$25.00" becomes
     * "25.00"; getDoubleAmount parses it.
     */
    private String amountString;
    /**
     * Card currently shown; null until a card is passed in or loaded. finish uses it to decide
     * whether to play the back animation.
     */
    private GiftCardResponse giftCardResponse;
    /**
     * True only between submitting the add-existing-card sheet and the next purchase success or
     * error, both of which reset it. While true, purchaseGiftCard leaves the request's card
     * identifier alone and a response without a card shows no error dialog.
     */
    private boolean isExistingCardAdded;

    /**
     * Read from the intent; chooses the configured title over the default header in initActionBar
     * and is passed on to the add-card sheet.
     */
    private boolean isDefaultGiftCard;

    public static final String EXTRA_KEY_IS_DEFAULT_CARD = "is_default_gift_card";

    /**
     * Used both for the payment screen and for the confirmation screen opened after a new
     * purchase, so onActivityResult handles results from both under this code.
     */
    public static final int PAYMENT_REQ_CODE = 2901;

    public static final String EXTRA_KEY_GIFT_CARD_RESPONSE = "gift_card_response";
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * True for the buy button, false for add value and add existing. It decides whether the
     * request gets the current card's id, whether success shows a dialog or opens the confirmation
     * screen, and whether a cancelled payment shows a toast.
     */
    private boolean isNewGiftCardPurchase;
    private AppConfigResponse appConfig;
    /**
     * When set, that card's balance is loaded instead of the default card, and the "change" links
     * stay hidden.
     */
    private String cardIdToView;
    /**
     * Any result for this code, including a cancel, reloads the card in onActivityResult.
     */
    public static final int CHANGE_REQ_CODE = 2902;
    /**
     * Computed once in onCreate; setUpUI, onGiftCardPurchaseSuccess and onClick read it to swap
     * the generated code for the brand icon and to send add-card clicks to the scan-to-pay screen.
     */
    boolean isScanToPayEnabled;

    /**
     * Attached to the error dialogs shown when loading fails. Pressing OK moves the user to the
     * card payment screen in other-gift-card mode and closes this screen, so it is not left
     * without a card to show.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (event == CustomAlertDialog.ButtonEvent.OK) {
            Intent intent = new Intent(GiftCardViewActivity.this, CreditCardPaymentActivity.class);
            intent.putExtra("extra_other_gift_card", true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the layout is inflated so the views pick up this theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_view_card);

        // The factory passes the app network service into the view model's constructor. The
        // unchecked cast holds because GiftCardViewModel is the only class requested through it.
        giftCardViewModel = ViewModelUtils.activityViewModel(
                this, GiftCardViewModel.class, new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new GiftCardViewModel(DraviviaAplication.getApplicationNetworkService());
                    }
                });

        isDefaultGiftCard = getIntent().getBooleanExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);
        // A card passed here is rendered directly at the end of onCreate, with no network load.
        giftCardResponse = getIntent().getParcelableExtra(EXTRA_KEY_GIFT_CARD_RESPONSE);
        cardIdToView = getIntent().getStringExtra("extra_card_to_view");
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        // Must follow the intent reads and the appConfig assignment above, because the title
        // depends on isDefaultGiftCard and on the configured title list.
        initActionBar();

        mainLayout = findViewById(R.id.main_layout);
        TextView textView = findViewById(R.id.tv_message);
        titleTextView = findViewById(R.id.tv_message_no_qr);

        // The header uses the title font in caps when the brand asks for it, otherwise the label
        // style.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGiftCardScreenHeaderInTitleFont()) {
            CommonUtils.setTextViewStyle(getApplicationContext(), textView, TextViewUtils.TextViewTypes.TITLE);
            textView.setAllCaps(true);
        } else {
            CommonUtils.setTextViewStyle(getApplicationContext(), textView, TextViewUtils.TextViewTypes.LABELS);
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), titleTextView, TextViewUtils.TextViewTypes.LABELS);
        TextView disclaimerTextView = findViewById(R.id.tv_disclaimer_text);
        disclaimerTextNoQr = findViewById(R.id.tv_disclaimer_text_no_qr);

        CommonUtils.setTextViewStyle(getApplicationContext(), disclaimerTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), disclaimerTextNoQr, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        // The same HTML disclaimer text goes into both layouts. Otherwise both keep their layout
        // visibility.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGiftCardDisclaimerTextEnable()){
            disclaimerTextView.setVisibility(View.VISIBLE);
            disclaimerTextNoQr.setVisibility(View.VISIBLE);
            disclaimerTextView.setText(Html.fromHtml(getString(R.string.gift_card_view_disclaimer_label), Html.FROM_HTML_MODE_LEGACY));
            disclaimerTextNoQr.setText(Html.fromHtml(getString(R.string.gift_card_view_disclaimer_label), Html.FROM_HTML_MODE_LEGACY));
        }
        progressBar = findViewById(R.id.progress_bar);
        qrCodeImageView = findViewById(R.id.iv_qr);
        TextView balanceTextView = findViewById(R.id.tv_balance_text);
        balanceTextViewNoQr = findViewById(R.id.tv_balance_text_no_qr);
        TextView changeTextView = findViewById(R.id.tv_change_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceTextView, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceTextViewNoQr, TextViewUtils.TextViewTypes.LABELS);

        // A null appConfig or a missing scan-to-pay block counts as disabled.
        isScanToPayEnabled = appConfig != null && appConfig.getClientConfig().getScanToPay() != null &&
                appConfig.getClientConfig().getScanToPay().getEnabled();

        // The change links are wired up only for the default card. changeTextViewNoQr is first
        // looked up here, and again in the hide-QR branch of setUpUI.
        if (cardIdToView == null) {
            changeTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            changeTextViewNoQr = findViewById(R.id.tv_change_text_no_qr);
            CommonUtils.setTextViewStyle(getApplicationContext(), changeTextView, TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getApplicationContext(), changeTextViewNoQr, TextViewUtils.TextViewTypes.LABELS);

            changeTextView.setOnClickListener(this);
            changeTextViewNoQr.setOnClickListener(this);

            changeTextView.setVisibility(View.VISIBLE);
            changeTextViewNoQr.setVisibility(View.VISIBLE);
        }

        balanceValueTextView = findViewById(R.id.tv_balance_value);
        balanceValueTextViewNoQr = findViewById(R.id.tv_balance_value_no_qr);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceValueTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        CommonUtils.setTextViewStyle(getApplicationContext(), balanceValueTextViewNoQr, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        cardNoTextView = findViewById(R.id.tv_card_no);
        cardNoTextViewNoQr = findViewById(R.id.tv_card_no_qr);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardNoTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        cardNoTextView.setTypeface(null, Typeface.BOLD);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardNoTextViewNoQr, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        cardSecurityCodeTextView = findViewById(R.id.tv_card_security_code);
        cardSecurityCodeNoQrTextView = findViewById(R.id.tv_card_no_qr_security_code);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardSecurityCodeTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);
        cardSecurityCodeTextView.setTypeface(null, Typeface.BOLD);
        CommonUtils.setTextViewStyle(getApplicationContext(), cardSecurityCodeNoQrTextView, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);


        Button addValueButton = findViewById(R.id.btn_add_value);
        CommonUtils.setTextViewStyle(getApplicationContext(), addValueButton, TextViewUtils.TextViewTypes.BUTTON);

        Button addCardButton = findViewById(R.id.gift_card_btn_add_card);
        // The add-card button appears only when the config allows adding a gift card to the
        // wallet.
        if (appConfig.getGiftCard().isAddGiftCardToWallet()) {
            addCardButton.setVisibility(View.VISIBLE);
            CommonUtils.setTextViewStyle(getApplicationContext(), addCardButton, TextViewUtils.TextViewTypes.BUTTON);
            addCardButton.setOnClickListener(this);
        } else {
            addCardButton.setVisibility(View.GONE);
        }
        Button sendGiftCardButton = findViewById(R.id.btn_send_gift_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), sendGiftCardButton, TextViewUtils.TextViewTypes.BUTTON);
        sendGiftCardButton.setOnClickListener(this);
        Button buyButton = findViewById(R.id.btn_purchase);
        CommonUtils.setTextViewStyle(getApplicationContext(), buyButton, TextViewUtils.TextViewTypes.BUTTON);
        buyButton.setOnClickListener(this);

        if (appConfig.getGiftCard().isPurchaseNewGiftCard()) {
            buyButton.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.GONE);
        }

        addValueButton.setOnClickListener(this);

        // Either render the card from the intent now, or fetch it. The fetch result arrives later
        // through the observers registered at the end of this method.
        if (giftCardResponse != null) {
            setUpUI(giftCardResponse);
        } else {
            getGiftCard(getString(R.string.prog_title_get_gift_card));
        }

        // This block and the next together leave add value visible exactly when reload is enabled.
        // With send-by-email active, reload off hides it; with send-by-email inactive, the else
        // branch hides it when reload is off. The scan-to-pay block below can still hide it.
        if (appConfig.getGiftCard().isReloadGiftCard()) {
            addValueButton.setVisibility(View.VISIBLE);
        }


        if (appConfig != null && appConfig.getGiftCard().isSendByEmailIsActive()) {
            if (appConfig != null && appConfig.getGiftCard() != null && appConfig.getGiftCard().isReloadGiftCard()) {
                addValueButton.setVisibility(View.VISIBLE);
            } else {
                addValueButton.setVisibility(View.GONE);
            }

            // With send-by-email active, the add-card button is relabelled for adding an existing
            // card; otherwise the send button is hidden.
            addCardButton.setText(getString(R.string.btn_text_add_existing_card));
        } else {
            sendGiftCardButton.setVisibility(View.GONE);
            if (appConfig != null && appConfig.getGiftCard() != null && !appConfig.getGiftCard().isReloadGiftCard()) {
                addValueButton.setVisibility(View.GONE);
            }
        }

        // Scan-to-pay hides the number, code, change link, disclaimer, balance and the no-QR view,
        // and also add value. setUpUI then shows the code area again, holding the brand icon.
        if (appConfig != null && appConfig.getClientConfig().getScanToPay() != null && appConfig.getClientConfig().getScanToPay().getEnabled()) {
            textView.setVisibility(View.GONE);
            cardNoTextView.setVisibility(View.GONE);
            cardSecurityCodeTextView.setVisibility(View.GONE);
            changeTextView.setVisibility(View.GONE);
            disclaimerTextView.setVisibility(View.GONE);
            RelativeLayout balanceView = findViewById(R.id.balance_view);
            balanceView.setVisibility(View.GONE);
            RelativeLayout relativeLayout_no_qr = findViewById(R.id.vw_no_qr);
            relativeLayout_no_qr.setVisibility(View.GONE);

            addValueButton.setVisibility(View.GONE);
        }
        // The reCAPTCHA client is created only if no earlier screen has already made it.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }
        // Registering these after the fetch call is enough: LiveData hands its latest value to an
        // observer once the activity becomes active, so a result posted earlier still arrives.
        observeAddExistingGiftCard();
        observePurchaseGiftCard();
        observeAddValueToGiftCard();
        observeDefaultGiftCard();
        observeGiftCardBalance();
    }

    /**
     * Add-existing, purchase and add-value results all share onGiftCardPurchaseSuccess and
     * onGiftCardPurchaseError. getContentIfNotHandled yields the content once; when it yields
     * null, neither instanceof test matches and nothing happens.
     */
    private void observeAddExistingGiftCard() {
        giftCardViewModel.getAddExistingGiftCardLiveData().observe(this, event -> {
            if (event != null) {
                Either<GiftCardResponse, DraviviaException> eitherResponse = event.getContentIfNotHandled();
                if (eitherResponse instanceof Either.Left)
                    onGiftCardPurchaseSuccess(((Either.Left<GiftCardResponse, DraviviaException>) eitherResponse).component1());
                else if (eitherResponse instanceof Either.Right)
                    onGiftCardPurchaseError(((Either.Right<GiftCardResponse, DraviviaException>) eitherResponse).component1());
            }
        });
    }

    private void observePurchaseGiftCard() {
        giftCardViewModel.getPurchaseGiftCardLiveData().observe(this, event -> {
            if (event != null) {
                Either<GiftCardResponse, DraviviaException> eitherResponse = event.getContentIfNotHandled();
                if (eitherResponse instanceof Either.Left)
                    onGiftCardPurchaseSuccess(((Either.Left<GiftCardResponse, DraviviaException>) eitherResponse).component1());
                else if (eitherResponse instanceof Either.Right)
                    onGiftCardPurchaseError(((Either.Right<GiftCardResponse, DraviviaException>) eitherResponse).component1());
            }
        });
    }

    private void observeAddValueToGiftCard() {
        giftCardViewModel.getAddValueToGiftCardLiveData().observe(this, event -> {
            if (event != null) {
                Either<GiftCardResponse, DraviviaException> eitherResponse = event.getContentIfNotHandled();
                if (eitherResponse instanceof Either.Left)
                    onGiftCardPurchaseSuccess(((Either.Left<GiftCardResponse, DraviviaException>) eitherResponse).component1());
                else if (eitherResponse instanceof Either.Right)
                    onGiftCardPurchaseError(((Either.Right<GiftCardResponse, DraviviaException>) eitherResponse).component1());
            }
        });
    }

    /**
     * Unlike the three above, these values are not wrapped in a one-shot event. Left means a card
     * (possibly null) and goes to onGiftCardSuccess; Right goes to onGiftCardError.
     */
    private void observeDefaultGiftCard() {
        giftCardViewModel.getDefaultGiftCardLiveData().observe(this, eitherResponse -> {
            if (eitherResponse instanceof Either.Left)
                onGiftCardSuccess(((Either.Left<GiftCardResponse, DraviviaException>) eitherResponse).component1());
            else if (eitherResponse instanceof Either.Right)
                onGiftCardError(((Either.Right<GiftCardResponse, DraviviaException>) eitherResponse).component1());
        });
    }

    /**
     * The error side here is a String and its text is not shown. Anything that is not Left closes
     * the progress dialog and shows the generic error, whose OK moves to the card payment screen.
     */
    private void observeGiftCardBalance() {
        giftCardViewModel.getGiftCardBalanceLiveData().observe(this, eitherResponse -> {
            if (eitherResponse instanceof Either.Left)
                onGiftCardSuccess(((Either.Left<GiftCardResponse, String>) eitherResponse).component1());
            else {
                hideProgressDialog();
                CommonUtils.displayAlertDialog(
                        getSupportFragmentManager(),
                        customAlertDialogListener,
                        GENERIC_ERROR,
                        null,
                        false
                );
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the window brightness to full each time the screen returns to the foreground.
        com.ce.sdk.util.CommonUtils.setScreenBrightness(this, 1f);
    }

    /**
     * Loads the default card when no card id was passed, otherwise that card's balance. Without a
     * connection, nothing is requested and the no-internet dialog appears, using the same listener
     * as other load errors.
     */
    private void getGiftCard(String progressText) {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(progressText);
            if (cardIdToView == null) {
                giftCardViewModel.getDefaultGiftCard();
            } else {
                giftCardViewModel.getGiftCardBalance(cardIdToView);
            }
        } else {
            CommonUtils.displayAlertDialog(
                    getSupportFragmentManager(),
                    customAlertDialogListener,
                    NO_INTERNET,
                    null,
                    false
            );
        }


    }

    /**
     * A null response, or one without a card identifier, means there is no card to show. The user
     * is sent to the purchase screen as a non-default card and this screen closes.
     */
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        hideProgressDialog();
        this.giftCardResponse = giftCardResponse;

        if (giftCardResponse == null) {
            Intent intent = new Intent(GiftCardViewActivity.this, GiftCardPurchaseActivity.class);
            intent.putExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);
            startActivity(intent);
            finish();
        } else if (giftCardResponse.getCardIdentifier() == null) {
            Intent intent = new Intent(GiftCardViewActivity.this, GiftCardPurchaseActivity.class);
            intent.putExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);
            startActivity(intent);
            finish();
        } else {
            setUpUI(giftCardResponse);
        }
    }

    /**
     * An inactive-card error is matched ignoring case and shows the service's description even if
     * it is empty. Other errors show their description when it is non-empty and fall back to the
     * generic error otherwise.
     */
    public void onGiftCardError(DraviviaException exception) {
        hideProgressDialog();
        if (exception.getErrorMessage().equalsIgnoreCase("ERROR_DUE_TO_INACTIVE_CARD")) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CUSTOM_ERROR,
                    exception.getErrorDescription(getApplicationContext()));
        } else {
            String errorDescription = exception.getErrorDescription(getApplicationContext());
            if (errorDescription != null && !errorDescription.isEmpty()) {
                CommonUtils.displayAlertDialog(
                        getSupportFragmentManager(),
                        customAlertDialogListener,
                        CUSTOM_ERROR,
                        errorDescription
                );
            } else {
                CommonUtils.displayAlertDialog(
                        getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null,
                        false
                );
            }
        }
    }

    /**
     * Fills both layouts from the response. The QR layout shows the number in upper case, the
     * no-QR layout as given. The balance uses "#0.00", so "12.5" becomes "$12.50" and "0.5"
     * becomes "$0.50". A non-numeric balance throws NumberFormatException, which is caught; the
     * number and code written before it stay, and the balance views keep their old text.
     */
    private void setUpUI(GiftCardResponse giftCardResponse) {
        mainLayout.setVisibility(View.VISIBLE);
        DecimalFormat format = new DecimalFormat("#0.00");
        try {

            cardNoTextView.setText(CommonUtils.getFormattedCardNo(giftCardResponse.getCardIdentifier().toUpperCase(), " "));
            // The security-code lines appear only when the response carries a non-empty code;
            // otherwise they keep their layout visibility.
            if (!CommonUtils.isStringEmpty(giftCardResponse.getSecurityCode())) {
                cardSecurityCodeTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardResponse.getSecurityCode());
                cardSecurityCodeTextView.setVisibility(View.VISIBLE);

                cardSecurityCodeNoQrTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardResponse.getSecurityCode());
                cardSecurityCodeNoQrTextView.setVisibility(View.VISIBLE);
            }

            cardNoTextViewNoQr.setText(CommonUtils.getFormattedCardNo(giftCardResponse.getCardIdentifier(), " "));
            balanceValueTextView.setText("$" + format.format(Double.parseDouble(giftCardResponse.getCardAccountBalance())));
            balanceValueTextViewNoQr.setText("$" + format.format(Double.parseDouble(giftCardResponse.getCardAccountBalance())));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        RelativeLayout mainRelativeLayout = findViewById(R.id.vw_main);
        // The hide-QR config switches to the no-QR view and hides the main code view, unless
        // scan-to-pay needs it for the icon. The header is picked from the configured list by the
        // localization index.
        if (appConfig != null && appConfig.getGiftCard().isHideQrCode()) {
            RelativeLayout relativeLayout_no_qr = findViewById(R.id.vw_no_qr);
            changeTextViewNoQr = findViewById(R.id.tv_change_text_no_qr);

            if (!isScanToPayEnabled) {
                mainRelativeLayout.setVisibility(View.GONE);
            }
            relativeLayout_no_qr.setVisibility(View.VISIBLE);
            if (appConfig.getGiftCard().getGiftCardHeader() != null && !appConfig.getGiftCard().getGiftCardHeader().isEmpty()) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(appConfig.getGiftCard().getGiftCardHeader().get(CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getGiftCardHeader().size())));
            } else {
                titleTextView.setVisibility(View.INVISIBLE);
            }
            // Restyles the no-QR views with gift-card text appearances, replacing the styles set
            // in onCreate.
            titleTextView.setTextAppearance(R.style.giftCardMainTitle);
            cardNoTextViewNoQr.setTextAppearance(R.style.giftCardTitle);
            cardSecurityCodeNoQrTextView.setTextAppearance(R.style.giftCardTitle);
            balanceValueTextViewNoQr.setTextAppearance(R.style.giftCardTitle);
            balanceTextViewNoQr.setTextAppearance(R.style.giftCardContent);
            changeTextViewNoQr.setTextAppearance(R.style.giftCardContent);
            disclaimerTextNoQr.setTextAppearance(this, R.style.giftCardContent);
        } else {
            // Without hide-QR, the code is generated off the main thread, except under
            // scan-to-pay, which shows the icon instead.
            if (!isScanToPayEnabled) {
                new GenerateCode(giftCardResponse.getCardIdentifier(), qrCodeImageView, progressBar).execute();
            }
        }
        if (isScanToPayEnabled) {
            // With scan-to-pay the code area shows the brand icon instead of a generated code
            mainRelativeLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            qrCodeImageView.setVisibility(View.VISIBLE);
            cardNoTextView.setVisibility(View.GONE);
            cardSecurityCodeTextView.setVisibility(View.GONE);

            // 200dp converted to pixels for the current screen density. The image view is forced
            // to that square, and Glide scales and crops the icon to the same size with 15px
            // rounded corners.
            int size = (int) DisplayUtils.INSTANCE.pxFromDp(this, 200);
            ViewGroup.LayoutParams layoutParams = qrCodeImageView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            qrCodeImageView.setLayoutParams(layoutParams);
            Glide.with(this).load(Integer.valueOf(DraviviaAplication.getDraviviaAplicationInstance().getBrand().appBrandIcon()))
                    .override(size, size).centerCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(qrCodeImageView);
        }
    }

    // Renders the card number as a QR code or a CODE_128 barcode, depending on the app config
    private class GenerateCode extends AsyncTask<String, Void, Bitmap> {
        /**
         * Card number to encode; the varargs passed to doInBackground are ignored.
         */
        String data;
        ImageView imageView;
        ProgressBar progress;

        private GenerateCode(String data, ImageView imageView, ProgressBar progress) {
            this.data = data;
            this.imageView = imageView;
            this.progress = progress;
        }

        /**
         * Runs on a background thread. The config's code type, compared ignoring case, picks an
         * 800x800 QR code; any other or missing value picks a 900x250 CODE_128 barcode. Null or
         * empty data, or a WriterException, returns null.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            Writer writer = new MultiFormatWriter();
            BarcodeFormat format;
            int height;
            int width;
            if (appConfig != null && appConfig.getLoyaltyCardCodeType() != null && appConfig.getLoyaltyCardCodeType().equalsIgnoreCase("QRCODE")) {
                format = BarcodeFormat.QR_CODE;
                width = 800;
                height = 800;
            } else {
                format = BarcodeFormat.CODE_128;
                width = 900;
                height = 250;
            }
            if (data != null && !data.equalsIgnoreCase("")) {
                try {
                    BitMatrix bitMatrix = writer.encode(data, format, width, height);
                    // The bitmap takes the matrix's own dimensions rather than the requested ones,
                    // then is painted pixel by pixel, black for set modules and white otherwise.
                    // RGB_565 is enough for two colors.
                    int w = bitMatrix.getWidth();
                    int h = bitMatrix.getHeight();
                    Bitmap bmp564 = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    for (int x = 0; x < w; x++) {
                        for (int y = 0; y < h; y++) {
                            bmp564.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    return bmp564;
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. A bitmap is shown fitted with 10px padding; null shows a toast
         * naming QR or barcode by the same config test. The spinner is hidden in both cases.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                imageView.setImageBitmap(result);
                imageView.setPadding(10, 10, 10, 10);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                if (appConfig != null && appConfig.getLoyaltyCardCodeType() != null && appConfig.getLoyaltyCardCodeType().equalsIgnoreCase("QRCODE")) {
                    Toast.makeText(DraviviaAplication.getContext(), getString(R.string.toast_generating_qr_code_error_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DraviviaAplication.getContext(), getString(R.string.toast_generating_bar_code_error_message), Toast.LENGTH_SHORT).show();
                }
            }
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * For a reload (neither new nor add-existing), the request gets the shown card's payment
     * instrument id. The call is then chosen from the request: an identifier means add value, no
     * identifier and no last four means buy a new card, and a last four means add existing. When a
     * reCAPTCHA client exists, the call waits for an asynchronous token; otherwise it goes out
     * with a null token.
     */
    private void purchaseGiftCard() {
        if (CommonUtils.isConnectionAvailable(GiftCardViewActivity.this)) {
            showProgressDialog(getString(R.string.prog_title_purchases_gift_card));
            if (!isNewGiftCardPurchase && !isExistingCardAdded) {
                purchaseRequest.setCardIdentifier(giftCardResponse.getPaymentInstrumentId());
            }
            if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                CaptchaManager.getInstance().getCaptchaToken(token -> {
                    if (purchaseRequest.getCardIdentifier() != null)
                        giftCardViewModel.addValueToGiftCard(token, purchaseRequest);
                    else if (purchaseRequest.getLastFour() == null)
                        giftCardViewModel.purchaseGiftCard(token, purchaseRequest);
                    else
                        giftCardViewModel.addExistingGiftCard(token, purchaseRequest);
                });
            } else {
                if (purchaseRequest.getCardIdentifier() != null)
                    giftCardViewModel.addValueToGiftCard(null, purchaseRequest);
                else if (purchaseRequest.getLastFour() == null)
                    giftCardViewModel.purchaseGiftCard(null, purchaseRequest);
                else
                    giftCardViewModel.addExistingGiftCard(null, purchaseRequest);
            }
        } else {
            // The offline dialog here has no listener, so dismissing it leaves the user on this
            // screen.
            CommonUtils.displayAlertDialog(
                    GiftCardViewActivity.this.getSupportFragmentManager(),
                    null,
                    NO_INTERNET,
                    null,
                    false
            );
        }
    }

    /**
     * Handles every purchase-type result, including a card returned directly by the payment
     * screen. A card with an identifier replaces the shown card. Reloads and add-existing show a
     * confirmation dialog; a new purchase opens the confirmation screen under PAYMENT_REQ_CODE,
     * and only if the balance parsed.
     */
    public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
        hideProgressDialog();
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null) {
            this.giftCardResponse = giftCardResponse;
            if (!isNewGiftCardPurchase) {
                CommonUtils.displayAlertDialog(
                        GiftCardViewActivity.this.getSupportFragmentManager(),
                        null,
                        CUSTOM_ERROR,
                        getString(R.string.gift_card_pay_confirmation_text)
                );
            }

            mainLayout.setVisibility(View.VISIBLE);
            DecimalFormat format = new DecimalFormat("#0.00");
            try {
                cardNoTextView.setText(CommonUtils.getFormattedCardNo(giftCardResponse.getCardIdentifier(), " "));
                if (!CommonUtils.isStringEmpty(giftCardResponse.getSecurityCode())) {
                    cardSecurityCodeTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardResponse.getSecurityCode());
                    cardSecurityCodeTextView.setVisibility(View.VISIBLE);

                    cardSecurityCodeNoQrTextView.setText(getString(R.string.gift_card_view_security_code_pin) + " " + giftCardResponse.getSecurityCode());
                    cardSecurityCodeNoQrTextView.setVisibility(View.VISIBLE);
                }
                cardNoTextViewNoQr.setText(CommonUtils.getFormattedCardNo(giftCardResponse.getCardIdentifier(), " "));
                balanceValueTextView.setText("$" + format.format(Double.parseDouble(giftCardResponse.getCardAccountBalance())));
                balanceValueTextViewNoQr.setText("$" + format.format(Double.parseDouble(giftCardResponse.getCardAccountBalance())));

                if (isNewGiftCardPurchase) {
                    Intent intent = new Intent(this, GiftCardConfirmationActivity.class);
                    intent.putExtra("gift_card_number", giftCardResponse.getCardIdentifier());
                    intent.putExtra("is_from_wallet", false);
                    startActivityForResult(intent, PAYMENT_REQ_CODE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The code is regenerated for the new card unless scan-to-pay shows the icon. This
            // runs even if the balance failed to parse.
            if (!isScanToPayEnabled) {
                new GenerateCode(giftCardResponse.getCardIdentifier(), qrCodeImageView, progressBar).execute();
            }
        } else if (!isExistingCardAdded) {
            CommonUtils.displayAlertDialog(
                    GiftCardViewActivity.this.getSupportFragmentManager(),
                    null,
                    GENERIC_ERROR,
                    null,
                    false
            );
        }
        // Reset on every success path so the next flow starts clean; onGiftCardPurchaseError does
        // the same.
        isExistingCardAdded = false;
    }

    /**
     * Shows the service's error description with no listener, so the user stays on this screen.
     */
    public void onGiftCardPurchaseError(DraviviaException exception) {
        hideProgressDialog();
        CommonUtils.displayAlertDialog(GiftCardViewActivity.this.getSupportFragmentManager(),
                null,
                CUSTOM_ERROR,
                exception.getErrorDescription(getApplicationContext()),
                false);
        isExistingCardAdded = false;
    }


    /**
     * Hides the platform action bar and uses the layout's own title view. The default-card path
     * takes the configured localized title, otherwise the standard header. Lower-case is applied
     * next, and camel case last, which also turns all-caps off, so camel case wins when both are
     * enabled.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBarTitle.setText(getString(R.string.accessibility_confirmation));
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }
        if (isDefaultGiftCard) {
            String actionBarTitleString = getScreenTitle();
            actionBarTitle.setText(CommonUtils.getFormattedText(actionBarTitleString));
            setTitle(actionBarTitleString);
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String title = actionBarTitle.getText().toString();
                actionBarTitle.setText(title.toLowerCase());
            }

        } else {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_card_header)));
            setTitle(R.string.gift_card_header);
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String title = actionBarTitle.getText().toString();
                actionBarTitle.setText(title.toLowerCase());
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitle.setAllCaps(false);
            actionBarTitle.setText(CommonUtils.convertToCamelCase(actionBarTitle.getText().toString()));
        }
        findViewById(R.id.action_bar_back_image_button).setOnClickListener(this);
    }

    /**
     * Uses the configured title list only when it exists and is non-empty, choosing an entry by
     * the localization index; otherwise the standard header string.
     */
    private String getScreenTitle() {
        if (appConfig != null && appConfig.getGiftCard() != null && appConfig.getGiftCard().getGiftCardTitle() != null && appConfig.getGiftCard().getGiftCardTitle().size() > 0) {
            return appConfig.getGiftCard().getGiftCardTitle().get(CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getGiftCardTitle().size()));
        } else {
            return getString(R.string.gift_card_header);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The change links open the card payment screen for a result, and any result reloads the card.
     * The add-card button opens scan-to-pay's add-existing view when scan-to-pay is on, otherwise
     * a bottom sheet whose callback builds the request and submits it at once.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.action_bar_back_image_button) || (v.getId() == R.id.btn_close)) {
            finish();
        } else if (v.getId() == R.id.btn_add_value) {
            isNewGiftCardPurchase = false;
            showPurchaseAmountDialog();
        } else if (v.getId() == R.id.btn_send_gift_card) {
            Intent intent = new Intent(GiftCardViewActivity.this, SendGiftCardFormActivity.class);
            startActivity(intent);
        } else if ((v.getId() == R.id.tv_change_text) || (v.getId() == R.id.tv_change_text_no_qr)) {
            Intent intent = new Intent(GiftCardViewActivity.this, CreditCardPaymentActivity.class);
            intent.putExtra("extra_other_gift_card", true);
            startActivityForResult(intent, CHANGE_REQ_CODE);
        } else if (v.getId() == R.id.gift_card_btn_add_card) {
            if (isScanToPayEnabled) {
                Intent intent = new Intent(GiftCardViewActivity.this, ScanToPayActivity.class);
                intent.putExtra("navigate_to_add_existing_cards", true);
                startActivity(intent);
            } else {
                AddGiftCardFragmentBottomSheet fragmentBottomSheet = new AddGiftCardFragmentBottomSheet();
                fragmentBottomSheet.setData(isDefaultGiftCard, (paymentToken, cardSecurityCode, isDefaultValue) -> {
                    // The flags are set before purchaseGiftCard so it keeps the request's null
                    // card identifier and routes to add existing.
                    isExistingCardAdded = true;
                    isNewGiftCardPurchase = false;
                    purchaseRequest = new GiftCardPurchaseRequest();
                    purchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    // The user id is read from the cached user details, or from the session when
                    // they are not cached.
                    UserDetailsResponse userDetails = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
                    purchaseRequest.setUserId(userDetails != null ? userDetails.getUserId() : draviviaAplication.getAuthenticationSession().getUserId());
                    purchaseRequest.setLocationId(appConfig.getGiftCard().getDefaultLocation());
                    purchaseRequest.setPaymentToken(paymentToken);
                    if (cardSecurityCode != null)
                        purchaseRequest.setCardSecurityCode(cardSecurityCode);
                    purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                    purchaseRequest.setSourceType("MOBILE");
                    purchaseRequest.setDefault(isDefaultValue);
                    // Setting a last four is what makes purchaseGiftCard choose add existing over
                    // a new purchase.
                    purchaseRequest.setLastFour(getLastFour(paymentToken));

                    purchaseGiftCard();
                });
                fragmentBottomSheet.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
            }
        } else if (v.getId() == R.id.btn_purchase) {
            isNewGiftCardPurchase = true;
            showPurchaseAmountDialog();
        }
    }

    /**
     * Returns 0 when amountString is null or not a number, for example "abc"; "25.00" gives 25.0.
     */
    private double getDoubleAmount() {
        try {
            return Double.parseDouble(amountString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0D;
    }


    /**
     * Min and max come from the gift-card config, which must be non-null (requireNonNull throws
     * otherwise). The callback puts the amount and the default merchant into the order manager and
     * opens the payment screen. The existing selected store object, or a new one, gets the
     * gift-card default location as its store id, so later order code sees that store id.
     */
    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment fragment = new GiftCardPurchaseFragment();
        List staticGiftCardValues = AppConfigs.getGiftCardValues();
        fragment.setData(Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().getMinAmount(), DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(), getString(R.string.gift_card_dialog_message), staticGiftCardValues, amount -> {
            amountString = amount.replaceAll("\\$", "");
            Intent intent = new Intent(GiftCardViewActivity.this, OrderPaymentActivity.class);
            intent.putExtra("extra_order_authentication_status", true);
            intent.putExtra("is_from_gift_card", true);
            // Reloads pass the shown card's payment instrument id to the payment screen; new
            // purchases pass none.
            if (!isNewGiftCardPurchase) {
                intent.putExtra("gift_card_identifier", giftCardResponse.getPaymentInstrumentId());
            }
            Store selectedStore;
            if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();
            } else {
                selectedStore = new Store();
            }
            selectedStore.setStoreId(appConfig.getGiftCard().getDefaultLocation());
            OrderManager.getOrderManagerInstance().setSelectedStore(selectedStore);

            OrderTotal orderTotal = new OrderTotal();
            orderTotal.setDisplayTotal(getDoubleAmount());
            OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
            OrderManager.getOrderManagerInstance().setMerchantId(appConfig.getGiftCard().getDefaultMerchant());
            startActivityForResult(intent, PAYMENT_REQ_CODE);
        });
        fragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    /**
     * A successful payment result carries either a finished GiftCardResponse, which is shown
     * directly, or a GiftCardPurchaseRequest, which this screen then submits. A cancel or empty
     * result shows a toast only for reloads; new purchases and results from the confirmation
     * screen stay silent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQ_CODE) {
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                Object cardObject = data.getExtras().get("purchase_card_req_obj");
                if (cardObject instanceof GiftCardResponse)
                    onGiftCardPurchaseSuccess((GiftCardResponse) cardObject);
                else if (cardObject instanceof GiftCardPurchaseRequest) {
                    purchaseRequest = (GiftCardPurchaseRequest) data.getExtras().get("purchase_card_req_obj");
                    purchaseGiftCard();
                }
            } else if (!isNewGiftCardPurchase) {
                Toast.makeText(this, getResources().getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CHANGE_REQ_CODE) {
            // Reached on any result from the change screen, so the card is reloaded even after a
            // cancel.
            getGiftCard(getString(R.string.prog_title_update_gift_card));
        }
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void hideProgressDialog() {
        closeCustomProgressDialog();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The back animation plays only when a card was shown. The redirect to the purchase screen
     * closes without it, after startActivity has already played the up animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null) {
            CommonUtils.makeScreenBackTransitionAnimation(this);
        }
    }

    /**
     * Every launch from this screen, including the redirects in the error listener and
     * onGiftCardSuccess, plays the up transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }


    /**
     * reCAPTCHA is set up only when the config is active, has a non-empty key id and enables it
     * for payment. The token callback given here does nothing; tokens are fetched per call in
     * purchaseGiftCard.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty() && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager.getInstance().initCaptcha(
                    getApplication(),
                    recaptcha.getKeyId(),
                    gToken -> {

                    });
        }
    }

    /**
     * Returns the last four characters, for example "abc12345" gives "2345". The input must be
     * non-null and at least four characters long, or substring throws.
     */
    private String getLastFour(String lastFour) {
        return lastFour.substring(lastFour.length() - 4);
    }
}
