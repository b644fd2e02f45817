/*
 * Displays a loyalty screen with a punch-card grid, a points count, a horizontal list of loyalty
 * offers, and an optional snack bar for expiring points. Each resume or pull-to-refresh requests
 * the point balance through LoyaltyViewModel. The LiveData observers send the result to the
 * success or error handler, which rebuilds the punch grid and then requests the offers. Offer
 * results are filtered, sorted and bound to the offer list. The fields paging, isLoading,
 * isPointBalanceLoaded and isPointZero carry state between these asynchronous steps, and they
 * decide when a retry, a further page or an offer tap is allowed.
 */
package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.CustomLoyaltyPunchAdaptor;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.LoyaltyOffersAdapter;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar;
import com.google.android.material.button.MaterialButton;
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

import org.jetbrains.annotations.NotNull;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR;
import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.NO_INTERNET;
import static com.ce.android.base.app.util.TextViewUtils.TextViewTypes.BOBA_TIME_LOYALTY_DESCRIPTION;
import static com.ce.android.base.app.util.TextViewUtils.TextViewTypes.POINTS_NUMBER;
import static com.ce.android.base.app.util.TextViewUtils.TextViewTypes.SHORT_DESCRIPTION;

/**
 * Fragment that both handles taps on its own views and acts as the swipe-to-refresh listener. The
 * view model is created in onCreate and the views are bound in onCreateView, so each observer and
 * handler expects both to exist.
 */
public class CustomLoyaltyPunchFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CustomLoyaltyPunchFragment";
    private LoyaltyViewModel viewModel;
    private MaterialButton memberCardButton;
    private RecyclerView punchGrid;
    private TextView loyaltyPointsTextView;
    private TextView viewDetailsTextView;
    private RecyclerView recyclerLoyaltyOffer;
    private SwipeRefreshLayout swipeLayout;
    /**
     * One slot per punch in the grid, 1 for filled and 0 for empty; rebuilt on each point-balance
     * result and read by the scroll indicator to find the last slot.
     */
    private int[] punchCountData;
    /**
     * Brand-configured card size, copied in setVisibilityBrandLevelViews; 0 means the grid has
     * exactly as many slots as points.
     */
    private int defaultPunchPointCount;
    private List<MessageArrayAdaptor.AppContentArrayItem> loyaltyOfferList = new ArrayList<>();
    private LoyaltyOffersAdapter loyaltyOffersAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Offer paging cursor; null means the next offer request starts again at page 1, which is why
     * onRefresh clears it.
     */
    private Paging paging;
    /**
     * False while a point-balance request is pending, true once a result or error has been
     * handled; gates the RETRY action in customAlertDialogListener.
     */
    private boolean isPointBalanceLoaded;
    /**
     * True while an offer request is pending, so that getAppOffers never starts a second
     * overlapping request.
     */
    private boolean isLoading;
    private IBrandProperties brandProperties;
    private TextView punchScreenBuyText, punchScreenBuySubText, punchScreenFreeAmountText, customPunchAmount;
    private TextView pointDescriptionTitleText, pointDescriptionText, pointDescriptionTitleText2, pointDescriptionTitleText3;
    /**
     * Set by getPointsCountText; when true, offers cannot be opened and the offer adapter is told
     * the points status.
     */
    private boolean isPointZero = false;
    private ImageView scrollIndicator;
    private LoyaltySnackBar loyaltySnackBar;
    /**
     * Copied from the fragment arguments; consumed once in init so that a recreated view does not
     * open the history sheet again.
     */
    private boolean hideExpiringNotification;
    private LinearLayout layoutTopHeaderPoint, layoutTopHeaderBoba;
    private ImageView imgCup;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandProperties = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        // The factory builds the LoyaltyViewModel around the application's network service, so the
        // view model comes from this factory instead of a default constructor.
        viewModel = ViewModelUtils.viewModel(this, LoyaltyViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new LoyaltyViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
        // Arguments are optional; without them the expiring-notification flag stays false.
        if (getArguments() != null) {
            hideExpiringNotification = getArguments().getBoolean("is_from_expiring_notification", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: init binds the views and starts the expiration request,
        // setVisibilityBrandLevelViews sets defaultPunchPointCount before any balance can arrive,
        // and the observers attach before onResume triggers the first refresh.
        View view = getLoyaltyView(inflater, container);
        init(view);
        setupPunchGridAdapter();
        setupSwipeLayout();
        setupClickListener();
        setFontTypes();
        setVisibilityBrandLevelViews();
        setLoyaltyCardVisibility();
        observePointBalance();
        observeAppOffer();
        return view;
    }

    /**
     * Picks the scrollable or the fixed punch layout by brand setting; both layouts are expected
     * to contain every view id looked up in init.
     */
    private View getLoyaltyView(LayoutInflater inflater, ViewGroup container) {
        if (brandProperties.isScrollableLoyaltyCustomPunchesView()) {
            return inflater.inflate(R.layout.loyalty_custom_punches_scrollable_fragment, container,
                    false);
        }
        return inflater.inflate(R.layout.loyalty_custom_punches_fragment, container, false);
    }

    private void setVisibilityBrandLevelViews() {
        defaultPunchPointCount = brandProperties.getDefaultPunchesPointCount();
        // The scrollable variant shows its own header, cup image and description and keeps the
        // offer list hidden; setupLoyaltyOffers applies the same rule after offers load.
        if (brandProperties.isScrollableLoyaltyCustomPunchesView()) {
            layoutTopHeaderBoba.setVisibility(View.VISIBLE);
            imgCup.setVisibility(View.VISIBLE);
            pointDescriptionText.setVisibility(View.VISIBLE);
            recyclerLoyaltyOffer.setVisibility(View.GONE);
        } else {
            recyclerLoyaltyOffer.setVisibility(View.VISIBLE);
            setVisibilityPointDescription();
        }
    }

    /**
     * Hides the points description only when the brand disables it; otherwise it stays visible.
     */
    private void setVisibilityPointDescription() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isPointsDescriptionTextDisabled()) {
            pointDescriptionText.setVisibility(View.GONE);
        } else {
            pointDescriptionText.setVisibility(View.VISIBLE);
        }
    }

    private void init(View view) {
        layoutTopHeaderPoint = view.findViewById(R.id.layout_top_hedaer_points);
        layoutTopHeaderBoba = view.findViewById(R.id.layout_top_hedaer_boba_times);
        imgCup = view.findViewById(R.id.img_cup);
        scrollIndicator = view.findViewById(R.id.iv_scroll_indicator);
        memberCardButton = (MaterialButton) view.findViewById(R.id.btn_loyalty_card);
        punchGrid = (RecyclerView) view.findViewById(R.id.rv_punch);
        loyaltyPointsTextView = (TextView) view.findViewById(R.id.tv_loyalty_points);
        viewDetailsTextView = (TextView) view.findViewById(R.id.tv_view_details);
        recyclerLoyaltyOffer = (RecyclerView) view.findViewById(R.id.recycler_loyalty_offer);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.points_swipe_container);
        punchScreenBuyText = (TextView) view.findViewById(R.id.buy_text);
        customPunchAmount = (TextView) view.findViewById(R.id.customPunchAmount);
        punchScreenBuySubText = (TextView) view.findViewById(R.id.buy_sub_text);
        punchScreenFreeAmountText = (TextView) view.findViewById(R.id.customPunchFreeAmount);
        pointDescriptionTitleText = (TextView) view.findViewById(R.id.points_description_title_text);
        pointDescriptionTitleText2 = (TextView) view.findViewById(R.id.points_description_title_text2);
        pointDescriptionTitleText3 = (TextView) view.findViewById(R.id.points_description_title_text3);
        pointDescriptionText = (TextView) view.findViewById(R.id.points_description_text);

        // The expiration feature runs only when each level of the loyalty config is present and
        // enabled; any null along the chain skips it entirely.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null &&
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled()) {
            // Arriving from the expiring-points notification clears the flag, marks the
            // notification as closed by the user so the snack bar is suppressed, and opens the
            // points history directly instead of requesting expiring points.
            if (hideExpiringNotification) {
                hideExpiringNotification = false;
                DraviviaAplication.getDraviviaAplicationInstance().setExpiringLoyaltyNotificationClosedByUser(true);
                openPointHistoryBottomSheet();
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getDisplayModal()) {
                // Requests the points expiring within the configured number of days; the answer
                // arrives through the observer registered just below.
                viewModel.getNextExpirationPoints(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays());
            }
        }
        // Registered whether or not a request was made above, so it also receives any value the
        // view model already holds.
        observeNextExpirationPoints();
    }

    private void observeNextExpirationPoints() {
        viewModel.getNextExpiringPoints().observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                Either<NextExpiringPointsResponse, DraviviaException> data = event.getContentIfNotHandled();
                // Only a Left (success) result shows anything; errors and null data are ignored
                // without a message.
                if (data instanceof Either.Left) {
                    NextExpiringPointsResponse response = ((Either.Left<? extends NextExpiringPointsResponse,? extends DraviviaException>) data).component1();
                    if (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) {
                        // The snack bar is attached to the activity's content view, not to this
                        // fragment's view, which is why onStop and the details tap dismiss it by
                        // hand. Its action reuses openPointHistoryBottomSheet.
                        View hostView = requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                        loyaltySnackBar = LoyaltySnackBar.Companion.make(hostView, response.getNextExpiringPoints(), response.getExpiryDate(), this::openPointHistoryBottomSheet);
                        loyaltySnackBar.show();
                    }
                }
            }
        });
    }

    private void setLoyaltyCardVisibility() {
        AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // When the brand removes loyalty, the card button's visibility is left as set by the
        // layout. Otherwise the button is hidden only when the config explicitly says false; a
        // null value leaves it visible.
        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyRemoved()) {
            if (appConfigResponse.isLoyaltyCard() != null && !appConfigResponse.isLoyaltyCard())
                memberCardButton.setVisibility(View.GONE);
            else
                memberCardButton.setVisibility(View.VISIBLE);
        }
    }

    private void setFontTypes() {
        CommonUtils.setTextViewStyle(getActivity(), viewDetailsTextView, TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS);
        // setPaintFlags replaces every paint flag of the view, so the underline becomes the only
        // flag set here.
        viewDetailsTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        CommonUtils.setTextViewStyle(getActivity(), memberCardButton, TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), loyaltyPointsTextView, POINTS_NUMBER);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionText, SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), punchScreenBuyText, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), customPunchAmount, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), punchScreenBuySubText, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), punchScreenFreeAmountText, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionTitleText, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionTitleText2, BOBA_TIME_LOYALTY_DESCRIPTION);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionTitleText3, BOBA_TIME_LOYALTY_DESCRIPTION);
    }

    private void setupClickListener() {
        memberCardButton.setOnClickListener(this);
        scrollIndicator.setOnClickListener(this);
        viewDetailsTextView.setOnClickListener(this);
    }

    private void setupSwipeLayout() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray,
                R.color.progress_black, R.color.progress_gray);
    }

    private void setupPunchGridAdapter() {
        // Column count comes from an integer resource, so it can vary by screen configuration;
        // this manager is also used by scrollShowHide and the scroll-indicator tap.
        mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.punch_grid_column));
        punchGrid.setLayoutManager(mLayoutManager);
        punchGrid.setHasFixedSize(true);
        // mScrollListener is a field initializer, so it already exists when this setup runs from
        // onCreateView.
        punchGrid.setOnScrollListener(mScrollListener);
    }


    @Override
    public void onClick(View view) {
        if (view == memberCardButton) {
            LoyaltyCardBottomSheetFragment cardBottomSheetFragment = new LoyaltyCardBottomSheetFragment();
            cardBottomSheetFragment.show(getChildFragmentManager(), "cardBottomSheetFragment");
        } else if (view == viewDetailsTextView) {
            // A visible expiring-points snack bar is closed first, so it does not stay over the
            // history sheet.
            if (loyaltySnackBar != null && loyaltySnackBar.isShown()) {
                loyaltySnackBar.dismiss();
            }
            openPointHistoryBottomSheet();
        } else if (view == scrollIndicator) {
            // Jumps the punch grid to its final slot, using the array built by the last balance
            // result.
            mLayoutManager.scrollToPosition(punchCountData.length - 1);
        }
    }

    @Nullable
    private Void openPointHistoryBottomSheet() {
        int noOfDays = 0;
        boolean hideSection = true;
        DraviviaAplication instance = DraviviaAplication.getDraviviaAplicationInstance();
        AppConfigResponse appConfigs = instance.getAppConfigs();
        // Without a loyalty config the sheet opens with 0 days and its expiration section hidden;
        // with a config, the section is hidden only when the expiration settings are absent.
        if (appConfigs != null && instance.getAppConfigs().getLoyalty() != null) {
            hideSection = instance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() == null;
            noOfDays = instance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null ? instance.getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays() : 0;
        }

        LoyaltyHistoryBottomSheet loyaltyHistoryBottomSheet = LoyaltyHistoryBottomSheet.newInstance(noOfDays, hideSection);
        loyaltyHistoryBottomSheet.show(getChildFragmentManager(), "pointsBottomSheetFragment");
        return null;
    }

    /**
     * Shared by every alert raised here. CUSTOM_ERROR clicks do nothing, and only the RETRY button
     * of the other dialog types has an effect.
     */
    private final CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialogListener() {

        @Override
        public void onCustomAlertDialogClicked(ButtonEvent event,
                                               CustomAlertDialogType type) {
            if (type == CustomAlertDialogType.CUSTOM_ERROR) {
            } else {
                switch (event) {
                    case RETRY:
                        // Retry only refreshes when no point balance request is in flight, or
                        // after a no-internet dialog. The flag is false before the first load
                        // finishes and between makeUIShowHide(true) and makeUIShowHide(false).
                        if (isPointBalanceLoaded || type == NO_INTERNET)
                            onRefresh();
                        break;

                    default:
                        break;
                }
            }
        }
    };


    /**
     * Opens the offer detail only when the offer is not EXPIRED (case-insensitive), the user has a
     * non-zero point count, and the offer is marked eligible. Otherwise the tap is ignored.
     */
    private void viewLoyaltyOffer(int position) {
        AppContentArrayItem selectedItem = loyaltyOfferList.get(position);
        if (!selectedItem.itemStatus.equalsIgnoreCase("EXPIRED") && !isPointZero && selectedItem.eligible) {
            Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
            intent.putExtra("distributed_offer_id", selectedItem.distributedItemID);
            intent.putExtra("OfferID", selectedItem.itemID);
            intent.putExtra("offer_status", selectedItem.itemStatus);
            intent.putExtra("offer_selected_content", selectedItem);
            // Passes both the distributed and the base offer id, the status and the whole item, so
            // the detail screen can work without reloading the list.
            getActivity().startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads the balance and the offers, so the punch count stays
        // current after a purchase or a redemption elsewhere.
        onRefresh();
    }

    @Override
    public void onStop() {
        // The snack bar lives on the activity's content view and would outlast this fragment, so
        // it is closed when the fragment stops.
        if (loyaltySnackBar != null && loyaltySnackBar.isShown()) {
            loyaltySnackBar.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Hides the offer list until the new offers are bound, and resets paging so that the offer
        // load that follows starts again at page 1.
        recyclerLoyaltyOffer.setVisibility(View.GONE);
        paging = null;
        loadPointBalance();

    }

    private void loadPointBalance() {
        // Without a connection no loading state is entered, so isPointBalanceLoaded keeps its
        // previous value. The NO_INTERNET dialog's RETRY always calls onRefresh.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            makeUIShowHide(true);
            viewModel.getPointBalance();
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, NO_INTERNET, null);
        }
    }


    /**
     * The true branch starts a load: it hides the grid, shows the spinner and clears the loaded
     * flag. The false branch ends the load and chains the offer request. Because of this, offers
     * are only requested after a point-balance success or error.
     */
    private void makeUIShowHide(boolean showLoading) {
        if (showLoading) {
            punchGrid.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
            isPointBalanceLoaded = false;
        } else {
            punchGrid.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
            isPointBalanceLoaded = true;
            getAppOffers();
        }
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollShowHide();
        }
    };


    /**
     * The indicator hides once the last item is on screen and reappears when it is not. The
     * visibility checks mean that repeated scroll events do not restart the animation.
     */
    private void scrollShowHide() {
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

        // Example: 12 slots, 8 laid out, first visible index 4 gives 8 + 4 = 12 ≥ 12, so the end
        // is reached and the indicator hides.
        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
            if (scrollIndicator.getVisibility() == View.VISIBLE) {
                scrollIndicator.clearAnimation();
                scrollIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            if (scrollIndicator.getVisibility() == View.INVISIBLE) {
                scrollIndicator.clearAnimation();
                // Slides the indicator down from 80 dp above its place after 100 ms, over one
                // second with a bounce, and keeps the end position.
                TranslateAnimation slideDownAnimation = new TranslateAnimation(0, 0.0f, -CommonUtils.dpToPx(80, requireActivity()), 0.0f);
                slideDownAnimation.setStartOffset(100);
                slideDownAnimation.setDuration(1 * 1000); // duration - one second
                slideDownAnimation.setFillAfter(true); // keep
                slideDownAnimation.setInterpolator(new BounceInterpolator());
                scrollIndicator.startAnimation(slideDownAnimation);
                scrollIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null result shows 0 punches and skips rebuilding the grid. Either way,
     * makeUIShowHide(false) then ends the spinner and requests the offers.
     */
    public void onPointBalanceServiceSuccess(PointBalanceResponse result) {
        int points = 0;
        if (result != null) {
            points = result.getConfirmedPoints();
            loyaltyPointsTextView.setText(getPointsCountText(points));
            // A 15-slot card caps the count at 15, so 20 points draw 15 full slots. With any other
            // card size the raw point count is passed on.
            if (getActivity() != null && !getActivity().isFinishing())
                setUpPunchGridView(defaultPunchPointCount == 15 && points > 15 ? defaultPunchPointCount : points);

        } else {
            loyaltyPointsTextView.setText(getPointsCountText(points));
            Log.d(TAG, "PointBalanceService response not available.");
        }
        makeUIShowHide(false);

    }

    /**
     * An invalid_token or unauthorized description triggers the auth-failure navigation instead of
     * the error dialog. In every case the count drops to 0 and the loading state ends, which also
     * starts the offer request.
     */
    public void onPointBalanceServiceError(DraviviaException he) {
        if (he != null && he.getErrorDescription() != null && (he.getErrorDescription().equalsIgnoreCase("invalid_token") || he.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, GENERIC_ERROR, null);
        }
        loyaltyPointsTextView.setText(getPointsCountText(0));
        makeUIShowHide(false);
    }

    /**
     * Also sets isPointZero as a side effect. Example: 0 gives the plural string and isPointZero
     * true, 1 gives the singular string, and 5 gives the plural string.
     */
    private String getPointsCountText(int points) {
        if (points == 0) {
            isPointZero = true;
            return points + " " + getString(R.string.number_of_punches_text);
        } else if (points < 2) {
            isPointZero = false;
            return points + " " + getString(R.string.number_of_punch_text);
        } else {
            isPointZero = false;
            return points + " " + getString(R.string.number_of_punches_text);
        }
    }

    /**
     * Example with a 10-slot card and 3 points: an array of 10 is filled with 1s, then the last 7
     * are reset to 0, giving three filled slots followed by seven empty ones. With a card size of
     * 0, the array has one filled slot per point.
     */
    private void setUpPunchGridView(int punchCount) {
        int emptyPunches = 0;
        int punchData = punchCount;

        if (brandProperties.getDefaultPunchesPointCount() > 0) {
            punchCountData = new int[defaultPunchPointCount];
            // When the points exceed the card size, this value is negative and the clearing loop
            // below is skipped, so every slot stays filled.
            emptyPunches = defaultPunchPointCount - punchData;
        } else {
            punchCountData = new int[punchData];
        }

        int punchCursor = 0;

        // fill every slot, then clear the trailing empty ones
        for (int i : punchCountData) {
            punchCountData[punchCursor] = 1;
            punchCursor++;
        }

        // punchCursor ends at the array length, so predecrementing clears slots from the end
        // backwards.
        if (emptyPunches > 0) {
            while (emptyPunches > 0) {
                punchCountData[--punchCursor] = 0;
                emptyPunches--;
            }
        }

        CustomLoyaltyPunchAdaptor adaptor = new CustomLoyaltyPunchAdaptor(CustomLoyaltyPunchFragment.this.getActivity(), punchCountData);
        punchGrid.setAdapter(adaptor);
    }

    /**
     * The offer adapter, its layout manager and its click handler are rebuilt on every successful
     * offer load. The adapter receives the current isPointZero value, which was set by the balance
     * result that preceded this load.
     */
    private void setupLoyaltyOffers() {
        if (loyaltyOfferList != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerLoyaltyOffer.setLayoutManager(mLayoutManager);
            loyaltyOffersAdapter = new LoyaltyOffersAdapter(getActivity(), loyaltyOfferList, HomeOffersAdapter.ViewMode.VIEW_LOYALTY);
            loyaltyOffersAdapter.setClickListener((view, position) -> viewLoyaltyOffer(position));
            loyaltyOffersAdapter.setPointsStatus(isPointZero);
            recyclerLoyaltyOffer.setAdapter(loyaltyOffersAdapter);
            // The list stays hidden in the scrollable layout even after offers load, matching
            // setVisibilityBrandLevelViews.
            recyclerLoyaltyOffer.setVisibility(brandProperties.isScrollableLoyaltyCustomPunchesView() ? View.GONE : View.VISIBLE);
        } else {
            recyclerLoyaltyOffer.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
        }
    }

    private void getAppOffers() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // A request that is already pending makes this call do nothing, instead of queuing
            // another one.
            if (!isLoading) {
                isLoading = true;
                // The first page asks for up to 100 offers. Each later call advances the page by
                // one, and a failed or empty response rolls the page back.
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
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, NO_INTERNET, null);
            // Without a connection no request starts, so the pending flag is cleared and a later
            // refresh can try again.
            isLoading = false;
        }
    }

    public void onAppOffersServiceSuccess(AppOffersResponse result) {

        // A null response rolls back the page that getAppOffers advanced, clears the pending flag
        // and stops the spinner, leaving the current list untouched.
        if (result == null) {
            isLoading = false;
            if (paging != null)
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            swipeLayout.setRefreshing(false);
            return;
        }

        // The list is cleared before the new items are added, so the screen shows only the offers
        // from this response.
        loyaltyOfferList.clear();
        if (result.getPaging() != null && result.getPaging().getCurrentPage() == 1) {
            loyaltyOfferList = new ArrayList<>();
        }
        List<AppContentArrayItem> arrayItems = getAppContentItems(result);
        if (arrayItems.size() > 0) {
            List<AppContentArrayItem> items = new ArrayList<>();
            for (AppContentArrayItem item : arrayItems) {
                // Drops offers whose redemption date has already passed; offers without a
                // redemption date are kept.
                if (item.getItemRedemptionDate() != null && isOfferExpired(item.getItemRedemptionDate())) {
                } else {
                    items.add(item);
                }
            }

            loyaltyOfferList.addAll(items);
            // Sorted by AppContentArrayItem's natural ordering before binding.
            Collections.sort(loyaltyOfferList);
            // An empty response leaves the adapter as it was, while the cleared list object is
            // still shared with it.
            setupLoyaltyOffers();

        } else {
            // no more items
        }
        isLoading = false;
        swipeLayout.setRefreshing(false);
    }

    @NotNull
    private List<AppContentArrayItem> getAppContentItems(AppOffersResponse result) {
        List<AppContentArrayItem> arrayItems = new ArrayList<>();
        if (result.getOffers() != null && result.getOffers() != null && result.getOffers().size() > 0) {
            for (OfferDetailBrief items : result.getOffers()) {
                if (items.getStatus().equalsIgnoreCase("USER_REDEEMED") || items.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED")) {
                } else {
                    AppContentArrayItem itemToAdd = CommonUtils.getSelectedOffer(null, null, items);
                    arrayItems.add(itemToAdd);
                }
            }
        }
        return arrayItems;
    }

    /**
     * Parses the offer's redemption end date through CommonUtils.getDate; the offer counts as
     * expired only when that date is strictly before the current time.
     */
    private boolean isOfferExpired(OfferDetailBrief offer) {
        boolean expired = false;
        Date currentDate = Calendar.getInstance().getTime();
        Date endDate = CommonUtils.getDate(offer.getRedemptionEndDate());
        if (endDate.before(currentDate))
            expired = true;
        return expired;
    }


    /**
     * Takes the end instant's wall-clock time in UTC and compares it with LocalDateTime.now() in
     * the default zone. The offer is expired only when now is strictly after that time.
     */
    private boolean isOfferExpired(Date endDate) {
        boolean expired = false;
        ZonedDateTime zonedDateTime = endDate.toInstant()
                .atZone(ZoneId.of("UTC"));
        LocalDateTime timeLimit = zonedDateTime.toLocalDateTime();
        LocalDateTime ldn = LocalDateTime.now();
        if (ldn.isAfter(timeLimit))
            expired = true;
        return expired;
    }


    /**
     * Rolls back the page advanced by getAppOffers and clears the pending flag so that RETRY or a
     * refresh can request again, then shows the generic error dialog.
     */
    public void onAppOffersServiceError(DraviviaException he) {

        if (paging != null)
            paging.setCurrentPage(paging.getCurrentPage() - 1);
        isLoading = false;
        swipeLayout.setRefreshing(false);
        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, GENERIC_ERROR, null);
    }

    public void setLoyaltyOfferList(List<HomeOffersAdapter.HomeOffersItem> arrayList) {

    }

    /**
     * Left carries the balance and Right the failure. A SESSION_EXPIRED status clears the stored
     * login instead of showing an error, so the loading state is left as it is in that case.
     */
    private void observePointBalance() {
        viewModel.getPointBalanceLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data instanceof Either.Left) {
                PointBalanceResponse result = ((Either.Left<PointBalanceResponse, ?>) data).component1();
                onPointBalanceServiceSuccess(result);
            } else if (data instanceof Either.Right) {
                DraviviaException exception = ((Either.Right<?, DraviviaException>) data)
                        .component1();
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onPointBalanceServiceError(exception);
                }


            }
        });
    }

    /**
     * Same Left/Right dispatch as the balance observer. A SESSION_EXPIRED status clears the stored
     * login and skips onAppOffersServiceError, so the page rollback and flag reset do not run in
     * that case.
     */
    private void observeAppOffer() {
        viewModel.getAppOfferLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data instanceof Either.Left) {
                AppOffersResponse result = ((Either.Left<AppOffersResponse, ?>) data).component1();
                onAppOffersServiceSuccess(result);
            } else if (data instanceof Either.Right) {
                DraviviaException exception = ((Either.Right<?, DraviviaException>) data)
                        .component1();
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onAppOffersServiceError(exception);
                }
            }
        });
    }
}
