package com.ce.android.base.app.fragment;

import com.dravivia.sdk.data.jackson.Address;

/**
 * The pickup page of the order-method screen: the store and the time to pick the order up.
 */
public class OrdersPickupFragment extends OrdersBaseFragment {

    @Override
    protected OrderType getOrderType() {
        return OrderType.ORDER_TYPE_PICK_UP;
    }

    @Override
    protected Address getDeliveryAddress() {
        return null;
    }

    @Override
    protected boolean isAddressValid() {
        return true;
    }
}
