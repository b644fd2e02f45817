package com.ce.android.base.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.adapters.OrdersHistoryArrayAdaptor;
import com.ce.android.base.app.adapters.TransactionHistoryItemArrayAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.ImHereRequest;
import com.dravivia.sdk.data.jackson.order.ImHereResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.PastOrdersViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Most of the state below is shared between click listeners and view model observers, because each
 * user action starts a request whose answer arrives later in an observer.
 */
public class OrdersHistoryFragment extends BaseFragment {
    private final static String TAG = "OrdersHistoryFragment";
    private View footerView;
    private TextView noPastOrdersTextView;
    private ExpandableListView orderHistoryList;
    private OrdersHistoryArrayAdaptor adapter;
    /**
     * Backing list handed to the adapter; pages are appended to it in place and it is cleared on
     * refresh, so the adapter must be notified after each change.
     */
    List<Order> orderHistoryArrayList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the only expanded group, or -1 when no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Set when a history load fails or no connection is found; RETRY in the shared dialog listener
     * reloads only while it is set.
     */
    private boolean isGetOrderHistoryError = false;
    /**
     * Paging sent with each history request; null means the next request starts fresh at page 0.
     * It is replaced by the paging in each successful response that carries one.
     */
    private Paging paging = null;
    /**
     * True from the moment a history request is sent until its success or error handler runs.
     */
    private boolean isLoading = false;
    private FrameLayout imHereButtonRootLayout = null;
    private Activity activity;
    /**
     * Request code that ties the CALL_PHONE permission request to its result callback.
     */
    private final static int CALL_PERMISSIONS_REQ_CODE = 9699;
    /**
     * Store whose details the next getStoreDetails call asks for; set by both the reorder click
     * and the call click.
     */
    private String storeId;
    /**
     * Chooses the branch in onOrderLocationDetailSuccess: true opens the reorder screen, false
     * places a call.
     */
    private boolean isReorderButtonClicked = false;
    /**
     * order, isNewOrder and position hold the reorder click until the store details arrive.
     */
    private Order order;
    private boolean isNewOrder = false;
    private int position;
    private String orderIdToMarkAsImHere;
    /**
     * Last order-history value processed, compared by reference so a redelivered value is ignored.
     */
    private Object lastHandledOrderHistory;

