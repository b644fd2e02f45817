/*
 * Runs the order-method screen, where the user picks pickup or delivery on tabs backed by a
 * ViewPager2, and then creates, updates or fills an order through OrderTypeSelectionViewModel.
 * onCreate reads intent extras to choose a flow (new order, reorder, reorder with a new order,
 * easy order, pickup-time change or preparation error), settles which store applies, builds the
 * tabs and registers one LiveData observer per request. The tab fragments report the user's choice
 * through orderListener, which calls createAnOrder or updateOrder. Each observer passes its result
 * to a success or error handler, and those handlers write to OrderManager and open the menu or
 * close the screen. Reorder items go out one request at a time from a queue, and error flags
 * record which request failed so the shared dialog's RETRY sends that request again.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.OrderMethodPagerAdapter
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.FacebookEventManager
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItem
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.order.ItemType
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderStatus
import com.dravivia.sdk.data.jackson.order.OrderSubItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject

/**
 * Used only by the debug log in easyOrderErrorAlertDialogListener.
 */
private val TAG = OrdersTabActivity::class.java.getSimpleName()

/**
 * As a touch listener it consumes ACTION_DOWN on the pickup and delivery button ids, as onTouch
 * shows.
 */
class OrdersTabActivity : BaseActivity(), View.OnTouchListener {

    private val actionBarBackBtn: ImageButton by lazy {
        findViewById(R.id.action_bar_back_image_button)
    }

    private val containerLayout: LinearLayout by lazy {
        findViewById(R.id.container)
    }
    private val tabLayout: TabLayout by lazy {
        findViewById(R.id.tablayout_orders)
    }
    private val viewPager: ViewPager2 by lazy {
        findViewById(R.id.view_pager_orders)
    }
    // Created in init(). setupTabLayout and removeTabView dereference it with !!, so init() has to
    // run before either of them, and onCreate keeps that order.
    var orderPagerAdapter: OrderMethodPagerAdapter? = null
    private val actionBarTitle: TextView by lazy {
        findViewById(R.id.action_bar_title)
    }

    // address, orderType and orderTime are saved by createAnOrder and updateOrder before any
    // request goes out. RETRY and the success handlers then read these saved values and no longer
    // depend on the fragment arguments.
    private var address: Address? = null
    private var orderType: OrdersBaseFragment.OrderType? = null
    private var orderTime: Calendar? = null
    // Set by initializeOrderRequest to the formatted time, or to "" when no time was chosen.
    // isOrderTimeChecked and onOrderCreationSuccess read it. It stays null until this activity
    // builds an order request.
    private var requestedFulFillTime: String? = null
    // Read from the "easy_order_key" extra whatever the is_easy_order extra says. When it is
    // non-null, initializeOrderRequest applies the preset's address, restriction, id, time and
    // note.
    private var presetOrderConfig: PresetOrderConfig? = null
    // Filled only in the plain reorder branch of onCreate and cleared by clearReorderFlow.
    // Location-detail RETRY and initializeReorderItems use it with !!.
    private var reorderItem: Order? = null
    // Set in the preparation-error flow and in the reorder-with-new-order flow. The
    // location-detail request and its RETRY use it only when isReorderWithNewOrder is true.
    private var locationId: String? = null
    private var selectedUpdateRequest: OrderUpdateRequest? = null
    private var isOrderPreparationErrorFlow = false
    private var isChangePickupTimeFlow = false
    private var isEasyOrder = false
    // Public. onCreate copies it from the "location.store_manually_changed" extra.
    var isLocationManuallyChanged = false
    private var isReorderWithNewOrder = false
    // Public. onOrderMenuClicked reads and clears it. When it is true and delivery is picked, a
    // new order is created even in the pickup-time-change flow.
    var isDeliveryLocationChangedViaAddressSelection = false
    private var isCatering = false
    private var isFromOrderNow = false
    // Both availability flags are worked out from OrderManager's stores response, and only in the
    // new-order branch of onCreate. They matter only when isFromOrderNow is true, in
    // setOrderTypeTabText and removeTabView.
    private var isPickUpStoresAvailable = false
    private var isDeliveryStoresAvailable = false

    // One slot per order type, so a store picked for pickup and one for delivery can be held side
    // by side. getStore and setStore choose the slot.
    var orderPickupStore: Store? = null
    var orderDeliveryStore: Store? = null

