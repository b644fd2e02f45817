/*
 * Shows a swipe-to-refresh, paged list of messages, surveys and offers, or only offers when the
 * fragment's arguments select the loyalty mode. On view creation it either restores the list and
 * paging from the application's cache or asks the view model for page 1. Results return through
 * LiveData observers into success and error handlers, which convert responses into list items,
 * sort them, rebuild the adapter and write the list and paging back to the cache. Scrolling to the
 * end asks for the next page, and swipe-to-delete sends a DELETED status update followed by a full
 * refresh. Shared flags such as isLoading, isAppContentListInProgress and the two
 * delete-in-progress flags keep page requests from overlapping and decide what the alert dialog's
 * RETRY button repeats.
 */
package com.ce.android.base.app.fragment;

import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR;
import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR;
import static com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.NO_INTERNET;
import static com.ce.android.base.app.util.TextViewUtils.TextViewTypes.SHORT_DESCRIPTION;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.activity.SurveyPageActivity;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentItemType;
import com.ce.android.base.app.interfaces.IGetCount;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener;
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.ce.android.base.app.util.swipe.interfaces.SwipeToDeleteListener;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcontent.AppContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.Either.Left;
import com.dravivia.sdk.utility.Either.Right;
import com.dravivia.sdk.viewmodels.MessagesViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own scroll, refresh, item-click and swipe-to-delete listener, so the list
 * view, the swipe layout and the adapter all call back into the methods below.
 */