    private PastOrdersViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_history_layout, container, false);

        // The factory builds the view model from the application's network service and database;
        // the unchecked cast holds because only PastOrdersViewModel.class is asked for here.
        viewModel = ViewModelUtils.viewModel(
            requireActivity(),
            PastOrdersViewModel.class,
            new ViewModelProvider.Factory() {
                @NonNull
                @Override
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    PastOrdersViewModel viewModel = new PastOrdersViewModel(
                        DraviviaAplication.getApplicationNetworkService(),
                        DraviviaAplication.getDataBase()
                    );
                    @SuppressWarnings("unchecked")
                    T result = ((T) viewModel);

                    return result;
                }
            }
        );

        orderHistoryList = (ExpandableListView) view.findViewById(R.id.expandable_order_history);
        LinearLayout linearLayout = view.findViewById(R.id.order_history_layout);
        // Padding of 10 dp on every side, converted to pixels for the current screen.
        linearLayout.setPadding(
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity())
        );

        orderHistoryList.setDividerHeight(0);
        activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        orderHistoryList.setChildDivider(ContextCompat.getDrawable(getActivity(), R.color.order_history_item_bg));
        // Indicator bounds run from 60 dp to 5 dp short of the right edge; on a 1080-pixel-wide
        // screen at density 3 that is 900 to 1065 pixels.
        orderHistoryList.setIndicatorBounds(width - GetPixelFromDips(60), width - GetPixelFromDips(5));
        orderHistoryList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding a new group collapses the previous one,
                // while expanding the same group again collapses nothing.
                if (lastExpandedPosition != -1
                    && groupPosition != lastExpandedPosition) {
                    orderHistoryList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
                adapter.notifyDataSetChanged();
            }
        });
        orderHistoryList.setOnScrollListener(onScrollListener);
        adapter = new OrdersHistoryArrayAdaptor(((AppCompatActivity)getActivity()), orderHistoryArrayList, orderHistoryItemAdapterListener);
        adapter.setOrderHistoryAdaptorListener(orderHistoryAdaptorListener);
        orderHistoryList.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.order_history_layout_swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Loading footer shown while a further page is fetched; it is attached as non-selectable
        // and starts hidden.
        footerView = View.inflate(getActivity(), R.layout.loading, null);
        footerView.setVisibility(View.GONE);
        orderHistoryList.addFooterView(footerView, null, false);
        noPastOrdersTextView = (TextView) view.findViewById(R.id.no_past_orders_text_view);
        CommonUtils.setTextViewStyle(getActivity(), noPastOrdersTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

        // Observers are tied to the view lifecycle, so they are registered here, before onResume
        // starts the first load.
        observeMarkImHere();
        observeLocationDetail();
        observeLocationHistory();

        return view;
    }

    private void observeMarkImHere() {
        viewModel.getMarkImHereLiveData().observe(
            getViewLifecycleOwner(),
            event -> {
                // A null result matches neither branch below, so only the progress dialog is
                // closed.
                Either<ImHereResponse, DraviviaException> either = event.getContentIfNotHandled();
                OrdersHistoryFragment.this.stopProgressDialog();

                if (either instanceof Either.Left) {
                    ImHereResponse response = ((Either.Left<ImHereResponse, DraviviaException>) either).component1();
                    OrdersHistoryFragment.this.stopProgressDialog();

                    CommonUtils.displayAlertDialog(
                        getChildFragmentManager(),
                        new CustomAlertDialog.CustomAlertDialogListener() {
                            @Override
                            public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType alertDialogType) {
                                if (alertDialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                                    switch (Objects.requireNonNull(event)) {
                                        case OK:
                                            // Each order with the matching id stops showing the
                                            // button in the list data, and the layout last
                                            // reported by the adapter is hidden.
                                            for (int i = 0; i < orderHistoryArrayList.size(); i++) {
                                                if (Objects.equals(orderHistoryArrayList.get(i).getOrderId(), orderIdToMarkAsImHere)) {
                                                    orderHistoryArrayList.get(i).setDisplayImHereButton(false);
                                                    imHereButtonRootLayout.setVisibility(View.GONE);
                                                }
                                            }
                                    }
                                }
                            }
                        },
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        response.getMessage()
                    );
                } else if (either instanceof Either.Right) {
                    // Any failure shows the generic error dialog with no listener, so its buttons
                    // trigger nothing in this fragment.
                    CommonUtils.displayAlertDialog(
                        getChildFragmentManager(),
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    );
                }
            }
        );
    }

    private void observeLocationDetail() {
        viewModel.getLocationDetailLiveData().observe(
            getViewLifecycleOwner(),
            event -> {
                Either<Store, DraviviaException> either = event.getContentIfNotHandled();

                if (either instanceof Either.Left) {
                    Store locationDetailsResponse = ((Either.Left<Store, DraviviaException>) either).component1();
                    // Store details answer both the reorder flow and the call flow; the success
                    // handler picks the flow from isReorderButtonClicked.
                    onOrderLocationDetailSuccess(locationDetailsResponse);

                } else if (either instanceof Either.Right) {
                    DraviviaException exception = ((Either.Right<Store, DraviviaException>) either).component1();
                    onOrderLocationDetailError(exception);
                }
            }
        );
    }

    private void observeLocationHistory() {
        // Unlike the other two observers, this one gets values without a one-time event wrapper.
        // The LiveData's current value is therefore delivered again to each new view observer, so
        // a value already handled is skipped.
        viewModel.getOrderHistoryLiveData().observe(
            getViewLifecycleOwner(),
            either -> {
                // Reference comparison: a different Either object carrying equal content is still
                // handled.
                if (either == lastHandledOrderHistory) {
                    return;
                }
                lastHandledOrderHistory = either;
                if (either instanceof Either.Left) {
                    OrderHistoryResponse orderHistoryResponse = ((Either.Left<OrderHistoryResponse, DraviviaException>) either).component1();
                    onGetOrderHistorySuccess(orderHistoryResponse);
                } else if (either instanceof Either.Right) {
                    Either.Right<OrderHistoryResponse, DraviviaException> right = (Either.Right<OrderHistoryResponse, DraviviaException>) either;
                    DraviviaException exception = right.component1();
                    onGetOrderHistoryError(exception);
                }
            }
        );
    }

    /**
     * Closes the progress dialog shown by getStoreDetails, then either opens the reorder screen or
     * calls the store, depending on which button started the request.
     */
    private void onOrderLocationDetailSuccess(Store store) {
        OrdersHistoryFragment.this.stopProgressDialog();

        if (store != null){
            if (isReorderButtonClicked) {
                // A store taking neither pickup nor delivery orders cannot be reordered from, so
                // an error dialog is shown instead.
                if (!store.isPickupOrdersAccepted() && !store.isDeliveryOrdersAccepted()) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.past_orders_reorder_button_error_pop_up_message));
                }else {
                    Log.v(TAG,"Position:"+position+"::Order:"+order);
                    Intent intent = new Intent(activity, OrdersTabActivity.class);
                    Bundle bundle = new Bundle();
                    // Extras tell OrdersTabActivity that this is a reorder, carry the clicked
                    // order and say whether it should become a new order.
                    bundle.putBoolean("intent_extra_store_is_reorder",true);
                    bundle.putParcelable("intent_extra_store_reorder_item", order);
                    if(isNewOrder)
                        bundle.putBoolean("intent_extra_store_is_reorder_with_new_order",true);
                    else {
                        // When it is not a new order, any discounts on the order are replaced with
                        // an empty list before the screen opens.
                        if (order != null && order.getOrderDiscounts() != null)
                            order.setOrderDiscounts(new ArrayList<>(0));
                        bundle.putBoolean("intent_extra_store_is_reorder_with_new_order",false);
                    }
                    intent.putExtras(bundle);
                    // The order type is reset to the brand's default order method and any saved
                    // address and apt/suite are cleared before the reorder screen starts.
                    OrderManager.getOrderManagerInstance().setOrderType(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultOrderMethod());
                    OrderManager.getOrderManagerInstance().setFullAddress(null);
                    OrderManager.getOrderManagerInstance().setAptSuite(null);
                    activity.startActivity(intent);
                    DraviviaAplication.getDraviviaAplicationInstance().setInitialAddressSetFromSharedPreferanceSavedData(false);

                }
            }else {
                // Call path: the number comes from the store details, and openCallIntent handles a
                // missing number.
                openCallIntent(store.getPhoneNumber());
            }

        } else {
            // A null store shows the generic error dialog with the shared listener.
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void onOrderLocationDetailError(DraviviaException exception) {
        OrdersHistoryFragment.this.stopProgressDialog();
        // A non-empty error description from the exception is shown as is; otherwise the generic
        // error dialog appears.
        if (exception.getErrorDescription(getActivity()) != null && !exception.getErrorDescription(getActivity()).equals(""))
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,exception.getErrorDescription(getActivity()));
        else
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        Log.d(TAG, "Exception Occurred:" + exception.getErrorMessage());
    }

    /**
     * Ends the refresh spinner and the loading state, appends the new page, and keeps the server's
     * paging for the next scroll load.
     */
    private void onGetOrderHistorySuccess(OrderHistoryResponse orderHistoryResponse) {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;

        // A missing response or order list shows the generic error, but the footer is still
        // removed and the list refreshed below.
        if (orderHistoryResponse == null || orderHistoryResponse.getOrders() == null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        } else {
            if (orderHistoryResponse.getOrders().size() > 0) {
                orderHistoryArrayList.addAll(orderHistoryResponse.getOrders());
                noPastOrdersTextView.setVisibility(View.GONE);
            } else if (paging != null && paging.getCurrentPage() == 0) {
                noPastOrdersTextView.setVisibility(View.VISIBLE);
            }

            // A response without paging keeps the locally advanced page number.
            if (orderHistoryResponse.getPaging() != null) {
                paging = orderHistoryResponse.getPaging();
            }
        }

        orderHistoryList.removeFooterView(footerView);
        footerView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears isLoading and steps paging back a page, so that RETRY asks for the failed page again.
     */
    private void onGetOrderHistoryError(DraviviaException exception) {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        // Example: page 2 fails, currentPage becomes 1, and the next getOrderHistory asks for page
        // 2 again; a failed first page goes from 0 to -1 and back to 0.
        if (paging != null) paging.setCurrentPage(paging.getCurrentPage() - 1);
        isGetOrderHistoryError = true;

        // An invalid_token or unauthorized description, in any letter case, sends the user back
        // through the auth-failed flow instead of offering a retry.
        if (exception != null && exception.getErrorDescription() != null
            && (exception.getErrorDescription().equalsIgnoreCase("invalid_token")
            || exception.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

        orderHistoryList.removeFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Opens the special-instructions dialog for an item tapped inside an expanded order.
     */
    private TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener orderHistoryItemAdapterListener = new TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener() {

        @Override
        public void showItemInstructions(OrderItem orderHistory) {
            Log.v(TAG, "Show instructions:" + orderHistory);
            showInstructionsDialog(orderHistory);
        }
    };

    /**
     * Shared listener for generic and no-internet dialogs; CUSTOM_ERROR dialogs are ignored here.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {

        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType dialogType) {
            if (dialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                switch (event) {
                    case DISMISS:
                        Log.v(TAG, "Custom Alert Dialog dismissed.");
                        break;
                    case RETRY:
                        Log.v(TAG, "Custom Alert Dialog retry clicked.");
                        // RETRY reloads history only after a history load has failed; for other
                        // errors it does nothing beyond logging.
                        if (isGetOrderHistoryError) {
                            getOrderHistory();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // lastItem is one past the last visible row: 5 as first and 6 visible give 11, which
            // with 11 rows in total means the end is reached.
            final int lastItem = firstVisibleItem + visibleItemCount;
            // Loads more only when idle, scrolled away from the top, at the end, and with pages
            // left; firstVisibleItem > 0 keeps a short list that fits on screen from loading on
            // its own. With paging at page 1 of 3, the next call asks for page 2.
            if (!isLoading && firstVisibleItem > 0 && lastItem >= totalItemCount && (paging == null || paging.getTotalPages() > paging.getCurrentPage())) {
                Log.d(TAG, "Loading on scroll");
                getOrderHistory();
                // The footer is attached only when online, since getOrderHistory sends nothing
                // offline, and only if it is not already attached.
                if (CommonUtils.isConnectionAvailable(getActivity()) && footerView != null && orderHistoryList.getFooterViewsCount() == 0) {
                    orderHistoryList.addFooterView(footerView, null, false);
                    footerView.setVisibility(View.VISIBLE);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private OrdersHistoryArrayAdaptor.OrderHistoryAdaptorListener orderHistoryAdaptorListener = new OrdersHistoryArrayAdaptor.OrderHistoryAdaptorListener() {

        @Override
        public void onReorderButtonClicked(int position, Order order, boolean isNewOrder) {
            isReorderButtonClicked = true;
            OrdersHistoryFragment.this.order = order;
            OrdersHistoryFragment.this.storeId = order.getLocationId();
            OrdersHistoryFragment.this.isNewOrder = isNewOrder;
            OrdersHistoryFragment.this.position = position;
            getStoreDetails();
        }

        @Override
        public void onCallButtonClicked(String locationId) {
            // Without telephony a toast is shown and nothing is fetched. Without CALL_PHONE
            // permission the permission is requested first, and onRequestPermissionsResult fetches
            // the store details once it is granted.
            isReorderButtonClicked = false;

            if(CommonUtils.isTelephonyEnabled(getActivity())) {
                OrdersHistoryFragment.this.storeId = locationId;
                if ((getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PERMISSIONS_REQ_CODE);
                } else
                    getStoreDetails();
            } else {
                Toast.makeText(getActivity(),
                    getResources().getString(R.string.custom_dialog_alert_no_phone_services_message),
                    Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onMarkImHere(String orderId) {
            // Saves the id so the success dialog can find the order whose button to hide.
            orderIdToMarkAsImHere = orderId;
            markImHere();
        }

        @Override
        public void onimHereButtonRootLayout(FrameLayout imHereButtonRootLayout) {
            // The adapter hands over the button layout so the fragment can hide it after a
            // successful request.
            OrdersHistoryFragment.this.imHereButtonRootLayout = imHereButtonRootLayout;
        }

        @Override
        public void progressShow(String title) {
            OrdersHistoryFragment.this.showProgressDialog(title);
        }

        @Override
        public void progressDismiss() {
            OrdersHistoryFragment.this.stopProgressDialog();
        }
    };

    private void markImHere() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            OrdersHistoryFragment.this.showProgressDialog(getString(R.string.prog_title_mark_im_here));
            // The user id comes from the cached user details under "user_details_cache", or from
            // the signed-in session when none are cached.
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
            ImHereRequest imHereRequest = new ImHereRequest();
            imHereRequest.setUserId(userDetailsResponse != null ? userDetailsResponse.getUserId() : DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getUserId());

            viewModel.markImHere(imHereRequest);
        } else {
            // Offline, a no-internet dialog appears; its RETRY reloads history only if an earlier
            // history load failed.
            CommonUtils.displayAlertDialog(
                getFragmentManager(),
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the call permission is handled; a grant continues the call flow by fetching store
        // details, with storeId already set by the call click.
        switch (requestCode) {
            case CALL_PERMISSIONS_REQ_CODE:
                // an interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    getStoreDetails();
                else
                    Toast.makeText(getActivity(),
                        getResources().getString(R.string.custom_dialog_alert_call_phone_permission_not_granted),
                        Toast.LENGTH_LONG).show();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openCallIntent(String phoneNumber) {
        // A null or empty number shows a dialog without a listener instead of starting a call.
        if (phoneNumber == null || phoneNumber.isEmpty()) {

            CommonUtils.displayAlertDialog(
                getFragmentManager(),
                null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getResources().getString(R.string.custom_dialog_alert_no_phone_number_available_message_text)
            );
        } else {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission that the call click
            // checks.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        }
    }

    private void showInstructionsDialog(OrderItem orderHistory) {
        // Shows the tapped item in a SpecialInstructionsFragment dialog, tagged with that
        // fragment's TAG.
        FragmentManager fm = getFragmentManager();
        SpecialInstructionsFragment instructionsFragment = new SpecialInstructionsFragment();
        instructionsFragment.setData(orderHistory, null);
        instructionsFragment.show(fm, SpecialInstructionsFragment.TAG);
    }


    /**
     * Converts dp to pixels, rounding to nearest: 60 dp at density 2.625 is 157.5, plus 0.5 gives
     * 158.0, cast to 158; 5 dp gives 13.625, cast to 13.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh starts over: null paging makes the next request page 0, the list is
            // emptied, and a fresh adapter over the same list is set. isLoading is cleared so a
            // pending request does not block this one.
            paging = null;
            orderHistoryArrayList.clear();
            adapter = new OrdersHistoryArrayAdaptor(((AppCompatActivity)getActivity()), orderHistoryArrayList, orderHistoryItemAdapterListener);
            adapter.setOrderHistoryAdaptorListener(orderHistoryAdaptorListener);
            orderHistoryList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            isLoading = false;
            getOrderHistory();
        }
    };

    /**
     * Entry point for every page load; it sends only when online and not already loading, and the
     * result arrives in observeLocationHistory.
     */
    public void getOrderHistory() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (!isLoading) {
                isLoading = true;

                // first request starts at page 0, later ones advance a page
                if (paging == null) {
                    paging = new Paging();
                    // Each page asks for 100 orders.
                    paging.setCount(100);
                    paging.setCurrentPage(0);
                } else {
                    paging.setCurrentPage(paging.getCurrentPage() + 1);
                }

                viewModel.getOrderHistory(paging, false);

                // With orders already listed this is a further page, so the footer spinner shows;
                // with none it is the first page, so the swipe spinner shows and the footer is
                // removed.
                if (orderHistoryArrayList.size() > 0) {
                    if (footerView != null && orderHistoryList.getFooterViewsCount() == 0) {
                        orderHistoryList.addFooterView(footerView, null, false);
                        footerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                    if (footerView != null) {
                        orderHistoryList.removeFooterView(footerView);
                        footerView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Offline, no request is sent and paging is left unchanged, so RETRY in the
            // no-internet dialog asks for the same page.
            isLoading = false;
            isGetOrderHistoryError = true;
            CommonUtils.displayAlertDialog(
                getFragmentManager(),
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume finds paging null and loads page 0; later resumes keep paging and ask
        // for the page after the current one, unless a load is pending.
        getOrderHistory();
    }

    /**
     * Uses the storeId set by the last reorder or call click; the result goes to
     * observeLocationDetail, whose handlers close the progress dialog.
     */
    private void getStoreDetails()  {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            showProgressDialog(getString(R.string.prog_title_get_store_details));
            viewModel.getLocationDetail(storeId);
        } else {
            CommonUtils.displayAlertDialog(
                getFragmentManager(),
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            );
        }
    }

    /**
     * Thin wrappers over the base fragment's custom progress dialog, used by the observers and by
     * the adapter listener.
     */
    private void showProgressDialog(String progressMessage) {
        showCustomProgressDialog(progressMessage);
    }

    public void stopProgressDialog() {
        closeCustomProgressDialog();
    }

}
