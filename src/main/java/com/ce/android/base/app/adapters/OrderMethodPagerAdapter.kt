/*
 * Supplies the fragments for an order-method pager: pickup and delivery tabs, or only one of them
 * when a tab type is removed. createFragment reads the stored fields at the moment it builds each
 * fragment. Callers must therefore call setData, plus setItemCount and setRemovedTabType when
 * needed, before the pager asks for fragments. Those values reach the fragments through setters
 * and argument bundles. Delivery may be served by an external-links fragment instead, depending on
 * app configs. Building either delivery variant first initializes the Places SDK when a key is
 * configured.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.fragment.ExternalDeliveryFragment
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.fragment.OrdersDeliveryFragment
import com.ce.android.base.app.fragment.OrdersPickupFragment
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.google.android.libraries.places.api.Places
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.stores.Store

class OrderMethodPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    /**
     * By default there are two tabs: position 0 is pickup and position 1 is delivery.
     */
    private var fragmentCount = 2
    private var context: Context? = null
    private var orderListener: OrdersFragmentListener? = null
    private var store: Store? = null
    private var isChangePickupTimeFlow = false
    private var isEasyOrder = false
    private var isReorder = false
    private var presetOrderConfig : PresetOrderConfig? = null
    private var isOrderPreparationErrorFlow = false
    private var isFromOrderNow = false
    private var removedOrderType :OrderType? = null
    private var isCatering= false

    override fun getItemCount(): Int = fragmentCount

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment?
        if(fragmentCount == 1 && removedOrderType != null){
            fragment = if(removedOrderType == OrderType.ORDER_TYPE_DELIVERY)
                loadPickupFragment();
            else
                loadDeliveryFragment()
        }else{
            // Only positions 0 and 1 map to a fragment; any other position yields null here.
            fragment = when(position) {
                0 -> loadPickupFragment();
                1 -> loadDeliveryFragment();
                else -> null
            }
        }
       return fragment!!
    }

    fun setRemovedTabType(tabType : OrderType?){
        removedOrderType = tabType
    }

    fun setItemCount(count :Int)
    {
        fragmentCount = count
    }

    /**
     * Values are only stored here; fragments already created keep the values they were built with.
     */
    fun setData(context:Context? , orderListener: OrdersFragmentListener? , store: Store?, isChangePickupTimeFlow:Boolean, isEasyOrder:Boolean, isReorder:Boolean, presetOrderConfig: PresetOrderConfig?, isOrderPreparationErrorFlow:Boolean, isFromOrderNow:Boolean, isCatering :Boolean ){
        this.context=context
        this.orderListener=orderListener
        this.store=store
        this.isChangePickupTimeFlow=isChangePickupTimeFlow
        this.isEasyOrder=isEasyOrder
        this.isReorder=isReorder
        this.presetOrderConfig=presetOrderConfig
        this.isOrderPreparationErrorFlow=isOrderPreparationErrorFlow
        this.isFromOrderNow=isFromOrderNow
        this.isCatering=isCatering
    }

    private fun loadPickupFragment():Fragment?{
        var orderPickupFragment = OrdersPickupFragment()
        orderPickupFragment.setOrdersFragmentListener(orderListener)
        orderPickupFragment.setStore(store)
        var extras = Bundle()
        // && binds tighter than ||, so the flag is written when the brand defaults to pickup in
        // the change-pickup-time flow, or whenever the order is an easy order. In the easy-order
        // case the written value may be false.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isDefaultPickup && isChangePickupTimeFlow || isEasyOrder) {
            extras.putBoolean("intent_extra_change_pickup_time", isChangePickupTimeFlow)
        }

        extras.putBoolean("intent_extra_order_prep_error", isOrderPreparationErrorFlow)
        extras.putBoolean("is_easy_order", isEasyOrder)
        // The fulfillment time is added only when both the preset config and its requested time
        // exist, but the config itself is put under easy_order_key even when null.
        if (presetOrderConfig != null) {
            if (presetOrderConfig!!.requestedFulfillTime != null) extras.putString(
                "fulfillmentTime_key",
                presetOrderConfig!!.requestedFulfillTime)
        }
        extras.putParcelable("easy_order_key", presetOrderConfig)
        orderPickupFragment.arguments=extras
        return orderPickupFragment
    }

    private fun loadDeliveryFragment():Fragment?{
        // Places is set up before choosing the delivery variant, so it is initialized even when
        // the external-links fragment is returned.
        initializePlacesApiInDelivery()
        if(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()!= null && DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().isDeliveryExternalLinksEnabled())
        {
            var externalDeliveryFragment = ExternalDeliveryFragment()
            externalDeliveryFragment.setStore(store)
            return externalDeliveryFragment
        }else{
            var deliveryFragment = OrdersDeliveryFragment()
            deliveryFragment.setOrdersFragmentListener(orderListener)
            deliveryFragment.setStore(store)
            val extras = Bundle()
            // Unlike pickup, this flag is written only for a default-pickup brand in the
            // change-time flow; an easy order alone does not add it.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isDefaultPickup && isChangePickupTimeFlow) {
                extras.putBoolean("intent_extra_change_pickup_time", true)
            }
            extras.putBoolean(
                "intent_extra_order_prep_error",
                isOrderPreparationErrorFlow
            )
            extras.putBoolean("intent_extra_store_is_reorder", isReorder)
            extras.putBoolean("intent_extra_from_order_now", isFromOrderNow)
            extras.putBoolean("is_catering",isCatering)
            extras.putParcelable("easy_order_key", presetOrderConfig)
            extras.putBoolean("is_easy_order", isEasyOrder)
            deliveryFragment.arguments=extras
            return deliveryFragment
        }
    }

    private fun initializePlacesApiInDelivery() {
        val placesApiKey: String? = DraviviaAplication.getDraviviaAplicationInstance().brand.placesApiKey
        // Initialization needs a non-empty key and a Places SDK not yet initialized. If no context
        // was given through setData, the step is silently skipped.
        if (placesApiKey != null && placesApiKey.isNotEmpty() && !Places.isInitialized()) {
            context?.applicationContext?.let { Places.initializeWithNewPlacesApiEnabled(it, placesApiKey) }
        }
    }
}
