/*
 * Shows past transactions as an expandable list, loading them page by page through
 * PastOrdersViewModel and turning each Transaction into an Order for the adapter. getOrderHistory
 * advances the shared paging object and sets isLoading. The transaction observer appends the page,
 * adopts the returned paging and clears the loading state and footer spinner. End-of-list
 * scrolling, swipe refresh, onResume and the retry dialog all go through getOrderHistory. The
 * reorder and call buttons both request store details, and isReorderButtonClicked decides whether
 * that result opens OrdersTabActivity or dials the store; the viewModel must exist before any of
 * this, so it is created first in onCreateView.
 */
package com.ce.android.base.app.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TransactionHistoryArrayAdaptor
import com.ce.android.base.app.adapters.TransactionHistoryItemArrayAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.ChargeSummary
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderItem
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse
import com.dravivia.sdk.data.jackson.order.PaymentCheck
import com.dravivia.sdk.data.jackson.order.Transaction
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.PastOrdersViewModel

/**
 * Transaction History Fragment.
 */
class TransactionHistoryFragment : BaseFragment() {
    /**
     * Set in onCreateView; each order is one group row, and at most one group is kept expanded by
     * the expand listener.
     */
    private var orderHistoryList: ExpandableListView? = null
    /**
     * Passed to every adapter instance and appended to page by page; only a swipe refresh clears
     * it.
     */
    private val orderHistoryArrayList: MutableList<Order> = ArrayList()
    /**
     * Loading spinner inflated once in onCreateView; it is attached as a list footer while a
     * further page loads and removed when the result arrives.
     */
    private var footerView: View? = null
    private var adapter: TransactionHistoryArrayAdaptor? = null
    /**
     * Assigned in onCreateView, so any method that reaches viewModel before the view is created
     * throws.
     */
    private lateinit var viewModel: PastOrdersViewModel
    /**
     * Keeps only one history request in flight; set in getOrderHistory and cleared on success, on
     * error, on refresh and when offline.
     */
    private var isLoading = false
    /**
     * Set when a history load fails, so the RETRY button handled by customAlertDialogListener
     * reloads the history.
     */
    private var isGetOrderHistoryError = false
    private var storeId: String? = null
    /**
     * Decides what the store-details result does: true starts a reorder, false places a phone
     * call.
     */
    private var isReorderButtonClicked = false
    private var order: Order? = null
    private var isNewOrder = false
    private var hostActivity: Activity? = null
    private var noPastOrdersTextView: TextView? = null
    /**
     * Row position of the last reorder click.
     */
    private var position = 0
    /**
     * -1 means no group has been expanded yet.
     */
    private var lastExpandedPosition = -1
    /**
     * Null until the first request. getOrderHistory then creates page 0 with count 100 and
     * increments it for each later call; a successful response replaces it, an error steps it
     * back, and a refresh resets it to null.
     */
    private var paging: Paging? = null
    /**
     * Compared by identity (===), so a value the LiveData delivers again to a new view observer
     * does not append the same page twice.
     */
    private var lastHandledTransactionHistory: Any? = null
    private var orderIdToMarkAsImHere: String? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var imHereButtonRootLayout: FrameLayout? = null

    private val transactionHistoryItemAdapterListener = object : TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener {
        override fun onInstructionsClicked(orderItem: OrderItem?) {
            // The !! throws if the adapter reports a null item.
            showInstructionsDialog(orderItem!!)
        }
    }

