package com.ce.android.base.app.interfaces;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.Address;

import java.util.Calendar;

/**
 * What the pickup and delivery pages of the order-method screen report to it. A null time means
 * as soon as possible; the address is null for pickup.
 */
public interface OrdersFragmentListener {

    void onBrowseMenuClicked();

    void onOrderMenuClicked(OrdersBaseFragment.OrderType orderType, Address deliveryAddress, Calendar orderDeliveryTime);

    void onEasyOrderContinue(OrdersBaseFragment.OrderType orderType, Address deliveryAddress, Calendar orderDeliveryTime);
}
