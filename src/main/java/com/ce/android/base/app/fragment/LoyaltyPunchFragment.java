/*
 * Shows the signed-in user's loyalty points as punches, with a count label, a grid of punch cells
 * and a horizontal list of loyalty offers. Each resume or pull-to-refresh runs onRefresh, which
 * resets paging and requests the point balance through LoyaltyViewModel. The balance observer
 * sends the result to the success or error handler, and both end in makeUIShowHide(false), which
 * then requests the offers, so isPointZero is always set before the offer adapter is built. The
 * offers observer filters, sorts and binds the offers. When loyalty config enables expiration
 * display, a snackbar about soon-expiring points can be shown, and it opens the points history
 * sheet.
 */
package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.LoyaltyOffersAdapter;
import com.ce.android.base.app.adapters.LoyaltyPunchAdaptor;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.repositories.BaseRepository;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.LoyaltyViewModel;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This BaseFragment is responsible to present punch data
 */
public class LoyaltyPunchFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "LoyaltyPunchFragment";
    private ImageView scrollIndicator;
    private TextView viewDetailsTextView;
    private TextView pointDescriptionText;
    private TextView txtPunchCount;
    private Button memberCardButton;
    private RecyclerView recyclerPunchGrid;
    private RecyclerView recyclerLoyaltyOffer;
    /**
     * One entry per punch cell: full cells hold punchConstant and a trailing partial cell holds
     * the leftover points.
     */
    private int[] punchCountData;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Points per punch, read from the brand; every label and grid calculation divides by it.
     */
    private int punchConstant;
    /**
     * False while a balance request is in flight; the dialog listener refuses RETRY until it is
     * true again.
     */
    private boolean isPointBalanceLoaded = true;
    private GridLayoutManager mLayoutManager;
    private List<AppContentArrayItem> loyaltyOfferList = new ArrayList<>();
    /**
     * Blocks a second offers request until the success or error callback clears it.
     */
    private boolean isLoading;
    /**
     * Set by setUpPunchContTextView; passed to the offers adapter and used to block opening an
     * offer.
     */
    private boolean isPointZero;
    /**
     * Null means the next offers request starts again at page 1.
     */
    private Paging paging;
    /**
     * Read from the arguments and consumed once in inits, then reset so a recreated view does not
     * reopen the history sheet.
     */
    private boolean hideExpiringNotification = false;

    private LoyaltyViewModel viewModel;
    private LoyaltySnackBar loyaltySnackBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory builds the ViewModel with the application's network service; it is created
        // here so inits can already use it in onCreateView.
        viewModel = ViewModelUtils.viewModel(this, LoyaltyViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new LoyaltyViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });

        if (getArguments() != null) {
            hideExpiringNotification = getArguments().getBoolean("is_from_expiring_notification", false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads balance and offers every time the fragment returns to the foreground, not only
        // on first display.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_custom_punches_fragment, container, false);
        // Read before any balance handling because the label and grid code both divide by this
        // value.
        punchConstant = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoyaltyPunchConstant();
        // Views must be bound before listeners, fonts, layout managers and observers are set up
        // below.
        inits(view);
        setClickListeners();
        applyFonts();
        callPunchGridView();
        callSwipeView();
        setupPointsDescriptionVisibility();
        setLoyaltyCardVisibility();
        observePointBalance();
        observeAppOffer();
        return view;
    }

    private void setupPointsDescriptionVisibility() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isPointsDescriptionTextDisabled()) {
            pointDescriptionText.setVisibility(View.GONE);
        } else {
            pointDescriptionText.setVisibility(View.VISIBLE);
        }
    }


    private void setLoyaltyCardVisibility() {
        AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyRemoved()) {

            // A missing isLoyaltyCard value counts as enabled. When the brand has loyalty removed,
            // the button keeps its layout visibility.
            if (appConfigResponse.isLoyaltyCard() == null || appConfigResponse.isLoyaltyCard()) {
                memberCardButton.setVisibility(View.VISIBLE);
            } else {
                memberCardButton.setVisibility(View.GONE);
            }

        }
    }


    private void callSwipeView() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray,
                R.color.progress_black, R.color.progress_gray);
    }

    private void callPunchGridView() {
        // A brand-defined column count takes priority over the count computed from screen width.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomNoColumnsEnabled()) {
            mLayoutManager = new GridLayoutManager(getActivity(), DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCustomColumnsNo());
        } else
            this.mLayoutManager = new GridLayoutManager(getActivity(), getColumnsCount());
        recyclerPunchGrid.setLayoutManager(mLayoutManager);
        // The listener shows or hides the scroll indicator as the grid moves.
        recyclerPunchGrid.addOnScrollListener(mScrollListener);
    }

    private void applyFonts() {
        CommonUtils.setTextViewStyle(getActivity(), viewDetailsTextView, TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS);
        viewDetailsTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        CommonUtils.setTextViewStyle(getActivity(), memberCardButton, TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionText, TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), txtPunchCount, TextViewTypes.PUNCH_NUMBER);
        Typeface tfPunchCount = txtPunchCount.getTypeface();
        txtPunchCount.setTypeface(tfPunchCount);

    }

    private void setClickListeners() {
        scrollIndicator.setOnClickListener(this);
        viewDetailsTextView.setOnClickListener(this);
        memberCardButton.setOnClickListener(this);
    }

    private void inits(View view) {
        scrollIndicator = view.findViewById(R.id.iv_scroll_indicator);
        viewDetailsTextView = view.findViewById(R.id.tv_view_details);
        memberCardButton = view.findViewById(R.id.btn_loyalty_card);
        recyclerPunchGrid = view.findViewById(R.id.rv_punch);
        pointDescriptionText = view.findViewById(R.id.points_description_text);
        txtPunchCount = view.findViewById(R.id.tv_loyalty_points);
        swipeLayout = view.findViewById(R.id.points_swipe_container);
        recyclerLoyaltyOffer = view.findViewById(R.id.recycler_loyalty_offer);
        // Runs only when loyalty points expiration display is configured and enabled.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled()) {
            // Opened from the expiring-points notification: mark the notice as closed by the user
            // so the snackbar is suppressed, and go straight to the history sheet.
            if (hideExpiringNotification) {
                hideExpiringNotification = false;
                DraviviaAplication.getDraviviaAplicationInstance().setExpiringLoyaltyNotificationClosedByUser(true);
                openPointHistoryBottomSheet();
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getDisplayModal()) {
                // Otherwise, when the modal option is on, asks for points expiring within the
                // configured number of days; the answer arrives through the observer below.
                viewModel.getNextExpirationPoints(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays());
            }
        }

        // Registered whatever the config says; with nothing requested it simply never receives a
        // value.
        observeNextExpirationPoints();
    }

    private void observeNextExpirationPoints() {
        viewModel.getNextExpiringPoints().observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                Either<NextExpiringPointsResponse, DraviviaException> result = event.getContentIfNotHandled();
                // Only a successful result is acted on; error results and null content are ignored
                // without any message.
                if (result instanceof Either.Left) {
                    NextExpiringPointsResponse nextExpiringPointsApiResponse = ((Either.Left<NextExpiringPointsResponse, DraviviaException>) result).component1();
                    // Once the user has closed the notice for this app session, no snackbar is
                    // shown again.
                    if (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) {
                        // Anchored to the activity's content view so the snackbar spans the whole
                        // screen. Its action opens the history sheet.
                        View parent = requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                        loyaltySnackBar = LoyaltySnackBar.Companion.make(parent, nextExpiringPointsApiResponse.getNextExpiringPoints(), nextExpiringPointsApiResponse.getExpiryDate(), LoyaltyPunchFragment.this::openPointHistoryBottomSheet);
                        loyaltySnackBar.show();
                    }
                }
            }
        });

    }

    private void setupLoyaltyOffers() {
        if (loyaltyOfferList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recyclerLoyaltyOffer.setLayoutManager(layoutManager);
            // A new adapter is built on every successful page, and it receives the zero-points
            // state so it can present offers accordingly.
            LoyaltyOffersAdapter loyaltyOffersAdapter = new LoyaltyOffersAdapter(getActivity(), loyaltyOfferList, HomeOffersAdapter.ViewMode.VIEW_LOYALTY);
            loyaltyOffersAdapter.setClickListener((view, pos) -> {
                // Taps go to viewLoyaltyOffer with the adapter position, which indexes
                // loyaltyOfferList directly.
                viewLoyaltyOffer(pos);
            });
            loyaltyOffersAdapter.setPointsStatus(isPointZero);
            recyclerLoyaltyOffer.setAdapter(loyaltyOffersAdapter);
            recyclerLoyaltyOffer.setVisibility(View.VISIBLE);
        } else {
            recyclerLoyaltyOffer.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
        }

    }

    private void getAppOffers() {
        // Offline, no request is made and a no-internet dialog is shown instead.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (!isLoading) {
                isLoading = true;
                // The first call asks for page 1 with up to 100 offers, and each later call asks
                // for the next page. onRefresh may reset paging while a request is pending, so the
                // callbacks check it before stepping the page back.
                if (paging == null) {
                    paging = new Paging();
                    paging.setCount(100);
                    paging.setCurrentPage(1);
                } else {
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }
                viewModel.getAppOffers(paging, true);
            }
        } else {
            CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialogType.NO_INTERNET, null);
            isLoading = false;
        }
    }

    /**
     * Opens the detail screen only when the offer is not EXPIRED, the user has points and the
     * offer is eligible; any other tap does nothing.
     */
    private void viewLoyaltyOffer(int pos) {
        AppContentArrayItem offer = loyaltyOfferList.get(pos);
        if (!offer.itemStatus.equalsIgnoreCase("EXPIRED") && !isPointZero && offer.eligible) {
            Intent alertIntent = new Intent(getActivity(), OfferDetailActivity.class);
            alertIntent.putExtra("distributed_offer_id", offer.distributedItemID);
            alertIntent.putExtra("OfferID", offer.itemID);
            alertIntent.putExtra("offer_status", offer.itemStatus);
            // The whole item is passed along with its ids and status so the detail screen gets the
            // selected offer.
            alertIntent.putExtra("offer_selected_content", offer);
            requireActivity().startActivity(alertIntent);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == memberCardButton) {
            LoyaltyCardBottomSheetFragment bottomSheetDialog = new LoyaltyCardBottomSheetFragment();
            bottomSheetDialog.show(getChildFragmentManager(), "cardBottomSheetFragment");
        } else if (v == viewDetailsTextView) {
            if (loyaltySnackBar != null && loyaltySnackBar.isShown()) {
                loyaltySnackBar.dismiss();
            }
            openPointHistoryBottomSheet();
        } else if (v == scrollIndicator) {
            // The scroll indicator jumps the grid to the last punch cell.
            mLayoutManager.scrollToPosition(punchCountData.length - 1);
        }
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollShowHide();
        }
    };

    /**
     * Example: 6 visible cells, the first at position 14, 20 in total, gives 6 + 14 >= 20, so the
     * end is reached and the indicator hides. The visibility checks keep the bounce animation from
     * restarting on every scroll event.
     */
    private void scrollShowHide() {
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
            // last item
            if (scrollIndicator.getVisibility() == View.VISIBLE) {
                scrollIndicator.clearAnimation();
                scrollIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            if (scrollIndicator.getVisibility() == View.INVISIBLE) {
                scrollIndicator.clearAnimation();
                // Slides the indicator down from 80dp above its place, with a bounce, after a
                // 100ms delay over one second.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -CommonUtils.dpToPx(80, requireActivity()), 0); //  new TranslateAnimation(xFrom,xTo, yFrom,yTo)
                animation.setStartOffset(100);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new BounceInterpolator());
                scrollIndicator.startAnimation(animation);
                scrollIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadPointBalance() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // Hides the grid and starts the spinner. Offline this is skipped, so the offers
            // request that normally follows the balance is skipped too.
            makeUIShowHide(true);
            viewModel.getPointBalance();
        } else {
            CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void makeUIShowHide(boolean isShow) {
        if (isShow) {
            recyclerPunchGrid.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
            isPointBalanceLoaded = false;
        } else {
            recyclerPunchGrid.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
            isPointBalanceLoaded = true;
            // Offers are requested only after a balance result, so the zero-points state they
            // depend on is current.
            getAppOffers();
        }
    }


    public void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceApiResponse) {
        // A null response shows a zero label but leaves the grid as it was.
        if (pointBalanceApiResponse != null) {
            Log.d(TAG, "PointBalanceServiceSuccess.");
            int confirmedInteger = pointBalanceApiResponse.getConfirmedPoints();
            setUpPunchContTextView(confirmedInteger);
            // The grid is rebuilt only while the host activity is still alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                setUpPunchGridView(confirmedInteger);
            }
        } else {
            Log.d(TAG, "PointBalanceService response not available. ");
            setUpPunchContTextView(0);
        }
        makeUIShowHide(false);
    }


    /**
     * Always shows zero punches, then chooses the dialog by error text: token or authorization
     * failures go back through the auth-failure path, other texts appear in a custom error dialog,
     * and a missing text gives a generic one.
     */
    public void onPointBalanceServiceError(DraviviaException draviviaException) {
        setUpPunchContTextView(0);
        if (draviviaException != null && draviviaException.getErrorDescription() != null &&
                (draviviaException.getErrorDescription().equalsIgnoreCase("invalid_token") ||
                        draviviaException.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
        } else if (draviviaException != null && draviviaException.getErrorDescription() != null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialogType.GENERIC_ERROR, null);
        }
        // Offers are still requested after a balance error.
        makeUIShowHide(false);
    }

    @Override
    public void onRefresh() {
        // Hides the offers list until a fresh page 1 is bound; if no offers come back it stays
        // hidden.
        recyclerLoyaltyOffer.setVisibility(View.GONE);
        paging = null;
        loadPointBalance();
    }

    private final CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(ButtonEvent buttonEvent, CustomAlertDialogType customAlertDialogType) {
            // Custom error dialogs never trigger a retry. RETRY on others refreshes only when no
            // balance request is pending, which avoids parallel loads.
            if (!(customAlertDialogType == CustomAlertDialogType.CUSTOM_ERROR)) {
                if (buttonEvent == ButtonEvent.RETRY && isPointBalanceLoaded) {
                    onRefresh();
                }
            }
        }
    };

    /**
     * Builds the punch count label from points divided by punchConstant. Examples with
     * punchConstant 10: 0 gives "0" with the plural text, 5 gives the half string, 3 gives "0.3"
     * with the singular text, 10 gives "1" with the singular text, 20 gives "2" with the plural
     * text, and 25 or 23 give "2.5" or "2.3" with the plural text. Only the zero case sets
     * isPointZero to true, and every other value sets it back to false.
     */
    private void setUpPunchContTextView(int confirmed_points) {
        StringBuilder stringBuilder = new StringBuilder();
        double mod = (double) confirmed_points / punchConstant;
        isPointZero = false;
        // The 0.5 check comes before the range check, so an exact half shows the dedicated string
        // rather than "0.5".
        if (mod == 0.0) {
            isPointZero = true;
            stringBuilder.append("0 ").append(getString(R.string.number_of_punches_text_loyalty_punch_fragment));
        } else if (mod == 0.5) {
            stringBuilder.append(getString(R.string.punch_half)).append(" ").append(getString(R.string.number_of_punch_text_loyalty_punch_fragment));
        } else if (mod >= 0.1 && mod < 1.0) {
            stringBuilder.append(mod).append(" ").append(getString(R.string.number_of_punch_text_loyalty_punch_fragment));
        } else if (confirmed_points == punchConstant) {
            stringBuilder.append(confirmed_points / punchConstant).append(" ").append(getString(R.string.number_of_punch_text_loyalty_punch_fragment));
        } else if (punchConstant != 0) {
            if (confirmed_points % punchConstant == 0) {
                stringBuilder.append(confirmed_points / punchConstant).append(" ").append(getString(R.string.number_of_punches_text_loyalty_punch_fragment));
            } else {
                double temp = (double) confirmed_points * 1.0;
                double fraction = (temp % punchConstant) / punchConstant;
                if (fraction == 0.5) {
                    stringBuilder.append((double) confirmed_points / punchConstant).append(" ").append(getString(R.string.number_of_punches_text_loyalty_punch_fragment));
                } else {
                    stringBuilder.append(temp / punchConstant).append(" ").append(getString(R.string.number_of_punches_text_loyalty_punch_fragment));
                }
            }
        }
        txtPunchCount.setText(stringBuilder.toString());
    }

    /**
     * Example with a constant of 10: 23 points gives [10, 10, 3], 20 gives [10, 10], 5 gives [5],
     * and 0 gives an empty grid. A constant of 0 leaves the grid untouched.
     */
    private void setUpPunchGridView(int confirmed_points) {
        int punch_constant = punchConstant;

        if (punch_constant != 0) {
            boolean isLastIndex = false;
            if (confirmed_points % punch_constant == 0) {
                punchCountData = new int[confirmed_points / punch_constant];
                isLastIndex = true;
            } else {
                punchCountData = new int[1 + confirmed_points / punch_constant];
            }

            for (int i = 0; i < confirmed_points / punch_constant; i++) {
                punchCountData[i] = punchConstant;
            }

            if (!isLastIndex) {
                punchCountData[confirmed_points / punch_constant] = confirmed_points % punchConstant;
            }

            LoyaltyPunchAdaptor loyaltyPunchAdaptor = new LoyaltyPunchAdaptor(getActivity(), punchCountData);
            recyclerPunchGrid.setAdapter(loyaltyPunchAdaptor);
        }
    }

    // Number of punch columns that fit the screen width
    public int getColumnsCount() {
        // Example: width 1080px, total margins 60px and item width 200px give (1080 - 60) / 200 =
        // 5 fits, so 4 columns. A fit of 0 or 1 gives 1 column, 2 gives 2, and anything larger
        // gives one less than fits. The dimensions are truncated to int before doubling.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pad = (int) getResources().getDimension(R.dimen.loyalty_punch_item_margin) * 2;
        int cardPadding = (int) getResources().getDimension(R.dimen.card_view_margin) * 2;
        pad = pad + cardPadding;
        int interval = (int) (getResources().getDimension(R.dimen.loyalty_punch_item_width));

        int noOfViews = (dm.widthPixels - pad) / (interval);
        Log.d(TAG, "Columns Count. " + noOfViews);

        int numOfColumns = 1;
        if (noOfViews <= 1) {
            numOfColumns = 1;
        } else if (noOfViews == 2) {
            numOfColumns = 2;
        } else {
            numOfColumns = noOfViews - 1;
        }
        return numOfColumns;
    }

    public void showLoyaltyInfoPopup(FragmentManager fragmentManager) {
        // "EEEE" gives the full weekday name in the device's default locale, so the match depends
        // on the brand's configured day being written in that same language.
        String currentDay =
                new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
        // The popup is shown only on the configured weekday.
        if (currentDay.equals(DraviviaAplication.getDraviviaAplicationInstance().getBrand().loyaltyInfoPopupRequiredDay())) {
            LoyaltyInfoPopupFragmentDialog dialog = new LoyaltyInfoPopupFragmentDialog();
            dialog.show(fragmentManager, LoyaltyInfoPopupFragmentDialog.TAG);
        }

    }


    public void onAppOffersServiceSuccess(AppOffersResponse appOffersResponse) {
        if (appOffersResponse != null) {
            // The list is emptied on every response, so the rebuilt adapter shows only the current
            // page's offers. On page 1 the field also gets a fresh list object.
            loyaltyOfferList.clear();
            if (appOffersResponse.getPaging() != null && appOffersResponse.getPaging().getCurrentPage() == 1) {
                loyaltyOfferList = new ArrayList<>();
            }
            List<AppContentArrayItem> appContentArrayItemList = getAppContentItems(appOffersResponse);
            // When nothing is left after the redeemed filter, the adapter is not rebuilt, and the
            // list keeps the visibility onRefresh gave it.
            if (appContentArrayItemList.size() > 0) {
                List<AppContentArrayItem> tempAppContentArrayItems = new ArrayList<>();
                for (AppContentArrayItem appContentArrayItem : appContentArrayItemList) {
                    // Offers without a redemption date are always kept; dated ones are dropped
                    // once that date has passed.
                    if (appContentArrayItem.getItemRedemptionDate() == null || !isOfferExpired(appContentArrayItem.getItemRedemptionDate())) {
                        tempAppContentArrayItems.add(appContentArrayItem);
                    }
                }
                loyaltyOfferList.addAll(tempAppContentArrayItems);
                // Sorted by AppContentArrayItem's natural ordering before binding.
                Collections.sort(loyaltyOfferList);
                setupLoyaltyOffers();
            }
            isLoading = false;
            swipeLayout.setRefreshing(false);
        } else {
            isLoading = false;
            // A null response steps the page back, so the next call asks for the same page again.
            // The null check covers an onRefresh that cleared paging meanwhile.
            if (paging != null) {
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            }
            swipeLayout.setRefreshing(false);
        }
    }

    public void onAppOffersServiceError(DraviviaException draviviaException) {
        // Undoes the page increment from getAppOffers, so a later request repeats the failed page.
        if (paging != null) {
            paging.setCurrentPage(paging.getCurrentPage() - 1);
        }
        isLoading = false;
        swipeLayout.setRefreshing(false);
        // A RETRY on this generic dialog goes through the shared listener and refreshes everything
        // once no balance load is pending.
        CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialogType.GENERIC_ERROR, null);

    }


    private List<AppContentArrayItem> getAppContentItems(AppOffersResponse appOffersResponse) {
        List<AppContentArrayItem> appContentArrayItems = new ArrayList<>();
        // Empty or missing offers give an empty list. USER_REDEEMED and SYSTEM_REDEEMED offers are
        // excluded whatever their case, and the rest are converted with
        // CommonUtils.getSelectedOffer.
        if (appOffersResponse.getOffers() != null && appOffersResponse.getOffers() != null && appOffersResponse.getOffers().size() > 0) {
            for (OfferDetailBrief offer : appOffersResponse.getOffers()) {
                if (!offer.getStatus().equalsIgnoreCase("USER_REDEEMED") && !offer.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED")) {
                    AppContentArrayItem appContentArrayItem = CommonUtils.getSelectedOffer(null, null, offer);
                    appContentArrayItems.add(appContentArrayItem);
                }
            }
        }
        return appContentArrayItems;
    }

    private boolean isOfferExpired(Date redemptionDate) {
        // The offer's instant is read as UTC wall-clock time, while now is the device's local
        // wall-clock time. In a zone ahead of UTC, an offer therefore counts as expired earlier by
        // that offset.
        LocalDateTime givenDateTime = redemptionDate.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
        LocalDateTime currentDateTime = LocalDateTime.now();
        return currentDateTime.isAfter(givenDateTime);
    }

    /**
     * Returns Void (always null) so it can serve as the snackbar's callback method reference.
     */
    private Void openPointHistoryBottomSheet() {
        DraviviaAplication appAplicationInstance = DraviviaAplication.getDraviviaAplicationInstance();
        boolean isBack = true;
        int noofdays = 0;
        // When expiration display is configured, the sheet gets its day window and isBack false.
        // Otherwise it gets 0 days and isBack true.
        if (appAplicationInstance.getAppConfigs() != null &&
                appAplicationInstance.getAppConfigs().getLoyalty() != null) {
            if (appAplicationInstance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null) {
                isBack = false;
            }
            if (appAplicationInstance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null) {
                noofdays = appAplicationInstance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays();
            }
        }
        LoyaltyHistoryBottomSheet loyaltyHistoryBottomSheet = LoyaltyHistoryBottomSheet.newInstance(noofdays, isBack);
        loyaltyHistoryBottomSheet.show(getChildFragmentManager(), "pointsBottomSheetFragment");
        return null;
    }

    private void observePointBalance() {
        viewModel.getPointBalanceLiveData().observe(getViewLifecycleOwner(), (result) -> {
            if (result instanceof Either.Left) {
                PointBalanceResponse pointBalanceResponse =
                        ((Either.Left<PointBalanceResponse, DraviviaException>) result).component1();
                onPointBalanceServiceSuccess(pointBalanceResponse);
            } else if (result instanceof Either.Right) {
                DraviviaException exception =
                        ((Either.Right<PointBalanceResponse, DraviviaException>) result).component1();
                // An expired session clears the login credentials and skips the error handler. The
                // spinner and isPointBalanceLoaded then stay as loadPointBalance left them.
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onPointBalanceServiceError(exception);
                }
            }
        });
    }

    private void observeAppOffer() {
        viewModel.getAppOfferLiveData().observe(getViewLifecycleOwner(), (result) -> {
            if (result instanceof Either.Left) {
                AppOffersResponse appOffersResponse =
                        ((Either.Left<AppOffersResponse, DraviviaException>) result).component1();
                onAppOffersServiceSuccess(appOffersResponse);
            } else if (result instanceof Either.Right) {
                DraviviaException exception =
                        ((Either.Right<AppOffersResponse, DraviviaException>) result).component1();
                // As with the balance, an expired session clears the credentials and skips
                // onAppOffersServiceError, so isLoading and paging are left unchanged.
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onAppOffersServiceError(exception);
                }
            }
        });
    }
}