    /**
     * CUSTOM_ERROR dialogs are ignored. For other types, RETRY reloads the history only once a
     * history failure has been recorded, so a no-internet dialog raised by a store lookup retries
     * nothing until then.
     */
    private val customAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { buttonEvent: CustomAlertDialog.ButtonEvent?, type: CustomAlertDialog.CustomAlertDialogType ->
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY && isGetOrderHistoryError) {
                getOrderHistory()
            }
        }
    }

    /**
     * Loads the next page when the user scrolls to the end of the list.
     */
    private val onScrollListener: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // firstVisibleItem > 0 means the list has been scrolled, so the first layout of a
            // short list does not start a load by itself.
            if (!isLoading && firstVisibleItem > 0) {
                // Example: first visible 5 plus 6 visible rows gives 11, which meets a total of 11
                // (footer included) and triggers a load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (paging != null) {
                        val totalPages = paging!!.totalPages
                        // Once currentPage has reached totalPages there is nothing more to fetch;
                        // for example, totalPages 3 with currentPage 3 returns here.
                        if (totalPages <= paging!!.currentPage) return
                    }
                    // getOrderHistory ignores the call while a load is running and shows the
                    // no-internet dialog when offline.
                    getOrderHistory()
                    if (CommonUtils.isConnectionAvailable(activity)) {
                        // Checking footerViewsCount keeps the spinner from being attached twice.
                        if (footerView != null && orderHistoryList!!.footerViewsCount == 0) {
                            orderHistoryList!!.addFooterView(footerView, null, false)
                            footerView!!.visibility = View.VISIBLE
                        }
                    }
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    private val orderHistoryAdaptorListener = object : TransactionHistoryArrayAdaptor.TransactionHistoryAdaptorListener {
        // The order and its options are stored before the lookup, because the store-details result
        // handler reads them to build the reorder intent.
        override fun onReorderButtonClicked(position: Int, order: Order, isNewOrder: Boolean) {
            isReorderButtonClicked = true
            this@TransactionHistoryFragment.order = order
            storeId = order.locationId
            this@TransactionHistoryFragment.isNewOrder = isNewOrder
            this@TransactionHistoryFragment.position = position
            getStoreDetails()
        }

        // Placing a call needs the store's phone number, so it goes through the same store-details
        // lookup with the reorder flag cleared.
        override fun onCallButtonClicked(storeId: String) {
            isReorderButtonClicked = false
            if (CommonUtils.isTelephonyEnabled(activity)) {
                this@TransactionHistoryFragment.storeId = storeId
                // storeId is saved before asking for CALL_PHONE, so onRequestPermissionsResult can
                // continue with the lookup once permission is granted.
                if (requireActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), CALL_REQ_CODE)
                } else {
                    getStoreDetails()
                }
            } else {
                Toast.makeText(activity, resources.getString(R.string.custom_dialog_alert_no_phone_services_message), Toast.LENGTH_LONG).show()
            }
        }

        // The id is stored for the success handler in observeMarkImHere, which clears this order's
        // button.
        override fun onMarkImHere(orderId: String) {
            orderIdToMarkAsImHere = orderId
            markImHere()
        }

        override fun onIamHereButtonRootLayout(frameLayout: FrameLayout) {
            imHereButtonRootLayout = frameLayout
        }

        // The adapter drives the same progress dialog the fragment uses for its own requests.
        override fun progressShow(title: String) {
            showProgressDialog(title)
        }

        override fun progressDismiss() {
            stopProgressDialog()
        }
    }

    /**
     * When online, shows a progress dialog and sends the request; observeMarkImHere closes the
     * dialog. When offline, shows the no-internet dialog instead. The request carries only the
     * user id.
     */
    private fun markImHere() {
        val connectionAvailable = CommonUtils.isConnectionAvailable(activity)
        if (connectionAvailable) {
            val progTitle = getString(R.string.prog_title_mark_im_here)
            showProgressDialog(progTitle)

            // The user id comes from the cached user details under "user_details_cache", or from
            // the signed-in session when none are cached.
            val userDetailsResponse = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager["user_details_cache"] as UserDetailsResponse?
            val imHereRequest = ImHereRequest()
            // The Elvis operator falls back to the session user id when the cache has no entry or
            // its userId is null.
            imHereRequest.userId = userDetailsResponse?.userId ?: DraviviaAplication.getDraviviaAplicationInstance().authenticationSession.userId
            viewModel.markImHere(imHereRequest)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * Only the first grant result is checked because one permission is requested; an empty array,
     * as when the request is cancelled, is treated as a denial.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CALL_REQ_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getStoreDetails()
            } else {
                Toast.makeText(activity, resources.getString(R.string.custom_dialog_alert_call_phone_permission_not_granted), Toast.LENGTH_LONG).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Does nothing when storeId is null. Otherwise the progress dialog shown here is closed by the
     * location success or error handler.
     */
    private fun getStoreDetails() {
        val connectionAvailable = CommonUtils.isConnectionAvailable(activity)
        if (connectionAvailable) {
            if (storeId != null) {
                viewModel.getLocationDetail(storeId!!)
                val progTitle = this.getString(R.string.prog_title_get_store_details)
                showProgressDialog(progTitle)
            }
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * ACTION_CALL dials the number directly instead of opening the dialer, which relies on the
     * CALL_PHONE permission checked earlier; a null or empty number shows an error dialog instead.
     */
    private fun openCallIntent(phoneNumber: String?) {
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                resources.getString(R.string.custom_dialog_alert_no_phone_number_available_message_text))
        }
    }

    private fun showInstructionsDialog(orderItem: OrderItem) {
        val instructionsFragment = SpecialInstructionsFragment()
        instructionsFragment.setData(orderItem, null)
        // The !! throws if the fragment is no longer attached to a fragment manager.
        instructionsFragment.show(fragmentManager!!, "SpecialInstructionsFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.order_transaction_layout, container, false)
        // The host activity is passed as the owner. The factory builds the ViewModel from the
        // application's network service and database; the cast is unchecked.
        viewModel = ViewModelUtils.viewModel(requireActivity(), PastOrdersViewModel::class.java, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val apiService: ApiService = DraviviaAplication.getApplicationNetworkService()
                val databaseHelper: DatabaseHelper = DraviviaAplication.getDataBase()
                return PastOrdersViewModel(apiService, databaseHelper) as T
            }
        })
        orderHistoryList = rootView.findViewById(R.id.expandable_order_history)
        val orderHistoryRootLayout = rootView.findViewById<LinearLayout>(R.id.order_history_layout)
        // 10dp of padding on every side, converted to pixels for the device.
        orderHistoryRootLayout.setPadding(CommonUtils.dpToPx(10, activity), CommonUtils.dpToPx(10, activity), CommonUtils.dpToPx(10, activity),
            CommonUtils.dpToPx(10, activity))
        hostActivity = activity
        orderHistoryList!!.setDividerHeight(CommonUtils.dpToPx(10, hostActivity))
        // Expanding a group collapses the one that was open before, so at most one order is
        // expanded at a time.
        orderHistoryList!!.setOnGroupExpandListener { groupPosition: Int ->
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                orderHistoryList!!.collapseGroup(lastExpandedPosition)
            }
            lastExpandedPosition = groupPosition
            adapter!!.notifyDataSetChanged()
        }
        orderHistoryList!!.setOnScrollListener(onScrollListener)
        // The cast throws if the host activity is not an AppCompatActivity.
        adapter = TransactionHistoryArrayAdaptor(activity as AppCompatActivity, orderHistoryArrayList, transactionHistoryItemAdapterListener)
        adapter!!.setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener)
        orderHistoryList!!.setAdapter(adapter)
        swipeRefreshLayout = rootView.findViewById(R.id.order_history_layout_swipe_to_refresh)
        swipeRefreshLayout!!.setOnRefreshListener(onRefreshListener)

        footerView = View.inflate(activity, R.layout.loading, null)
        footerView!!.visibility = View.GONE
        // The footer starts attached but hidden; getOrderHistory then decides whether to keep it.
        orderHistoryList!!.addFooterView(footerView, null, false)
        noPastOrdersTextView = rootView.findViewById(R.id.no_past_orders_text_view)
        CommonUtils.setTextViewStyle(activity, noPastOrdersTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and added again in the next onCreateView.
        observeTransactionHistory()
        observeLocationHistory()
        observeMarkImHere()
        return rootView
    }

    private fun observeTransactionHistory() {
        // This result is not a one-shot event, so an observer added for a new view receives the
        // latest value again; a value already handled is skipped.
        viewModel.transactionHistoryLiveData.observe(viewLifecycleOwner) { result ->
            if (result === lastHandledTransactionHistory) return@observe
            lastHandledTransactionHistory = result
            // Either.Left carries the response and Either.Right the error; both values are cast
            // without checks.
            when (result) {
                is Either.Left -> {
                    onOrderTransactionSuccess(result.value as OrderTransactionResponse)
                }
                is Either.Right -> {
                    onOrderTransactionError(result.value as DraviviaException)
                }
            }
        }
    }

    private fun observeMarkImHere() {
        viewModel.markImHereLiveData.observe(viewLifecycleOwner) { markImHere ->
            val result = markImHere.getContentIfNotHandled()
            stopProgressDialog()
            when (result) {
                is Either.Left -> {
                    val response: ImHereResponse = result.value as ImHereResponse
                    stopProgressDialog()
                    // The server's message is shown in a CUSTOM_ERROR dialog; pressing OK marks
                    // every order with the stored id as not showing the button and hides the
                    // stored layout.
                    CommonUtils.displayAlertDialog(childFragmentManager,
                        CustomAlertDialog.CustomAlertDialogListener { buttonEvent: CustomAlertDialog.ButtonEvent, dialogType: CustomAlertDialog.CustomAlertDialogType ->
                            if (dialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                                for (i in orderHistoryArrayList.indices) {
                                    if (orderHistoryArrayList[i].orderId == orderIdToMarkAsImHere) {
                                        orderHistoryArrayList[i].setDisplayImHereButton(false)
                                        // The !! throws if the adapter never reported a button
                                        // layout.
                                        imHereButtonRootLayout!!.visibility = View.GONE
                                    }
                                }
                            }
                        },
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.message)
                }
                is Either.Right -> {
                    CommonUtils.displayAlertDialog(childFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            }
        }
    }

    private fun observeLocationHistory() {
        viewModel.locationDetailLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { result ->
                when (result) {
                    is Either.Left -> {
                        onOrderLocationDetailSuccess(result.value as Store)
                    }
                    else -> {
                        // Any value that is not Left is cast as Right.
                        onOrderLocationDetailError((result as Either.Right).value as DraviviaException)
                    }
                }
            }
        }
    }

    private fun onOrderTransactionSuccess(response: OrderTransactionResponse?) {
        // A null response or null transaction list shows a generic error whose RETRY button goes
        // through customAlertDialogListener.
        if (response != null && response.transactions != null) {
            val transactionsList: List<Transaction> = response.transactions
            val orderList = mapOrdersFromTransaction(transactionsList)
            if (orderList.isNotEmpty()) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.orderHistoryType ==
                    IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY_AND_PASS_ORDERS) {
                    // Only 'In Store' orders are listed for this order history type.
                    val inStoreOrders = orderList.filter { order -> order.orderSource == "In Store" }
                    orderHistoryArrayList.addAll(inStoreOrders)
                } else {
                    orderHistoryArrayList.addAll(orderList)
                }
            } else if (paging != null) {
                // paging is the object getOrderHistory just advanced, so currentPage 0 means the
                // very first page came back empty.
                if (paging!!.currentPage == 0) {
                    noPastOrdersTextView!!.visibility = View.VISIBLE
                }
            }
            if (response.paging != null) {
                // The server's paging replaces the local one, so the next getOrderHistory call
                // increments the server's currentPage.
                paging = response.paging
            }
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }

        // Loading state and footer are cleared on every success path, including the error-dialog
        // branch.
        swipeRefreshLayout!!.isRefreshing = false
        isLoading = false

        orderHistoryList!!.removeFooterView(footerView)
        footerView!!.visibility = View.GONE
        adapter!!.notifyDataSetChanged()
    }

    private fun onOrderTransactionError(error: DraviviaException?) {
        swipeRefreshLayout!!.isRefreshing = false
        isLoading = false
        // Undoes the increment so a retry asks for the same page. Example: page 2 fails,
        // currentPage goes back to 1, and the next call raises it to 2 again; a first request at 0
        // drops to -1 and retries 0.
        paging?.let { it.currentPage = it.currentPage - 1 }
        isGetOrderHistoryError = true
        // Token errors ("invalid_token" or "unauthorized", any case) go through the auth-failure
        // handler instead of a dialog.
        if (error != null && error.errorDescription != null
            && (error.errorDescription.equals("invalid_token", ignoreCase = true)
                    || error.errorDescription.equals("unauthorized", ignoreCase = true))) {
            CommonUtils.goToBackOnAuthFailed(activity, fragmentManager)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }

        orderHistoryList!!.removeFooterView(footerView)
        footerView!!.visibility = View.GONE
    }

    private fun onOrderLocationDetailSuccess(store: Store) {
        stopProgressDialog()
        if (isReorderButtonClicked) {
            // A store that accepts neither pickup nor delivery cannot take the reorder, so only a
            // message is shown.
            if (!store.isPickupOrdersAccepted && !store.isDeliveryOrdersAccepted) {
                CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    resources.getString(R.string.past_orders_reorder_button_error_pop_up_message))
            } else {
                val intent = Intent(hostActivity, OrdersTabActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("intent_extra_store_is_reorder", true)
                // The order is cast to Parcelable; the cast throws if Order is not Parcelable.
                bundle.putParcelable("intent_extra_store_reorder_item", order as Parcelable?)
                // When this is not a new order, the order's existing discounts are replaced by an
                // empty list.
                if (!isNewOrder) {
                    if (order != null) {
                        if (order!!.orderDiscounts != null) {
                            order!!.orderDiscounts = ArrayList(0)
                        }
                    }
                    bundle.putBoolean("intent_extra_store_is_reorder_with_new_order", false)
                } else {
                    bundle.putBoolean("intent_extra_store_is_reorder_with_new_order", true)
                }
                intent.putExtras(bundle)

                // We've to reset the order type and its associated details.
                OrderManager.getOrderManagerInstance().orderType = DraviviaAplication.getDraviviaAplicationInstance().brand.defaultOrderMethod
                OrderManager.getOrderManagerInstance().setFullAddress(null)
                OrderManager.getOrderManagerInstance().aptSuite = null

                requireActivity().startActivity(intent)
            }
        } else {
            // Not a reorder means this lookup was started by the call button.
            openCallIntent(store.phoneNumber)
        }
    }
    /*Error callback for Get Store Details */
    private fun onOrderLocationDetailError(error: DraviviaException) {
        stopProgressDialog()
        // The description is read with the activity context; null or empty falls back to a generic
        // error.
        if (error.getErrorDescription(activity) != null && error.getErrorDescription(activity) != "") {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                error.getErrorDescription(activity))
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
    }

    /**
     * Builds one Order per Transaction in the same order. Only the first check supplies items,
     * customer, number, status, total, charges and payments; a transaction with no usable first
     * check yields an Order without them.
     */
    private fun mapOrdersFromTransaction(transactionList: List<Transaction>): List<Order> {
        val orderList: MutableList<Order> = ArrayList()
        for (transaction in transactionList) {
            val order = Order()
            order.orderId = transaction.id
            order.orderFulfillTime = transaction.fullFilDate
            order.clientId = transaction.clientId
            order.merchantId = transaction.merchantId
            order.locationId = transaction.storeId
            order.locationName = transaction.storeName
            if (transaction.source != null && transaction.source.isNotEmpty()) {
                // Case-insensitive: a source of "IN STORE" gets the "In Store Order" label; any
                // other non-empty source, or no source, uses the dining option.
                if (transaction.source.lowercase() == "in store") {
                    order.orderOptionName = "In Store Order"
                } else {
                    order.orderOptionName = transaction.diningOption
                }
            } else {
                order.orderOptionName = transaction.diningOption
            }
            order.orderType = transaction.orderType
            order.orderSource = transaction.source
            order.orderOpenDate = transaction.openedDate
            order.txZoneId = transaction.txZoneId
            order.isDisplayImHereButton = transaction.isDisplayImHereButton
            if (transaction.checks != null && transaction.checks.isNotEmpty() && transaction.checks[0] != null) {
                order.orderItems = transaction.checks[0].orderItems
                order.customer = transaction.checks[0].customer
                order.orderNumber = transaction.checks[0].displayNumber
                order.checkStatus = transaction.checks[0].checkStatus
                order.orderTotal = transaction.checks[0].total
                val chargeSummary = ChargeSummary()
                chargeSummary.charges = transaction.checks[0].appliedCharges
                // Throws if the first check has no total, because the charge summary is set on it.
                order.orderTotal.chargeSummary = chargeSummary
                // The check's payments are wrapped in a single PaymentCheck list.
                val paymentChecks: MutableList<PaymentCheck> = ArrayList()
                val paymentCheck = PaymentCheck()
                paymentCheck.payments = transaction.checks[0].payments
                paymentChecks.add(paymentCheck)
                order.checks = paymentChecks
            }
            orderList.add(order)
        }
        return orderList
    }

    /**
     * Swipe refresh starts over: paging is reset, the list is cleared and a fresh adapter is
     * attached. isLoading is cleared so the reload runs even while an earlier request is still in
     * flight.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        paging = null
        orderHistoryArrayList.clear()
        adapter = TransactionHistoryArrayAdaptor(activity as AppCompatActivity, orderHistoryArrayList, transactionHistoryItemAdapterListener)
        adapter!!.setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener)
        orderHistoryList!!.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
        isLoading = false
        getOrderHistory()
    }

    override fun onResume() {
        super.onResume()
        // paging is kept across resumes, so each resume after the first requests the page after
        // the current one and appends it.
        getOrderHistory()
    }

    /*
     * Get Order History call
    */
    fun getOrderHistory() {
        if (CommonUtils.isConnectionAvailable(activity)) {
            if (!isLoading) {
                isLoading = true
                if (paging == null) {
                    paging = Paging()
                    // First page: 100 rows per page, starting at page 0.
                    paging!!.count = 100
                    paging!!.currentPage = 0
                } else {
                    paging!!.currentPage = paging!!.currentPage + 1
                }
                viewModel.getTransactionHistory(paging!!)

                // With rows already shown, the footer spinner marks the extra page. With an empty
                // list, the swipe-refresh spinner is shown and the footer is removed.
                if (orderHistoryArrayList.size > 0) {
                    if (footerView != null && orderHistoryList!!.footerViewsCount == 0) {
                        orderHistoryList!!.addFooterView(footerView, null, false)
                        footerView!!.visibility = View.VISIBLE
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    swipeRefreshLayout!!.isRefreshing = true
                    if (footerView != null) {
                        orderHistoryList!!.removeFooterView(footerView)
                        footerView!!.visibility = View.GONE
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Recording the failure lets the RETRY button on the no-internet dialog call this
            // method again.
            isLoading = false
            isGetOrderHistoryError = true
            CommonUtils.displayAlertDialog(fragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    private fun showProgressDialog(progressTitle: String) {
        showCustomProgressDialog(progressTitle)
    }

    /**
     * Public so code outside this fragment can close the progress dialog.
     */
    fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    companion object {
        /**
         * Request code for the CALL_PHONE request, matched in onRequestPermissionsResult.
         */
        private const val CALL_REQ_CODE = 9699
    }
}