    // Before orderType is set, the tab index decides which store is returned: SELECTED_TAB_ID 1
    // (TAB_ID_DELIVERY) returns the delivery store and anything else the pickup store. When that
    // slot was never filled the other slot's store is returned, and null only when neither was.
    // Callers that use !! need a store from the intent, the prep-error flow or the location-detail
    // response.
    private fun getStore(): Store? {
        return if (orderType != null) {
            if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) orderDeliveryStore ?: orderPickupStore else orderPickupStore ?: orderDeliveryStore
        } else {
            if (SELECTED_TAB_ID == 1) orderDeliveryStore ?: orderPickupStore else orderPickupStore ?: orderDeliveryStore
        }
    }

    // The store is always written to the slot picked by SELECTED_TAB_ID (1 means delivery,
    // anything else means pickup). When orderType is set, it is also written to the slot that
    // orderType picks.
    private fun setStore(store: Store): Unit {
        if (orderType != null) {
            if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) orderDeliveryStore = store else orderPickupStore = store
        }
        if (SELECTED_TAB_ID == 1) {
            orderDeliveryStore = store
        } else {
            orderPickupStore = store
        }
    }

    // Failure markers read by customAlertDialogListener on RETRY, in this order: update, create,
    // location detail, add items. The first true flag decides what is resent, so each success path
    // clears its own flag. createAnOrder and updateOrder also clear isUpdateOrderError.
    private var isAddOrderItemsError = false
    private var isOrderLocationDetailError = false
    private var isCreateOrderError = false
    private var isEasyOrderCreateError = false
    private var isUpdateOrderError = false

    // Takes "PICKUP" or "DELIVERY". selectTabView compares it without regard to case and treats
    // any other value as delivery.
    private var selectedFragment = "PICKUP"

    // Queue of reorder items. initializeReorderItems builds it once, addReorderItems sends its
    // head, onOrderItemAddSuccess removes the head and clearReorderFlow sets it back to null.
    private var addOrderItemRequestList: MutableList<AddOrderItemRequest>? = null

    // Assigned first thing in onCreate, before any request is made or observer registered.
    private lateinit var viewModel: OrderTypeSelectionViewModel

    companion object {

        const val TAB_ID_PICKUP = 0
        const val TAB_ID_DELIVERY = 1

        /**
         * Static and exposed as a plain field to Java, so its value outlives this instance. The
         * plain reorder flow sets it from the old order's type, onBackPressed sets it back to
         * pickup, and setupTabLayout selects the tab at this index.
         */
        @JvmField
        var SELECTED_TAB_ID = 0
    }

    // RE_ORDER sends successful order creation and reuse of an existing order into
    // initializeReorderItems instead of opening the menu directly.
    private enum class OrderMode {
        NEW_ORDER, RE_ORDER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the inflated views pick it
        // up.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_tab_layout_material)
        // The factory delegates to OrdersTabActivityViewModelFactory. The unchecked cast is
        // suppressed because create is generic in T.
        viewModel =
            ViewModelUtils.viewModel(
                this,
                OrderTypeSelectionViewModel::class.java,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return OrdersTabActivityViewModelFactory().create(modelClass)
                    }
                }
            )

        // User details are fetched only when a session exists, no customer is cached yet,
        // recommendations are on for this client and the network is up. observeUserDetails closes
        // the progress dialog on either outcome.
        if (DraviviaAplication.getDraviviaAplicationInstance()
                .getAuthenticationSession() != null && OrderManager.getOrderManagerInstance().customer == null &&
            AppConfigs.isRecommendationEnabledForThisClient() && CommonUtils.isConnectionAvailable(
                this
            )
        ) {

            showProgressDialogOrderTab(getString(R.string.prog_title_get_user_data))
            viewModel.getUserDetails()
        }

        // Each flag is assigned only when its extra is true, so a missing or false extra leaves
        // the field at its default of false.
        if (intent.getBooleanExtra("intent_extra_change_pickup_time", false)) {
            isChangePickupTimeFlow = intent.getBooleanExtra("intent_extra_change_pickup_time", false)
        }

        if (intent.getBooleanExtra("intent_extra_from_order_now", false)) {
            isFromOrderNow = intent.getBooleanExtra("intent_extra_from_order_now", false)
        }

        if (intent.getBooleanExtra("is_catering", false)) {
            isCatering = intent.getBooleanExtra("is_catering", false)
        }
        presetOrderConfig = intent.getParcelableExtra("easy_order_key")
        isEasyOrder = intent.getBooleanExtra("is_easy_order", false)

        // In the preparation-error flow the store comes from OrderManager's selected store. Its id
        // is also kept in locationId.
        if (intent.getBooleanExtra("intent_extra_order_prep_error", false)) {
            setStore(OrderManager.getOrderManagerInstance().selectedStore)
            locationId = OrderManager.getOrderManagerInstance().selectedStore.storeId
            isOrderPreparationErrorFlow = true
        }

        // INVISIBLE hides the container while still taking up layout space. Brands that default to
        // pickup get this unless a pickup time is being changed.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isDefaultPickup && !isChangePickupTimeFlow
        ) {
            containerLayout.visibility = View.INVISIBLE
        }

        // Custom Action Bar
        initActionBar()
        // init() creates the pager adapter, which the tab setup below and in
        // onOrderLocationDetailSuccess needs.
        init()

        // In both reorder branches, buttons and tabs are set up in onOrderLocationDetailSuccess
        // after the store arrives, not here.
        if (intent.getBooleanExtra("intent_extra_store_is_reorder", false)) {
            if (intent.getBooleanExtra(
                    "intent_extra_store_is_reorder_with_new_order",
                    false
                )
            ) {
                // The reorder-with-new-order extras come from convertEasyOrderToOrder. Only the
                // parcelled order's locationId is used, and orderMode stays NEW_ORDER.
                isReorderWithNewOrder =
                    intent.getBooleanExtra("intent_extra_store_is_reorder_with_new_order", false)
                val order = intent.getParcelableExtra<Order>("intent_extra_store_reorder_item")
                locationId = order!!.locationId
            } else {
                // In a plain reorder the old order's type picks the starting tab. For example, an
                // old DELIVERY order sets SELECTED_TAB_ID to 1 and selectedFragment to "DELIVERY".
                reorderItem = intent.getParcelableExtra("intent_extra_store_reorder_item")
                if (reorderItem!!.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) {
                    SELECTED_TAB_ID = TAB_ID_DELIVERY
                    selectedFragment = "DELIVERY"
                } else {
                    SELECTED_TAB_ID = TAB_ID_PICKUP
                    selectedFragment = "PICKUP"
                }
                orderMode = OrderMode.RE_ORDER
            }
            showProgressDialogOrderTab(getString(R.string.prog_title_get_order_locations))
            if (!isReorderWithNewOrder) {
                viewModel.getLocationDetails(reorderItem!!.locationId)
            } else {
                viewModel.getLocationDetails(locationId!!)
            }

        } else {

            // New-order branch. The store comes from the "location.store" extra when one is
            // present.
            val store = intent.getParcelableExtra<Store>("location.store")

            if (store != null) {
                setStore(store)
            }

            // With no cached stores response, both availability flags stay false.
            val storesResponse = OrderManager.getOrderManagerInstance().storesResponse
            if (storesResponse != null) {
                isDeliveryStoresAvailable =
                    checkDeliveryAvailabilityOnAnyStore(storesResponse)
                isPickUpStoresAvailable =
                    checkPickUpAvailabilityOnAnyStore(storesResponse)
            }

            isLocationManuallyChanged = intent.getBooleanExtra("location.store_manually_changed", false)

            orderMode = OrderMode.NEW_ORDER
            // Initiate Pickup and Delivery Buttons
            if (isEasyOrder) {
                // Easy orders pick tabs from the preset's order type. Other orders pick them from
                // the store's accepted order types and the brand settings.
                initEasyOrderButtons()
            } else {
                initializeOrderButtons()
            }
            setupTabLayout()
        }

        // Observers are registered after the requests above are issued. LiveData keeps its latest
        // value and hands it to an observer when that observer becomes active, so an early reply
        // is still received.
        observeCreateOrderStatus()
        observeUpdateOrder()
        observeLocationDetail()
        observeAddOrderItemStatus()
        observeUserDetails()
    }

    private fun observeCreateOrderStatus() {
        viewModel.createOrderStatusLiveData.observe(this@OrdersTabActivity, {
            // Either.Left carries the success value here and Either.Right the DraviviaException.
            it.getContentIfNotHandled()?.let {
                when (it) {
                    is Either.Left -> {
                        onOrderCreationSuccess(it.value)
                    }
                    is Either.Right -> {
                        onOrderCreationError(it.value)
                    }
                }
            }
        })
    }

    // Success carries no value that is used. The saved orderType, address and orderTime are
    // applied instead.
    private fun observeUpdateOrder() {
        viewModel.updateOrderStatusLiveData.observe(this@OrdersTabActivity, {
            it.getContentIfNotHandled()?.let {
                when (it) {
                    is Either.Left -> {
                        onOrderUpdateSuccess()
                    }
                    is Either.Right -> {
                        onOrderUpdateError(it.value)
                    }
                }
            }
        })
    }

    // Used by both reorder flows and by RETRY after a location-detail failure.
    private fun observeLocationDetail() {
        viewModel.orderLocationDetailLiveData.observe(this@OrdersTabActivity, {
            it.getContentIfNotHandled()?.let {
                when (it) {
                    is Either.Left -> {
                        onOrderLocationDetailSuccess(it.value)
                    }
                    is Either.Right -> {
                        onOrderLocationDetailError(it.value)
                    }
                }
            }
        })
    }

    private fun observeAddOrderItemStatus() {
        viewModel.addOrderItemStatusLiveData.observe(this@OrdersTabActivity, {
            it.getContentIfNotHandled()?.let {
                when (it) {
                    is Either.Left -> {
                        onOrderItemAddSuccess(it.value)
                    }
                    is Either.Right -> {
                        // Status 1008 clears the stored login credentials; any other failure
                        // (an item not found, a modifier out of stock) goes to onOrderItemAddError.
                        if (it.value.statusCode == BaseRepository.SESSION_EXPIRED) {
                            CommonUtils.clearLoginCredentials(
                                DraviviaAplication.getDraviviaAplicationInstance(),
                                true
                            )
                        } else {
                            onOrderItemAddError(it.value)
                        }
                    }
                }
            }
        })
    }

    // This observer receives the Either directly. Of the five observers, it is the only one that
    // does not unwrap its value through getContentIfNotHandled.
    private fun observeUserDetails() {
        viewModel.userDetailsLiveData.observe(this, { either ->
            stopProgressDialogOrderTab()
            when (either) {
                is Either.Left -> {
                    val userDetailsResponse = either.value
                    // A customer is stored only when first name, last name and phone are all
                    // non-blank. Email and userId are copied as they are, without checks.
                    if (isUserDetailsAvailable(userDetailsResponse = userDetailsResponse)) {
                        val customer = Customer().apply {
                            email = userDetailsResponse!!.email
                            firstName = userDetailsResponse.firstName
                            lastName = userDetailsResponse.lastName
                            phone = userDetailsResponse.phoneNumber
                            customerId = userDetailsResponse.userId
                        }

                        OrderManager.getOrderManagerInstance()
                            .setCustomer(customer)
                    }
                }
                is Either.Right -> {
                    if (either.value.statusCode == BaseRepository.SESSION_EXPIRED) {
                        CommonUtils.clearLoginCredentials(
                            DraviviaAplication.getDraviviaAplicationInstance(),
                            true
                        )
                    }

                }
            }
        })
    }

    /**
     * Checks whether any location within the brand accepts delivery orders.
     */
    private fun checkDeliveryAvailabilityOnAnyStore(storesResponse: StoresResponse): Boolean {
        // Stops at the first store that accepts delivery. An empty store list gives false.
        val stores = storesResponse.getStores()
        for (i in stores.indices) {
            val store = stores[i]
            if (store.isDeliveryOrdersAccepted) {
                return true
            }
        }
        return false
    }

    /**
     * Checks whether any location within the brand accepts pickup orders.
     */
    private fun checkPickUpAvailabilityOnAnyStore(storesResponse: StoresResponse): Boolean {
        // Same scan as the delivery check, using the pickup flag.
        val stores = storesResponse.getStores()
        for (i in stores.indices) {
            val store = stores[i]
            if (store.isPickupOrdersAccepted) {
                return true
            }
        }
        return false
    }

    // getStore() is dereferenced here only for brands that hide the tab layout. The tabs stay
    // visible when the store accepts both pickup and delivery.
    private fun init() {
        orderPagerAdapter = OrderMethodPagerAdapter(this)
        //hide order method tab layout unless the store accepts both pickup and delivery
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isOrderTabLayoutHidden
        ) {
            if (!(getStore()!!.isPickupOrdersAccepted && getStore()!!.isDeliveryOrdersAccepted)) {
                tabLayout.visibility = View.GONE
            }
        }
    }

    // Decides whether the chosen time matches the time of the order already built in this
    // activity, so that order can be reused.
    private fun isOrderTimeChecked(orderTime: Calendar?): Boolean {
        // Both times empty (no time chosen now, "" stored) count as a match. With orderTime null
        // in any other case the result is false.
        if (orderTime == null && requestedFulFillTime != null && requestedFulFillTime == "") {
            return true
        }
        // The stored string is parsed into a fresh Calendar. If the string is null or cannot be
        // parsed, the Calendar keeps the current time.
        if (orderTime != null) {
            val calendarRequestedFulFillTime = Calendar.getInstance()
            val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()
            )
            try {
                if (requestedFulFillTime != null) {
                    calendarRequestedFulFillTime.time =
                        Objects.requireNonNull(dateFormat.parse(requestedFulFillTime))
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Calendar.equals compares the instant down to the millisecond as well as the
            // calendar's settings. A parsed "…T18:30:00" has zero milliseconds, so it equals only
            // an orderTime of exactly 18:30:00.000 with matching settings.
            return orderTime == calendarRequestedFulFillTime
        }
        return false
    }

    /**
     * Hides the support action bar and sets up the custom title and back button
     */
    private fun initActionBar() {
        // The custom title view replaces the hidden support action bar.
        supportActionBar?.hide()
        // Show the title
        CommonUtils.setTextViewStyle(
            applicationContext,
            actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )
        actionBarTitle.text =
            CommonUtils.getFormattedText(getString(R.string.order_tab_title))
        // Upper-case titles take precedence. Camel case is applied only when upper case is off and
        // the brand enables it.
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.isAllCaps = true
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isCamelCaseInActionBarTextEnabled
        ) {
            actionBarTitle.isAllCaps = false
            val titleCameCase = CommonUtils.convertToCamelCase(actionBarTitle.text.toString())
            actionBarTitle.text = titleCameCase
        }

        //find and handle the Back Button click
        actionBarBackBtn.setOnClickListener { onBackPressed() }
    }

    /*
    * this method converts the easy order into a reorder item with a new order
    * */
    private fun convertEasyOrderToOrder() {
        // Runs when the easy-order mismatch dialog is dismissed. It rebuilds the current choice as
        // a normal order and restarts this screen in reorder-with-new-order mode.
        val intent = Intent(this, OrdersTabActivity::class.java)
        val bundle = Bundle()
        // Built before OrderManager is cleared. initializeOrderRequest needs a store from
        // getStore() and may itself write OrderManager's requested time.
        val request: Order = initializeOrderRequest(orderType, address, orderTime)
        request.isRestrictedOrder = false
        request.presetOrderId = null
        bundle.putBoolean("intent_extra_store_is_reorder", true)
        bundle.putParcelable("intent_extra_store_reorder_item", request)
        bundle.putBoolean("intent_extra_store_is_reorder_with_new_order", true)
        intent.putExtras(bundle)
        // After clearInstance, OrderManager's order type is reset to the brand's default order
        // method before the new instance starts.
        OrderManager.getOrderManagerInstance().clearInstance()
        OrderManager.getOrderManagerInstance().orderType =
            DraviviaAplication
                .getDraviviaAplicationInstance().getBrand().defaultOrderMethod
        startActivity(intent)
        finish()
    }

    /**
     * Calls order update service.
     */
    private fun updateOrder(
        type: OrdersBaseFragment.OrderType?,
        address: Address?,
        time: Calendar?
    ) {
        // Builds a list of REPLACE operations for fulfillTime, orderType and, for delivery,
        // deliveryInfo, then sends it for the order id held by OrderManager. For example, a
        // delivery at 18:30 gives three items: fulfillTime "…T18:30:00", orderType DELIVERY and
        // deliveryInfo holding {"deliveryAddress":{…}} as a string.
        val updateRequest = OrderUpdateRequest()
        val updateItems: MutableList<OrderUpdateItem> = ArrayList()
        val strFormatDate = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()
        )
        // Easy-order time rules: ASAP sends ""; a TODAY or FIXED date with a FIXED time sends the
        // preset's own time; otherwise the chosen time, or "" when none was chosen. The last two
        // cases also update OrderManager's requested time. Orders that are not easy orders leave
        // that value alone.
        if (isEasyOrder) {
            if (presetOrderConfig!!.timeSelectionMode == "ASAP") {
                /*
                * if request contains ASAP then we need to send only fulfillTime attribute with blank value
                */
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
            } else if ((presetOrderConfig!!.dateSelectionMode == "TODAY" || presetOrderConfig!!.dateSelectionMode == "FIXED")
                && presetOrderConfig!!.timeSelectionMode == "FIXED"
            ) {
                updateItems.add(
                    createUpdateOrderObject(
                        "REPLACE",
                        "fulfillTime",
                        presetOrderConfig!!.requestedFulfillTime
                    )
                )
            } else if (time != null) {
                val requestedTime = strFormatDate.format(time.time)
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", requestedTime))
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedTime)
            } else {
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
            }
        } else {
            if (time != null) {
                val requestedTime = strFormatDate.format(time.time)
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", requestedTime))
            } else {
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
            }
        }
        // The orderType item depends on address, not on the type argument: a null address always
        // sends PICKUP, and a non-null one sends DELIVERY.
        if (address == null) {
            //to PickUp
            updateItems.add(
                createUpdateOrderObject(
                    "REPLACE", "orderType",
                    "PICKUP"
                )
            )
        } else {
            // org.json's put with a null value removes the key, so address fields that are null
            // are left out of the JSON.
            val orderJson = JSONObject()
            val addressObject = JSONObject()
            try {
                addressObject.put("street1", address.street1)
                addressObject.put("street2", address.street2)
                addressObject.put("city", address.city)
                addressObject.put("postalCode", address.postalCode)
                addressObject.put("country", address.country)
                addressObject.put("state", address.state)
                addressObject.put("lat", address.lat)
                addressObject.put("lon", address.lon)
                addressObject.put("aptSuite", address.aptSuite)
                orderJson.put("deliveryAddress", addressObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val strOrderJson = orderJson.toString()
            updateItems.add(
                createUpdateOrderObject(
                    "REPLACE", "orderType",
                    "DELIVERY"
                )
            )
            updateItems.add(createUpdateOrderObject("REPLACE", "deliveryInfo", strOrderJson))
        }
        updateRequest.orderUpdateItems = updateItems
        selectedUpdateRequest = updateRequest
        this.orderType = type
        this.address = address
        orderTime = time
        // The request and the values above are already saved, so RETRY after a no-network dialog
        // rebuilds the same update.
        if (CommonUtils.isConnectionAvailable(this)) {
            isUpdateOrderError = false
            showProgressDialogOrderTab(getString(R.string.prog_title_update_order_time))
            // Updating needs an existing order, so OrderManager must already hold an order id, as
            // it does in the pickup-time-change flow.
            val orderId = OrderManager.getOrderManagerInstance().getOrderID()
            viewModel.updateOrder(updateRequest, orderId)
        } else {
            isUpdateOrderError = true
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }

    }

    /**
     * Create Update Order Object
     */
    private fun createUpdateOrderObject(op: String, path: String, value: String): OrderUpdateItem {
        // Plain holder for one op/path/value triple of the update request.
        val updateItem = OrderUpdateItem()
        updateItem.op = op
        updateItem.path = path
        updateItem.value = value
        return updateItem
    }

    /**
     * Open Stores List activity.
     */
    fun openStoreTabView(activity: Activity?, deliveryLocation: Location?) {
        //If there are no items in cart then directly call stores.
        if (OrderManager.getOrderManagerInstance()
                .getTotalItemCount() > 0 || isEasyOrder || orderMode == OrderMode.RE_ORDER
        ) {
            // open alert if there are items in cart
            showLocationChangeAlert()
        } else {
            // Reached only when the cart is empty, the order is not an easy order and the mode is
            // not reorder. Otherwise the change-store alert is shown instead. The catering and
            // order-now flags are passed on, and the delivery coordinates only when a location is
            // given.
            val storesIntent =
                Intent(activity, FragmentHostActivity::class.java)
            storesIntent.putExtra(
                "bottom_tab_navigation_fragment",
                "StoresTabFragment"
            )
            storesIntent.putExtra("coming_from_menu_drawer", true)
            storesIntent.putExtra("is_catering", isCatering)
            storesIntent.putExtra("intent_extra_from_order_now", isFromOrderNow)
            if (deliveryLocation != null) {
                storesIntent.putExtra(
                    "store_delivery location_lat",
                    deliveryLocation.latitude
                )
                storesIntent.putExtra("store_delivery location_log", deliveryLocation.longitude)
            }
            startActivity(storesIntent)
        }
    }

    /**
     * Show Location Change alert.
     */
    private fun showLocationChangeAlert() {
        // The dialog has no listener for anything but CHANGE_STORE. Its CANCEL button discards the
        // OrderManager state and opens the stores list as a new task, clearing activities above
        // it. This activity does not call finish here.
        CommonUtils.displayAlertDialog(
            supportFragmentManager,
            { event, customAlertDialogType ->
                if (customAlertDialogType == CustomAlertDialogType.CHANGE_STORE) {
                    if (event == ButtonEvent.CANCEL) {
                        // User confirms to cancel the cart and change the store.
                        OrderManager.getOrderManagerInstance().clearInstance()
                        val storesIntent =
                            Intent(this@OrdersTabActivity, FragmentHostActivity::class.java)
                        storesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        storesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        storesIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        storesIntent.putExtra(
                            "bottom_tab_navigation_fragment",
                            "StoresTabFragment"
                        )
                        startActivity(storesIntent)
                    }
                }
            },
            CustomAlertDialogType.CHANGE_STORE,
            null,
            false
        )
    }

    /**
     * Clear the variable assigned for re-order flow.
     */
    private fun clearReorderFlow() {
        // After this, later successes open the menu directly. A new queue is built from
        // reorderItem the next time it is set.
        addOrderItemRequestList = null
        reorderItem = null
        orderMode = OrderMode.NEW_ORDER
    }

    // Copies an option tree into AddOrderItem form by recursion, one level per nested options
    // list. A null options list gives an empty list. For example, an option holding two nested
    // options gives one AddOrderItem whose options list holds two entries.
    private fun getSubItemOptions(orderSubItem: OrderSubItem): List<AddOrderItem> {
        val itemList: MutableList<AddOrderItem> = ArrayList()
        if (orderSubItem.options != null) {
            for (item in orderSubItem.options) {
                val orderItem = AddOrderItem()
                orderItem.itemId = item.itemId
                orderItem.groupId = item.group.groupId
                orderItem.quantity = item.quantity
                if (item.options != null && item.options.size > 0) {
                    orderItem.options = getSubItemOptions(item)
                }
                itemList.add(orderItem)
            }
        }
        return itemList
    }

    /**
     * Initialize OrderItems for reOrder
     */
    private fun initializeReorderItems() {
        // The queue is built only when it is null. A repeat call, such as reusing an order after a
        // partial add, resends what is left instead of all the items.
        if (addOrderItemRequestList == null) {
            addOrderItemRequestList = ArrayList()
            for (item in reorderItem!!.orderItems) {
                val itemRequest = AddOrderItemRequest()
                itemRequest.itemType = ItemType.ITEM
                itemRequest.itemId = item.itemId
                itemRequest.groupId = item.group.groupId
                itemRequest.quantity = item.quantity
                itemRequest.orderItemId = item.orderItemId
                itemRequest.sku = item.sku
                itemRequest.upc = item.upc
                itemRequest.catalogId = item.catalogId
                itemRequest.brandId = item.brandId
                if (item.options != null) {
                    val options: MutableList<AddOrderItem> = ArrayList()
                    for (i in item.options) {
                        val orderItem = AddOrderItem()
                        orderItem.itemId = i.itemId
                        orderItem.groupId = i.group.groupId
                        orderItem.quantity = i.quantity
                        // Nested options are attached only when they exist, so an option without
                        // children leaves its options field unset.
                        if (getSubItemOptions(i).size > 0) {
                            orderItem.options = getSubItemOptions(i)
                        }
                        options.add(orderItem)
                    }
                    itemRequest.options = options
                }
                itemRequest.itemInstructions =
                        item.getItemInstructions() ?: ""
                /*
                Attach the recommendation status as an additional attribute
                 */
                val map: HashMap<String, String> = HashMap(0)
                // Each queued item gets a recommendation status from CommonUtils here.
                // addReorderItems replaces the map before sending.
                map["recommendation_status"] =
                    CommonUtils.getRecommendationStatus(item.itemId)
                itemRequest.additionalAttributes = map
                addOrderItemRequestList?.add(itemRequest)
            }
        }
        addReorderItems()
    }

    /**
     * Send request for AddOrder Item.
     */
    private fun addReorderItems() {
        // Sends only the head of the queue. onOrderItemAddSuccess sends the next item, so items go
        // out one after another and never in parallel. The queue must hold at least one request
        // when this runs.
        val isConnectionAvailable = CommonUtils.isConnectionAvailable(this)
        if (isConnectionAvailable) {
            showProgressDialogOrderTab(getString(R.string.prog_title_add_reorder_items))
            val orderId = OrderManager.getOrderManagerInstance().getOrderID()
            val itemRequest = addOrderItemRequestList!![0]
            /*
            Attach the recommendation status as an additional attribute
             */
            val itemRecommendationStatus: HashMap<String, String> = HashMap(0)
            // The map attached in initializeReorderItems is replaced here, so every reorder item
            // is sent with the status "PRE".
            itemRecommendationStatus["recommendation_status"] =
                "PRE"
            itemRequest.additionalAttributes = itemRecommendationStatus

            viewModel.addOrderItems(orderId, itemRequest)
        } else {
            isAddOrderItemsError = true
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }
    }

    /**
     * Open GroupListingActivity
     */
    private fun openMenuGroupListActivity(hasOrderCapacity: Boolean) {
        // hasOrderCapacity is false when the user only browses the menu and true after an order
        // exists. The old order's gratuity is passed on only while a reorder item is held.
        val intent = Intent(this, GroupListingActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("intent_extra_store_has_order_capability", hasOrderCapacity)
        bundle.putBoolean("intent_extra_store_is_reorder", orderMode == OrderMode.RE_ORDER)
        if (reorderItem != null) {
            bundle.putInt("gratuity_key", reorderItem!!.orderTotal.gratuity)
        }
        bundle.putParcelable("location.store", getStore())
        bundle.putBoolean("came.from.order.method", true)
        intent.putExtras(bundle)
        startActivity(intent)
        // Brands that default to pickup close this screen once the menu opens. Other brands keep
        // it on the back stack.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isDefaultPickup
        ) {
            finish()
        }
        // The intent already carries the reorder flag, so the reorder state can be reset here
        // without changing what the menu receives.
        if (orderMode == OrderMode.RE_ORDER) {
            // OLD order is converted to new order
            clearReorderFlow()
        }
    }

    /**
     * Send Create Order request to server.
     */
    private fun createAnOrder(
        type: OrdersBaseFragment.OrderType?,
        address: Address?,
        time: Calendar?
    ) {
        // The arguments are saved and isUpdateOrderError is cleared first, so RETRY after a failed
        // create calls createAnOrder again and not updateOrder.
        orderType = type
        this.address = address
        orderTime = time
        isUpdateOrderError = false
        val isConnectionAvailable = CommonUtils.isConnectionAvailable(this)
        if (isConnectionAvailable) {

            // Display progrss dialog
            showProgressDialogOrderTab(getString(R.string.prog_title_create_order))

            // Get the selected store
            val store = getStore()

            // The order is created at the current store. storeId also goes into the query along
            // with the language, local date and client id.
            if (store != null) {
                // Initailize the Order Request
                val orderRequest: Order = initializeOrderRequest(orderType, address, orderTime)
                val queryParams: MutableMap<String, String> = HashMap()
                queryParams["langCode"] = SDKContext.getContextInstance().languageCode
                queryParams["localDate"] = com.ce.sdk.util.CommonUtils.generateLocalDate()
                queryParams["clientId"] = SDKContext.getContextInstance().clientId
                queryParams["storeId"] = store.storeId
                queryParams["includeChildElements"] = "true"
                viewModel.createAnOrder(orderRequest, queryParams)
            }
        } else {
            isCreateOrderError = true
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }
    }

    // Starts as NEW_ORDER. onCreate sets it for each flow, and clearReorderFlow sets it back.
    private var orderMode = OrderMode.NEW_ORDER

    // Given to the pager adapter in setupTabLayout. The fragments report the user's choice through
    // it.
    private var orderListener: OrdersFragmentListener = object : OrdersFragmentListener {

        override fun onBrowseMenuClicked() {
            openMenuGroupListActivity(false)
        }

        // Reuses the existing order when its type matches, an order id exists, the stored store
        // has the same id and the time matches. For example, an open pickup order at store S,
        // picked again as pickup at S with the same time, goes straight to the menu or reorder
        // items without a new request.
        override fun onOrderMenuClicked(
            orderType: OrdersBaseFragment.OrderType,
            deliveryAddress: Address?,
            orderDeliveryTime: Calendar?
        ) {
            // Same order type, store and time as the existing order
            if (orderType == OrderManager.getOrderManagerInstance().getOrderType()
                && OrderManager.getOrderManagerInstance().hasOrderID() &&
                OrderManager.getOrderManagerInstance().getSelectedStore() != null &&
                OrderManager.getOrderManagerInstance().getSelectedStore().storeId == getStore()!!.storeId &&
                isOrderTimeChecked(orderDeliveryTime)
            ) {
                if (orderMode == OrderMode.NEW_ORDER) {
                    openMenuGroupListActivity(true)
                } else {
                    initializeReorderItems()
                }
            } else {
                // Otherwise a delivery choice after an address change always creates a new order.
                // The middle condition is true exactly when isChangePickupTimeFlow is true,
                // whatever the brand, and in that case the existing order is updated.
                if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && isDeliveryLocationChangedViaAddressSelection) {
                    isDeliveryLocationChangedViaAddressSelection = false
                    createAnOrder(orderType, deliveryAddress, orderDeliveryTime)
                } else if (DraviviaAplication.getDraviviaAplicationInstance()
                        .getBrand().isDefaultPickup && isChangePickupTimeFlow || isChangePickupTimeFlow
                ) {
                    updateOrder(orderType, deliveryAddress, orderDeliveryTime)
                } else {
                    createAnOrder(orderType, deliveryAddress, orderDeliveryTime)
                }
            }

        }

        // Easy orders skip the reuse check. They are only updated when a pickup time is being
        // changed, and are created in every other case.
        override fun onEasyOrderContinue(
            orderType: OrdersBaseFragment.OrderType,
            deliveryAddress: Address?,
            orderDeliveryTime: Calendar?
        ) {
            if (isChangePickupTimeFlow) {
                updateOrder(orderType, deliveryAddress, orderDeliveryTime)
            } else {
                createAnOrder(orderType, deliveryAddress, orderDeliveryTime)
            }
        }
    }


    // The dialog listener's DISMISS and OK also close the screen through this method.
    // SELECTED_TAB_ID is reset so the next instance starts on pickup. Brands with configurable
    // stores also bring MainActivity to the front.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isConfigurableStoreAvailable
        ) {
            val mainActivity =
                Intent(this, MainActivity::class.java)
            mainActivity.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainActivity)
        }

        SELECTED_TAB_ID = TAB_ID_PICKUP
        finish()
    }

    /**
     * depending upon the delivery and pickup availability on selected store the buttons will be initialize.
     */
    private fun initializeOrderButtons() {

        // Without a store, pickup is selected. For non-default-pickup brands, a store that accepts
        // only one type loses the other tab. Example: pickup true and delivery false removes tab 1
        // and leaves one page.
        if (getStore() != null) {

            if (!DraviviaAplication.getDraviviaAplicationInstance()
                    .getBrand().isDefaultPickup
            ) {

                if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                    removeTabView(TAB_ID_PICKUP)
                } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                    removeTabView(TAB_ID_DELIVERY)
                } else {
                    // When the store accepts both types, or neither, delivery is preselected
                    // unless OrderManager's current type is exactly pickup. A missing order type
                    // therefore selects delivery.
                    selectedFragment =
                        if (OrderManager.getOrderManagerInstance() == null || OrderManager.getOrderManagerInstance().getOrderType() == null ||
                            OrderManager.getOrderManagerInstance().getOrderType() !== OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                        ) "DELIVERY" else "PICKUP"
                    selectTabView()
                }
            } else {
                // Default-pickup brands outside the pickup-time-change flow keep or remove tabs by
                // the brand's order method and ignore the store. Any other method keeps both tabs.
                if (!isChangePickupTimeFlow) {
                    if (DraviviaAplication.getDraviviaAplicationInstance()
                            .getBrand().orderMethod === IBrandProperties.OrderMethod.PICKUP
                    ) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else if (DraviviaAplication.getDraviviaAplicationInstance()
                            .getBrand().orderMethod === IBrandProperties.OrderMethod.DELIVERY
                    ) {
                        removeTabView(TAB_ID_PICKUP)
                    }
                } else {

                    if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                        removeTabView(TAB_ID_PICKUP)
                    } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else {
                        selectedFragment =
                            if (OrderManager.getOrderManagerInstance() == null || OrderManager.getOrderManagerInstance().getOrderType() == null ||
                                OrderManager.getOrderManagerInstance().getOrderType() !== OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                            ) "DELIVERY" else "PICKUP"
                        selectTabView()
                    }

                }
            }
        } else {
            selectedFragment = "PICKUP"
            selectTabView()
        }
    }

    /**
     * initialize the easy order buttons depending upon the delivery and pickup availability on selected store and easy order configuration.
     */
    private fun initEasyOrderButtons() {
        // Reads the preset from the intent again. With no preset or no store, the tabs are left
        // unchanged.
        val presetOrderConfig =
            intent.getParcelableExtra<PresetOrderConfig>("easy_order_key")

        if (presetOrderConfig != null) {
            if (getStore() != null) {

                // With no preset order type the store decides, and pickup is selected when both
                // types are accepted. A preset type is compared with the enum's string form, and a
                // value matching neither type leaves both tabs.
                if (presetOrderConfig.orderType == null) {
                    if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                        removeTabView(TAB_ID_PICKUP)
                    } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else {
                        selectedFragment = "PICKUP"
                        selectTabView()
                    }

                } else if (presetOrderConfig.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP.toString()) {
                    removeTabView(TAB_ID_DELIVERY)
                } else if (presetOrderConfig.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) {
                    removeTabView(TAB_ID_PICKUP)
                }
            }
        }
    }

    /**
     * Shows the progress dialog with the given title.
     */
    fun showProgressDialogOrderTab(progress_title: String?) {
        // Public wrapper around the base activity's progress dialog.
        showCustomProgressDialog(progress_title)
    }

    /**
     * Closes the progress dialog.
     */
    fun stopProgressDialogOrderTab() {
        // Public wrapper that closes the base activity's progress dialog.
        closeCustomProgressDialog()
    }

    // Handles the preparation-error dialog. OK returns to EasyCodeActivity, clearing activities
    // above it, only for an easy order with a TODAY or FIXED date and a FIXED time. In any other
    // case the dialog just closes and the user stays on this screen.
    private val orderPrepErrorAlertDialogListener =
            CustomAlertDialog.CustomAlertDialogListener { event, type ->
                if (type === CustomAlertDialogType.CUSTOM_ERROR) {
                    when (event) {
                        ButtonEvent.OK -> if (presetOrderConfig != null) {
                            if (presetOrderConfig!!.dateSelectionMode == "TODAY" || presetOrderConfig!!.dateSelectionMode == "FIXED") {
                                if (presetOrderConfig!!.timeSelectionMode == "FIXED") {
                                    val intent =
                                        Intent(
                                            this@OrdersTabActivity,
                                            EasyCodeActivity::class.java
                                        )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

    // Logs OK on a CUSTOM_ERROR dialog. Dismissing the EASY_ORDER dialog after a preset mismatch
    // turns the easy order into a normal order through convertEasyOrderToOrder.
    private val easyOrderErrorAlertDialogListener =
            CustomAlertDialog.CustomAlertDialogListener { buttonEvent, type ->
                if (type === CustomAlertDialogType.CUSTOM_ERROR) {
                    when (buttonEvent) {
                        ButtonEvent.OK -> {
                            Log.d(TAG, "Custom Alert Dialog dismissed.")
                        }
                        else -> {
                        }
                    }
                } else if (type === CustomAlertDialogType.EASY_ORDER) {
                    when (buttonEvent) {
                        ButtonEvent.DISMISS -> {
                            if (isEasyOrderCreateError) {
                                convertEasyOrderToOrder()
                            }
                        }
                        else -> {
                        }
                    }
                }

            }

    // Shared listener for no-network, generic, custom and missing-item dialogs. SHOW_LOCATIONS
    // closes this screen and opens the stores list. RETRY resends whichever request its flag marks
    // as failed, and DISMISS or OK close the screen.
    private val customAlertDialogListener =
            CustomAlertDialog.CustomAlertDialogListener { event, type ->
                if (type === CustomAlertDialogType.NO_ITEM_ERROR) {
                    when (event) {
                        ButtonEvent.DISMISS -> {
                            stopProgressDialogOrderTab()
                            onBackPressed()
                        }
                        ButtonEvent.SHOW_LOCATIONS -> {
                            stopProgressDialogOrderTab()
                            onBackPressed()
                            val intent =
                                Intent(this@OrdersTabActivity, FragmentHostActivity::class.java)
                            intent.putExtra(
                                "bottom_tab_navigation_fragment",
                                "StoresTabFragment"
                            )
                            intent.putExtra("coming_from_menu_drawer", true)
                            startActivity(intent)
                        }
                        else -> {
                        }
                    }
                } else {
                    when (event) {
                        ButtonEvent.RETRY -> {
                            if (isUpdateOrderError) {
                                updateOrder(orderType, address, orderTime)
                            } else if (isCreateOrderError) {
                                createAnOrder(orderType, address, orderTime)
                            } else if (isOrderLocationDetailError) {
                                showProgressDialogOrderTab(getString(R.string.prog_title_get_order_locations))
                                if (!isReorderWithNewOrder) {
                                    // Location detail is retried with the old order's location, or
                                    // with locationId in the reorder-with-new-order flow, as in
                                    // onCreate.
                                    viewModel.getLocationDetails(reorderItem!!.locationId)
                                } else {
                                    viewModel.getLocationDetails(locationId!!)
                                }
                            } else if (isAddOrderItemsError) {
                                addReorderItems()
                            }
                        }
                        ButtonEvent.DISMISS, ButtonEvent.OK -> {
                            stopProgressDialogOrderTab()
                            onBackPressed()
                        }
                        else -> {
                        }
                    }
                }
            }

    // ACTION_DOWN on either order button is consumed, and the soft keyboard is hidden for the
    // pickup button when a view has focus. All other events return false so normal handling
    // continues.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            when (v.id) {
                R.id.order_tab_layout_pickup_button -> {
                    if (currentFocus != null) {
                        CommonUtils.hideSoftKeyboard(this)
                    }
                    return true
                }
                R.id.order_tab_layout_delivery_button -> return true
                else -> {
                }
            }
        }
        return false
    }


    /**
     * Initializes the order request
     */
    private fun initializeOrderRequest(
        type: OrdersBaseFragment.OrderType?,
        deliveryAddress: Address?,
        deliveryTime: Calendar?
    ): Order {
        // Needs a store from getStore(). The client id, location, OPEN status and type come first.
        // Without a preset, a pickup at 18:30 gives orderType from type.toString() and
        // requestedFulfillTime "…T18:30:00", and no time gives "".
        val request = Order()
        request.clientId = DraviviaAplication.getDraviviaAplicationInstance()
            .getClientID()
        request.locationId = getStore()!!.storeId
        request.status = OrderStatus.OPEN
        request.orderType = type.toString()
        if (type === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            request.delivery = getDeliveryInfo(deliveryAddress)
        }
        // The field keeps the formatted time chosen by the user even when the preset rules below
        // overwrite the request's value.
        requestedFulFillTime = formatOrderTime(deliveryTime)
        request.requestedFulfillTime = requestedFulFillTime
        // Preset rules: delivery falls back to the preset's address; the restricted flag is set
        // only for restricted presets; ASAP sends "" and clears OrderManager's time; a TODAY or
        // FIXED date with a FIXED time sends the preset's time; a note is added only when
        // non-empty.
        if (presetOrderConfig != null) {
            if (request.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) {
                var address = deliveryAddress
                if (address == null) {
                    address = presetOrderConfig!!.deliveryInfo.deliveryAddress
                }
                val deliveryInfo = getDeliveryInfo(address)
                request.delivery = deliveryInfo
            }
            if (presetOrderConfig!!.restrictionType == EasyCodeActivity.OrderRestricMode.RESTRICTED_ORDER.value) {
                request.isRestrictedOrder = isEasyOrder
            }
            request.presetOrderId = presetOrderConfig!!.presetOrderConfigId
            if (presetOrderConfig!!.timeSelectionMode == "ASAP") {
                request.requestedFulfillTime = ""
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
            } else if ((presetOrderConfig!!.dateSelectionMode == "TODAY") || (presetOrderConfig!!.dateSelectionMode == "FIXED")) {
                if (presetOrderConfig!!.timeSelectionMode == "FIXED") {
                    request.requestedFulfillTime = presetOrderConfig!!.requestedFulfillTime
                }
            }
            if (presetOrderConfig!!.orderInstructions != null) {
                if (!presetOrderConfig!!.orderInstructions.isNullOrEmpty()) {
                    request.orderNote = presetOrderConfig!!.orderInstructions
                }
            }
        }
        return request
    }

    // A response without an order id counts as a failure and shows a generic dialog whose RETRY
    // creates the order again.
    private fun onOrderCreationSuccess(createOrderResponse: CreateOrderResponse) {
        stopProgressDialogOrderTab()
        if (createOrderResponse.orderId != null) {
            //reset the flag
            isCreateOrderError = false
            OrderManager.getOrderManagerInstance()
                .setOrderID(createOrderResponse.orderId)
            // The saved type, store and address become the current order in OrderManager before
            // navigation, so later screens read the new order.
            OrderManager.getOrderManagerInstance().orderType = orderType
            OrderManager.getOrderManagerInstance()
                .setSelectedStore(getStore())
            OrderManager.getOrderManagerInstance()
                .setAddress(address)
            // An easy order with a TODAY or FIXED date and a FIXED time stores the preset's time.
            // All other cases store the time formatted by initializeOrderRequest.
            if (isEasyOrder) {
                if (!(presetOrderConfig!!.dateSelectionMode == "TODAY"
                            || presetOrderConfig!!.dateSelectionMode == "FIXED")
                ) {
                    OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
                } else {
                    if (presetOrderConfig!!.timeSelectionMode == "FIXED") {
                        OrderManager.getOrderManagerInstance()
                            .setRequestedFulFillTime(presetOrderConfig!!.requestedFulfillTime)
                    } else {
                        OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
                    }
                }
            } else {
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
            }

            // The time is stored as a delivery or pickup time according to the order type just set
            // on OrderManager.
            if (OrderManager.getOrderManagerInstance().getOrderType() === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime)
            } else {
                OrderManager.getOrderManagerInstance().setPickupTime(orderTime)
            }
            // Set Delivery LatLng
            OrderManager.getOrderManagerInstance().setEasyOrder(isEasyOrder)
            OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig)
            OrderManager.getOrderManagerInstance()
                .setDeliveryLatLng(DraviviaAplication.getDraviviaAplicationInstance().getDeliveryLatLng())
            // New orders open the menu. Reorders first add the old items, and the menu opens after
            // the last one succeeds.
            if (orderMode == OrderMode.NEW_ORDER) {
                // Navigate to the menu group listing
                val hasOrdering = true
                openMenuGroupListActivity(hasOrdering)
            } else {
                initializeReorderItems()
            }

            //Facebook SDK Event Manager
            if (DraviviaAplication.getDraviviaAplicationInstance()
                    .getBrand().isFacebookEventManagerEnabled
            ) {
                val orderType: String =
                    if (OrderManager.getOrderManagerInstance()
                            .getOrderType() === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    ) {
                        "Delivery"
                    } else {
                        "Pickup"
                    }
                FacebookEventManager.getInstance().logOrderCreation(this, orderType,
                    OrderManager.getOrderManagerInstance().orderID)
            }

        } else {
            isCreateOrderError = true
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    // isCreateOrderError is set so RETRY creates the order again. A preset mismatch on an easy
    // order instead shows the EASY_ORDER dialog and sets isEasyOrderCreateError for the conversion
    // on dismiss.
    private fun onOrderCreationError(error: DraviviaException) {
        stopProgressDialogOrderTab()
        isCreateOrderError = true
        if (isEasyOrder) {
            if (error.errorMessage == "PRESETORDER_CONFIG_MISMATCH") {
                isEasyOrderCreateError = true
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, easyOrderErrorAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.EASY_ORDER,
                    error.getErrorDescription(this)
                )
            } else {
                // Preparation errors show their own description with the preparation-error
                // listener. Any other error shows a generic dialog whose RETRY calls
                // createAnOrder.
                if (CommonUtils.isOrderPreparationError(error)) {
                    CommonUtils.displayAlertDialog(
                        supportFragmentManager, orderPrepErrorAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        error.getErrorDescription(this)
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        supportFragmentManager, customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
                    )
                }

            }

        } else {
            if (CommonUtils.isOrderPreparationError(error)) {
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, orderPrepErrorAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    error.getErrorDescription(this)
                )
            } else {
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
                )
            }

        }

    }

    // Returns RESULT_OK to the caller and closes the screen. The address decides which time is
    // kept: a null address stores the pickup time and clears the delivery time, and a non-null one
    // does the reverse.
    private fun onOrderUpdateSuccess() {
        stopProgressDialogOrderTab()

        // Set the result
        setResult(Activity.RESULT_OK, Intent())
        OrderManager.getOrderManagerInstance().orderType = orderType
        if (address == null) {
            OrderManager.getOrderManagerInstance().setPickupTime(orderTime)
            OrderManager.getOrderManagerInstance().setDeliveryTime(null)
        } else {
            OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime)
            OrderManager.getOrderManagerInstance().setPickupTime(null)
        }
        finish()
    }

    private fun onOrderUpdateError(error: DraviviaException) {
        stopProgressDialogOrderTab()
        isUpdateOrderError = true
        // A non-empty description is shown as a custom error, with the preparation-error listener
        // for preparation errors. Otherwise a generic dialog appears, and its RETRY updates again.
        // The toast is shown in every case.
        if (error.getErrorDescription(applicationContext) != null &&
            error.getErrorDescription(applicationContext) != ""
        ) {
            if (CommonUtils.isOrderPreparationError(error)) {
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, orderPrepErrorAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    error.getErrorDescription(applicationContext)
                )
            } else {
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    error.getErrorDescription(applicationContext)
                )
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }

        Toast.makeText(this, "Order update error", Toast.LENGTH_SHORT).show()
    }

    // The store is set before the buttons and tabs are built, because both read getStore().
    private fun onOrderLocationDetailSuccess(store: Store) {
        stopProgressDialogOrderTab()
        isOrderLocationDetailError = false
        setStore(store)
        initializeOrderButtons()
        setupTabLayout()
    }

    // The progress dialog stays up here. RETRY shows it again for the next attempt, and DISMISS or
    // OK stop it through the shared listener.
    private fun onOrderLocationDetailError(error: DraviviaException) {
        isOrderLocationDetailError = true
        if (error.getErrorDescription(applicationContext) != null &&
            error.getErrorDescription(applicationContext) != ""
        ) {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                error.getErrorDescription(applicationContext)
            )
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    // Each response replaces OrderManager's items, totals and counts, so after the last item it
    // holds the whole cart. For example, three queued items mean three requests, and the progress
    // dialog closes only after the third.
    private fun onOrderItemAddSuccess(resultResponse: AddOrderItemResponse) {
        isAddOrderItemsError = false
        //Update order instance with response
        OrderManager.getOrderManagerInstance().setOrderItems(resultResponse.orderItems)
        OrderManager.getOrderManagerInstance().setOrderTotal(resultResponse.orderTotal)
        OrderManager.getOrderManagerInstance().setItemsCountDetails(resultResponse.itemsCountDetails)
        addOrderItemRequestList!!.removeAt(0)
        if (addOrderItemRequestList!!.size > 0) {
            addReorderItems()
        } else {
            stopProgressDialogOrderTab()
            val hasOrdering = true
            openMenuGroupListActivity(hasOrdering)
        }
    }

    // A session-expired status never reaches here, because the observer handles it. The head of
    // the queue stays in place, so RETRY from the generic dialog sends that item again.
    private fun onOrderItemAddError(error: DraviviaException) {
        stopProgressDialogOrderTab()
        isAddOrderItemsError = true
        // NOT_FOUND shows the missing-item dialog. MODIFIER_OUT_OF_STOCK shows a dialog with no
        // listener and clears the reorder state, so the next menu action opens the menu as a new
        // order.
        if (error.errorMessage.equals("NOT_FOUND", ignoreCase = true)) {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR,
                resources.getString(R.string.item_not_available_message)
            )
        } else if (error.errorMessage.equals("MODIFIER_OUT_OF_STOCK", ignoreCase = true)) {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.errorMessage
            )
            clearReorderFlow()
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    /**
     * Format Order Time
     */
    private fun formatOrderTime(time: Calendar?): String {
        // A null time gives "". Otherwise the 24-hour pattern yields values such as "…T18:30:00"
        // for 6:30 pm, with no milliseconds or zone.
        if (time == null) {
            return ""
        }
        val strFormatDate = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()
        )
        return strFormatDate.format(time.time)
    }

    /**
     * Get Delivery Info
     */
    private fun getDeliveryInfo(address: Address?): DeliveryInfo {
        // Delivery instructions are always sent blank. The address may be null.
        val delivery = DeliveryInfo()
        delivery.deliveryAddress = address
        delivery.deliveryInstructions = ""
        return delivery
    }

    // Every navigation from this screen plays the upward transition, including navigation started
    // from the dialog listeners.
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    // Every finish plays the back transition, including those called from onBackPressed and the
    // success handlers.
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

    // The screen is announced for accessibility on each resume, not just the first.
    override fun onPostResume() {
        super.onPostResume()
        CommonUtils.announceScreensAccessibility(
            this,
            getString(R.string.accessbility_announcement_order_method_view)
        )
    }

    // The adapter receives the listener, store and flow flags before it is attached. The mediator
    // gives each tab a custom text view and then its label, the listener restyles tabs on
    // selection, and the tab at SELECTED_TAB_ID is selected last.
    private fun setupTabLayout() {

        orderPagerAdapter!!.setData(
            applicationContext,
            orderListener,
            getStore(),
            isChangePickupTimeFlow,
            isEasyOrder,
            orderMode == OrderMode.RE_ORDER,
            presetOrderConfig,
            isOrderPreparationErrorFlow,
            isFromOrderNow,
            isCatering
        )
        viewPager.adapter = orderPagerAdapter

        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab, position ->
            changeTabFontStyle(tab)
            setOrderTypeTabText(tab, position)
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position

                tabTextStyleChange(tab = tab, isSelected = true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab = tab, isSelected = false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab = tab, isSelected = true)
            }
        })
        tabLayout.selectTab(tabLayout.getTabAt(SELECTED_TAB_ID))
    }

    /**
     * change the view of tab's text
     */
    private fun changeTabFontStyle(tab: TabLayout.Tab) {
        // Each tab starts in the deselected colour. The selection listener recolours whichever tab
        // becomes selected.
        val tabTV =
            LayoutInflater.from(this@OrdersTabActivity)
                .inflate(R.layout.orders_tab_text, null) as TextView
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isTabTextUpperCase
        ) {
            tabTV.isAllCaps = true
        }
        CommonUtils.setTextViewStyle(
            this@OrdersTabActivity,
            tabTV, TextViewUtils.TextViewTypes.TAB_NAVIGATION
        )
        tabTV.setTextColor(
            ContextCompat.getColor(
                this@OrdersTabActivity,
                R.color.tab_item_deselected_color
            )
        )
        tab.customView = tabTV

    }

    /*
    * This method will set pickup/delivery text for tabs according to the order types available.
    * */
    private fun setOrderTypeTabText(tab: TabLayout.Tab, position: Int) {
        // Outside the order-now flow the store's accepted types decide the labels, and getStore()
        // must be non-null. For example, a store accepting both types labels position 0 pickup and
        // position 1 delivery, while a delivery-only store gives every tab the delivery label. The
        // order-now flow uses brand-wide availability instead.
        val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
        if (!isFromOrderNow) {
            if (getStore()!!.isPickupOrdersAccepted && getStore()!!.isDeliveryOrdersAccepted) {
                when (position) {
                    0 -> {
                        setPickupTextForTab(appConfigs, tab)
                    }
                    1 -> {
                        setDeliveryTextForTab(appConfigs, tab)
                    }
                }
            } else if (getStore()!!.isPickupOrdersAccepted) {
                setPickupTextForTab(appConfigs, tab)
            } else if (getStore()!!.isDeliveryOrdersAccepted) {
                setDeliveryTextForTab(appConfigs, tab)
            }
        } else if (isPickUpStoresAvailable && isDeliveryStoresAvailable) {
            when (position) {
                0 -> {
                    setPickupTextForTab(appConfigs, tab)
                }
                1 -> {
                    setDeliveryTextForTab(appConfigs, tab)
                }
            }
        } else if (isPickUpStoresAvailable) {
            setPickupTextForTab(appConfigs, tab)
        } else if (isDeliveryStoresAvailable) {
            setDeliveryTextForTab(appConfigs, tab)
        }
    }

    private fun setPickupTextForTab(
        appConfigs: AppConfigResponse?,
        tab: TabLayout.Tab
    ) {
        // The config label is looked up by the app's language code. The string resource is used
        // when the config, the label map, the entry or its text is missing or empty. For example,
        // labels for "en" alone with language "fr" fall back to the resource.
        if (appConfigs != null) {
            //show pickup text from config according to available language
            if (appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.pickup != null
                && appConfigs.orderTypeLabels.pickup.isNotEmpty()
            ) {
                val orderMethodPickUpText = appConfigs.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance()
                    .getLanguageCode()]
                if (orderMethodPickUpText != null && orderMethodPickUpText.isNotEmpty()) {
                    tab.text = CommonUtils.getFormattedText(orderMethodPickUpText)
                } else {
                    tab.setText(R.string.order_method_screen_pickup_order_method_text)
                }
            } else {
                tab.setText(R.string.order_method_screen_pickup_order_method_text)
            }
        } else {
            tab.setText(R.string.order_method_screen_pickup_order_method_text)
        }
    }

    private fun setDeliveryTextForTab(
        appConfigs: AppConfigResponse?,
        tab: TabLayout.Tab
    ) {
        // Same lookup and fallbacks as setPickupTextForTab, using the delivery labels and the
        // delivery string resource.
        if (appConfigs != null) {
            //show delivery text from config according to available language
            if (appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.delivery != null
                && appConfigs.orderTypeLabels.delivery.isNotEmpty()
            ) {
                val orderMethodDeliveryText = appConfigs.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance()
                    .getLanguageCode()]
                if (orderMethodDeliveryText != null && orderMethodDeliveryText.isNotEmpty()) {
                    tab.text = CommonUtils.getFormattedText(orderMethodDeliveryText)
                } else {
                    tab.setText(R.string.order_method_screen_delivery_order_method_text)
                }
            } else {
                tab.setText(R.string.order_method_screen_delivery_order_method_text)
            }
        } else {
            tab.setText(R.string.order_method_screen_delivery_order_method_text)
        }
    }

    /*
    * this method changes the style and color of the tab's text depending on selection
    * */
    private fun tabTextStyleChange(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a custom view are left as they are. The tab is looked up again by position
        // and given back the same view after its style and colour change.
        val tabTV = tab.customView as TextView?
        if (tabTV != null) {
            if (isSelected) {
                CommonUtils.setTextViewStyle(this,
                        tabTV, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTV.setTextColor(ContextCompat.getColor(this@OrdersTabActivity,
                        R.color.orders_tab_item_selected_color))
                val currentTab = Objects.requireNonNull(tabLayout.getTabAt(tab.position))
                currentTab!!.customView = tabTV

            } else {
                CommonUtils.setTextViewStyle(this,
                        tabTV, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTV.setTextColor(ContextCompat.getColor(this@OrdersTabActivity,
                        R.color.tab_item_deselected_color))
                val currentTab = Objects.requireNonNull(
                    tabLayout.getTabAt(tab.position))
                currentTab!!.customView = tabTV
            }
        }
    }

    /*
     * removing tab view dynamically by tab id.
     * */
    private fun removeTabView(removedTabId: Int) {
        // Outside order-now, index 1 marks delivery as removed and any other index marks pickup,
        // and the pager drops to one page. In order-now, brand-wide availability decides: with no
        // pickup stores, removeTabView(0) removes the pickup tab, removeTabView(1) removes
        // nothing, and both set one page.
        if (!isFromOrderNow) {
            if (removedTabId != -1) {
                tabLayout.removeTabAt(removedTabId)
                if (removedTabId == 1) {
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)

                } else {
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)
                }
                orderPagerAdapter!!.setItemCount(1)
            }
        } else {
            //remove pickup tab if pickup is not available.
            if (!isPickUpStoresAvailable) {
                if (removedTabId == TAB_ID_PICKUP) {
                    tabLayout.removeTabAt(removedTabId)
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)

                }
                orderPagerAdapter!!.setItemCount(1)
            } else if (!isDeliveryStoresAvailable) {
                //remove delivery tab is delivery is not available
                if (removedTabId == TAB_ID_DELIVERY) {
                    tabLayout.removeTabAt(removedTabId)
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)

                }
                orderPagerAdapter!!.setItemCount(1)
            }
        }
    }

    /*
    * selects the pickup or delivery tab according to selectedFragment.
    * */
    private fun selectTabView() {
        // "PICKUP" in any case moves to index 0, and every other value moves to index 1.
        if (selectedFragment.equals("PICKUP", ignoreCase = true)) {
            moveTab(TAB_ID_PICKUP)
        } else {
            moveTab(TAB_ID_DELIVERY)
        }
    }

    /*
    * moves the pager and the tab indicator to the given index.
    * */
    private fun moveTab(
        selectItemIndex: Int
    ) {
        // The pager and the tab indicator are set together to the same index.
        viewPager.currentItem = selectItemIndex
        tabLayout.setScrollPosition(selectItemIndex, 0f, true)
    }

    // trim { it <= ' ' } strips spaces and control characters at both ends, so a value such as "
    // " counts as missing. Email and userId are not checked.
    private fun isUserDetailsAvailable(userDetailsResponse: UserDetailsResponse?): Boolean {
        return ((userDetailsResponse != null && userDetailsResponse.lastName != null && !userDetailsResponse.lastName.trim { it <= ' ' }.equals("", ignoreCase = true) &&
                userDetailsResponse.firstName != null && !userDetailsResponse.firstName.trim { it <= ' ' }.equals("", ignoreCase = true) &&
                userDetailsResponse.phoneNumber != null && !userDetailsResponse.phoneNumber.trim { it <= ' ' }.equals("", ignoreCase = true)))
    }
}
