/*
 * Shows one offer's details and lets the user act on it: redeem it in store, save, delete or share
 * it, or, when opened from checkout, apply it to the current cart order. getParamsData reads the
 * offer from the intent extras, fills the views and decides which buttons are shown. Clicks start
 * requests on OfferDetailViewModel, and the observers registered in onCreate send each LiveData
 * result to a matching success or error handler. Flags such as isRequestedToRedeem,
 * isRequestingActivityBasedContent and offerUpdateRequestMode record the last request so the
 * shared alert-dialog listener can retry it. Results also update the app-wide offer list and send
 * local broadcasts so other screens refresh.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.fragment.PromoCodeErrorFragment;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.fragment.UseOfferBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.VideoEnabledWebChromeClient;
import com.ce.android.base.app.util.VideoEnabledWebView;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OfferDetailViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends the social share base activity for publishToFacebook, publishToTwitter and the share
 * dialog. It implements the promo-code listener so that PromoCodeErrorFragment can call back into
 * onPromoCodeNavigationDone.
 */
public class OfferDetailActivity extends AbstractSocialShareBaseActivity
        implements PromoCodeErrorFragment.onPromoCodeNavigationListener {
    private static final String TAG = "OfferDetailActivity";
    private DraviviaAplication appContext;
    /**
     * Offer read from the intent extra "offer_selected_content". Nearly every action reads its
     * purchase types, ids, title and images, so the methods that use it assume getParamsData has
     * set it to a non-null value.
     */
    private MessageArrayAdaptor.AppContentArrayItem selectedOffer;
    /**
     * Set by setupDisplayOfferData to the same object as selectedOffer. Only the analytics error
     * event reads it, and that event is skipped while it is null.
     */
    private MessageArrayAdaptor.AppContentArrayItem selectedOfferItem;
    private TextView offerTitleTextView;
    private TextView offerShortDescTextView;
    private TextView offerLongDescTextView;
    private TextView offerExpireDate;
    private ImageView offerImageView;
    private ProgressBar progressBar;
    private MaterialButton btnStartRedeemOffer;

    private VideoEnabledWebView videoEnabledWebView;
    private FrameLayout customViewContainer;
    private FrameLayout imageContainerFrameLayout;
    private VideoEnabledWebChromeClient webChromeClient;

    //Offer redeem option
    private LinearLayout viewRedeem;
    private LinearLayout viewShare;
    private LinearLayout viewFavorite;
    private LinearLayout viewDelete;
    private TextView txtRedeem;
    private TextView txtShare;
    private TextView txtFavorite;
    private TextView txtDelete;
    private Button btnUseNow;
    private Button btnSaveForLater;
    private static final String PURCHASE_TYPE_INTEGRATED = "INTEGRATED";
    private static final String PURCHASE_TYPE_STANDALONE = "STANDALONE";
    private boolean isHasIntegratedType;
    private boolean isHasStandaloneType;
    /**
     * Raw "offer_status" extra. checkPurchaseTypes and isHasPurchaseTypes treat null or "EXPIRED"
     * (any case) as having no usable purchase types.
     */
    private String offerStatus;
    /**
     * True when the screen was opened from check-in results. In that case offerPosition indexes
     * the app-wide offer list, and a successful save, delete or redeem removes that entry.
     */
    private boolean is_from_check_in_result;
    private boolean isComingFromCheckoutPage;
    private String imageUrl;
    /**
     * Set only by noContentShowErrorMessage. Pressing OK on a CUSTOM_ERROR dialog leaves the
     * screen only when this is true, so other custom error dialogs simply close.
     */
    private boolean isAllowBackPress;
    //Order Offer
    private OfferDetailViewModel offerDetailViewModel;
    /**
     * Cart-applicable offers returned by getOrderOffers. It stays null until that request
     * succeeds, and getValidPromoOffer returns null while it does.
     */
    private OrderOffersResponse orderOffersResponse;
    /**
     * Cart offer that matches distributedOfferId, chosen by getValidPromoOffer. applyOrderOffer
     * reads its ids for signed-in users.
     */
    private OrderOffer selectedOrderOffer;

    /**
     * Set when activity-based content is requested and cleared only on success. Retry gives this
     * request first priority.
     */
    private boolean isRequestingActivityBasedContent;
    private String requestedActivityBasedEventName;
    /**
     * Set when a redeem request starts and cleared only when it succeeds. After a failure or a
     * NO_INTERNET dialog, a retry re-sends the redeem.
     */
    private boolean isRequestedToRedeem;

    private String distributedOfferId;
    /**
     * Index of this offer in the app-wide offer list. It is read from "checkin.result.position"
     * only outside the checkout flow.
     */
    private int offerPosition;

    /**
     * Set only when loadImage's listener receives a bitmap. onDestroy recycles the image view's
     * bitmap only in that case.
     */
    private boolean isImageLoaded;
    private boolean isVideoWebViewEnabled;

    /**
     * Set when loadImage starts and never cleared. Once set, every configuration change reloads
     * the image.
     */
    private boolean isLoadingImage;
    private BlurDrawable blurDrawable = null;
    private final RelativeLayout relativeLayout = null;

    /**
     * Helper method to set or clear window flags on the given activity.
     *
     * @param activity      An instance of Activity
     * @param bits          WindowManager.LayoutParams flags such as FLAG_FULLSCREEN
     * @param applyOnOrOff  boolean flag value to apply flag (true) or unset flag (false) to the activity
     */
    public static void setWindowFlag(Activity activity, int bits, boolean applyOnOrOff) {

        Window window = activity.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // apply or unset flag to screen
        if (applyOnOrOff) {
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_details_card_m);
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the layout draw behind the status
        // bar. Clearing the translucent-status flag next is needed before the transparent status
        // bar color set below can take effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The factory builds the view model from the application's network service, because
        // OfferDetailViewModel needs that constructor argument and the default factory cannot
        // supply it.
        offerDetailViewModel = ViewModelUtils
                .activityViewModel(this, OfferDetailViewModel.class, new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new OfferDetailViewModel(
                                DraviviaAplication.getApplicationNetworkService()
                        );
                    }
                });

        // Views must be bound and the offer read first. Requests that initMaterialView starts
        // report back through the observers attached below, which are registered in this same
        // onCreate pass before the activity starts.
        initMaterialView();

        observeActivityBasedContent();
        observeOfferStatusUpdate();
        observeRedeemDistributedOfferById();
        observeApplyOrderOffers();
        observeGetOrderOffers();
        observeRemoveOrderOffers();

    }

    /**
     * Order matters. inits binds the views that every later step touches, and getParamsData fills
     * selectedOffer and distributedOfferId before callMarkAsReadService reads them.
     * setupClickEvents runs after getParamsData, so its Save for Later listener replaces the one
     * set in setUpOfferApplyButtons with the same action.
     */
    private void initMaterialView() {
        inits();
        setupActionBar();
        getParamsData();
        setupClickEvents();
        setupFontsFamily();
        callMarkAsReadService();
    }

    /**
     * Last status request kind: "READ", "SAVED" or "DELETED". It is set even when the device is
     * offline, so the NO_INTERNET retry knows which request to send again, and the status result
     * handlers use it to decide what to do.
     */
    private String offerUpdateRequestMode = null;

    /**
     * Receive offer data from intent.
     */
    private void getParamsData() {
        // Each of the three missing-data cases (no extras, no "offer_selected_content" key, or a
        // null offer) shows the wrong-offer dialog. Because isAllowBackPress is set, pressing OK
        // on that dialog leaves the screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("offer_selected_content")) {
                selectedOffer = (MessageArrayAdaptor.AppContentArrayItem) extras.getSerializable("offer_selected_content");
                if (selectedOffer != null) {
                    if (extras.containsKey("offer_status")) {
                        offerStatus = extras.getString("offer_status");
                    }

                    // Both flags must be read before setupDisplayOfferData runs, because that
                    // method hides the expiry line and skips the purchase-type buttons when
                    // isComingFromCheckoutPage is true.
                    is_from_check_in_result = extras.getBoolean("from_checkin_result", false);
                    isComingFromCheckoutPage = extras.getBoolean("is_coming_from_checkout", false);

                    distributedOfferId = selectedOffer.distributedItemID;
                    setupDisplayOfferData(selectedOffer);

                    // From checkout, cart offers are fetched only for signed-in users, because
                    // only their apply request needs a matching cart offer. Guests apply by
                    // offerId directly.
                    if (isComingFromCheckoutPage) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                            getOrderOffers();
                        }
                        setUpOfferApplyButtons();
                    } else {
                        offerPosition = extras.getInt("checkin.result.position");


                        if (extras.containsKey("offer_status")) {
                            setupOfferButtonVisibility(extras.getString("offer_status"));
                        } else {
                            setupOfferButtonVisibility(null);
                        }

                    }
                } else {
                    noContentShowErrorMessage();
                }
            } else {
                noContentShowErrorMessage();
            }
        } else {
            noContentShowErrorMessage();
        }
    }

    /**
     * Sets isAllowBackPress before showing the dialog, so that OK on this CUSTOM_ERROR dialog goes
     * through onBackPressed and closes the screen.
     */
    private void noContentShowErrorMessage() {
        isAllowBackPress = true;
        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getString(R.string.wrong_offer_details));
    }

    /**
     * Displays offer data on the view.
     */
    private void setupDisplayOfferData(MessageArrayAdaptor.AppContentArrayItem offer) {
        this.selectedOfferItem = offer;
        offerTitleTextView.setText(CommonUtils.getFormattedText(offer.itemTitle));
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMessagesTitleUpperCase()) {
            offerTitleTextView.setAllCaps(true);
        }
        offerShortDescTextView.setText(offer.shortDescription);

        // The medium image takes precedence over the small one. If both are null, imageUrl keeps
        // its previous value (null on first use).
        if (offer.itemMediumImage != null) {
            imageUrl = CommonUtils.generateImageUri(offer.itemMediumImage);
        } else if (offer.itemSmallImage != null) {
            imageUrl = CommonUtils.generateImageUri(offer.itemSmallImage);
        }

        // Expiry text is shown only outside checkout and only when a redemption date exists. A
        // remaining-time countdown applies only to "DYNAMIC" or "STATIC" end-date types whose date
        // falls on today; any other date shows "valid until MM/dd/yy".
        if (offer.itemRedemptionDate != null && !isComingFromCheckoutPage) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

            if (offer.redemptionEndDateType != null && (offer.redemptionEndDateType.equals("DYNAMIC")
                    || offer.redemptionEndDateType.equals("STATIC"))) {
                Date date = Date.from(Instant.from(ZonedDateTime.now()));
                // The same-day test compares the two dates formatted as MM/dd/yy strings in the
                // device's default time zone, not their exact instants.
                if (simpleDateFormat.format(date).equals(simpleDateFormat.format(offer.itemRedemptionDate))) {
                    Log.d(TAG, "setupDisplayOfferData:  " + offer.itemRedemptionDate.getTime());
                    Log.d(TAG, "setupDisplayOfferData: Now " + date.getTime());
                    // Each unit is an integer division of the same millisecond gap. Example: a gap
                    // of 9,000,000 ms gives 2 hours, so the plural hours label shows "2". A gap of
                    // 2,700,000 ms gives 0 hours and 45 minutes. A gap of 30,000 ms gives 0
                    // minutes and 30 seconds, which is shown as 1 minute. A gap of zero or less
                    // hides the line.
                    long expiringTime = offer.itemRedemptionDate.getTime() - date.getTime();
                    long expireHourTime = (expiringTime / (1000 * 60 * 60));
                    long expireMinutesTime = (expiringTime / (1000 * 60));
                    long expireSecondsTime = (expiringTime / (1000));

                    // Expires today: show remaining hours, minutes or under a minute
                    if (expireHourTime > 0) {
                        if (expireHourTime == 1) {
                            offerExpireDate.setText(getString(R.string.expiring_in_hour_label, String.valueOf(expireHourTime)));
                        } else {
                            offerExpireDate.setText(getString(R.string.expiring_in_hours_label, String.valueOf(expireHourTime)));
                        }
                    } else if (expireMinutesTime > 0) {
                        if (expireMinutesTime == 1) {
                            offerExpireDate.setText(getString(R.string.expiring_in_minute_label, String.valueOf(expireMinutesTime)));
                        } else {
                            offerExpireDate.setText(getString(R.string.expiring_in_minutes_label, String.valueOf(expireMinutesTime)));
                        }
                    } else if (expireSecondsTime > 0) {
                        offerExpireDate.setText(getString(R.string.expiring_in_minute_label, String.valueOf(1)));
                    } else {
                        offerExpireDate.setVisibility(View.GONE);
                    }
                } else {
                    offerExpireDate.setText(getString(R.string.valid_until_label, simpleDateFormat.format(offer.itemRedemptionDate)));
                }
            } else {
                offerExpireDate.setText(getString(R.string.valid_until_label, simpleDateFormat.format(offer.itemRedemptionDate)));
            }
        } else {
            offerExpireDate.setVisibility(View.GONE);
        }

        // Checking offline purchase type for hide redeem button if required
        if (!isComingFromCheckoutPage) {
            // checkPurchaseTypes sets the two flags from purchaseTypes and offerStatus. Example:
            // [INTEGRATED, STANDALONE] with status "NEW" sets both, so the first branch runs. A
            // null or "EXPIRED" status sets neither, and no branch below changes the button
            // visibility.
            checkPurchaseTypes();
            if (isHasStandaloneType && isHasIntegratedType) {
                if (!CommonUtils.isOnlyLocationViewEnabled() && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.VISIBLE);
                } else {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                }

                // When the offer has both purchase types, the in-store redeem action is still
                // hidden for universal offers.
                if (offer.universalOffer) {
                    viewRedeem.setVisibility(View.GONE);
                } else {
                    viewRedeem.setVisibility(View.VISIBLE);
                }
            } else if (isHasIntegratedType) {
                btnStartRedeemOffer.setVisibility(View.VISIBLE);
                viewRedeem.setVisibility(View.GONE);
                if (CommonUtils.isOnlyLocationViewEnabled() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                }


            } else if (isHasStandaloneType) {
                // Only the standalone-only case relabels the button as "redeem". The click handler
                // checks that label to choose between the redeem dialog and going to the stores
                // tab.
                btnStartRedeemOffer.setText(CommonUtils.getFormattedText(getString(R.string.redeem)));
                btnStartRedeemOffer.setVisibility(View.VISIBLE);
                viewRedeem.setVisibility(View.GONE);
                if (CommonUtils.isOnlyLocationViewEnabled() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().hideRedeemOfferButton()) {
                    btnStartRedeemOffer.setVisibility(View.GONE);
                }
            }

        }
        //handling for video player view
        if (offer.longDescription != null && offer.longDescription.contains("<iframe")
                && (offer.longDescription.contains("vimeo.com") ||
                offer.longDescription.contains("youtube.com"))) {

            String webViewContent = getWebViewContent(offer.longDescription);
            setUpWebViewForVideo(webViewContent);
        } else {
            offerLongDescTextView.setText(offer.longDescription);
            if (offerImageView.getVisibility() == View.GONE) {
                offerImageView.setVisibility(View.VISIBLE);
            }

            CommonUtils.setGifImageView(getApplicationContext(), imageUrl, offerImageView, progressBar);
        }
    }

    /**
     * Set up buttons for order offers use now or save for later operation.
     */
    private void setUpOfferApplyButtons() {
        // Use Now is always shown in the checkout flow. Save for Later needs a signed-in session
        // because it updates the user's distributed offer status.
        btnUseNow.setVisibility(View.VISIBLE);
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
            btnSaveForLater.setVisibility(View.VISIBLE);
        } else {
            btnSaveForLater.setVisibility(View.GONE);
        }
        btnStartRedeemOffer.setVisibility(View.GONE);
        if (selectedOffer.universalOffer) {
            hideOptionButton();
        }

        // The true argument selects the cart-order path in actionUseNow, unlike the in-store
        // redeem action, which passes false.
        btnUseNow.setOnClickListener(v -> actionUseNow(true));

        btnSaveForLater.setOnClickListener(v -> actionSaveForLater());
    }

    /**
     * Example: with status "SAVED", share shows if the app allows it, the favorite view keeps its
     * current visibility, and delete follows the brand setting. With "EXPIRED" or either redeemed
     * status, only delete is decided. Universal offers hide redeem, delete and favorite whatever
     * the status.
     */
    private void setupOfferButtonVisibility(String param) {
        if (selectedOffer.universalOffer) {
            hideOptionButton();
        } else if (param != null) {
            if (param.equalsIgnoreCase("USER_REDEEMED") || param.equalsIgnoreCase("SYSTEM_REDEEMED") || param.equalsIgnoreCase("EXPIRED")) {
                checkOfferMessageDeleteButtonAvailability();
            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().isAllowShareOfferOnSocialMedia()) {
                    viewShare.setVisibility(View.VISIBLE);
                }

                if (!param.equalsIgnoreCase("SAVED")) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOfferMessageFavoriteButtonEnable()) {
                        viewFavorite.setVisibility(View.VISIBLE);
                    } else {
                        viewFavorite.setVisibility(View.GONE);
                    }
                }

                checkOfferMessageDeleteButtonAvailability();
            }
        } else {
            checkOfferMessageDeleteButtonAvailability();
        }
    }


    /**
     * Share is not touched here, so a universal offer can still be shared.
     */
    private void hideOptionButton() {
        viewRedeem.setVisibility(View.GONE);
        viewDelete.setVisibility(View.GONE);
        viewFavorite.setVisibility(View.GONE);

    }


    /**
     * initialize all data fields.
     */
    private void inits() {
        appContext = DraviviaAplication.getDraviviaAplicationInstance();
        offerTitleTextView = findViewById(R.id.offer_title);
        offerShortDescTextView = findViewById(R.id.offer_detail);
        offerLongDescTextView = findViewById(R.id.offer_duration);
        offerExpireDate = findViewById(R.id.offer_expire_date);
        offerImageView = findViewById(R.id.offer_image);
        if (offerImageView != null) {
            offerImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }
        progressBar = findViewById(R.id.details_progress);
        videoEnabledWebView = findViewById(R.id.offer_web_view_video);
        videoEnabledWebView.setBackgroundColor(Color.TRANSPARENT);
        customViewContainer = findViewById(R.id.offer_custom_view_container);
        imageContainerFrameLayout = findViewById(R.id.offer_detail_image_container_frame_layout);

        txtRedeem = findViewById(R.id.txt_redeem);
        txtShare = findViewById(R.id.txt_share);
        txtFavorite = findViewById(R.id.txt_favorite);
        txtDelete = findViewById(R.id.txt_delete);
        // Underlines the four action labels so they look like links.
        txtRedeem.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtShare.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtFavorite.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtDelete.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        viewRedeem = findViewById(R.id.view_redeem);
        viewShare = findViewById(R.id.view_share);
        viewFavorite = findViewById(R.id.view_favorite);
        viewDelete = findViewById(R.id.view_delete);

        btnStartRedeemOffer = findViewById(R.id.btn_start_redeem_offer);
        btnUseNow = findViewById(R.id.btn_use_now);
        btnSaveForLater = findViewById(R.id.btn_save_later);

        if (offerImageView != null) {
            offerImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }
    }

    /**
     * Setup click events.
     */
    private void setupClickEvents() {
        // The false argument sends the in-store redeem action through the purchase-type check and
        // the confirmation dialog in actionUseNow.
        viewRedeem.setOnClickListener(v -> actionUseNow(false));
        viewRedeem.setContentDescription(getString(R.string.accessability_redeem));
        viewShare.setOnClickListener(v -> displaySocialShareDialog(shareOptionActionListener));

        viewFavorite.setOnClickListener(v -> saveOffer(distributedOfferId));

        viewDelete.setOnClickListener(v -> deleteOffer(distributedOfferId));

        // The label test tells the two button roles apart. When the label is "redeem"
        // (standalone-only offers) it redeems in store. Otherwise it clears the current order,
        // opens the stores tab and closes this screen.
        btnStartRedeemOffer.setOnClickListener(v -> {
            if (btnStartRedeemOffer.getText().toString().equalsIgnoreCase(getString(R.string.redeem))) {
                actionUseNow(false);
            } else {
                OrderManager.getOrderManagerInstance().clearInstance();
                Intent mainActivity = new Intent(getApplicationContext(), FragmentHostActivity.class);
                mainActivity.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                startActivity(mainActivity);
                finish();
            }
        });

        btnSaveForLater.setOnClickListener(v -> actionSaveForLater());

        btnSaveForLater.setContentDescription(getString(R.string.accessability_save_offer));
    }

    /**
     * Handle save for later button click.
     */
    private void actionSaveForLater() {
        saveOffer(distributedOfferId);
    }

    /**
     * The cart path (true) does something only when the screen came from checkout. Signed-in users
     * need a matching cart offer, or the promo error dialog is shown. Guests skip that check. On
     * both paths, if an offer is already applied to the order, it is removed first, and
     * onOrderOfferRemoveSuccess then applies this one. The in-store path (false) shows an error
     * for offers that cannot be redeemed standalone, and otherwise asks for confirmation. OK on
     * that dialog leads to useOffer.
     */
    private void actionUseNow(boolean isOrderOffer) {
        if (isOrderOffer) {
            if (isComingFromCheckoutPage) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                    selectedOrderOffer = getValidPromoOffer();
                    if (selectedOrderOffer != null) {
                        if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
                            applyOrderOffer();
                        } else {
                            removeOrderOffer();
                        }
                    } else {
                        //Show No eligible offer available
                        showPromoOfferErrorDialog();
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
                        applyOrderOffer();
                    } else {
                        removeOrderOffer();
                    }
                }
            }
        } else {
            if (isStandaloneNotAvailable()) {
                disableRedeemButtonWithError();
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.USE_OFFER,
                        getResources().getString(R.string.use_offer_message));
            }
        }
    }

    /**
     * Builds a minimal OrderOffer holding only the offer id and title, just to describe the denied
     * coupon to each enabled analytics tracker. It does nothing when no offer has been displayed.
     */
    private void callAnalyticsEventError(String msg) {
        if (selectedOfferItem != null) {
            OrderOffer orderOffer = new OrderOffer();
            orderOffer.setOfferId(selectedOfferItem.offerId);
            orderOffer.setTitle(selectedOfferItem.itemTitle);
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callCouponDeniedView(getApplicationContext(), orderOffer, msg);
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callCouponDeniedView(orderOffer, msg);
            }
        }
    }

    /**
     * Register all font family type on each TextView and Button.
     */
    private void setupFontsFamily() {
        // Applies the brand text styles. The two buttons also get formatted content descriptions
        // for accessibility.
        CommonUtils.setTextViewStyle(getApplicationContext(), offerTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerShortDescTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerLongDescTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerExpireDate, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtShare, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtRedeem, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtFavorite, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtDelete, TextViewUtils.TextViewTypes.OFFER_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnStartRedeemOffer, TextViewUtils.TextViewTypes.REDEEM_OFFER_BUTTON);

        btnUseNow.setContentDescription(CommonUtils.getFormattedText(getString(R.string.use_now)));
        CommonUtils.setTextViewStyle(getApplicationContext(), btnUseNow, TextViewUtils.TextViewTypes.BUTTON);
        btnSaveForLater.setContentDescription(CommonUtils.getFormattedText(getString(R.string.accessability_save_offer)));
        CommonUtils.setTextViewStyle(getApplicationContext(), btnSaveForLater, TextViewUtils.TextViewTypes.BUTTON);
    }

    /**
     * Setup Action bar with back button.
     */
    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            // Clears the title on both the toolbar and the action bar, so only the custom back
            // icon shows.
            toolbar.setTitle("");
            actionBar.setTitle("");

            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this,
                    R.drawable.nav_back));
        }
    }

    /**
     * Check offer status if it is 'NEW' then mark it as read.
     */
    private void callMarkAsReadService() {
        // Only offers whose itemStatus is "NEW" (any case) are marked read. The null checks keep a
        // missing offer or status from failing here.
        if (selectedOffer != null && selectedOffer.itemStatus != null) {
            if (selectedOffer.itemStatus.equalsIgnoreCase("NEW")) {
                offerMarkAsRead();
            }
        }
    }

    /**
     * Logs a denied-coupon event with the promo intro text. It then shows PromoCodeErrorFragment
     * with this activity as its navigation listener, whose callback broadcasts the promo action
     * and finishes.
     */
    private void showPromoOfferErrorDialog() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            callAnalyticsEventError(getApplicationContext().getString(R.string.promo_code_pre_intro));
        }
        FragmentManager fm = getSupportFragmentManager();
        PromoCodeErrorFragment promoCodeErrorFragment = new PromoCodeErrorFragment();
        promoCodeErrorFragment.setData(selectedOffer.itemTitle, this);
        promoCodeErrorFragment.show(fm, "EMPTY_TAG");

    }

    /**
     * Called by PromoCodeErrorFragment. The broadcast lets the promo-code screen react before this
     * screen closes.
     */
    @Override
    public void onPromoCodeNavigationDone() {
        broadcastPromoCodeActions();
        finish();
    }

    /**
     * Find and return available and valid promo offer matching with Current offer id.
     *
     * @return OrderOffer object.
     */
    private OrderOffer getValidPromoOffer() {
        // Linear search of the applicable offers for the first entry whose distributed id equals
        // distributedOfferId, ignoring case. It returns null when the offers are not yet fetched,
        // when the list is empty, or when nothing matches.
        if (OrderManager.getOrderManagerInstance() != null) {
            if (orderOffersResponse != null && orderOffersResponse.getApplicableOffers() != null) {
                if (!orderOffersResponse.getApplicableOffers().isEmpty()) {
                    for (int i = 0; i < orderOffersResponse.getApplicableOffers().size(); i++) {
                        if (orderOffersResponse.getApplicableOffers().get(i).getDistributedOfferId()
                                .equalsIgnoreCase(distributedOfferId)) {
                            return orderOffersResponse.getApplicableOffers().get(i); //Offer available in cart order to apply
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Call service for get cart order offers details.
     */
    public void getOrderOffers() {
        // The progress dialog opened here is closed by both onGetOrderOffersSuccess and
        // onGetOrderOffersError.
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_get_offer_items));
            offerDetailViewModel.getOrderOffers(
                    OrderManager.getOrderManagerInstance().getOrderOfferRequest());
        } else
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
    }

    /**
     * Set data and apply order offer for guest and registered users.
     */
    private void applyOrderOffer() {
        if (CommonUtils.isConnectionAvailable(this)) {
            OrderOfferApplyRequest applyRequest = new OrderOfferApplyRequest();
            // Guests send the offer id with no distributed id. Signed-in users send both ids from
            // the matched cart offer, so selectedOrderOffer must already be set by
            // getValidPromoOffer.
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                applyRequest.setDistributedOfferId(null);
                applyRequest.setOfferId(selectedOffer.offerId);
            } else {
                applyRequest.setDistributedOfferId(selectedOrderOffer.getDistributedOfferId());
                applyRequest.setOfferId(selectedOrderOffer.getOfferId());
            }
            // Coordinates are sent as strings taken from LocationUtil's current location. The
            // order id and the auth flag go to the view model separately from the request body.
            applyRequest.setLatitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLatitude()));
            applyRequest.setLongitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLongitude()));
            applyRequest.setLocalDateTime(CommonUtils.getCurrentDateTime());
            applyRequest.setOrderOptionType(CommonUtils.getOrderTypeOptionName());

            showProgressDialog(getString(R.string.prog_title_apply_offer));
            offerDetailViewModel.applyOrderOffers(CommonUtilsKt.INSTANCE.isAuth(OfferDetailActivity.this), OrderManager.getOrderManagerInstance().getOrderID(), applyRequest);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Set data and remove order offer for guest and registered users.
     */
    private void removeOrderOffer() {
        if (CommonUtils.isConnectionAvailable(this)) {
            OrderOfferRemoveRequest removeRequest = new OrderOfferRemoveRequest();
            // Removes whatever offer is currently applied to the order, which may differ from the
            // offer shown on this screen.
            removeRequest.setOfferId(OrderManager.getOrderManagerInstance().getAppliedOfferId());

            showProgressDialog(getString(R.string.prog_title_remove_offer));
            offerDetailViewModel.removeOrderOffers(CommonUtilsKt.INSTANCE.isAuth(OfferDetailActivity.this),
                    OrderManager.getOrderManagerInstance().getOrderID(), removeRequest);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "[VideoPlayer:onConfigurationChanged()]");
        // Checks the orientation of the screen
        if (isVideoWebViewEnabled) {
            injectCSS();
        } else if (isLoadingImage) { //Rotate and reload image on activity orientation changes
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            }, 150);
        }
        CommonUtils.centerActionBarTitle(this);
    }

    private void postToTwitter() {
        // Uses the bitmap already shown in offerImageView when a local URI can be made from it.
        // Otherwise the image is downloaded again with a progress dialog, which is closed on
        // completion, failure or cancellation, and the tweet is posted only on completion.
        Uri bitmapUri = CommonUtils.getLocalBitmapUri(offerImageView);
        if (bitmapUri != null) {
            try {
                publishToTwitter(appContext.getBrand().getTwitterConsumerKey(),
                        appContext.getBrand().getTwitterConsumerSecret(),
                        offerTitleTextView.getText().toString(), bitmapUri, getTheBrandURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.v(TAG, "Exception Occurred: " + e.getMessage());
                Toast.makeText(this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            showProgressDialog(getString(R.string.prog_title_post_twitter));
            ImageLoader.getInstance().loadImage(CommonUtils.generateImageUri(imageUrl),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            Uri bitmapUri = CommonUtils.getLocalBitmapUri(loadedImage);
                            stopProgressDialog();
                            try {
                                publishToTwitter(appContext.getBrand().getTwitterConsumerKey(),
                                        appContext.getBrand().getTwitterConsumerSecret(),
                                        offerTitleTextView.getText().toString(), bitmapUri, getTheBrandURL());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                Log.v(TAG, "Exception Occurred: " + e.getMessage());
                                Toast.makeText(OfferDetailActivity.this, "Exception Occurred: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            stopProgressDialog();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            stopProgressDialog();
                        }
                    });
        }
    }


    private void postToFb() {
        // Sends Uri.EMPTY rather than null when there is no image URL.
        publishToFacebook(offerTitleTextView.getText().toString(), offerShortDescTextView.getText().toString(),
                imageUrl != null ? Uri.parse(imageUrl) : Uri.EMPTY, getTheBrandURL());
    }

    /**
     * Falls back to a fixed default URL when the brand or its URL is null.
     */
    private String getTheBrandURL() {
        String appURL = "http://www.app-vendor.example";
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getBrand().getBrandUrl() != null) {
            appURL = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getBrandUrl();
        }
        return appURL;
    }

    @Override
    public void onSocialMediaResponse(SocialMediaType responseType, SocialMediaResponseState state) {
        Log.v(TAG, "[onSocialMediaResponse] Received Social Media response:Type::" + responseType +
                " ::State::" + state);
        // Only a successful share asks the server for activity-based content, tagged
        // "socialmedia:fb" or "socialmedia:tw". Other states and other share types are ignored.
        switch (responseType) {
            case FB:
                if (state == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:fb");
                }
                break;
            case TWITTER:
                if (state == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:tw");
                }
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The whole cleanup sits in a try block, so a failing cast or recycle is only logged and
        // super.onDestroy still runs.
        try {
            if (blurDrawable != null) {
                blurDrawable.recycleBitmaps();
                blurDrawable = null;
            }

            //Remove background image
            if (relativeLayout != null) {
                BlurDrawable d = (BlurDrawable) relativeLayout
                        .getBackground();
                relativeLayout.setBackgroundResource(0);
                if (d != null) {
                    d.setCallback(null);
                    d.recycleBitmaps();
                }
            }

            //Release all loaded image from view
            if (offerImageView != null) {
                BitmapDrawable d = (BitmapDrawable) offerImageView.getDrawable();
                offerImageView.setBackgroundResource(0);
                if (d != null) {
                    d.setCallback(null);
                    // Only a bitmap delivered by loadImage is recycled. Images shown through
                    // setGifImageView leave isImageLoaded false and are not recycled here.
                    if (isImageLoaded) {
                        d.getBitmap().recycle();
                    }
                }
            }

        } catch (Exception e) {
            Log.v(TAG, "Exception Occurred:" + e.getMessage());
            e.printStackTrace();
        }
        Log.v(TAG, "Destroying Offer Detail Activity.");
        super.onDestroy();

    }

    /**
     * Receive Use Offer event.
     */
    private void useOffer() {
        // Disables the redeem view while the request is in flight to block a second tap.
        // onDistributedOfferRedeemServiceError enables it again.
        viewRedeem.setEnabled(false);
        userRedeemOffer();
    }

    /**
     * Call service for send request for redeem an offer.
     */
    private void userRedeemOffer() {
        // The flag is set before the connectivity check, so a RETRY on the NO_INTERNET dialog
        // sends the redeem again.
        isRequestedToRedeem = true;
        if (CommonUtils.isConnectionAvailable(this)) {
            HashMap<String, ArrayList<String>> customFields = new HashMap<>();
            Location location = LocationUtil.getInstance().getLastKnownLocation();
            // Uses the app's default location when there is no last known fix, so the request
            // always has coordinates.
            if (location == null) {
                location = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            }
            DistributedOfferRedeemRequest offerRedeemRequest =
                    new DistributedOfferRedeemRequest(
                            CommonUtils.getCurrentDateTime(),
                            String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()),
                            distributedOfferId,
                            null,
                            customFields);

            offerDetailViewModel.redeemDistributedOfferById(offerRedeemRequest);
            showProgressDialog(getString(R.string.prog_title_redeem_offer));
        } else
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
    }

    /**
     * Call service for delete offer.
     *
     * @param distributedOfferID distributed offer id.
     */
    private void deleteOffer(String distributedOfferID) {
        // Deleting shares the status-update LiveData with saving and marking as read.
        // offerUpdateRequestMode tells the handlers which request the result belongs to, and it is
        // set even when offline so that a retry repeats the delete.
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedOfferStatusUpdateRequest deleteRequest =
                    new DistributedOfferStatusUpdateRequest(distributedOfferID, "DELETED");

            offerDetailViewModel.updateDistributedOfferStatus(deleteRequest);
            offerUpdateRequestMode = "DELETED";
            showProgressDialog(getString(R.string.prog_title_delete_offer));

        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            offerUpdateRequestMode = "DELETED";
        }

    }

    /**
     * Hands the offer's title, ids, code, code format, list position and check-in flag to the
     * bottom sheet that shows the redeemed offer.
     */
    private void openUseOfferFragment() {
        appContext.unbindService(15);

        UseOfferBottomSheetFragment bottomSheetDialogFragment;
        bottomSheetDialogFragment = new UseOfferBottomSheetFragment();

        Bundle data = new Bundle();
        data.putString("message_title", selectedOffer.itemTitle);
        data.putString("distributed_offer_id", distributedOfferId);
        data.putString("OfferID", selectedOffer.offerId);
        data.putString("offer_code", selectedOffer.offerCode);
        data.putString("code_format", selectedOffer.codeFormat);
        data.putInt("checkin.result.position", offerPosition);
        data.putBoolean("from_checkin_result", is_from_check_in_result);

        bottomSheetDialogFragment.setArguments(data);
        bottomSheetDialogFragment.show(getSupportFragmentManager(),
                "cardBottomSheetFragment");
    }


    /**
     * Call service for save offer.
     *
     * @param distributedOfferID distributed offer id.
     */
    private void saveOffer(String distributedOfferID) {

        // Save for Later and the favorite view both end here. On success the screen closes, and
        // when it came from checkout the promo-code screen is also notified.
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedOfferStatusUpdateRequest saveForLaterRequest =
                    new DistributedOfferStatusUpdateRequest(distributedOfferID, "SAVED");

            offerDetailViewModel.updateDistributedOfferStatus(saveForLaterRequest);
            offerUpdateRequestMode = "SAVED";
            showProgressDialog(getString(R.string.prog_title_save_offer));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            offerUpdateRequestMode = "SAVED";
        }
    }


    /**
     * call service  for change the read status of offer.
     */
    private void offerMarkAsRead() {
        // The "messages_offers_update" broadcast with the offer id is sent whether or not the
        // request could be made.
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedOfferStatusUpdateRequest markAsReadRequest =
                    new DistributedOfferStatusUpdateRequest(distributedOfferId, "READ");
            offerDetailViewModel.updateDistributedOfferStatus(markAsReadRequest);
            offerUpdateRequestMode = "READ";
            showProgressDialog(getString(R.string.prog_title_mark_as_read));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            offerUpdateRequestMode = "READ";
        }
        Intent intent = new Intent().setAction("messages_offers_update");
        intent.putExtra("extra_key_for_offer_id", distributedOfferId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the screen is in the foreground, and the web view is
        // paused and resumed with the activity.
        LocationUtil.getInstance().startLocationUpdates();
        videoEnabledWebView.onResume();
    }

    @Override
    protected void onPause() {
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
        videoEnabledWebView.onPause();
    }

    /**
     * Same decision as actionUseNow without the session check. From checkout it needs a matching
     * cart offer and then applies it, or removes the current one first. Otherwise it runs the
     * in-store purchase-type check and asks for confirmation.
     */
    private void applyOfferNow() {
        if (isComingFromCheckoutPage) {
            selectedOrderOffer = getValidPromoOffer();
            if (selectedOrderOffer != null) {
                if (OrderManager.getOrderManagerInstance().getAppliedOfferId() == null) {
                    applyOrderOffer();
                } else {
                    removeOrderOffer();
                }
            } else {
                //Show No eligible offer available
                showPromoOfferErrorDialog();
            }
        } else {
            if (isStandaloneNotAvailable()) {
                disableRedeemButtonWithError();
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.USE_OFFER,
                        getResources().getString(R.string.use_offer_message));
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the bottom tab menu the screen just closes. Otherwise a video web chrome client
        // that handles back (for example, leaving fullscreen) makes the web view go back or
        // reload. A screen opened from check-in results finishes, and anything else returns to
        // MainActivity.
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()){
            finish();
        } else {
            if(webChromeClient != null && webChromeClient.onBackPressed()){
                if(videoEnabledWebView.canGoBack()) {
                    videoEnabledWebView.goBack();
                } else {
                    videoEnabledWebView.reload();
                }
            } else if (is_from_check_in_result) {
                finish();
            } else {
                backToHome();
            }
        }
    }

    /**
     * Move to MainActivity to destroy current activity.
     */
    private void backToHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the activities
        // above it instead of creating a new one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {

        closeCustomProgressDialog();

    }

    /**
     * Check if standalone available or not.
     *
     * @return boolean value.
     */
    private boolean isStandaloneNotAvailable() {
        boolean status = false;
        if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0) {
            if (selectedOffer.purchaseTypes.size() == 1) {
                if (selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
                    status = true;
                }
            }
        } else if (selectedOffer.purchaseTypes == null || selectedOffer.purchaseTypes.size() <= 0) {
            status = true;
        }
        return status;
    }

    /**
     * Only sets flags to true, and only for lists of one or two entries when the status is
     * non-null and not "EXPIRED". Each entry's enum name is compared to the two constants ignoring
     * case, so [STANDALONE, INTEGRATED] sets both flags.
     */
    private void checkPurchaseTypes() {
        if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0) {
            if (offerStatus != null && !offerStatus.equalsIgnoreCase("EXPIRED")) {
                if (selectedOffer.purchaseTypes.size() == 1) {
                    String purchaseType = selectedOffer.purchaseTypes.get(0).name();
                    if (purchaseType.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
                        isHasIntegratedType = true;
                    } else if (purchaseType.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
                        isHasStandaloneType = true;
                    }
                } else if (selectedOffer.purchaseTypes.size() == 2) {
                    String purchaseType1 = selectedOffer.purchaseTypes.get(0).name();
                    String purchaseType2 = selectedOffer.purchaseTypes.get(1).name();
                    if (purchaseType1.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
                        isHasIntegratedType = true;
                    } else if (purchaseType1.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
                        isHasStandaloneType = true;
                    }

                    if (purchaseType2.equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
                        isHasIntegratedType = true;
                    } else if (purchaseType2.equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
                        isHasStandaloneType = true;
                    }
                }
            }
        }
    }

    /**
     * True for a single INTEGRATED entry, or for two entries whose first is STANDALONE. It is
     * false when the status is null or "EXPIRED".
     */
    private boolean isHasPurchaseTypes() {
        boolean status = false;
        if (selectedOffer.purchaseTypes != null && selectedOffer.purchaseTypes.size() > 0) {
            if (offerStatus != null && !offerStatus.equalsIgnoreCase("EXPIRED")) {
                if (selectedOffer.purchaseTypes.size() == 1) {
                    if (selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_INTEGRATED)) {
                        status = true;
                    } else {
                        status = false;
                    }
                } else if (selectedOffer.purchaseTypes.size() == 2) {
                    if (selectedOffer.purchaseTypes.get(0).name().equalsIgnoreCase(PURCHASE_TYPE_STANDALONE)) {
                        status = true;
                    } else {
                        status = false;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Show error message when apply offer required on mobile order but it is not available.
     */
    private void disableRedeemButtonWithError() {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getResources().getString(R.string.redeem_offer_apply_to_mobile_order_message_text));
    }

    /**
     * This method load image using universal image loader library with required parameters.
     */
    private void loadImage() {
        // Displays the medium image. On success it marks the bitmap as owned for onDestroy, and on
        // failure it shows the default store image. Either way the progress bar is hidden.
        isLoadingImage = true;
        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(selectedOffer.itemMediumImage),
                offerImageView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Log.v(TAG,"[OfferDetailActivity:onDistributedOfferServiceSuccess:ImageLoader]" +
                                "Image Loaded:" + imageUri);
                        isImageLoaded = true;
                        hideProgressVisibleImageView();
                        offerImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        hideProgressVisibleImageView();
                        offerImageView.setImageResource(R.drawable.img_store_default);
                    }
                });
    }

    /**
     * Hide progress bar and show image on view.
     */
    private void hideProgressVisibleImageView() {
        progressBar.setVisibility(View.GONE);
        offerImageView.setVisibility(View.VISIBLE);

    }

    /**
     * Build the html page that wraps the embedded video with the player css properties.
     *
     * @param value embedded video html.
     * @return html content.
     */
    private String getWebViewContent(String value) {

        // Wraps the description's HTML in a transparent page styled by getCSS. The script reads
        // the first iframe's src and, when it contains "youtube" or "vimeo" past its first
        // character, appends the two query parameters shown.
        String encodedHtml =
                "<html><head><style type=\"text/css\">" + getCSS() + "</style></head>" +
                        "<body style=\"background-color:transparent\">" +
                        "<div class=\"video-container\" style=\"background-color:transparent\">" +
                        value + "</div>" +
                        "<script>" +
                        "document.getElementsByTagName('iframe')[0].setAttribute('allowtransparency', " +
                        "'true');" +
                        "var checkurl = document.getElementsByTagName('iframe')[0].src;" +
                        "var isyoutube = checkurl.search(\"youtube\");" +
                        "var isvimeo = checkurl.search(\"vimeo\");" +
                        "if (isyoutube > 0 || isvimeo > 0) {" +
                        "var value = document.getElementsByTagName('iframe')[0].src;" +
                        "var info = \"?showinfo = 0\";" +
                        "var embedUrl = value + info;" +
                        "document.getElementsByTagName('iframe')[0]" +
                        ".src = embedUrl + '&modestbranding=1';" +
                        "var final = document.getElementsByTagName('iframe')[0].src;" +
                        "}" +
                        "</script>" +
                        "</body>" +
                        "</html>";

        return encodedHtml;
    }

    /**
     * Set css code for video player view from string.
     *
     * @return css code.
     */
    private String getCSS() {
        String css;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        String paddingHeight;
        String top;
        display.getSize(size);
        // Width below height means portrait. The container's height comes from padding-top, since
        // height is 0. The iframe is absolutely positioned inside it at full width, with height
        // 200px in portrait and 100% in landscape.
        if (size.x < size.y) {
            // portrait
            paddingHeight = "200px";
            top = "200px";

        } else {
            // landscape
            paddingHeight = "280px";
            top = "100%";
        }

        css = "body {" +
                "margin: 0px;" +
                "}" +
                ".video-container {" +
                "position: relative;" +
                "padding-bottom: 0;" +
                "padding-top: " + paddingHeight + ";" +
                "height: 0;" +
                "overflow: hidden;" +
                "}" +
                ".video-container iframe,.video-container object,.video-container embed {" +
                "position: absolute;" +
                "top: 0;" +
                "left: 0;" +
                "width: 100%;" +
                "height: " + top + ";" +
                "}";

        return css;
    }

    /**
     * Apply css on web view.
     */
    private void injectCSS() {
        // The CSS is placed inside a single-quoted JavaScript string, so getCSS must contain no
        // single quotes or line breaks. Each call appends another style element, and the newest
        // rules win because they come last.
        String url = "javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = '" + getCSS() + "';" +
                "parent.appendChild(style)" +
                "})()";
        videoEnabledWebView.loadUrl(url);
    }

    /**
     * Asks the listener of "open_sign_in" to start sign-in, then closes this screen.
     */
    private void goToSignInActivity() {
        Intent intent = new Intent().setAction("open_sign_in");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * This method set video item on view.
     *
     * @param value html page with the embedded video.
     */
    private void setUpWebViewForVideo(String value) {
        // Marks the video mode so that configuration changes re-inject CSS instead of reloading
        // the image.
        isVideoWebViewEnabled = true;

        offerImageView.setVisibility(View.GONE);
        videoEnabledWebView.setBackgroundColor(Color.TRANSPARENT);
        videoEnabledWebView.setVisibility(View.VISIBLE);

        // Initialize the VideoEnabledWebChromeClient
        // and set it as the web chrome client for WebView
        webChromeClient = new VideoEnabledWebChromeClient(imageContainerFrameLayout,
                customViewContainer);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient
                .ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Fullscreen hides the status bar and keeps the screen on. Leaving clears both
                // flags, restores the system UI and makes the image container visible again.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                } else {

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    if (imageContainerFrameLayout != null) {
                        imageContainerFrameLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        videoEnabledWebView.setWebChromeClient(webChromeClient);

        // Call private class InsideWebViewClient
        videoEnabledWebView.setWebViewClient(new InsideWebViewClient());

        // JavaScript is needed for the embedded script and the player. Cached content is used when
        // present, otherwise the network.
        videoEnabledWebView.getSettings().setJavaScriptEnabled(true);
        videoEnabledWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The base URL is set to the video host, so the embedded iframe's page loads with that
        // host as its origin.
        String baseUrl = "http://youtube.com/";
        if (value.contains("vimeo.com")) {
            baseUrl = "http://vimeo.com/";
        }
        videoEnabledWebView.loadDataWithBaseURL(baseUrl, value,
                "text/html", "UTF-8", null);
    }

    /**
     * Notify the messages screen to refresh its content.
     */
    private void broadcastToRefreshMessageFragment() {
        // Refresh signal for the messages screen, sent after status changes, a redeem or new
        // content.
        Intent intent = new Intent().setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastPromoCodeActions() {
        // Signal for the check-in result screen's promo-code handling, sent after an apply, a save
        // from checkout, or the promo error navigation.
        Intent intent = new Intent().setAction("com.ce.android.base.app.fragment.CheckInResultFragment.promo_code_actions");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Listener For social_share layout.
     */
    private ShareOptionFragmentBottom.SocialShareType socialShareType = ShareOptionFragmentBottom.SocialShareType.CANCEL;
    /**
     * Keeps the chosen type in the field so it is still known when sharing continues after the
     * storage permission check. Cancel only logs.
     */
    private final ShareOptionFragmentBottom.ShareOptionActionListener shareOptionActionListener = socialShareType -> {
        OfferDetailActivity.this.socialShareType = socialShareType;
        if (socialShareType == ShareOptionFragmentBottom.SocialShareType.CANCEL) {
            Log.v(TAG, "Social share dialog canceled.");
        } else {
            checkForExternalStoragePermissions();
        }
    };

    /**
     * Request code that identifies the storage permission request in its result callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 6969;

    /**
     * Every start from this screen, including startActivityForResult, uses the slide-up
     * transition, and every finish uses the back transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    private void checkForExternalStoragePermissions() {
        // From API 29 on, no storage permission is checked before sharing. Older versions need
        // both read and write granted, and otherwise the permissions are requested.
        if (Build.VERSION.SDK_INT >= 29) {
            processSocialShareItem(socialShareType);
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "External Storage Permissions granted.");
                processSocialShareItem(socialShareType);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }
        }

    }

    private void processSocialShareItem(ShareOptionFragmentBottom.SocialShareType item) {
        switch (item) {
            case FACEBOOK:
                postToFb();
                break;
            case TWITTER:
                postToTwitter();
                break;
            case CANCEL:
                Log.v(TAG, "Social share dialog canceled.");
                break;
        }
    }

    /**
     * Listener for alert dialog
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener =
            (event, actionType) -> {
                // Dialog type decides the action. OK on USE_OFFER redeems, OK on CUSTOM_ERROR
                // leaves the screen only for missing offer data, and any other type is treated as
                // a network dialog whose RETRY repeats the pending request.
                if (actionType == CustomAlertDialog.CustomAlertDialogType.USE_OFFER) {
                    switch (event) {
                        case OK:
                            useOffer();
                            break;
                        default:
                            break;
                    }
                } else if (actionType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                    if (event == CustomAlertDialog.ButtonEvent.OK && isAllowBackPress) {
                        onBackPressed();
                    }
                } else {
                    switch (event) {
                        case RETRY:
                            // Retry the pending request
                            Log.v(TAG, "Custom Alert Dialog retry clicked.");
                            // Retry priority: activity-based content first, then redeem, then the
                            // last status update named by offerUpdateRequestMode. The first two
                            // flags stay set until their request succeeds.
                            if (isRequestingActivityBasedContent) {
                                getActivityBasedContent(requestedActivityBasedEventName);
                            } else if (isRequestedToRedeem) {
                                userRedeemOffer();
                            } else if ("READ".equalsIgnoreCase(offerUpdateRequestMode)) {
                                callMarkAsReadService();
                            } else if ("SAVED".equalsIgnoreCase(offerUpdateRequestMode)) {
                                saveOffer(distributedOfferId);
                            } else if ("DELETED".equalsIgnoreCase(offerUpdateRequestMode)) {
                                deleteOffer(distributedOfferId);
                            }
                            break;
                        case DISMISS:
                            Log.v(TAG, "Custom Alert Dialog dismissed.");
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Use to enable WebViewClient for web page navigation.
     */
    private class InsideWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the URL itself keeps every navigation inside this web view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Force links to be opened inside WebView and not in Default Browser
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the image progress bar once the video page has loaded.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Delete visibility depends only on the brand setting.
     */
    private void checkOfferMessageDeleteButtonAvailability() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOfferMessageDeleteButtonEnable()) {
            viewDelete.setVisibility(View.VISIBLE);
        } else {
            viewDelete.setVisibility(View.GONE);
        }
    }

    //LiveData Observers

    /**
     * Observe activity based content results.
     */
    private void observeActivityBasedContent() {
        // Reads the LiveData value directly, without a one-time event wrapper. A Left value
        // carries the response and a Right value carries the error.
        offerDetailViewModel
                .getActivityBasedContentLiveData()
                .observe(this, either -> {
                    if (either instanceof Either.Left) {
                        onActivityBasedContentServiceSuccess(
                                ((Either.Left<ActivityBasedContentResponse, DraviviaException>) either).component1()
                        );
                    } else if (either instanceof Either.Right) {
                        onActivityBasedContentServiceError(
                                ((Either.Right<ActivityBasedContentResponse, DraviviaException>) either).component1()
                        );
                    }
                });
    }

    /**
     * Observe offer status update results.
     */
    private void observeOfferStatusUpdate() {
        offerDetailViewModel
                .getOfferStatusUpdateLiveData()
                .observe(this, booleanDraviviaExceptionEither -> {
                    // getContentIfNotHandled can return null. In that case neither instanceof test
                    // passes and nothing is handled.
                    if (booleanDraviviaExceptionEither != null) {
                        Either<Boolean, DraviviaException> handledValue =
                                booleanDraviviaExceptionEither.getContentIfNotHandled();
                        if (handledValue instanceof Either.Left) {
                            onDistributedOfferUpdateStatusSuccess(
                                    ((Either.Left<Boolean, DraviviaException>) handledValue).component1()
                            );
                        } else if (handledValue instanceof Either.Right) {
                            onDistributedOfferUpdateStatusError(
                                    ((Either.Right<Boolean, DraviviaException>) handledValue).component1()
                            );
                        }
                    }
                });
    }

    /**
     * Observe offer redeem results.
     */
    private void observeRedeemDistributedOfferById() {
        offerDetailViewModel
                .getOfferRedeemLiveData()
                .observe(this, booleanDraviviaExceptionEither -> {
                    if (booleanDraviviaExceptionEither != null) {
                        Either<Boolean, DraviviaException> handledValue =
                                booleanDraviviaExceptionEither.getContentIfNotHandled();
                        if (handledValue instanceof Either.Left) {
                            onDistributedOfferRedeemServiceSuccess(
                                    ((Either.Left<Boolean, DraviviaException>) handledValue).component1()
                            );
                        } else if (handledValue instanceof Either.Right) {
                            onDistributedOfferRedeemServiceError(
                                    ((Either.Right<Boolean, DraviviaException>) handledValue).component1()
                            );
                        }
                    }
                });
    }

    /**
     * Observe order offer apply results.
     */
    private void observeApplyOrderOffers() {
        offerDetailViewModel
                .getApplyOrderOffersLiveData()
                .observe(this, orderOfferApplyResponseDraviviaExceptionEither -> {
                    if (orderOfferApplyResponseDraviviaExceptionEither != null) {
                        Either<OrderOfferApplyResponse, DraviviaException> handledValue =
                                orderOfferApplyResponseDraviviaExceptionEither.getContentIfNotHandled();
                        if (handledValue instanceof Either.Left) {
                            onGetOrderOfferApplySuccess(
                                    ((Either.Left<OrderOfferApplyResponse, DraviviaException>) handledValue).component1()
                            );
                        } else if (handledValue instanceof Either.Right) {
                            onGetOrderOfferApplyError(
                                    ((Either.Right<OrderOfferApplyResponse, DraviviaException>) handledValue).component1()
                            );
                        }
                    }
                });
    }

    /**
     * Observe cart order offers results.
     */
    private void observeGetOrderOffers() {
        // Like the activity-based content observer, this one reads the value without unwrapping an
        // event. A Left value stores the cart offers for getValidPromoOffer.
        offerDetailViewModel
                .getGetOrderOffersLiveData()
                .observe(this, orderOfferResponseDraviviaExceptionEither -> {
                    if (orderOfferResponseDraviviaExceptionEither instanceof Either.Left) {
                        onGetOrderOffersSuccess(
                                ((Either.Left<OrderOffersResponse, DraviviaException>) orderOfferResponseDraviviaExceptionEither).component1()
                        );
                    } else if (orderOfferResponseDraviviaExceptionEither instanceof Either.Right) {
                        onGetOrderOffersError(
                                ((Either.Right<OrderOffersResponse, DraviviaException>) orderOfferResponseDraviviaExceptionEither).component1()
                        );
                    }
                });
    }

    /**
     * Observe order offer remove results.
     */
    private void observeRemoveOrderOffers() {
        offerDetailViewModel
                .getRemoveOrderOffersLiveData()
                .observe(this, orderOfferRemoveResponseDraviviaExceptionEither -> {
                    if (orderOfferRemoveResponseDraviviaExceptionEither != null) {
                        Either<OrderOfferRemoveResponse, DraviviaException> handledValue =
                                orderOfferRemoveResponseDraviviaExceptionEither.getContentIfNotHandled();
                        if (handledValue instanceof Either.Left) {
                            onOrderOfferRemoveSuccess(
                                    ((Either.Left<OrderOfferRemoveResponse, DraviviaException>) handledValue).component1()
                            );
                        } else if (handledValue instanceof Either.Right) {
                            onOrderOfferRemoveError(
                                    ((Either.Right<OrderOfferRemoveResponse, DraviviaException>) handledValue).component1()
                            );
                        }
                    }
                });
    }

    /**
     * Example: a successful Facebook share of a non-loyalty offer with id 42 sends customFields
     * {"socialmedia:fb": ["OFF:42"]}. A loyalty offer uses the "LOF" prefix. Both flags are set
     * before the connectivity check so the request can be retried.
     */
    private void getActivityBasedContent(String purchaseEventName) {
        isRequestingActivityBasedContent = true;
        requestedActivityBasedEventName = purchaseEventName;
        if (CommonUtils.isConnectionAvailable(this)) {
            Location location = LocationUtil.getInstance().getLastKnownLocation();
            if (location == null) {
                location = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            }
            // Set OFF Offer Prefix
            String offerPrefix = "OFF";
            if (selectedOffer.isLoyaltyOffer) {
                offerPrefix = "LOF";
            }
            ArrayList<String> values = new ArrayList<>();
            values.add(offerPrefix + ":" + selectedOffer.offerId);

            HashMap<String, ArrayList<String>> customFields = new HashMap<>();
            customFields.put(purchaseEventName, values);

            // Guest requests carry the app's client id. isAuth is 0 only when there is an
            // authentication session.
            int isAuth = 1; //0: User, 1:Guest
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                isAuth = 0;
            }

            ActivityBasedContentRequest activityBasedContentRequest = new ActivityBasedContentRequest(
                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    CommonUtils.getCurrentDateTime(),
                    customFields
            );

            if (isAuth != 0) {
                activityBasedContentRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
            } else {
                getSharedPreferences("myPreference", MODE_PRIVATE).getString("access_token", "");
            }

            offerDetailViewModel.getActivityBasedContent(activityBasedContentRequest);
            showProgressDialog(getString(R.string.prog_title_app_content));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }


    //Override Response methods

    /**
     * Save returned message and offer lists and open check-in results when any are available.
     *
     * @param response ActivityBasedContentResponse object.
     */
    public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse response) {
        // Replaces the app-wide message and offer lists with the response. If either list is
        // non-empty, it opens check-in results labelled "Twitter" for a "socialmedia:tw" request
        // and "Facebook" otherwise.
        stopProgressDialog();
        isRequestingActivityBasedContent = false;

        appContext.setMessageList(response.getMessageList().getMessages());
        appContext.setOfferList(response.getOfferList().getOffers());
        if (!appContext.getMessageList().isEmpty() || !appContext.getOfferList().isEmpty()) {
            Intent checkInResultIntent = new Intent(OfferDetailActivity.this, CheckInResultActivity.class);
            checkInResultIntent.putExtra("cameFrom", "offer");
            checkInResultIntent.putExtra("postId", distributedOfferId);
            checkInResultIntent.putExtra("socialMediaName", "socialmedia:tw".equals(requestedActivityBasedEventName) ? "Twitter" : "Facebook");
            startActivity(checkInResultIntent);
        }
        broadcastToRefreshMessageFragment();
    }

    /**
     * Manage error message by error type.
     * <ul>
     *     <li>invalid_token</li>
     *     <li>unauthorized</li>
     * </ul>
     *
     * @param error DraviviaException object.
     */
    public void onActivityBasedContentServiceError(DraviviaException error) {
        stopProgressDialog();
        Toast.makeText(getApplicationContext(), "Check in result loading failed", Toast.LENGTH_LONG).show();
        Log.d(TAG, "Check in result loading failed");
        // Token or authorization failures send the user to sign in. Any other error shows a
        // generic dialog whose RETRY repeats the content request, because
        // isRequestingActivityBasedContent is still set.
        if (error.getErrorDescription().equalsIgnoreCase("invalid_token")
                || error.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            goToSignInActivity();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Refresh list and call any screen refresh method based on the update status sequences.
     *
     * @param response Boolean value.
     */
    public void onDistributedOfferUpdateStatusSuccess(Boolean response) {
        stopProgressDialog();
        // A false response for DELETED or SAVED only closes the progress dialog and keeps the
        // screen open.
        if (offerUpdateRequestMode.equalsIgnoreCase("DELETED")) {
            if (response) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_deleted_successfully_message), Toast.LENGTH_LONG).show();
                // Removes the entry at offerPosition only when the screen came from check-in
                // results and the list is long enough. Example: with 3 offers and position 1, the
                // second entry is dropped before the list is stored again.
                if (is_from_check_in_result && DraviviaAplication.getDraviviaAplicationInstance().getOfferList().size() > offerPosition) {
                    List<DistributedOfferResponse> messages =
                            DraviviaAplication.getDraviviaAplicationInstance().getOfferList();
                    messages.remove(offerPosition);
                    DraviviaAplication.getDraviviaAplicationInstance().setOfferList(messages);
                }
                broadcastToRefreshMessageFragment();
                finish();
            }
        } else if (offerUpdateRequestMode.equalsIgnoreCase("SAVED")) {
            if (response) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_saved_successfully_message), Toast.LENGTH_LONG).show();
                if (is_from_check_in_result) {
                    List<DistributedOfferResponse> messages = DraviviaAplication.getDraviviaAplicationInstance().getOfferList();
                    if (messages != null && messages.size() > offerPosition) {
                        // Saving from check-in results removes the entry at offerPosition when the
                        // list holds it, so the saved offer leaves the current result list.
                        messages.remove(offerPosition);
                    }
                    DraviviaAplication.getDraviviaAplicationInstance().setOfferList(messages);
                }
                broadcastToRefreshMessageFragment();
                if (isComingFromCheckoutPage) {
                    broadcastPromoCodeActions();
                }
                finish();
            }
        } else if (offerUpdateRequestMode.equalsIgnoreCase("READ")) {
            // Status changed for offer READ.
            Log.v(TAG, "Offer status changed to read.");
            // Marking as read keeps the screen open and only asks the messages screen to refresh.
            broadcastToRefreshMessageFragment();
        }
    }

    /**
     * Log the failed status update and display an error dialog.
     *
     * @param error DraviviaException object.
     */
    public void onDistributedOfferUpdateStatusError(DraviviaException error) {
        stopProgressDialog();
        // Every failure ends with the generic error dialog. Its RETRY resends the request named by
        // offerUpdateRequestMode, unless a redeem or content request is still pending.
        if (offerUpdateRequestMode.equalsIgnoreCase("SAVED")) {
            Log.d(TAG, "Error result received for save offer");
            Toast.makeText(getApplicationContext(), "Error occurred while try to save the offer.", Toast.LENGTH_LONG).show();
        } else if (offerUpdateRequestMode.equalsIgnoreCase("DELETED")) {
            Log.d(TAG, "Error result received for delete offer");
            Toast.makeText(getApplicationContext(), "Error occurred while try to delete the offer.", Toast.LENGTH_LONG).show();
        } else if (offerUpdateRequestMode.equalsIgnoreCase("READ")) {
            // Status change request failed for read offer.
            Log.d(TAG, "Error result received for change status for read offer");
        }
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /**
     * Update local offer list and open the use offer screen after a successful redeem.
     *
     * @param response Boolean value of the redeem result.
     */
    public void onDistributedOfferRedeemServiceSuccess(Boolean response) {
        // Runs for any delivered result without checking the Boolean value. It removes the offer
        // from the check-in result list, clears the pending-redeem flag and opens the bottom
        // sheet.
        stopProgressDialog();
        isRequestedToRedeem = false;
        // Update Current Offer List
        if (is_from_check_in_result) {
            List<DistributedOfferResponse> messages = DraviviaAplication.getDraviviaAplicationInstance().getOfferList();
            if (messages != null && messages.size() > offerPosition) {
                messages.remove(offerPosition);
            }
            DraviviaAplication.getDraviviaAplicationInstance().setOfferList(messages);
        }
        Toast.makeText(getApplicationContext(), getString(R.string.toast_offer_redeemed_successfully_message), Toast.LENGTH_LONG).show();
        broadcastToRefreshMessageFragment();
        openUseOfferFragment();
    }

    /**
     * Display error message from service response (without using DraviviaException method for messages).
     *
     * @param error DraviviaException object
     */
    public void onDistributedOfferRedeemServiceError(DraviviaException error) {
        stopProgressDialog();
        // Enables the redeem view again after useOffer disabled it. Known server error codes map
        // to specific messages, and all other errors get the generic redeem error.
        viewRedeem.setEnabled(true);
        Log.d(TAG, "Error result received for redeem offer. Error Message::" + error.getErrorMessage() +
                " |Error Description::" + error.getErrorDescription());
        if (error.getErrorDescription().equalsIgnoreCase("invalid_token")
                || error.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            goToSignInActivity();
        } else {
            if (error.getErrorMessage() != null && error.getErrorMessage().equalsIgnoreCase("REDEMPTION_RULES_DONT_MATCH")) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.redeem_offer_redemption_rules_not_match_message_text));
            } else if (error.getErrorMessage() != null && error.getErrorMessage().equalsIgnoreCase("INSUFFICIENT_POINTS")) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.redeem_offer_insufficient_points_to_redeem_message_text));
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.redeem_offer_generic_error_message_text));
            }
        }
    }

    /**
     * Notify promo code listeners, keep the applied offer image link and close the screen.
     *
     * @param response OrderOfferApplyResponse object.
     */
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse response) {
        stopProgressDialog();
        broadcastPromoCodeActions();
        // Stores the small image of the applied offer for the order screens before closing.
        OrderManager.getOrderManagerInstance().setAppliedOrderOfferImageLink(selectedOffer.itemSmallImage);
        finish();
    }

    /**
     * Call analytics to mark offer as denied,
     * Display error message to user.
     *
     * @param error DraviviaException object.
     */
    public void onGetOrderOfferApplyError(DraviviaException error) {
        // Reports the localized error to the enabled analytics trackers and shows it as a short
        // toast. The screen stays open so the user can try again.
        String errorMsg = error.getErrorDescription(this);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()
                || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            callAnalyticsEventError(errorMsg);
        }
        stopProgressDialog();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set received order offer response to local object to use in later screen operation.
     *
     * @param response OrderOfferResponse object.
     */
    public void onGetOrderOffersSuccess(OrderOffersResponse response) {
        // Only stores the response. The Use Now action later searches it for the matching cart
        // offer.
        orderOffersResponse = response;
        stopProgressDialog();
    }

    /**
     *
     * @param error DraviviaException object.
     */
    public void onGetOrderOffersError(DraviviaException error) {
        stopProgressDialog();
    }

    /**
     * Call order offer apply service to apply offer after removing offer from cart successful.
     *
     * @param response OrderOfferRemoveResponse object.
     */
    public void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse response) {
        // Second step of replacing an applied offer. The progress dialog opened for the removal is
        // left open, and the apply result handlers close it.
        applyOrderOffer();
    }

    /**
     * Handle remove offer error, log it in logcat and display error dialog for user.
     *
     * @param error DraviviaException object.
     */
    public void onOrderOfferRemoveError(DraviviaException error) {
        stopProgressDialog();
        // Logs the error and shows a CUSTOM_ERROR dialog. Because isAllowBackPress is false in
        // this flow, OK only closes the dialog.
        Log.e(TAG, error.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog
                .CustomAlertDialogType
                .CUSTOM_ERROR, getString(R.string.error_message_order_offer_remove));
    }
}
