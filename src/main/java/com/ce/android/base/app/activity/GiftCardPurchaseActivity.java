/*
 * Hub screen for gift cards: it shows purchase, add-existing and send buttons according to the app
 * config, and it turns user input into a GiftCardPurchaseRequest sent through GiftCardViewModel. A
 * purchase first collects an amount, seeds the OrderManager singleton and opens
 * OrderPaymentActivity. The result of that screen either hands back a request to submit or an
 * already finished response. Requests go out with an optional reCAPTCHA token, and the three view
 * model streams all feed the same success and error handlers. The fields purchaseRequest and
 * isExistingCardAdded carry state between the click or result that starts a request and the
 * handler that ends it.
 */
package com.ce.android.base.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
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

import java.util.List;
import java.util.Objects;

public class GiftCardPurchaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_IS_FROM_WALLET = "is_from_wallet";
    public static final String EXTRA_KEY_GIFT_CARD_NUMBER = "gift_card_number";
    public static final String EXTRA_KEY_IS_DEFAULT_CARD = "is_default_gift_card";
    public static final String EXTRA_NAVIGATE_TO_ADD_EXISTING_CARD = "navigate_to_add_existing_cards";
    /**
     * Request codes that onActivityResult uses to tell the payment screen's result apart from the
     * confirmation screen's return.
     */
    public static final int PAYMENT_REQ_CODE = 2900;
    public static final int CONFORMATION_REQ_CODE = 2901;

    /**
     * Taken from the application singleton at construction; later supplies the client id and the
     * fallback user id when a request for an existing card is built.
     */
    private final DraviviaAplication draviviaAplication;

    /**
     * Amount chosen in the purchase dialog with dollar signs stripped; getDoubleAmount parses it
     * for the order total.
     */
    private String amountString;
    private boolean isFromWallet = false;
    private boolean isDefaultGiftCard;

    private ProgressDialog progressDialog;
    /**
     * Computed once in onCreate. It decides whether the logo replaces the scroll view and whether
     * adding a card is delegated to ScanToPayActivity.
     */
    boolean isScanToPayEnabled;
    /**
     * Set either by the add-card bottom sheet or by the payment result, and it must be non-null
     * before purchaseGiftCard runs, because callPurchaseGiftCardService reads its fields to pick
     * the endpoint.
     */
    private GiftCardPurchaseRequest purchaseRequest;
    private GiftCardViewModel giftCardViewModel;
    private AppConfigResponse appConfig;
    /**
     * True from the add-card bottom sheet submit until the success or error handler resets it. It
     * selects which reCAPTCHA flag applies and whether a response without a card identifier closes
     * the screen or shows an error.
     */
    private boolean isExistingCardAdded;

    public GiftCardPurchaseActivity() {
        draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before inflation so that the layout's
        // views pick it up.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(com.ce.android.base.app.R.layout.activity_gift_card_card);

        // The factory builds the view model with the application network service, since
        // GiftCardViewModel needs that dependency at construction.
        giftCardViewModel = ViewModelUtils.activityViewModel(this, GiftCardViewModel.class, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new GiftCardViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        // Both flags default to false when the caller leaves them out.
        isFromWallet = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_WALLET, false);
        isDefaultGiftCard = getIntent().getBooleanExtra(EXTRA_KEY_IS_DEFAULT_CARD, false);

        // Runs after isFromWallet and appConfig are set, because the title choice in initActionBar
        // and getScreenTitle reads both.
        initActionBar();

        // Each level of the config is null-checked, so a missing client config or scan-to-pay
        // section leaves the feature off.
        isScanToPayEnabled = appConfig != null && appConfig.getClientConfig() != null &&
                appConfig.getClientConfig().getScanToPay() != null &&
                appConfig.getClientConfig().getScanToPay().getEnabled();

        TextView giftCardLabel = findViewById(com.ce.android.base.app.R.id.tv_label_config);
        CommonUtils.setTextViewStyle(getApplicationContext(), giftCardLabel, TextViewUtils.TextViewTypes.GIFT_CARD_LABEL);

        if (appConfig != null && appConfig.getGiftCard().getCardDetails() != null && appConfig.getGiftCard().getGiftCardTitle() != null) {
            // Picks one localized entry: getIndexForLocalization maps the supported languages and
            // the list size to an index into the card details list.
            giftCardLabel.setText(CommonUtils.getFormattedText(appConfig.getGiftCard().getCardDetails().get(CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getCardDetails().size()))));
        }

        Button purchaseCardButton = findViewById(com.ce.android.base.app.R.id.btn_purchase);
        CommonUtils.setTextViewStyle(getApplicationContext(), purchaseCardButton, TextViewUtils.TextViewTypes.BUTTON);
        purchaseCardButton.setOnClickListener(this);

        Button addCardButton = findViewById(com.ce.android.base.app.R.id.btn_add_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), addCardButton, TextViewUtils.TextViewTypes.BUTTON);
        addCardButton.setOnClickListener(this);

        Button sendCardButton = findViewById(com.ce.android.base.app.R.id.btn_send_gift_card);
        CommonUtils.setTextViewStyle(getApplicationContext(), sendCardButton, TextViewUtils.TextViewTypes.BUTTON);
        sendCardButton.setOnClickListener(this);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        ImageView imageView = findViewById(R.id.logoImageView);

        // With scan-to-pay on, the scrollable content is hidden and only the brand icon is shown,
        // cropped with 15 pixel rounded corners.
        if (isScanToPayEnabled) {
            scrollView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            //Load brand logo
            Glide.with(this)
                    .load(DraviviaAplication.getDraviviaAplicationInstance().getBrand().appBrandIcon())
                    .centerCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The three buttons are only ever made visible here and never hidden, so a disabled option
        // keeps whatever visibility the layout gives it.
        if (appConfig.getGiftCard().isPurchaseNewGiftCard())
            purchaseCardButton.setVisibility(View.VISIBLE);

        if (appConfig.getGiftCard().isAddGiftCardToWallet())
            addCardButton.setVisibility(View.VISIBLE);

        if (appConfig.getGiftCard().isSendByEmailIsActive())
            sendCardButton.setVisibility(View.VISIBLE);

        // CaptchaManager is a singleton, so the reCAPTCHA client is initialized only when no
        // earlier screen has created it.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha();
        }

        // The observers are tied to this activity's lifecycle, so view model results reach the
        // handlers only while the screen is active.
        observeAddExistingGiftCard();
        observePurchaseGiftCard();
        observeAddValueToGiftCard();
    }

    /*-----------------------------Gift Card Observer implementations-------------------------*/

    private void observeAddExistingGiftCard() {
        // Left carries a successful GiftCardResponse and Right a DraviviaException. A null either
        // matches neither instanceof check, so nothing is handled for that event.
        giftCardViewModel.getAddExistingGiftCardLiveData().observe(this, giftCardResponseDraviviaExceptionEvent -> {
            if (giftCardResponseDraviviaExceptionEvent != null) {
                Either<GiftCardResponse, DraviviaException> either = giftCardResponseDraviviaExceptionEvent.getContentIfNotHandled();

                if (either instanceof Either.Left) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) ((Either.Left) either).component1());
                } else if (either instanceof Either.Right) {
                    onGiftCardPurchaseError((DraviviaException) ((Either.Right) either).component1());
                }
            }
        });
    }

    private void observePurchaseGiftCard() {
        // Same unwrapping as above, for results of giftCardViewModel.purchaseGiftCard.
        giftCardViewModel.getPurchaseGiftCardLiveData().observe(this, giftCardResponseDraviviaExceptionEvent -> {
            if (giftCardResponseDraviviaExceptionEvent != null) {
                Either<GiftCardResponse, DraviviaException> either = giftCardResponseDraviviaExceptionEvent.getContentIfNotHandled();

                if (either instanceof Either.Left) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) ((Either.Left) either).component1());
                } else if (either instanceof Either.Right) {
                    onGiftCardPurchaseError((DraviviaException) ((Either.Right) either).component1());
                }
            }
        });
    }

    private void observeAddValueToGiftCard() {
        // Same unwrapping again, for results of giftCardViewModel.addValueToGiftCard; all three
        // streams end in the same two handlers.
        giftCardViewModel.getAddValueToGiftCardLiveData().observe(this, giftCardResponseDraviviaExceptionEvent -> {
            if (giftCardResponseDraviviaExceptionEvent != null) {
                Either<GiftCardResponse, DraviviaException> either = giftCardResponseDraviviaExceptionEvent.getContentIfNotHandled();

                if (either instanceof Either.Left) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) ((Either.Left) either).component1());
                } else if (either instanceof Either.Right) {
                    onGiftCardPurchaseError((DraviviaException) ((Either.Right) either).component1());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The framework action bar is hidden and a title view inside the layout acts as the action bar
     * instead.
     */
    private void initActionBar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView actionBarTitle = findViewById(com.ce.android.base.app.R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);

        String screenTitle;

        // Screens opened from the wallet always use the string resource title; other callers get
        // the title from the config with a fallback.
        if (isFromWallet) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_card_header)));
            setTitle(R.string.gift_card_header);
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
            }

        } else {
            screenTitle = getScreenTitle();
            actionBarTitle.setText(CommonUtils.getFormattedText(screenTitle));
            setTitle(screenTitle);

            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                actionBarTitle.setText(actionBarTitle.getText().toString().toLowerCase());
            }
        }

        // Casing is applied in order: lowercase text first, then all caps, and camel case last.
        // Camel case overrides both by turning all caps off and rewriting the text.
        if (CommonUtils.isGiftCardTitleUpperCaseEnabled()) {
                actionBarTitle.setAllCaps(true);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            actionBarTitle.setAllCaps(false);
            actionBarTitle.setText(CommonUtils.convertToCamelCase(actionBarTitle.getText().toString()));
        }

        ImageButton backImageButton = findViewById(com.ce.android.base.app.R.id.action_bar_back_image_button);
        backImageButton.setOnClickListener(this);
    }

    /**
     * Returns the string resource when the config, its gift card section or its title list is
     * missing or empty; otherwise it returns the entry at the localization index computed from the
     * language list and the title count.
     */
    private String getScreenTitle() {
        String screenTitle = getString(R.string.gift_card_header);

        if (appConfig == null || appConfig.getGiftCard() == null || appConfig.getGiftCard().getGiftCardTitle() == null
                || appConfig.getGiftCard().getGiftCardTitle().size() <= 0) {
            return screenTitle;
        }

        int localizationIndex = CommonUtils.getIndexForLocalization(appConfig.getLanguagesSupported(), appConfig.getGiftCard().getGiftCardTitle().size());

        return appConfig.getGiftCard().getGiftCardTitle().get(localizationIndex);
    }

    /**
     * The dialog is bounded by the config's minimum and maximum and offers the preset values from
     * AppConfigs. Its callback prepares OrderManager with a store, total and merchant, then opens
     * the payment screen for a result.
     */
    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment giftCardPurchaseFragment = new GiftCardPurchaseFragment();
        List<String> giftCardAmount = AppConfigs.getGiftCardValues();
        String message = getString(R.string.gift_card_dialog_message);
        giftCardPurchaseFragment.setData(Objects.requireNonNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()).getGiftCard().getMinAmount(), DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(), message, giftCardAmount, amountEntered -> {
            // Strips every literal dollar sign so the text can be parsed, for example "$25"
            // becomes "25".
            amountString = amountEntered.replaceAll("\\$", "");
            Intent intent = new Intent(this, OrderPaymentActivity.class);
            intent.putExtra("extra_order_authentication_status", true);
            intent.putExtra("is_from_gift_card", true);

            Store store;
            // An already selected store object is reused, and its id is overwritten in place with
            // the gift card default location.
            if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                store = OrderManager.getOrderManagerInstance().getSelectedStore();
            }else {
                store = new Store();
            }
            store.setStoreId(appConfig.getGiftCard().getDefaultLocation());
            OrderManager.getOrderManagerInstance().setSelectedStore(store);
            OrderTotal orderTotal  = new OrderTotal();
            // The total comes from the stripped amount; unparseable text yields 0.
            orderTotal.setDisplayTotal(getDoubleAmount());
            OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
            OrderManager.getOrderManagerInstance().setMerchantId(appConfig.getGiftCard().getDefaultMerchant());

            startActivityForResult(intent, PAYMENT_REQ_CODE);
        });
        giftCardPurchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    /**
     * For example "25.50" returns 25.5, while "abc" or a null amount logs the exception and
     * returns 0.
     */
    private double getDoubleAmount() {
        try {
            return Double.parseDouble(amountString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PAYMENT_REQ_CODE) {

            if (resultCode == RESULT_OK && data.getExtras() != null) {

                // The payment screen returns either a request that still has to be submitted here
                // or a response that is already complete and goes straight to the success handler.
                Object object = data.getExtras().get("purchase_card_req_obj");
                if (object instanceof GiftCardPurchaseRequest) {
                    purchaseRequest = (GiftCardPurchaseRequest) object;
                    purchaseGiftCard();
                } else if (object instanceof GiftCardResponse) {
                    onGiftCardPurchaseSuccess((GiftCardResponse) object);
                }

            } else {
                // Any result other than OK with extras is treated as a cancelled payment and only
                // shows a toast.
                Toast.makeText(GiftCardPurchaseActivity.this, getResources().getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CONFORMATION_REQ_CODE) {
            // Returning from the confirmation screen in the wallet flow closes this screen too;
            // finish then reports RESULT_OK to the wallet.
            finish();
        }
    }

    /**
     * When offline, it shows an alert and sends nothing, and no progress dialog appears. Online,
     * the dialog is shown first and then hidden by whichever handler receives the result.
     */
    private void purchaseGiftCard() {

        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog();
            if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                Recaptcha recaptcha = AppConfigs.getRecaptcha();
                // Adding an existing card is gated by the add-gift-card reCAPTCHA flag and every
                // other request by the payment flag; a missing client or a disabled flag sends a
                // null token.
                if (isExistingCardAdded) {
                    if (recaptcha != null && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isAddGiftCard()) {
                        // getCaptchaToken calls back into callPurchaseGiftCardService with the
                        // token once it is obtained.
                        CaptchaManager.getInstance().getCaptchaToken(this::callPurchaseGiftCardService);
                    } else {
                        callPurchaseGiftCardService(null);
                    }
                } else {
                    if (recaptcha != null && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
                        CaptchaManager.getInstance().getCaptchaToken(this::callPurchaseGiftCardService);
                    } else {
                        callPurchaseGiftCardService(null);
                    }
                }
            } else {
                callPurchaseGiftCardService(null);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    /**
     * Routes by request shape: a card identifier means topping up a known card; no last four
     * digits means buying a new card; otherwise it is the existing-card flow whose last four the
     * bottom sheet set. Each call answers on the live data observed in onCreate.
     */
    private void callPurchaseGiftCardService(String captchaToken) {
        if (purchaseRequest.getCardIdentifier() != null) {
            giftCardViewModel.addValueToGiftCard(captchaToken, purchaseRequest);
        } else if (purchaseRequest.getLastFour() == null) {
            giftCardViewModel.purchaseGiftCard(captchaToken, purchaseRequest);
        } else {
            giftCardViewModel.addExistingGiftCard(captchaToken, purchaseRequest);
        }
    }

    /* ------------------------ Gift Card Listener -------------------*/
    public void onGiftCardPurchaseSuccess(GiftCardResponse response) {
        hideProgressDialog();
        if (response != null) {

            if (response.getCardIdentifier() != null) {
                Intent intent = new Intent(this, GiftCardConfirmationActivity.class);
                intent.putExtra(EXTRA_KEY_GIFT_CARD_NUMBER, response.getCardIdentifier());
                if (isFromWallet) {
                    intent.putExtra(EXTRA_KEY_IS_FROM_WALLET, true);
                    startActivityForResult(intent, CONFORMATION_REQ_CODE);
                } else {
                    startActivity(intent);
                    finish();
                }

            } else {
                if (!isExistingCardAdded) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
                } else {
                    finish();
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false);
        }

        // Reset after every outcome so the next request starts in the purchase state.
        isExistingCardAdded = false;
    }

    /**
     * The flag is reset here as on success, so a failed existing-card attempt does not affect
     * later captcha or success decisions.
     */
    public void onGiftCardPurchaseError(DraviviaException exception) {
        isExistingCardAdded = false;
        hideProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(getApplicationContext()), false);
    }

    @Override
    public void onClick(View v) {

        // The back image button and the close button both close the screen through the overridden
        // finish.
        if (v.getId() == com.ce.android.base.app.R.id.action_bar_back_image_button || v.getId() == com.ce.android.base.app.R.id.btn_close) {

            finish();
        } else if (v.getId() == com.ce.android.base.app.R.id.btn_purchase) {

            showPurchaseAmountDialog();
        } else if (v.getId() == com.ce.android.base.app.R.id.btn_send_gift_card) {

            Intent intent = new Intent(this, SendGiftCardFormActivity.class);
            startActivity(intent);
        } else if (v.getId() == com.ce.android.base.app.R.id.btn_add_card || v.getId() == com.ce.android.base.app.R.id.gift_card_btn_add_card) {

            // Outside the wallet, scan-to-pay builds delegate adding a card to ScanToPayActivity,
            // and the extra tells it to go straight to the add-existing-card step.
            if (isScanToPayEnabled && !isFromWallet) {
                Intent intent = new Intent(this, ScanToPayActivity.class);
                intent.putExtra(EXTRA_NAVIGATE_TO_ADD_EXISTING_CARD, true);
                startActivity(intent);
            } else {
                AddGiftCardFragmentBottomSheet addGiftCardFragmentBottomSheet = new AddGiftCardFragmentBottomSheet();
                // The bottom sheet callback supplies the card token, an optional security code and
                // the default choice, and a full request is built from them before submission.
                addGiftCardFragmentBottomSheet.setData(isDefaultGiftCard, (paymentToken, cardSecurityCode, isDefault) -> {
                    isExistingCardAdded = true;
                    purchaseRequest = new GiftCardPurchaseRequest();
                    purchaseRequest.setClientId(draviviaAplication.getClientID());
                    // The user id comes from the cached user details when present, otherwise from
                    // the authentication session.
                    UserDetailsResponse userDetailsResponse = (UserDetailsResponse) DraviviaAplication.
                            getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
                    purchaseRequest.setUserId(userDetailsResponse != null ? userDetailsResponse.getUserId() : draviviaAplication.getAuthenticationSession().getUserId());
                    purchaseRequest.setLocationId(appConfig.getGiftCard().getDefaultLocation());
                    purchaseRequest.setPaymentToken(paymentToken);
                    if (cardSecurityCode != null) {
                        purchaseRequest.setCardSecurityCode(cardSecurityCode);
                    }
                    purchaseRequest.setPaymentType("CARD_NOT_PRESENT");
                    purchaseRequest.setSourceType("MOBILE");
                    purchaseRequest.setDefault(isDefault);
                    // Setting the last four is what makes callPurchaseGiftCardService send this as
                    // an existing-card add, provided no card identifier is set.
                    purchaseRequest.setLastFour(getLastFour(paymentToken));
                    purchaseGiftCard();
                });
                addGiftCardFragmentBottomSheet.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
            }
        }
    }

    /**
     * Returns the token's final four characters, for example "abcd5678" gives "5678".
     */
    private String getLastFour(String paymentToken) {
        return paymentToken.substring(paymentToken.length() - 4);
    }

    /**
     * Created lazily and not cancelable, so the user cannot dismiss it while a request is in
     * flight; if it is already visible, it is not shown twice.
     */
    private void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(com.ce.android.base.app.R.string.progress_dialog_default_message));
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {

        // Skipped while the activity is finishing. After a dismiss the reference is cleared so the
        // next show builds a fresh dialog.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Routes the system back press through the overridden finish so the wallet result and the
        // back animation still apply.
        finish();
    }

    @Override
    public void finish() {

        // A wallet caller receives RESULT_OK on every exit, including a cancel, and the back
        // transition runs after super.finish.
        if (isFromWallet) {
            setResult(RESULT_OK);
        }
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);

    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
        // Every launch from this screen, including the payment and confirmation screens, uses the
        // upward transition animation.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        super.startActivityForResult(intent, requestCode);
        // Same upward transition for screens started for a result.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /*--------------------------------- Initializes Recaptcha------------------------------------*/
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        // reCAPTCHA is set up only when it is active, has a non-empty key, and is enabled for
        // adding a gift card or for payment; the initialization result is ignored.
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty() && recaptcha.getEnableFor() != null
                && (recaptcha.getEnableFor().isAddGiftCard() || recaptcha.getEnableFor().isPayment())) {
            CaptchaManager.getInstance().initCaptcha(getApplication(), recaptcha.getKeyId(), result -> {
            });
        }
    }
}
