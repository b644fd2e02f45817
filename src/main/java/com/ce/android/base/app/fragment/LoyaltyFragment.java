/*
 * Shows the loyalty screen: the user's point balance, a paged and swipe-deletable list of loyalty
 * offers, an optional snack bar about points that expire soon, and entry points to the point
 * history and loyalty card sheets. Requests go out through a LoyaltyViewModel, and results come
 * back through LiveData observers that onCreateView attaches after it starts the first loads. The
 * flags isLoading, isScrolling and isDataLoaded, and the paging object, are shared by the scroll,
 * refresh, response and error paths, so changing one path means checking the others. Reloads can
 * come from pull-to-refresh, onResume, a local refresh broadcast, an activity result, a dialog
 * retry or a successful delete, and each one goes through onRefresh.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar;
import com.ce.android.base.app.util.swipe.interfaces.SwipeToDeleteListener;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoyaltyFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, SwipeToDeleteListener {

    /**
     * Broadcast actions for the local receiver registered in onCreate; only
     * BROADCAST_ACTION_GCM_REFRESH_DATA is acted on in onReceive.
     */
    public static final String REFRESH_FRAGMENT_DATA = "refresh_messages_fragment";
    public static final String BROADCAST_ACTION_GCM_REFRESH_DATA = "com.ce.android.base.app.fragment.messages_fragment.action_gcm_refresh";
    public static final String BROADCAST_ACTION_DETAIL_VIEW_REFRESH_DATA = "com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh";

    private static final String TAG = LoyaltyFragment.class.getSimpleName();

    private View fragmentView;
    private ListView appContentListView;
    private View loadingView;
    private SwipeRefreshLayout swipeLayout;
    private MessageArrayAdaptor adaptor;
    /**
     * Null means the next offers request starts again at page 1; otherwise it holds the page last
     * asked for, which onScroll and the stale-response check compare against.
     */
    private Paging paging = null;
    private TextView loyaltyPointsTextView;
    private TextView noOffersTextView;
    private View noMessageView;
    private TextView pointDescriptionText;

    /**
     * Backing list for the current adapter; it is replaced rather than cleared on refresh and on a
     * page-1 response, and a new adapter is built around the new list.
     */
    private List<MessageArrayAdaptor.AppContentArrayItem> appContentList = new ArrayList<>();

    /**
     * True from the moment an offers request is sent until its response, error or offline
     * fallback; it blocks a second request from scroll, broadcast or retry.
     */
    private boolean isLoading = false;
    /**
     * Set after a successful offers response so the next onResume refreshes once and then resets
     * it.
     */
    private boolean isDataLoaded = false;
    /**
     * Stays true after an offline attempt or a service error, which lets the dialog RETRY button
     * rerun the offers load.
     */
    private boolean isAppContentListInProgress = false;
    /**
     * Set together with offerIDToBeDeleted by deleteOffer so a RETRY can repeat the same delete;
     * both are cleared only after a successful status update.
     */
    private boolean isOfferDeleteInProgress = false;
    private String offerIDToBeDeleted = null;
    /**
     * Marks that the pending page was requested by scrolling, so the next response restores the
     * scroll position saved in the two fields below.
     */
    private boolean isScrolling = false;
    /**
     * Comes from the is_from_expiring_notification argument; when true, the first onCreateView
     * opens point history directly instead of asking for expiring points.
     */
    private boolean hideExpiringNotification = false;

    /**
     * Pixel offset of the first visible row's top edge and the distributed ID of that row,
     * captured before a scroll load and used with setSelectionFromTop after the adapter is
     * replaced.
     */
    private int topEdgeDistance = 0;
    private String scrollingPositionItemID = null;
    private LoyaltyViewModel viewModel;
    private LoyaltySnackBar loyaltySnackBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory builds the view model with the application network service, because the view
        // model needs that constructor argument.
        viewModel = ViewModelUtils.viewModel(this, LoyaltyViewModel.class, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LoyaltyViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
        // One receiver is registered for two actions and is unregistered once in onDestroy, which
        // removes it for every filter it was registered with.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(gcmBroadcastReceiver, new IntentFilter(BROADCAST_ACTION_GCM_REFRESH_DATA));
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(gcmBroadcastReceiver, new IntentFilter(BROADCAST_ACTION_DETAIL_VIEW_REFRESH_DATA));

        // Arguments are optional; with none, the expiring-points flow runs normally.
        if (getArguments() != null) {
            hideExpiringNotification = getArguments().getBoolean("is_from_expiring_notification", false);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gcmBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, but every listener, adapter and footer
        // below is set up again each time onCreateView runs.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_loyalty, container, false);
        }

        pointDescriptionText = fragmentView.findViewById(R.id.points_description_text);
        CommonUtils.setTextViewStyle(getActivity(), pointDescriptionText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        setVisibilityPointDescription();
        loyaltyPointsTextView = fragmentView.findViewById(R.id.tv_loyalty_points);
        CommonUtils.setTextViewStyle(getActivity(), loyaltyPointsTextView, TextViewUtils.TextViewTypes.POINTS_NUMBER);
        TextView viewDetailsTextView = fragmentView.findViewById(R.id.tv_view_details);
        CommonUtils.setTextViewStyle(getActivity(), viewDetailsTextView, TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS);
        viewDetailsTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        View bottomAction = fragmentView.findViewById(R.id.bottom_action);
        // The bottom action is shown when loyalty is not removed and the loyalty card config is
        // missing, null or true, and hidden when that config is false. When loyalty is removed,
        // the visibility is left as the layout sets it.
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        Boolean removeLoyalty = DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoyaltyRemoved();
        if (!removeLoyalty) {
            if (appConfigs == null || appConfigs.isLoyaltyCard() == null || appConfigs.isLoyaltyCard())
                bottomAction.setVisibility(View.VISIBLE);
            else {
                bottomAction.setVisibility(View.GONE);
            }
        }
        TextView bottomActionTextView = fragmentView.findViewById(R.id.tv_bottom_action);
        // The label reads "show" when the config hides the scan code and "scan" otherwise,
        // including when there is no config.
        if (appConfigs != null && appConfigs.isHideLoyaltyScanCode()) {
            bottomActionTextView.setText(getString(R.string.txt_show_loyalty));
        } else {
            bottomActionTextView.setText(getString(R.string.txt_scan_loyalty));
        }
        CommonUtils.setTextViewStyle(getActivity(), bottomActionTextView, TextViewUtils.TextViewTypes.LOYALTY_BOTTOM_SHEET);
        // An open expiring-points snack bar is dismissed first so it does not stay over the
        // history sheet.
        viewDetailsTextView.setOnClickListener(
                view -> {
                    if (loyaltySnackBar != null && loyaltySnackBar.isShown()) {
                        loyaltySnackBar.dismiss();
                    }
                    openPointHistoryBottomSheet();
                }
        );
        fragmentView.findViewById(R.id.view_bottom_action).setOnClickListener(view -> {
            LoyaltyCardBottomSheetFragment cardBottomSheetFragment = new LoyaltyCardBottomSheetFragment();
            cardBottomSheetFragment.show(getFragmentManager(), "cardBottomSheetFragment");
        });

        // The loading footer is added before setAdapter and starts out in view; onRefresh and
        // onScroll later toggle its visibility or re-add it.
        loadingView = View.inflate(getActivity(), R.layout.loading, null);
        TextView loadingText = loadingView.findViewById(R.id.tv_loading_text);
        CommonUtils.setTextViewStyle(getActivity(), loadingText, TextViewUtils.TextViewTypes.LABELS);
        appContentListView = fragmentView.findViewById(R.id.appContentList);
        appContentListView.setOnScrollListener(this);
        appContentListView.addFooterView(loadingView, null, false);
        appContentList = new ArrayList<>();
        adaptor = new MessageArrayAdaptor(getActivity(), appContentList, true);
        adaptor.setSwipeToDeleteListener(this);
        appContentListView.setAdapter(adaptor);
        appContentListView.setOnItemClickListener(this);
        // The empty-state view is only inflated here; it is attached as a list footer when a
        // response leaves the list empty.
        noMessageView = View.inflate(getActivity(), R.layout.no_new_messages, null);
        noOffersTextView = noMessageView.findViewById(R.id.no_messages_text_view);
        noOffersTextView.setText(R.string.error_no_offers_and_messages);
        CommonUtils.setTextViewStyle(getActivity(), noOffersTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        swipeLayout = fragmentView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray, R.color.progress_black, R.color.progress_gray);
        // Both requests are sent before the observers below are attached, and LiveData still hands
        // the latest value to an observer when it becomes active.
        getAppOffers();
        loadPointBalance();
        // The expiring-points logic runs only when loyalty config exists and its points-expiration
        // display is enabled.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null &&
                (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null &&
                        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null &&
                        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled())) {
            // When opened from an expiring-points notification, the flag is consumed and the
            // notification is marked closed by the user, which later also stops the snack bar from
            // showing; the history sheet opens at once.
            if (hideExpiringNotification) {
                hideExpiringNotification = false;
                DraviviaAplication.getDraviviaAplicationInstance().setExpiringLoyaltyNotificationClosedByUser(true);
                openPointHistoryBottomSheet();
            } else {
                // With displayModal off, no expiring-points request is sent, so the snack bar
                // never appears.
                if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getDisplayModal()) {
                    viewModel.getNextExpirationPoints(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays());
                }
            }
        }
        observeNextExpirationPoints();
        observeAppOffer();
        observePointBalance();
        observeOfferStatusUpdate();
        return fragmentView;
    }

    private void observeNextExpirationPoints() {
        // getContentIfNotHandled lets each result be handled once, so a recreated view does not
        // show the snack bar again for the same result.
        viewModel.getNextExpiringPoints().observe(getViewLifecycleOwner(), nextPointsEvent -> {
            if (nextPointsEvent != null) {
                Either<NextExpiringPointsResponse, DraviviaException> nextPoints = nextPointsEvent.getContentIfNotHandled();
                if (nextPoints instanceof Either.Left) {
                    NextExpiringPointsResponse nextExpiringPointsResponse = ((Either.Left<NextExpiringPointsResponse, DraviviaException>) nextPoints).component1();
                    // A Right (error) result is ignored silently, and a success shows nothing once
                    // the user has closed the expiring notification.
                    if (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) {
                        Window window = requireActivity().getWindow();
                        View view = window.getDecorView().findViewById(android.R.id.content);
                        // The snack bar is anchored to the activity's content view, not to this
                        // fragment's view; onStop and the View Details click dismiss it.
                        loyaltySnackBar = LoyaltySnackBar.Companion.make(view, nextExpiringPointsResponse.getNextExpiringPoints(),
                                nextExpiringPointsResponse.getExpiryDate(),
                                () -> openPointHistoryBottomSheet());
                        loyaltySnackBar.show();
                    }
                }
            }
        });
    }

    private void setVisibilityPointDescription() {
        // The brand setting decides whether the description under the balance is shown; it is
        // applied on every onCreateView.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isPointsDescriptionTextDisabled()) {
            pointDescriptionText.setVisibility(View.GONE);
        } else {
            pointDescriptionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only fires after at least one successful offers load. For example, returning from
        // an offer detail screen reloads the list, while the first resume does not.
        if (isDataLoaded) {
            isDataLoaded = false;
            swipeLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        /**
         *  This function does a complex but required job of reloading the list of messages/offers
         *  <p>
         *  Initialize the "paging" variable to null (as this will be used in getting offers)
         *  Now reinitialize the list and clear old data which was loaded before
         *  Before starting to load data, add the dummy loadingView (this is required as we need to show the loading image when the list is scrolled down)
         *  Then reset isLoading so that a new load can be started
         *  Request the offers and the point balance again and update the ListView
         */
        paging = null;
        appContentList = new ArrayList<>();
        // The footer may have been removed by an offline attempt or a finished load, so it is
        // added back only when no footer is present.
        if (appContentListView.getFooterViewsCount() == 0) {
            appContentListView.addFooterView(loadingView, null, false);
        }
        // The footer is in place but stays hidden until a scroll triggers a further page load.
        loadingView.setVisibility(View.GONE);
        adaptor = new MessageArrayAdaptor(getActivity(), appContentList, true);
        adaptor.setSwipeToDeleteListener(this);
        appContentListView.setAdapter(adaptor);
        adaptor.notifyDataSetChanged();
        isLoading = false;
        getAppOffers();
        loadPointBalance();
        // A previous empty-state footer is removed; the response handler adds it back if the
        // reloaded list is still empty.
        appContentListView.removeFooterView(noMessageView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing paging here makes the next offers request start again from page 1.
        paging = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStop() {
        // The snack bar is attached to the activity's window, so it is closed here rather than
        // left up when the fragment stops.
        if (loyaltySnackBar != null && loyaltySnackBar.isShown()) {
            loyaltySnackBar.dismiss();
        }
        super.onStop();
    }

    private void loadPointBalance() {
        viewModel.getPointBalance();
    }

    public void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceResponse) {
        if (pointBalanceResponse != null) {
            // Only confirmed points are shown; a null response is shown as a balance of 0.
            int currentBalance = pointBalanceResponse.getConfirmedPoints();
            loyaltyPointsTextView.setText(CommonUtils.getFormattedText(getPointsCountText(currentBalance)));

        } else {
            loyaltyPointsTextView.setText(CommonUtils.getFormattedText(getPointsCountText(0)));
        }
    }

    public void onPointBalanceServiceError(DraviviaException ex) {
        // Any non-session error shows 0 instead of leaving the old value; a session-expired error
        // is handled in observePointBalance and never reaches here.
        loyaltyPointsTextView.setText(CommonUtils.getFormattedText(getPointsCountText(0)));
    }

    /**
     * This method returns points balance plural or singular text based on supplied value
     */
    private String getPointsCountText(int points) {
        // For example, 0 and 5 use the balance caption, 1 uses the one-point caption, and when the
        // fragment is detached 5 becomes just "5". Any value below 2, including a negative one,
        // gets the one-point caption.
        if (points == 0 && isAdded()) {
            return points + " " + requireActivity().getString(R.string.current_points_balance_caption);
        } else if (points < 2 && isAdded()) {
            return points + " " + requireActivity().getString(R.string.points_list_header_points_caption_one_point);
        } else if (isAdded()) {
            return points + " " + requireActivity().getString(R.string.current_points_balance_caption);
        } else {
            return "" + points;
        }
    }

    private void getAppOffers() {
        /**
         *  This function requests the list of loyalty offers
         *  (if there is an active Internet connection)
         *  <p>
         *  If internet access is not available, show an alert dialog to user
         *  <p>
         *  If there is an active internet connection, then first check if loading of contents is already
         *  in progress or not.
         *  <p>
         *  If paging variable is null, this means that the offers are loaded for first time. In this case, a new "paging"
         *  variable is initialized and its parameters are set (Count is set to 100).
         *  <p>
         *  In case the paging variable is already initialized, the next page of data is retrieved by simply increasing
         *  "CurrentPage" variable
         *  <p>
         *  The request for contents is made via the view model.
         */
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // If a request is already running, this call does nothing and paging is not advanced.
            if (!isLoading) {
                isLoading = true;
                if (paging == null) {
                    paging = new Paging();
                    paging.setCount(100);
                    paging.setCurrentPage(1);
                } else {
                    // Page numbers are advanced before the response arrives; the null-response and
                    // error paths step them back by one.
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }
                viewModel.getAppOffers(paging, true);
                isAppContentListInProgress = true;
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isLoading = false;
            // The in-progress flag is set even though nothing was sent, so the RETRY button of the
            // no-internet dialog reruns onRefresh.
            isAppContentListInProgress = true;
            appContentListView.removeFooterView(loadingView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         *  This function is called when the listView is scrolled
         *  <p>
         *  When user reaches the end of listView, this function checks if more data should be
         *  loaded or not. If more contents should be loaded, it checks if already loading is in progress
         *  and if not, it loads more offers
         */
        if (!isLoading && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (visibleItemCount != 0) && (totalItemCount != 0)) {
            // More pages are fetched only while the server's total page count is above the current
            // page; a null paging (first load or after onPause) always fetches.
            if (paging == null || paging.getTotalPages() > paging.getCurrentPage()) {
                getAppOffers();
                // getAppOffers has already run, so the footer is shown only when it actually sent
                // a request; offline, it was removed and a dialog is shown instead.
                if (CommonUtils.isConnectionAvailable(getActivity())) {
                    if (appContentListView.getFooterViewsCount() == 0) {
                        appContentListView.addFooterView(loadingView, null, false);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (adaptor != null)
                    adaptor.notifyDataSetChanged();
                isScrolling = true;
                // The ID and top offset of the first visible row are saved so the same row can be
                // put back in place after the response replaces the adapter.
                if (appContentListView != null && adaptor != null) {
                    int index = appContentListView.getFirstVisiblePosition();
                    scrollingPositionItemID = (adaptor.getItem(index) != null ? adaptor.getItem(index).distributedItemID : null);
                    View view1 = appContentListView.getChildAt(0);
                    topEdgeDistance = (view1 == null) ? 0 : view1.getTop();
                    if (adaptor != null) {
                        adaptor.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void onAppOffersServiceSuccess(AppOffersResponse appContentResponse) {
        /**
         *  This function is called when the list of offers is received from the server
         *  <p>
         *  If the response is null, the current page of "paging" variable is set one less than it was and the dummy
         *  footer of listView is removed.
         *  <p>
         *  Else the list is populated and listView is displayed to user.
         *  If offers were loaded from scrolling listView (and not loading by clicking Refresh), then the screen
         *  position is changed so the last offers that were seen on screen are in same position (and not jumping to first offer
         *  in list)
         *  <p>
         *  Finally the loading footer is removed and, if the list is empty, the "no results" footer is shown
         */

        if (appContentResponse == null) {
            // A null response is treated like a failed page: the page counter steps back so the
            // same page is asked for again on the next scroll, and loading UI is cleared.
            isLoading = false;
            isAppContentListInProgress = false;
            if (paging != null)
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            appContentListView.removeFooterView(loadingView);
            swipeLayout.setRefreshing(false);
        } else if (paging != null && appContentResponse.getPaging() != null
                && appContentResponse.getPaging().getCurrentPage() != paging.getCurrentPage()) {
            // A page asked for before the last refresh is dropped; the refresh's own page follows.
            return;
        } else {
            // A page-1 response starts a fresh list so entries left from before a refresh are not
            // kept.
            if (appContentResponse.getPaging() != null && appContentResponse.getPaging().getCurrentPage() == 1) {
                appContentList = new ArrayList<>();
            }
            List<MessageArrayAdaptor.AppContentArrayItem> appContentItems = getAppContentItems(appContentResponse);
            // Filtered items are appended, then the whole list is sorted by the item type's
            // natural order, and a new adapter is set. An empty page keeps the old adapter.
            if (appContentItems.size() > 0) {
                appContentList.addAll(appContentItems);
                Collections.sort(appContentList);
                adaptor = new MessageArrayAdaptor(getActivity(), appContentList, true);
                adaptor.setSwipeToDeleteListener(this);
                appContentListView.setAdapter(adaptor);
                adaptor.notifyDataSetChanged();
            }

            // Enables the single refresh in the next onResume.
            isDataLoaded = true;

            if (isScrolling) {
                isScrolling = false;
                // The position is restored only for pages after the first; the saved item is
                // looked up by ID because sorting may have moved it.
                if (paging != null && paging.getCurrentPage() > 1 && scrollingPositionItemID != null) {
                    int newIndex = adaptor.getItemPosition(scrollingPositionItemID);
                    appContentListView.setSelectionFromTop(newIndex, topEdgeDistance);
                }
            }

            // Both branches stop the loading state and add the empty-state footer for an empty
            // list; this branch also clears the retry flag, removes the empty footer when items
            // exist and shows the empty text when the adapter has no rows.
            if (paging == null || paging.getTotal() != 1) {
                loadingView.setVisibility(View.VISIBLE);
                appContentListView.removeFooterView(loadingView);
                if (appContentList.isEmpty()) {
                    if (appContentListView.getFooterViewsCount() == 0) {
                        appContentListView.addFooterView(noMessageView, null, false);
                    }
                } else {
                    appContentListView.removeFooterView(noMessageView);
                }
                isLoading = false;
                swipeLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                isAppContentListInProgress = false;

                adaptor.notifyDataSetChanged();
                if (adaptor.getCount() == 0) {
                    noOffersTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // When paging reports a total of 1, the retry flag is left as it was and the empty
                // footer is only added if no other footer exists.
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                appContentListView.removeFooterView(loadingView);
                swipeLayout.setRefreshing(false);
                if (appContentList.isEmpty() && appContentListView.getFooterViewsCount() == 0) {
                    appContentListView.addFooterView(noMessageView, null, false);
                }
            }
        }
    }

    public void onAppOffersServiceError(DraviviaException e) {

        // The requested page is stepped back so the next scroll or retry asks for it again;
        // isAppContentListInProgress stays set so RETRY reruns a refresh.
        if (paging != null)
            paging.setCurrentPage(paging.getCurrentPage() - 1);
        isLoading = false;
        swipeLayout.setRefreshing(false);
        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    private List<MessageArrayAdaptor.AppContentArrayItem> getAppContentItems(AppOffersResponse appContentResponse) {
        /**
         * This method returns the offers from appContentResponse that are neither redeemed nor expired
         */
        List<MessageArrayAdaptor.AppContentArrayItem> appContentList = new ArrayList<>();
        // Offers without a list yield an empty result, which the caller treats as a page with
        // nothing to add.
        if (appContentResponse.getOffers() != null && appContentResponse.getOffers() != null && appContentResponse.getOffers().size() > 0) {
            for (OfferDetailBrief offerDetail : appContentResponse.getOffers()) {
                // Status is compared ignoring case. For example, "expired" or "user_redeemed" are
                // dropped, and an active offer is kept only if it has no redemption end date or
                // that date has not passed.
                if (!offerDetail.getStatus().equalsIgnoreCase("USER_REDEEMED") &&
                        !offerDetail.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED") &&
                        !offerDetail.getStatus().equalsIgnoreCase("EXPIRED")) {
                    if (offerDetail.getRedemptionEndDate() == null || !CommonUtils.isOfferOrMessageExpire(offerDetail.getRedemptionEndDate())) {
                        appContentList.add(CommonUtils.getSelectedOffer(null, null, offerDetail));
                    }
                }
            }
        }
        return appContentList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         *  When the listView of messages/offers is clicked, this callback is triggered
         *  <p>
         *  If item has type of Message, then a new activity is opened which shows the details of this message to the user
         *  <p>
         *  If item has type of Offer and is expired or eligible, then a new activity is opened which shows the offer
         *  details to the user
         */
        if (adaptor.getItem(position).itemType == MessageArrayAdaptor.AppContentItemType.MESSAGE) {
            Intent mpIntent = new Intent(getActivity(), MessageDetailActivity.class);
            mpIntent.putExtra("distributed_message_id", adaptor.getItem(position).distributedItemID);
            mpIntent.putExtra("MessageID", adaptor.getItem(position).itemID);
            getActivity().startActivity(mpIntent);
        } else if (adaptor.getItem(position).itemType == MessageArrayAdaptor.AppContentItemType.OFFER) {
            // Offers that are neither expired nor eligible do nothing when tapped; messages always
            // open their detail screen.
            if (adaptor.getItem(position).itemStatus.equalsIgnoreCase("EXPIRED")
                    || (adaptor.getItem(position).eligible)) {
                Intent mpIntent = new Intent(getActivity(), OfferDetailActivity.class);

                mpIntent.putExtra("distributed_offer_id", adaptor.getItem(position).distributedItemID);
                mpIntent.putExtra("OfferID", adaptor.getItem(position).itemID);
                mpIntent.putExtra("offer_status", adaptor.getItem(position).itemStatus);
                mpIntent.putExtra("offer_selected_content", adaptor.getItem(position));
                getActivity().startActivity(mpIntent);
            }
        }
    }

    /**
     * Broadcast receiver that refreshes the list when a refresh broadcast is received
     */
    private final BroadcastReceiver gcmBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh requests are applied only while the fragment is visible and no offers load
            // is running; otherwise they are dropped, not queued.
            if (intent.getAction() != null && (intent.getAction().equalsIgnoreCase(BROADCAST_ACTION_GCM_REFRESH_DATA))) {
                if (isVisible()) {
                    if (!isLoading) {
                        swipeLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1024 with RESULT_OK triggers a reload; other results are passed to the
        // superclass and nothing more.
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onSwipeToDeleteItemClicked(Object itemObject, int position) {

        MessageArrayAdaptor.AppContentArrayItem swipedItem = (MessageArrayAdaptor.AppContentArrayItem) itemObject;

        // Universal offers cannot be deleted, and the user gets a toast instead of a request.
        if (!swipedItem.universalOffer) {
            deleteOffer(swipedItem.distributedItemID);
        } else {
            Toast.makeText(getContext(), getString(R.string.cant_delete_universal_offer), Toast.LENGTH_SHORT).show();
        }

    }

    private void deleteOffer(String distributedItemID) {
        // The delete is a status update to "DELETED", and a progress dialog stays open until
        // observeOfferStatusUpdate gets a result.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            DistributedOfferStatusUpdateRequest deleteOffer = new DistributedOfferStatusUpdateRequest(distributedItemID, "DELETED");
            viewModel.updateDistributedOfferStatus(deleteOffer);
            showProgressDialog(getString(R.string.prog_title_delete_loyalty_offer));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
        // These are set even when offline so the no-internet dialog's RETRY can repeat this
        // delete.
        isOfferDeleteInProgress = true;
        offerIDToBeDeleted = distributedItemID;
    }

    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonType, CustomAlertDialog.CustomAlertDialogType dialogType) {
            // CUSTOM_ERROR dialogs get no button handling; for every other type only RETRY has an
            // effect beyond logging.
            if (dialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                switch (buttonType) {
                    case DISMISS:
                        Log.v(TAG, "Custom Alert Dialog dismissed.");
                        break;
                    case RETRY:
                        Log.v(TAG, "Custom Alert Dialog retry clicked.");
                        // An unfinished offers load takes priority over a pending delete. For
                        // example, after an offline delete with no failed load, RETRY calls
                        // deleteOffer again with the same ID.
                        if (isAppContentListInProgress && !isLoading) {
                            swipeLayout.setRefreshing(true);
                            onRefresh();
                        } else if (isOfferDeleteInProgress && offerIDToBeDeleted != null) {
                            deleteOffer(offerIDToBeDeleted);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Always returns null; the snack bar action and the View Details click both call it.
     */
    private Void openPointHistoryBottomSheet() {
        int days = 0;
        boolean isDefaultHistory = true;
        DraviviaAplication draviviaAplicationInstance = DraviviaAplication.getDraviviaAplicationInstance();
        AppConfigResponse appConfigs = draviviaAplicationInstance.getAppConfigs();
        // Without loyalty or expiration config, the sheet opens in default history mode with 0
        // days; with expiration config it uses non-default mode and the configured number of days.
        if (appConfigs != null &&
                draviviaAplicationInstance.
                        getAppConfigs().getLoyalty() != null) {
            if (draviviaAplicationInstance.
                    getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null) {
                isDefaultHistory = false;
            }
            if (draviviaAplicationInstance.
                    getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null) {
                days = draviviaAplicationInstance.
                        getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays();
            }
        }
        // The child fragment manager ties the sheet to this fragment.
        LoyaltyHistoryBottomSheet.newInstance(days, isDefaultHistory).show(getChildFragmentManager(), "pointsBottomSheetFragment");
        return null;
    }

    private void showProgressDialog(String progressDialogMessage) {
        showCustomProgressDialog(progressDialogMessage);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    private void observeAppOffer() {
        // Unlike the other two observers, this LiveData value is not wrapped in a one-time event,
        // so a recreated view receives the last offers response again.
        viewModel.getAppOfferLiveData().observe(getViewLifecycleOwner(), appOfferResponseEither -> {
            if (appOfferResponseEither instanceof Either.Left) {
                onAppOffersServiceSuccess((AppOffersResponse) ((Either.Left) appOfferResponseEither).component1());
            } else if (appOfferResponseEither instanceof Either.Right) {
                DraviviaException exception = (DraviviaException) ((Either.Right) appOfferResponseEither).component1();
                // A session-expired error clears stored login credentials instead of showing the
                // error dialog, and the same rule applies to the point balance below.
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onAppOffersServiceError(exception);
                }
            }
        });
    }

    private void observePointBalance() {
        viewModel.getPointBalanceLiveData().observe(getViewLifecycleOwner(), pointBalanceResponseEither -> {
            if (pointBalanceResponseEither instanceof Either.Left) {
                onPointBalanceServiceSuccess((PointBalanceResponse) ((Either.Left) pointBalanceResponseEither).component1());
            } else if (pointBalanceResponseEither instanceof Either.Right) {
                DraviviaException exception = (DraviviaException) ((Either.Right) pointBalanceResponseEither).component1();
                if (exception.getStatusCode() == BaseRepository.SESSION_EXPIRED) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true);
                } else {
                    onPointBalanceServiceError(exception);
                }
            }
        });
    }

    private void observeOfferStatusUpdate() {
        // Each status update result is handled once; a failure closes the progress dialog and
        // shows a generic error whose RETRY can repeat the pending delete.
        viewModel.getOfferStatusUpdateLiveData().observe(getViewLifecycleOwner(), booleanEither -> {
            if (booleanEither != null) {
                Either<Boolean, DraviviaException> result = booleanEither.getContentIfNotHandled();
                if (result instanceof Either.Left) {
                    onDistributedOfferUpdateStatusSuccess((Boolean) ((Either.Left) result).component1());
                } else if (result instanceof Either.Right) {
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        });
    }

    public void onDistributedOfferUpdateStatusSuccess(Boolean isDeleted) {
        stopProgressDialog();
        // The success toast appears only when the result is true, but the list is reloaded either
        // way.
        if (isDeleted) {
            Toast.makeText(DraviviaAplication.getContext(), getString(R.string.toast_offer_deleted_successfully_message), Toast.LENGTH_SHORT).show();
        }

        //Reload offers after deleting one
        swipeLayout.setRefreshing(true);
        // The reload starts again from page 1, so the deleted offer is gone from the list.
        onRefresh();

        // The pending-delete state is cleared only here, so a failed delete can still be retried.
        isOfferDeleteInProgress = false;
        offerIDToBeDeleted = null;
    }
}
