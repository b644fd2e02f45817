/*
 * Feeds an ExpandableListView with past orders from the given list: one group per order, each with
 * exactly one child, and both are built from the same Order. The group row shows the number,
 * fulfil time, store, status and total, and wires two reorder buttons. The child inflates a fresh
 * detail card on every call and fills it. Item rows come from a TransactionHistoryItemArrayAdapter
 * whose instruction taps go to the item listener given at construction. The number, money and time
 * helpers serve both views. Call setOrderHistoryAdaptorListener before any button can be tapped,
 * because the click handlers call that listener without a null check.
 */
package com.ce.android.base.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.OrderHistoryExpChildCardBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderTotal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The user's past orders: each group row sums an order up and offers to order it again or to
 * start a new order at its store; its one child is the order's card with items, instructions,
 * totals, a call button and, while the store waits for the user, "I'm here".
 */
public class OrdersHistoryArrayAdaptor extends BaseExpandableListAdapter {

    /**
     * Used to inflate layouts, create summary TextViews and resolve strings.
     */
    private final AppCompatActivity activity;
    /**
     * Kept as given, not copied; group positions index straight into it.
     */
    private final List<Order> orders;
    /**
     * Handed to every per-order item adapter, so instruction taps from any card reach this one
     * listener.
     */
    private final TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener itemListener;
    /**
     * The click lambdas read this field when a tap happens, not when the row is built, so a
     * listener set after the list is shown still receives taps.
     */
    private OrderHistoryAdaptorListener orderHistoryAdaptorListener;

    public OrdersHistoryArrayAdaptor(AppCompatActivity activity, List<Order> orders,
                                     TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener itemListener) {
        this.activity = activity;
        this.orders = orders;
        this.itemListener = itemListener;
    }

    public void setOrderHistoryAdaptorListener(OrderHistoryAdaptorListener orderHistoryAdaptorListener) {
        this.orderHistoryAdaptorListener = orderHistoryAdaptorListener;
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order has exactly one child: its detail card.
        return 1;
    }