public class MessagesFragment extends BaseFragment
        implements OnScrollListener, OnRefreshListener, OnItemClickListener, SwipeToDeleteListener {

    private static final String TAG = "MessagesFragment";

    /**
     * Receiving this action while the fragment is visible and no page is loading starts an
     * immediate refresh from page 1.
     */
    public static final String BROADCAST_ACTION_GCM_REFRESH_DATA
            = "com.ce.android.base.app.fragment.messages_fragment.action_gcm_refresh";
    /**
     * Receiving this action does not reload at once: it marks the data stale and removes both
     * cache entries, so the next onResume or view creation fetches fresh data instead of showing
     * the cached list.
     */
    public static final String BROADCAST_ACTION_DETAIL_VIEW_REFRESH_DATA
            = "com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh";
    /**
     * Intent extra keys read by the survey screen; openSurveyActivity fills them from the fields
     * saved when a survey row is clicked.
     */
    public static final String SURVEY_PAGE_TITLE = "survey_title";
    public static final String SURVEY_MESSAGE_SHORT_DESCRIPTION = "survey_short_description";
    public static final String SURVEY_MESSAGE_LONG_DESCRIPTION = "survey_long_description";
    public static final String SURVEY_ID = "survey_id";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_STATUS = "message_status";
    /**
     * Cache key for the converted item list; loadDataFromCache uses the cache only when this entry
     * and the paging entry below both exist and are non-null.
     */
    private static final String CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE
            = "cache_key_message_fragment_response";
    /**
     * Cache key for the paging object of the last loaded page, so a restored list continues paging
     * from where it stopped.
     */
    private static final String CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING
            = "cache_key_message_fragment_paging";
    /**
     * Argument key that controls startup: true makes onCreateView request fresh data, while a
     * missing key or false restores from the cache.
     */
    public static final String REFRESH_FRAGMENT_DATA = "refresh_messages_fragment";
    /**
     * Null means no page has been requested yet, so the next request starts at page 1 with a count
     * of 100; otherwise each request first advances currentPage by one, and failure handlers step
     * it back.
     */
    private Paging paging = null;
    /**
     * Recomputed from the whole list after each app-content response that adds items, and passed
     * to the IGetCount callback.
     */
    private int unreadMessageCount;
    private MessageArrayAdaptor adaptor;
    private ListView listView;
    private SwipeRefreshLayout swipeLayout;
    private TextView noMessagesTextView;

    /**
     * The adapter is built on this list object, and refreshes replace the list instead of clearing
     * it, so every replacement is followed by a new adapter.
     */
    private List<AppContentArrayItem> appContentList = new ArrayList<>();
    /**
     * footerView is the loading spinner shown while the next page is fetched; noResultView is the
     * empty-state footer. Both are attached and detached as footers of the same list view.
     */
    private View footerView, noResultView;
    /**
     * Set when a page request starts and cleared by the result handlers; while it is true, scroll,
     * broadcast and retry paths do not start another page request.
     */
    private boolean isLoading = false;
    /**
     * Set after a response has been shown or the cache restored; onResume refreshes only when both
     * this and refreshMessages are true.
     */
    private boolean isDataLoaded = false;
    /**
     * Set from the fragment arguments or by the detail-view broadcast, and cleared after every
     * successful response once the new data has been cached.
     */
    private boolean refreshMessages = false;
    /**
     * Read from the arguments; when true, every load path calls the offers-only request instead of
     * the combined message and offer request.
     */
    private boolean shouldOnlyLoadLoyalty = false;

    /**
     * These three flags choose what the alert dialog's RETRY button repeats: a content load first,
     * then a message delete, then an offer delete.
     */
    private boolean isAppContentListInProgress = false;
    private boolean isMessageDeleteInProgress = false;
    private boolean isOfferDeleteInProgress = false;
    /**
     * IDs of the item being deleted, kept so RETRY can resend the same delete and cleared once the
     * delete succeeds.
     */
    private String messageIDToBeDeleted = null;
    private String offerIDToBeDeleted = null;
    /**
     * Copied from the clicked survey row in onItemClick and read by openSurveyActivity when it
     * builds the intent.
     */
    private String selectedSurveyID = null;
    private String selectedShortDescription = null;
    private String selectedLongDescription = null;
    private String selectedMessageTitle = null;
    private String selectedMessageId = null;
    private String selectedMessageStatus = null;
    private Date selectedItemRedemptionDate = null;

    /**
     * LiveData delivers its current value again whenever an observer is attached, for example
     * after the view is recreated. Comparing by identity with these fields makes the observers
     * skip a result they have already handled.
     */
    private Object lastAppContentResult = null;
    private Object lastAppOfferResult = null;
    /**
     * isScrolling marks a page requested from onScroll. scrollingPositionItemID and
     * topEdgeDistance store the first visible item and its pixel offset, so the position can be
     * restored after the adapter is rebuilt.
     */
    private boolean isScrolling = false;
    private int topEdgeDistance = 0;
    private String scrollingPositionItemID = null;
    /**
     * True only while the user is touch-scrolling, so onScroll calls caused by layout changes or
     * flings do not request pages.
     */
    private boolean scrollFromList = false;
    private MessagesViewModel messagesViewModel;

    /**
     * Implemented by the activity to receive the number of unread messages based on API response
     */
    protected IGetCount sendUnreadCount;

    /**
     * Handles button clicks from every alert this fragment shows. No-internet and generic errors
     * can be retried; custom errors only react to OK.
     */
    private final CustomAlertDialogListener customAlertDialogListener
            = new CustomAlertDialogListener() {

        @Override
        public void onCustomAlertDialogClicked(ButtonEvent event, CustomAlertDialogType
                alertType) {
            if (alertType != CustomAlertDialogType.CUSTOM_ERROR) {
                switch (event) {
                    case RETRY:
                        // A content load is retried by restarting from page 1 through onRefresh,
                        // and only when no other page request is running.
                        if (isAppContentListInProgress && !isLoading) {
                            swipeLayout.setRefreshing(true);
                            onRefresh();
                        } else if (isMessageDeleteInProgress) {
                            if (null != messageIDToBeDeleted) {
                                // Retrying delete message service call with previously saved
                                // messageIDToBeDeleted
                                deleteMessage(messageIDToBeDeleted);
                            }
                        } else if (isOfferDeleteInProgress) {
                            if (null != offerIDToBeDeleted) {
                                // Retrying delete offer service call with previously saved
                                // offerIDToBeDeleted
                                deleteOffer(offerIDToBeDeleted);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // After a custom error such as an empty loyalty list, OK leaves the screen only
                // when there is nothing to show.
                if (event == ButtonEvent.OK) {
                    if (appContentList.isEmpty()) {
                        getActivity().onBackPressed();
                    }
                }
            }
        }
    };

    /**
     * Constructor for MessagesFragment
     *
     * @param sendUnreadCount IGetCount
     */
    public MessagesFragment(IGetCount sendUnreadCount) {
        // The callback is stored for the life of the fragment and called from the app-content
        // success handler with the unread count.
        this.sendUnreadCount = sendUnreadCount;
    }

    /**
     * Broadcast receiver for the GCM refresh and detail view refresh broadcasts.
     */
    private final BroadcastReceiver gcmBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action names are compared case-insensitively; intents without an action match
            // neither branch and are ignored.
            if (intent.getAction() != null && intent.getAction()
                    .equalsIgnoreCase(BROADCAST_ACTION_GCM_REFRESH_DATA)) {
                // Refreshing is skipped while the fragment is hidden, so the broadcast has no
                // effect then, and isLoading keeps it from overlapping a page request already in
                // progress.
                if (isVisible()) {
                    if (!isLoading) {
                        swipeLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            } else if (intent.getAction() != null && intent.getAction()
                    .equalsIgnoreCase(BROADCAST_ACTION_DETAIL_VIEW_REFRESH_DATA)) {
                // Both cache entries must go, because loadDataFromCache needs both; after this the
                // next load that is not a refresh goes to the network.
                refreshMessages = true;
                DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager()
                        .remove(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE);
                DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager()
                        .remove(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING);
            }
        }
    };

    /**
     * Reads the single-locale configuration field, which later platform versions replace with a
     * locale list.
     */
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * Configuration.getLocales needs API level 24 or higher; index 0 is the user's first-choice
     * locale.
     */
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver is registered under two filters so that both actions reach it; the single
        // unregisterReceiver call in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gcmBroadcastReceiver,
                new IntentFilter(BROADCAST_ACTION_GCM_REFRESH_DATA));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gcmBroadcastReceiver,
                new IntentFilter(BROADCAST_ACTION_DETAIL_VIEW_REFRESH_DATA));
        // The factory supplies the view model with the application's network service, so all
        // requests in this fragment go through it.
        messagesViewModel = ViewModelUtils.viewModel(this, MessagesViewModel.class, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new MessagesViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
    }


    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gcmBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * onCreateView
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return view object that is inflated
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.fragment_messages_card, container, false);
        // The loading footer is inflated once and reused; onRefresh and onScroll attach it, and
        // the result handlers detach it.
        footerView = View.inflate(getActivity(), R.layout.loading, null);
        listView = view.findViewById(R.id.appContentList);
        listView.setOnScrollListener(this);
        // The progress dialog stays up until the cache path or a result handler closes it, or
        // until the no-internet branch of a request closes it.
        showProgressDialog("Loading");
        // An empty list and adapter are installed before any data arrives, so click and swipe
        // callbacks always have an adapter to query.
        appContentList = new ArrayList<>();
        adaptor = new MessageArrayAdaptor(getActivity(), appContentList, shouldOnlyLoadLoyalty);
        adaptor.setSwipeToDeleteListener(this);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(this);
        // The empty-state view is not attached here; the result handlers add it as a footer only
        // when the list ends up empty.
        noResultView = View.inflate(getActivity(), R.layout.no_new_messages, null);
        noMessagesTextView = noResultView.findViewById(R.id.no_messages_text_view);
        noMessagesTextView.setText(R.string.inbox_empty_message);
        CommonUtils.setTextViewStyle(getActivity(), noMessagesTextView, SHORT_DESCRIPTION);
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray,
                R.color.progress_black, R.color.progress_gray);

        // Get message data
        Bundle args = getArguments();
        // Both flags are taken only when the refresh key is present; without it the loyalty flag
        // keeps its current value and data comes from the cache.
        if (args != null && args.containsKey(REFRESH_FRAGMENT_DATA)) {
            this.refreshMessages = args.getBoolean(REFRESH_FRAGMENT_DATA);
            shouldOnlyLoadLoyalty = args.getBoolean(
                    "messages_fragment_loyalty_offer_key");
        }

        // Fresh data is requested when the caller asked for a refresh or when a broadcast set
        // refreshMessages before the view was created.
        if (refreshMessages) {
            if (shouldOnlyLoadLoyalty) {
                // Loyalty tab loads only loyalty offers
                getAppOffers();
            } else {
                getAppContent();
            }
        } else {
            loadDataFromCache();
        }

        // The observers are attached after the first request is issued. LiveData delivers the
        // latest value once the observer is active, so a result that arrives before this point is
        // still handled. They are tied to the view's lifecycle and go away with the view.
        observeMessageStatusUpdate();
        observeOfferStatusUpdate();
        observeAppContent();
        observeAppOffer();

        return view;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // The refresh happens only after data has been shown once and something has marked it
        // stale, for example the detail-view broadcast. isDataLoaded is cleared first so the
        // refresh does not run again before the new data is shown.
        super.onResume();
        if (isDataLoaded) {
            if (refreshMessages) {
                isDataLoaded = false;
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    /**
     * onRefresh
     */
    @Override
    public void onRefresh() {
        // Clearing paging makes the next request start at page 1, and a new list and adapter
        // replace the old items at once, so the list is empty while the request runs.
        paging = null;
        appContentList = new ArrayList<>();

        // The footer count also includes the empty-state footer, so the loading footer is added
        // only when no footer is attached at all; it is kept hidden until onScroll shows it.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }
        footerView.setVisibility(View.GONE);
        adaptor = new MessageArrayAdaptor(getActivity(), appContentList, shouldOnlyLoadLoyalty);
        adaptor.setSwipeToDeleteListener(this);
        listView.setAdapter(adaptor);
        adaptor.notifyDataSetChanged();
        // isLoading is reset so the request below is not skipped by the guard in getAppContent or
        // getAppOffers, even if an earlier request never returned.
        isLoading = false;

        if (shouldOnlyLoadLoyalty) {
            // Loyalty tab loads only loyalty offers
            getAppOffers();
        } else {
            // Do not get call service since the app is in background
            if (!(com.ce.sdk.util.CommonUtils.isAppIsInBackground(getContext()))) {
                getAppContent();
            }
        }
        // The empty-state footer is removed so a new result can decide again whether the list is
        // empty.
        listView.removeFooterView(noResultView);
    }


    @Override
    public void onPause() {
        // In stale mode, dropping paging means a later request starts again at page 1 instead of
        // continuing from the cached page.
        super.onPause();
        if (refreshMessages) {
            paging = null;
        }
    }

    /**
     * Load messages data from cache. If data unavailable, load from service call.
     */
    private void loadDataFromCache() {
        // The cache belongs to the application instance, so a list loaded by an earlier instance
        // of this fragment can be shown at once without a network call.
        SimpleCacheManager cacheManager = DraviviaAplication.getDraviviaAplicationInstance()
                .getSimpleCacheManager();
        if (cacheManager.contains(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE) && cacheManager
                .contains(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING) && cacheManager
                .getList(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE) != null && cacheManager
                .get(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING) != null) {
            // The cached list becomes the working list itself, so later appends and deletions act
            // on the object stored in the cache.
            appContentList = (ArrayList) cacheManager
                    .getList(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE);
            paging = (Paging) cacheManager.get(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING);

            adaptor = new MessageArrayAdaptor(getActivity(), appContentList, shouldOnlyLoadLoyalty);
            adaptor.setSwipeToDeleteListener(this);
            listView.setAdapter(adaptor);
            adaptor.notifyDataSetChanged();
            isDataLoaded = true;
            stopProgressDialog();
            listView.removeFooterView(noResultView);
            // The scroll listener is attached again after the adapter is replaced, so paging from
            // the restored page works as before.
            listView.setOnScrollListener(this);
        } else {
            if (shouldOnlyLoadLoyalty) {
                // Loyalty tab loads only loyalty offers
                getAppOffers();
            } else {
                getAppContent();
            }
        }
    }

    /**
     * API call for loading messages
     */
    private void getAppContent() {
        // The connection check comes first; without a connection no page number is advanced and
        // only the dialog is shown.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (!isLoading) {
                isLoading = true;
                // Example: the first call creates paging with count 100 and page 1; after the
                // handler stores a response's paging for page 1, the next call sends page 2.
                if (null == paging) {
                    paging = new Paging();
                    paging.setCount(100);
                    paging.setCurrentPage(1);
                } else {
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }
                // For logging the getAppContent API
                Log.v("Current Page: ", Integer.toString(paging.getCurrentPage()));

                // The view model posts the result to its app-content LiveData, where
                // observeAppContent passes it to the success or error handler.
                messagesViewModel.getAppContent(paging);

                isAppContentListInProgress = true;
            } else {
                isLoading = false;
                isAppContentListInProgress = false;
            }
        } else {
            // isAppContentListInProgress is set even though nothing was sent, so the RETRY button
            // of this dialog restarts the load through onRefresh.
            CommonUtils.displayAlertDialog(getFragmentManager(),
                    customAlertDialogListener, NO_INTERNET, null);
            isLoading = false;
            isAppContentListInProgress = true;
            stopProgressDialog();
        }
    }

    /**
     * API call for loading loyalty offers.
     */
    private void getAppOffers() {
        // Same paging and connection rules as getAppContent, but the request goes to the
        // offers-only endpoint.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (!isLoading) {
                isLoading = true;
                if (null == paging) {
                    paging = new Paging();
                    paging.setCount(100);
                    paging.setCurrentPage(1);
                } else {
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }
                // For logging the getAppOffers API
                Log.v("Current Page: ", Integer.toString(paging.getCurrentPage()));

                AppContentRequest appContentRequest = new AppContentRequest(
                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                        paging);

                // The loyalty flag is passed along with paging; the result arrives through the
                // app-offer LiveData observed in observeAppOffer.
                messagesViewModel.getAppOffers(paging, shouldOnlyLoadLoyalty);

                isAppContentListInProgress = true;
            } else {
                isLoading = false;
                isAppContentListInProgress = false;
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(),
                    customAlertDialogListener, NO_INTERNET, null);
            isLoading = false;
            isAppContentListInProgress = true;
            stopProgressDialog();
        }
    }

    /**
     * onScroll of the list pagination is handled and next set of data is loaded.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // A page is requested only while the user is dragging the list, no request is running, the
        // last item is visible, the list is not empty and more pages remain.
        if (scrollFromList) {
            if (!isLoading) {
                // Example: firstVisibleItem 90, visibleItemCount 10 and totalItemCount 100 give
                // 100 >= 100, so the end of the list has been reached.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (visibleItemCount != 0 && totalItemCount != 0) {
                        // Example: totalPages 3 and currentPage 2 request page 3; with currentPage
                        // 3 nothing more is loaded. A null paging always allows a request.
                        if (paging == null || paging.getTotalPages() > paging.getCurrentPage()) {
                            Log.d(TAG, "Loading");
                            if (shouldOnlyLoadLoyalty) {
                                // Loyalty tab loads only loyalty offers
                                getAppOffers();
                            } else {
                                getAppContent();
                            }
                            Log.d(TAG, "++++++++++++++++++ message service call onScroll");

                            // The spinner footer is shown only with a connection, because without
                            // one the request call above shows the no-internet dialog instead.
                            if (CommonUtils.isConnectionAvailable(getActivity())) {
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(footerView, null, false);
                                }
                                footerView.setVisibility(View.VISIBLE);
                            }
                            if (adaptor != null) {
                                adaptor.notifyDataSetChanged();
                            }
                            // The first visible item's ID and its top offset are stored so the
                            // result handler can return to the same row after it replaces the
                            // adapter.
                            isScrolling = true;
                            if (null != listView && null != adaptor) {
                                int position = listView.getFirstVisiblePosition();
                                // The item is found by ID, not by position, because the list is
                                // sorted again when the next page arrives and positions can shift.
                                scrollingPositionItemID = adaptor.getItem(position) != null
                                        ? adaptor.getItem(position).distributedItemID : null;

                                View item = listView.getChildAt(0);
                                // Example: a first visible row scrolled 40 pixels above the top
                                // has getTop() == -40, and setSelectionFromTop later puts that row
                                // back at -40.
                                topEdgeDistance = item != null ? item.getTop() : 0;
                                if (adaptor != null) {
                                    adaptor.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the scroll state changes the scrollFromList boolean is toggled
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a touch scroll enables paging; fling and idle states turn it off, so a fling that
        // reaches the end does not load a page by itself.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrollFromList = true;
        } else {
            scrollFromList = false;
        }
    }

    /**
     * getAppContentItems
     *
     * @param appContentResponse AppContentResponse
     * @return list of messages and offers
     */
    private List<AppContentArrayItem> getAppContentItems(AppContentResponse
                                                                 appContentResponse) {
        // Turns a combined response into list rows: active messages and surveys first, then offers
        // that are neither redeemed nor loyalty offers. Rows with an EXPIRED status or a passed
        // end date are left out.
        List<AppContentArrayItem> items = new ArrayList<>();
        if (appContentResponse.getMessageList() != null && appContentResponse.getMessageList()
                .getMessages() != null
                && appContentResponse.getMessageList().getMessages().size() > 0) {
            for (MessageDetailBrief message : appContentResponse.getMessageList().getMessages()) {
                // A message is kept when its status is not EXPIRED (ignoring case) and it either
                // has no end date or the end date has not passed by
                // CommonUtils.isOfferOrMessageExpire.
                if (!message.getStatus().equalsIgnoreCase("EXPIRED")
                        && (message.getDistributedEndDate() == null || !(CommonUtils
                        .isOfferOrMessageExpire(message.getDistributedEndDate())))) {
                    AppContentArrayItem item = new AppContentArrayItem();
                    item.distributedItemID = message.getDistributedMessageId();
                    item.itemID = message.getMessageId();
                    item.itemTitle = message.getTitle();
                    item.shortDescription = message.getShortDescription();
                    item.itemSmallImage = message.getSmallImage();
                    item.itemStatus = message.getStatus();
                    final String endDate = message.getDistributedEndDate();
                    if (endDate != null) {
                        // End date is parsed without applying a timezone
                        item.itemRedemptionDate = CommonUtils.getDateNoTimeZone(endDate);
                    }
                    // The type is matched against the enum names ignoring case; SURVEY rows also
                    // carry the survey ID and long description, and any other type is shown as a
                    // plain message.
                    if (message.getMessageType()
                            .equalsIgnoreCase(AppContentItemType.MESSAGE.name())) {
                        item.itemType = AppContentItemType.MESSAGE;
                    } else if (message.getMessageType()
                            .equalsIgnoreCase(AppContentItemType.SURVEY.name())) {
                        item.itemType = AppContentItemType.SURVEY;
                        item.surveyID = message.getSurveyId();
                        item.longDescription = message.getLongDescription();
                    } else {
                        item.itemType = AppContentItemType.MESSAGE;
                    }
                    // The distributed date is stored on every row, and both request types set it
                    // the same way.
                    item.itemUpdatedDate = CommonUtils.getDate(message.getDistributedDate());
                    items.add(item);
                }
            }
        }
        if (appContentResponse.getOfferList() != null && appContentResponse.getOfferList()
                .getOffers()
                != null && appContentResponse.getOfferList().getOffers().size() > 0) {
            for (OfferDetailBrief message : appContentResponse.getOfferList().getOffers()) {
                // Offers with an EXPIRED or redeemed status, or a passed redemption end date, are
                // dropped; loyalty offers are then left out below, as they belong to the loyalty
                // tab.
                if (!message.getStatus().equalsIgnoreCase("EXPIRED")
                        && (message.getRedemptionEndDate() == null || !(CommonUtils
                        .isOfferOrMessageExpire(message.getRedemptionEndDate())))
                        && !message.getStatus().equalsIgnoreCase("USER_REDEEMED")
                        && !message.getStatus().equalsIgnoreCase("SYSTEM_REDEEMED")) {
                    // Check if Offer is not Loyalty so it can be displayed
                    if (!message.isLoyaltyOffer()) {
                        AppContentArrayItem item = new AppContentArrayItem();
                        item.distributedItemID = message.getDistributedOfferId();
                        item.itemID = message.getOfferId();
                        item.itemTitle = message.getTitle();
                        item.shortDescription = message.getShortDescription();
                        item.longDescription = message.getLongDescription();
                        item.itemMediumImage = message.getMediumImage();
                        item.itemSmallImage = message.getSmallImage();
                        item.itemStatus = message.getStatus();
                        item.itemType = AppContentItemType.OFFER;
                        final String redemptionEndDate = message.getRedemptionEndDate();
                        if (redemptionEndDate != null) {
                            // DYNAMIC and STATIC end-date types are parsed into the device's
                            // default time zone; any other or missing type is parsed without
                            // applying a time zone.
                            if (message.getRedemptionEndDateType() != null
                                    && (message.getRedemptionEndDateType().equals("DYNAMIC")
                                    || message.getRedemptionEndDateType().equals("STATIC"))) {
                                item.itemRedemptionDate =
                                        CommonUtils.getDatetoDefaultTimeZone(redemptionEndDate);
                            } else {
                                item.itemRedemptionDate = CommonUtils
                                        .getDateNoTimeZone(redemptionEndDate);
                            }
                        }
                        item.redemptionEndDateType = message.getRedemptionEndDateType();
                        item.itemUpdatedDate = CommonUtils.getDate(message.getDistributedDate());
                        item.universalOffer = message.isUniversalOffer();
                        item.redeemType = message.getRedeemType();
                        item.purchaseTypes = message.getPurchaseTypes();
                        item.offerId = message.getOfferId();
                        item.offerCode = message.getOfferCode();
                        item.codeFormat = message.getCodeFormat();
                        item.isLoyaltyOffer = message.isLoyaltyOffer();

                        // A second check with CommonUtils.getDate against the current time can
                        // still mark a kept offer as EXPIRED, so the row is shown with that status
                        // instead of being dropped.
                        if (isOfferExpired(message)) {
                            item.itemStatus = "EXPIRED";
                        }

                        items.add(item);
                    }
                }
            }
        }
        return items;
    }


    /**
     * Increments the unread message count when the status is NEW
     *
     * @param status
     */
    private void calculateUnreadCount(String status) {
        // Only a status of NEW, in any letter case, counts as unread; every other status leaves
        // the count unchanged.
        if (status.equalsIgnoreCase("NEW")) {
            unreadMessageCount++;
        }
    }

    /**
     * getAppContentItems
     *
     * @param appOffersResponse AppOffersResponse
     * @return the list of offers
     */
    private List<AppContentArrayItem> getAppContentItems(AppOffersResponse
                                                                 appOffersResponse) {
        // The offers-only conversion keeps loyalty offers and does not filter by expiry; only
        // user- or system-redeemed offers are dropped, and expired ones stay with an EXPIRED
        // status.
        List<AppContentArrayItem> items = new ArrayList<>();
        if (appOffersResponse.getOffers() != null && appOffersResponse.getOffers() != null
                && appOffersResponse.getOffers().size() > 0) {
            for (OfferDetailBrief message : appOffersResponse.getOffers()) {
                if (!message.getStatus().equalsIgnoreCase("USER_REDEEMED")
                        && !message.getStatus()
                        .equalsIgnoreCase("SYSTEM_REDEEMED")) {
                    AppContentArrayItem item = new AppContentArrayItem();
                    item.distributedItemID = message.getDistributedOfferId();
                    item.itemID = message.getOfferId();
                    item.itemTitle = message.getTitle();
                    item.shortDescription = message.getShortDescription();
                    item.itemSmallImage = message.getSmallImage();
                    item.itemStatus = message.getStatus();
                    item.itemType = AppContentItemType.OFFER;
                    // Here the redemption end date is always parsed with CommonUtils.getDate,
                    // whatever its end-date type.
                    item.itemRedemptionDate = CommonUtils.getDate(message.getRedemptionEndDate());
                    item.itemUpdatedDate = CommonUtils.getDate(message.getDistributedDate());
                    item.universalOffer = message.isUniversalOffer();
                    item.redeemType = message.getRedeemType();
                    item.purchaseTypes = message.getPurchaseTypes();
                    item.offerId = message.getOfferId();
                    item.offerCode = message.getOfferCode();
                    item.codeFormat = message.getCodeFormat();
                    item.isLoyaltyOffer = message.isLoyaltyOffer();

                    if (isOfferExpired(message)) {
                        item.itemStatus = "EXPIRED";
                    }

                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * isOfferExpired
     *
     * @param offerDetails object
     * @return true if expired, false instead
     */
    private boolean isOfferExpired(OfferDetailBrief offerDetails) {
        // An offer counts as expired only when its parsed end date is strictly before now; an end
        // date equal to the current instant is not expired.
        final Date currentDate = Calendar.getInstance().getTime();
        Date redemptionEndDate = CommonUtils
                .getDate(offerDetails.getRedemptionEndDate());

        if (redemptionEndDate.before(currentDate)) {
            return true;
        }

        return false;
    }

    /**
     * onItemClick
     *
     * @param parent   AdapterView
     * @param view     View
     * @param position int
     * @param id       long
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type decides the target screen: messages and offers open their detail screens,
        // and surveys go through openSurveyActivity.
        AppContentArrayItem appContentItem = adaptor.getItem(position);
        if (adaptor.getItem(position).itemType == AppContentItemType.MESSAGE) {
            Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
            intent.putExtra("distributed_message_id",
                    adaptor.getItem(position).distributedItemID);
            intent.putExtra("MessageID", adaptor.getItem(position).itemID);
            Date date = adaptor.getItem(position).itemRedemptionDate;
            if (date != null) {
                // The expiry is passed as epoch milliseconds and only when the row has a date, so
                // the receiving screen has to handle a missing extra.
                intent.putExtra("message_expiration_date", date.getTime());
            }
            getActivity().startActivity(intent);
        } else if (adaptor.getItem(position).itemType == AppContentItemType.OFFER) {
            Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
            intent.putExtra("distributed_offer_id",
                    adaptor.getItem(position).distributedItemID);
            intent.putExtra("OfferID", adaptor.getItem(position).itemID);
            intent.putExtra("offer_status", adaptor.getItem(position).itemStatus);
            // Besides the IDs and the status, the whole row object is passed, so the offer screen
            // can draw it without a new request.
            intent.putExtra("offer_selected_content", appContentItem);
            getActivity().startActivity(intent);
        } else if (adaptor.getItem(position).itemType == AppContentItemType.SURVEY) {
            // The survey fields are saved on the fragment first, because openSurveyActivity reads
            // them from these fields instead of from parameters.
            selectedSurveyID = adaptor.getItem(position).surveyID;
            selectedShortDescription = adaptor.getItem(position).shortDescription;
            selectedLongDescription = adaptor.getItem(position).longDescription;
            selectedMessageTitle = adaptor.getItem(position).itemTitle;
            selectedMessageId = adaptor.getItem(position).distributedItemID;
            selectedMessageStatus = adaptor.getItem(position).itemStatus;
            selectedItemRedemptionDate = adaptor.getItem(position).itemRedemptionDate;
            openSurveyActivity();
        }
    }

    /**
     * openSurveyActivity
     */
    private void openSurveyActivity() {
        final Intent surveyBundle = new Intent(getActivity(), SurveyPageActivity.class);
        surveyBundle.putExtra(SURVEY_MESSAGE_SHORT_DESCRIPTION, selectedShortDescription);
        surveyBundle.putExtra(SURVEY_MESSAGE_LONG_DESCRIPTION, selectedLongDescription);
        surveyBundle.putExtra(SURVEY_ID, selectedSurveyID);
        surveyBundle.putExtra(SURVEY_PAGE_TITLE, selectedMessageTitle);
        surveyBundle.putExtra(MESSAGE_ID, selectedMessageId);
        surveyBundle.putExtra(MESSAGE_STATUS, selectedMessageStatus);
        Date date = selectedItemRedemptionDate;
        if (date != null) {
            surveyBundle.putExtra("message_expiration_date", date.getTime());
        }
        // Request code 1024 is matched in onActivityResult, which reloads the list when the survey
        // screen returns RESULT_OK.
        startActivityForResult(surveyBundle, 1024);
        CommonUtils.makeScreenUpTransitionAnimation(getActivity());
    }

    /**
     * onActivityResult
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a survey screen that reports RESULT_OK triggers the reload; a cancelled survey
        // leaves the list as it is.
        if (requestCode == 1024
                && resultCode == Activity.RESULT_OK) {

            // Re-hit the services to get all the data again
            swipeLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * onSwipeToDeleteItemClicked
     *
     * @param messageArrayItem object
     * @param position         int
     */
    @Override
    public void onSwipeToDeleteItemClicked(Object messageArrayItem, int position) {
        // Messages and surveys are both deleted through the message status update; offers use the
        // offer status update, and the same distributed ID is sent for both.
        AppContentArrayItem itemToDelete = (AppContentArrayItem) messageArrayItem;
        if (itemToDelete.itemType == AppContentItemType.MESSAGE
                || itemToDelete.itemType == AppContentItemType.SURVEY) {
            // On Swipe-to delete, call the API to update item status to DELETED
            deleteMessage(itemToDelete.distributedItemID);
            // Save message ID to be deleted for retry mechanism
            messageIDToBeDeleted = itemToDelete.distributedItemID;
        } else if (itemToDelete.itemType == AppContentItemType.OFFER) {
            deleteOffer(itemToDelete.distributedItemID);
            offerIDToBeDeleted = itemToDelete.distributedItemID;
        }
    }

    /**
     * deleteOffer
     *
     * @param selectedAppContentOfferID String
     */
    private void deleteOffer(String selectedAppContentOfferID) {
        // The in-progress flag is set in both branches, so a no-internet dialog shown here can
        // repeat the delete through RETRY.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            DistributedOfferStatusUpdateRequest DistributedOfferStatusUpdateRequest
                    = new DistributedOfferStatusUpdateRequest(selectedAppContentOfferID,
                    "DELETED");
            // The result arrives through the offer-status LiveData and goes to the matching
            // success or error handler, both of which close the progress dialog shown next.
            messagesViewModel.updateDistributedOfferStatus(DistributedOfferStatusUpdateRequest);

            showProgressDialog(getString(R.string.prog_title_delete_offer));
            isOfferDeleteInProgress = true;
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(),
                    customAlertDialogListener, NO_INTERNET, null);
            isOfferDeleteInProgress = true;
        }
    }

    /**
     * Calliing the API to update item status to DELETED
     *
     * @param selectedAppContentMessageID String
     */
    private void deleteMessage(String selectedAppContentMessageID) {
        // On Swipe-to delete, call the API to update item status to DELETED
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest
                    = new DistributedMessageStatusUpdateRequest(
                    selectedAppContentMessageID,
                    "DELETED");
            // The result arrives through the message-status LiveData, handled in
            // observeMessageStatusUpdate.
            messagesViewModel.getMessageStatusUpdate(distributedMessageStatusUpdateRequest);

            showProgressDialog(getString(R.string.prog_title_delete_msg));
            isMessageDeleteInProgress = true;
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(),
                    customAlertDialogListener, NO_INTERNET, null);
            isMessageDeleteInProgress = true;
        }
    }

    /**
     * getUnreadMessageCount
     *
     * @return the count of unread messages
     */
    public int getUnreadMessageCount() {
        // The value is valid after an app-content response has been counted; the offers-only
        // handler does not update it.
        return unreadMessageCount;
    }

    /**
     * These wrappers hand the dialog work to the base fragment's custom progress dialog.
     */
    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    private void observeMessageStatusUpdate(){
        // A Left value carries the delete result and a Right value carries the error. The content
        // is read through getContentIfNotHandled, and when that returns null neither branch runs.
        messagesViewModel.getMessageStatusUpdateLiveData().observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                Either<Boolean, DraviviaException> either = event.getContentIfNotHandled();
                if (either instanceof Left) {
                    onDistributedMessageUpdateStatusSuccess((Boolean) ((Left) either).component1());
                } else if (either instanceof Right) {
                    onDistributedMessageUpdateStatusError((DraviviaException) ((Right) either).component1());
                }
            }
        });
    }

    private void observeOfferStatusUpdate(){
        messagesViewModel.getOfferStatusUpdateLiveData().observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                Either<Boolean, DraviviaException> either = event.getContentIfNotHandled();
                if (either instanceof Left) {
                    onDistributedOfferUpdateStatusSuccess((Boolean) ((Left) either).component1());
                } else if (either instanceof Right) {
                    onDistributedOfferUpdateStatusError((DraviviaException) ((Right) either).component1());
                }
            }
        });
    }

    private void observeAppContent(){
        messagesViewModel.getAppContentLiveData().observe(getViewLifecycleOwner(), either -> {
            // The check compares object identity, so a new result object that is equal to the last
            // one is still handled.
            if (either == lastAppContentResult) {
                return;
            }
            lastAppContentResult = either;
            if (either instanceof Left) {
                onAppContentServiceSuccess((AppContentResponse) ((Left) either).component1());
            } else if (either instanceof Right) {
                onAppContentServiceError((DraviviaException) ((Right) either).component1());
            }
        });
    }

    private void observeAppOffer(){
        // Same identity check as for app content, using its own last-result field so the two
        // streams do not block each other.
        messagesViewModel.getAppOfferLiveData().observe(getViewLifecycleOwner(), either -> {
            if (either == lastAppOfferResult) {
                return;
            }
            lastAppOfferResult = either;
            if (either instanceof Left) {
                onAppOffersServiceSuccess((AppOffersResponse) ((Left) either).component1());
            } else if (either instanceof Right) {
                onAppOffersServiceError((DraviviaException) ((Right) either).component1());
            }
        });
    }

    /**
     * onDistributedMessageUpdateStatus
     *
     * @param isSuccessfullyMessageDeleted Boolean
     */
    public void onDistributedMessageUpdateStatusSuccess(Boolean isSuccessfullyMessageDeleted) {
        // The list is refreshed even when the server reports false, so the shown rows always match
        // the server after a delete attempt.
        stopProgressDialog();
        if (isSuccessfullyMessageDeleted) {
            Log.v(TAG, "Message deleted successfully. MessageID::" + messageIDToBeDeleted);
            Toast.makeText(DraviviaAplication.getContext(), getString(
                    R.string.toast_message_deleted_successfully_message),
                    Toast.LENGTH_SHORT).show();
        }

        // Refresh data in list
        swipeLayout.setRefreshing(true);
        onRefresh();
        // The flag and the ID are cleared after the refresh starts, so a later RETRY no longer
        // repeats this delete.
        isMessageDeleteInProgress = false;
        messageIDToBeDeleted = null;
    }


    public void onDistributedMessageUpdateStatusError(DraviviaException error) {
        // The delete flag and the saved ID are left set, so RETRY in the generic dialog resends
        // the delete, unless a content load is also marked in progress, which takes priority.
        stopProgressDialog();
        Log.v(TAG, "Message Update to DELETE failed. \nException Occurred:: "
                + error.getErrorMessage());
        CommonUtils
                .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        GENERIC_ERROR, null);
    }

    /**
     * onDistributedOfferUpdateStatus
     *
     * @param isSuccessfullyOfferDeleted boolean
     */
    public void onDistributedOfferUpdateStatusSuccess(Boolean isSuccessfullyOfferDeleted) {
        // Same flow as the message delete: the progress dialog closes, a toast appears on success,
        // the list refreshes and the retry state is cleared.
        stopProgressDialog();
        if (isSuccessfullyOfferDeleted) {
            Log.v(TAG, "Offer deleted successfully. OfferID::" + offerIDToBeDeleted);
            Toast.makeText(DraviviaAplication.getContext(), getString(
                    R.string.toast_offer_deleted_successfully_message),
                    Toast.LENGTH_SHORT).show();
        }

        // Refresh data in list
        swipeLayout.setRefreshing(true);
        onRefresh();
        isOfferDeleteInProgress = false;
        offerIDToBeDeleted = null;
    }

    public void onDistributedOfferUpdateStatusError(DraviviaException error) {
        // The offer ID stays saved and the flag stays set, so the generic dialog's RETRY can send
        // the same offer delete again.
        stopProgressDialog();
        Log.v(TAG, "Offer Update to DELETE failed. \nException Occurred:: "
                + error.getErrorMessage());
        CommonUtils
                .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        GENERIC_ERROR, null);
    }

    /**
     * onAppContentService
     *
     * @param appContentResponse AppContentResponse
     */
    public void onAppContentServiceSuccess(AppContentResponse appContentResponse) {

        // A null response undoes the page increment. Example: a request for page 2 that returns
        // null moves currentPage back to 1, so the next scroll asks for page 2 again.
        if (appContentResponse == null) {
            isLoading = false;
            isAppContentListInProgress = false;
            if (paging != null) {
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            }
            listView.removeFooterView(footerView);
            stopProgressDialog();
            swipeLayout.setRefreshing(false);
            return;
        }

        AppMessagesResponse messages = null;
        if (null != appContentResponse.getMessageList()) {
            messages = appContentResponse.getMessageList();
        }

        AppOffersResponse offers = null;
        if (null != appContentResponse.getOfferList()) {
            offers = appContentResponse.getOfferList();
        }

        // The list is restarted when the response is a first page for whichever parts have paging.
        // Example: messages page 1 with offers paging null starts over, but messages page 1 with
        // offers page 2 appends to the existing rows.
        if (messages != null && offers != null
                && (messages.getPaging() != null && messages.getPaging().getCurrentPage() == 1
                && offers.getPaging() == null
                || offers.getPaging() != null && offers.getPaging().getCurrentPage() == 1
                && messages.getPaging() == null
                || messages.getPaging() != null && messages.getPaging().getCurrentPage() == 1
                && offers.getPaging() != null && offers.getPaging().getCurrentPage() == 1)
                ) {
            appContentList = new ArrayList<>();
            // Broadcast the new messages and offers
            Intent intent = new Intent().setAction("new_messages_offers");
            // The whole response goes out as a local broadcast with the action
            // "new_messages_offers", so other receivers get the first-page data without a request
            // of their own.
            intent.putExtra("extra_key_for_messages_and_offers", appContentResponse);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        List<AppContentArrayItem> arrayContentArrayItems = getAppContentItems(appContentResponse);
        if (arrayContentArrayItems.size() > 0) {
            appContentList.addAll(arrayContentArrayItems);

            if (appContentList != null && appContentList.size() > 0) {
                // Unread rows are counted over the whole list after appending, not only over this
                // page, so the reported count covers every loaded page.
                unreadMessageCount = 0;
                for (int i = 0; i < appContentList.size(); i++) {
                    calculateUnreadCount(appContentList.get(i).itemStatus);
                }
                sendUnreadCount.getUnreadCount(unreadMessageCount);
                // The count is also announced through the accessibility service, using a string
                // resource with the count as its argument.
                String announce = getString(R.string.unread_count_announce,
                        String.valueOf(getUnreadMessageCount()));
                CommonUtils.announceScreensAccessibility(getActivity(), announce);
            }
            // Sorting uses the reverse of the row type's natural order, and a new adapter is
            // installed because the list object may have been replaced above.
            Collections.sort(appContentList, Collections.reverseOrder());
            adaptor = new MessageArrayAdaptor(getActivity(), appContentList,
                    shouldOnlyLoadLoyalty);
            adaptor.setSwipeToDeleteListener(this);
            listView.setAdapter(adaptor);
            adaptor.notifyDataSetChanged();
        } else {
            unreadMessageCount = 0;
            sendUnreadCount.getUnreadCount(unreadMessageCount);
        }

        isDataLoaded = true;

        // Use the paging of the list with more pages when both are present
        if (messages != null && messages.getPaging() != null &&
                offers != null && offers.getPaging() != null) {
            // Both Messages and offers are there
            if (messages.getPaging().getTotalPages()
                    >= offers.getPaging().getTotalPages()) {
                // Example: messages with 3 total pages and offers with 2 use the messages paging,
                // so paging continues until page 3; a tie also picks the messages paging.
                paging = messages.getPaging();
            } else {
                paging = offers.getPaging();
            }
        } else if (messages != null && messages.getPaging() != null) {
            // Only messages are there
            paging = messages.getPaging();
        } else if (offers != null && offers.getPaging() != null) {
            // Only offers are there
            paging = offers.getPaging();
        }

        if (isScrolling) {
            isScrolling = false;
            // The position is restored only for pages after the first, because a first page starts
            // a new list and should appear from the top.
            if (paging != null && paging.getCurrentPage() > 1) {
                if (null != scrollingPositionItemID) {
                    // The stored ID is looked up in the rebuilt adapter, whose positions may
                    // differ from before the new page was sorted in.
                    int position = adaptor.getItemPosition(scrollingPositionItemID);
                    listView.setSelectionFromTop(position, topEdgeDistance);
                }
            }
        }

        // Save message data to cache
        SimpleCacheManager cacheManager = DraviviaAplication.getDraviviaAplicationInstance()
                .getSimpleCacheManager();
        // The whole list and the paging just chosen are cached, so a later view restored from the
        // cache continues after the latest page.
        cacheManager.putList(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE, appContentList);
        cacheManager.put(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING, paging);
        refreshMessages = false;

        // When the paging reports a total of 1, the loading state ends here and an empty loyalty
        // list shows a custom error; the common cleanup below still runs afterwards.
        if (null != paging && paging.getTotal() == 1) {
            isLoading = false;
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
            stopProgressDialog();
            swipeLayout.setRefreshing(false);
            if (appContentList.isEmpty()) {
                if (shouldOnlyLoadLoyalty) {
                    // Loyalty tab loads only loyalty offers
                    CommonUtils
                            .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                                    CUSTOM_ERROR, getActivity().getString(
                                            R.string.error_no_offers_and_messages));
                }
            }
        }

        footerView.setVisibility(View.VISIBLE);
        listView.removeFooterView(footerView);
        stopProgressDialog();

        // The empty-state footer is added only when no other footer is attached; if the brand
        // enables it, a custom popup also shows, and it has no listener, so OK does not leave the
        // screen.
        if (appContentList.isEmpty()) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(noResultView, null, false);
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                        .isNoMessagesPopUpEnabled()) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), null, CUSTOM_ERROR,
                            getResources().getString(R.string.inbox_empty_message));
                }
            }
        } else {
            listView.removeFooterView(noResultView);
        }
        // The shared loading flags are cleared only at the end, so scroll and retry paths stay
        // blocked until the new rows are shown.
        isLoading = false;
        swipeLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        isAppContentListInProgress = false;
        adaptor.notifyDataSetChanged();

        // The text inside the empty-state view is made visible when the adapter has no rows, even
        // if the footer was not added above.
        if (adaptor.getCount() == 0) {
            noMessagesTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onAppContentServiceError
     *
     * @param error DraviviaException
     */
    public void onAppContentServiceError(DraviviaException error) {
        // Undoes the page increment from the failed request. Example: a failed page 3 request
        // moves currentPage back to 2, so the next scroll asks for page 3 again.
        if (paging != null) {
            paging.setCurrentPage(paging.getCurrentPage() - 1);
        }
        isLoading = false;
        swipeLayout.setRefreshing(false);
        stopProgressDialog();
        // Only invalid_token and unauthorized errors, matched ignoring case, show a dialog, with
        // the support URL filled into the message; other errors only stop the spinners.
        if (error != null && error.getErrorDescription() != null && (error
                .getErrorDescription().equalsIgnoreCase("invalid_token")
                || error.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                    CUSTOM_ERROR,
                    String.format(getResources()
                                    .getString(R.string.custom_dialog_alert_default_error_message_text),
                            getResources().getString(R.string.brand_app_support_url)));
        }
    }

    /**
     * onAppOffersServiceSuccess
     *
     * @param appOffersResponse AppOffersResponse
     */
    public void onAppOffersServiceSuccess(AppOffersResponse appOffersResponse) {

        // A null offers response is handled like a null content response: the page increment is
        // undone and the loading UI is cleared.
        if (appOffersResponse == null) {
            isLoading = false;
            isAppContentListInProgress = false;
            if (paging != null) {
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            }
            listView.removeFooterView(footerView);
            stopProgressDialog();
            swipeLayout.setRefreshing(false);
            return;
        }

        // Only a response marked as page 1 starts a new list; later pages are appended. A response
        // without paging is appended to whatever is shown.
        if (null != appOffersResponse.getPaging()
                && appOffersResponse.getPaging().getCurrentPage() == 1) {
            appContentList = new ArrayList<>();
        }
        List<AppContentArrayItem> arrayContentArrayItems = getAppContentItems(appOffersResponse);
        // The offers path does not count unread rows or call the unread-count callback; it only
        // adds, sorts and re-binds the rows.
        if (arrayContentArrayItems.size() > 0) {
            appContentList.addAll(arrayContentArrayItems);

            Collections.sort(appContentList, Collections.reverseOrder());
            adaptor = new MessageArrayAdaptor(getActivity(), appContentList,
                    shouldOnlyLoadLoyalty);
            adaptor.setSwipeToDeleteListener(this);
            listView.setAdapter(adaptor);
            adaptor.notifyDataSetChanged();
        }

        isDataLoaded = true;

        if (isScrolling) {
            isScrolling = false;
            if (paging != null && paging.getCurrentPage() > 1) {
                if (null != scrollingPositionItemID) {
                    int position = adaptor.getItemPosition(scrollingPositionItemID);
                    listView.setSelectionFromTop(position, topEdgeDistance);
                }
            }
        }

        // Save message data to cache
        SimpleCacheManager cacheManager = DraviviaAplication.getDraviviaAplicationInstance()
                .getSimpleCacheManager();
        // Cached under the same keys as the combined content, so a view restored from the cache
        // shows the data of whichever mode wrote last.
        cacheManager.putList(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE, appContentList);
        cacheManager.put(CACHE_KEY_MESSAGE_FRAGMENT_RESPONSE_PAGING, paging);
        refreshMessages = false;

        // Unlike the app-content handler, the empty-state footer below is added only when the
        // total is not 1.
        if (null != paging && paging.getTotal() == 1) {
            isLoading = false;
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
            stopProgressDialog();
            swipeLayout.setRefreshing(false);
            isAppContentListInProgress = false;
            if (appContentList.isEmpty()) {
                // Loyalty tab loads only loyalty offers
                if (shouldOnlyLoadLoyalty) {
                    CommonUtils
                            .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                                    CUSTOM_ERROR, getActivity().getString(
                                            R.string.error_no_offers_and_messages));
                }
            }
        } else {
            // When the list is empty, the empty-state footer is added if no footer is attached,
            // and in loyalty mode the custom error is shown whether or not the footer was added.
            footerView.setVisibility(View.VISIBLE);
            listView.removeFooterView(footerView);
            stopProgressDialog();

            if (appContentList.isEmpty()) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(noResultView, null, false);
                }
                if (shouldOnlyLoadLoyalty) {
                    if (null != getActivity()) {
                        CommonUtils
                                .displayAlertDialog(getFragmentManager(),
                                        customAlertDialogListener, CUSTOM_ERROR,
                                        getActivity().getString(
                                                R.string.error_no_offers_and_messages));
                    }
                }
            } else {
                listView.removeFooterView(noResultView);
            }
            isLoading = false;
            swipeLayout.setRefreshing(false);
            footerView.setVisibility(View.GONE);
            isAppContentListInProgress = false;
            adaptor.notifyDataSetChanged();

            // The empty-state text is shown based on the adapter's row count, which catches a list
            // left empty by an earlier page.
            if (adaptor.getCount() == 0) {
                noMessagesTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onAppOffersServiceError
     *
     * @param error DraviviaException
     */
    public void onAppOffersServiceError(DraviviaException error) {
        // Same page rollback as in the content error handler, but the error kinds lead to three
        // different outcomes instead of one.
        if (paging != null) {
            paging.setCurrentPage(paging.getCurrentPage() - 1);
        }
        isLoading = false;
        swipeLayout.setRefreshing(false);
        if (error != null && error.getErrorDescription() != null &&
                (error.getErrorDescription().equalsIgnoreCase("invalid_token")
                        || error
                        .getErrorDescription().equalsIgnoreCase("unauthorized"))) {

            // Token and authorization errors hand control to CommonUtils.goToBackOnAuthFailed
            // instead of showing a retry dialog.
            CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
        } else if (error != null && error.getErrorDescription() != null) {
            // Errors with a description show that text in a custom dialog, which has no retry; OK
            // leaves the screen only when the list is empty.
            CommonUtils
                    .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                            CUSTOM_ERROR, error.getErrorDescription());
        } else {
            // Errors without a description show the generic dialog. Because
            // isAppContentListInProgress is still true, its RETRY calls onRefresh and reloads from
            // page 1 instead of the failed page.
            CommonUtils
                    .displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                            GENERIC_ERROR, null);
        }
    }
}