    @Override
    public Order getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public Order getChild(int groupPosition, int childPosition) {
        // The child is the group's own Order; childPosition is always 0 and is not used.
        return orders.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The card itself is not selectable; only its buttons react.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reusing convertView works because every bind resets both texts and both click listeners,
        // so nothing is left over from the previous order.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.order_history_group_item, parent, false);
        // Status goes through String.valueOf, so any status type prints; the total is "" when the
        // order has no OrderTotal.
        Order order = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.order_history_group_title)).setText(activity.getString(R.string.order_history_order_title, number(order)));
        ((TextView) view.findViewById(R.id.order_history_group_details)).setText(activity.getString(R.string.order_history_order_details,
                formatTime(order.getOrderFulfillTime()), order.getLocationName(), String.valueOf(order.getStatus()), money(order.getOrderTotal())));
        // The reorder button passes isNewOrder false and the new-order button passes true; both
        // capture this bind's position and order.
        view.findViewById(R.id.order_history_reorder_button).setOnClickListener(v ->
                orderHistoryAdaptorListener.onReorderButtonClicked(groupPosition, order, false));
        view.findViewById(R.id.order_history_new_order_button).setOnClickListener(v ->
                orderHistoryAdaptorListener.onReorderButtonClicked(groupPosition, order, true));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Always a new card, never convertView: the loops below append item rows and summary
        // lines, so a reused card would still hold the previous order's rows.
        OrderHistoryExpChildCardBinding card = OrderHistoryExpChildCardBinding.inflate(LayoutInflater.from(activity), parent, false);
        Order order = getChild(groupPosition, childPosition);
        card.orderIdText.setText(number(order));
        card.orderTimeText.setText(formatTime(order.getOrderFulfillTime()));
        card.storeName.setText(order.getLocationName());
        // A null or non-"DELIVERY" order type shows the pickup label.
        boolean delivery = "DELIVERY".equals(order.getOrderType());
        card.orderOptionNameTextView.setText(delivery ? R.string.order_method_screen_delivery_order_method_text
                : R.string.order_method_screen_pickup_order_method_text);
        // The address line needs a delivery order with both a delivery block and an address, and
        // reads as street1, then ", ", then city; otherwise it is hidden.
        if (delivery && order.getDelivery() != null && order.getDelivery().getDeliveryAddress() != null) {
            card.orderOptionInfo.setText(order.getDelivery().getDeliveryAddress().getStreet1() + ", " + order.getDelivery().getDeliveryAddress().getCity());
        } else {
            card.orderOptionInfo.setVisibility(View.GONE);
        }
        if (order.getOrderItems() != null) {
            // Used only as a row factory: getView with a null convertView inflates each row, and
            // the rows are appended in item order.
            TransactionHistoryItemArrayAdapter items = new TransactionHistoryItemArrayAdapter(activity, order.getOrderItems(), itemListener);
            for (int i = 0; i < items.getCount(); i++) {
                card.orderItemView.addView(items.getView(i, null, card.orderItemView));
            }
        }
        // Hidden when the note is null or empty.
        showText(card.orderInstructionLayout, card.orderInstructionDetailTextView, order.getOrderNote());
        // An order without a delivery block passes null, so that section is hidden.
        showText(card.deliveryInstructionLayout, card.deliveryInstructionDetailTextView,
                order.getDelivery() != null ? order.getDelivery().getDeliveryInstructions() : null);
        // These two sections are always hidden on this card.
        card.specialInstructionLayout.setVisibility(View.GONE);
        card.orderPayment.setVisibility(View.GONE);
        // Without an OrderTotal the summary stays empty.
        if (order.getOrderTotal() != null) {
            OrderTotal total = order.getOrderTotal();
            addSummaryLine(card, R.string.order_history_subtotal_text, total.getSubTotal());
            // Discount appears only when positive and is negated so money prints it with "-$": a
            // discount of 1500 becomes -1500, shown as "-$" followed by 1.5 in the "#0.00"
            // pattern.
            if (total.getDiscount() > 0) addSummaryLine(card, R.string.order_history_discount_text, -total.getDiscount());
            addSummaryLine(card, R.string.order_history_tax_text, total.getTax());
            addSummaryLine(card, R.string.order_history_total_text, total.getTotal());
        }
        card.orderHistoryCallButton.setOnClickListener(v -> orderHistoryAdaptorListener.onCallButtonClicked(order.getLocationId()));
        card.orderHistoryContactUsButton.setVisibility(View.GONE);
        card.orderHistoryPrivateEventButton.setVisibility(View.GONE);
        card.trackOrderButton.setVisibility(View.GONE);
        card.imHereButtonRootLayout.setVisibility(order.isDisplayImHereButton() ? View.VISIBLE : View.GONE);
        // The listener gets the button's layout first, then the order id to mark.
        card.orderHistoryImHere.setOnClickListener(v -> {
            orderHistoryAdaptorListener.onimHereButtonRootLayout(card.imHereButtonRootLayout);
            orderHistoryAdaptorListener.onMarkImHere(order.getOrderId());
        });
        return card.getRoot();
    }

    private void addSummaryLine(OrderHistoryExpChildCardBinding card, int label, int amount) {
        TextView line = new TextView(activity);
        // Each call appends one TextView, so the call order in getChildView is the display order.
        line.setText(activity.getString(R.string.order_history_summary_line, activity.getString(label), money(amount)));
        card.orderSummary.addView(line);
    }

    private static void showText(View layout, TextView textView, String text) {
        // The text is still set when the layout is hidden.
        layout.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    private static String number(Order order) {
        // Falls back to the order id only when the number is null; an empty number is kept.
        return order.getOrderNumber() != null ? order.getOrderNumber() : order.getOrderId();
    }

    private static String money(OrderTotal total) {
        // A null total gives "" so the group row shows a blank amount.
        return total == null ? "" : money(total.getTotal());
    }

    /**
     * The sign goes before the "$" and the absolute value is formatted: -2500 gives "-$" followed
     * by 2.5 in the "#0.00" pattern.
     */
    private static String money(int thousandths) {
        return (thousandths < 0 ? "-$" : "$") + CommonUtils.getLocale("#0.00").format(Math.abs(thousandths) / 1000.0);
    }

    /** "2024-05-01T18:30:00" as "May 1, 6:30 PM"; other text as it is. */
    private static String formatTime(String time) {
        if (time == null) return "";
        // DateFormat.parse reads from the start and ignores trailing text, so fractional seconds
        // or an offset after the seconds still parse; both formats use the device's default locale
        // and time zone.
        try {
            return new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            // Unparseable text is shown unchanged.
            return time;
        }
    }

    /** What the past-orders screen does for the buttons of an order. */
    public interface OrderHistoryAdaptorListener {
        /**
         * isNewOrder is false from the reorder button and true from the new-order button.
         */
        void onReorderButtonClicked(int position, Order order, boolean isNewOrder);

        void onCallButtonClicked(String locationId);

        void onMarkImHere(String orderId);

        void onimHereButtonRootLayout(FrameLayout imHereButtonRootLayout);

        void progressShow(String title);

        void progressDismiss();
    }
}
