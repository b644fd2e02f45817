/*
 * Feeds an ExpandableListView with past transactions: one group per Order, each with exactly one
 * child that is the same Order. The group row shows the number, fulfil time, store, order option
 * and total, and wires two reorder buttons. The child inflates a fresh card on every call and
 * fills it with items, one line per payment across all checks, and the total. All button taps go
 * to the TransactionHistoryAdaptorListener, which must be set before a tap because the handlers do
 * not check it for null.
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
import com.ce.android.base.app.databinding.OrderTransactionItemChildBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.Payment;
import com.dravivia.sdk.data.jackson.order.PaymentCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The user's past transactions: each group row sums one up and offers to order it again or to
 * start a new order at its store; its one child is the transaction's card with items, payments,
 * total, a call button and, while the store waits for the user, "I'm here".
 */
public class TransactionHistoryArrayAdaptor extends BaseExpandableListAdapter {

    private final AppCompatActivity activity;
    /**
     * Kept as given; group positions index straight into it.
     */
    private final List<Order> orders;
    /**
     * Shared by the item adapter of every card, so instruction taps from any card reach it.
     */
    private final TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener itemListener;
    /**
     * The lambdas read this field at tap time, so a listener set after the list appears still
     * receives taps.
     */
    private TransactionHistoryAdaptorListener transactionHistoryAdaptorListener;

    public TransactionHistoryArrayAdaptor(AppCompatActivity activity, List<Order> orders,
                                          TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener itemListener) {
        this.activity = activity;
        this.orders = orders;
        this.itemListener = itemListener;
    }

    public void setTransactionHistoryAdaptorListener(TransactionHistoryAdaptorListener transactionHistoryAdaptorListener) {
        this.transactionHistoryAdaptorListener = transactionHistoryAdaptorListener;
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per transaction: its detail card.
        return 1;
    }

    @Override
    public Order getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public Order getChild(int groupPosition, int childPosition) {
        // The child is the group's own Order; childPosition is always 0.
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
        // Ids are positions and shift when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reusing convertView works because every bind overwrites both texts and both click
        // listeners.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.order_history_group_item, parent, false);
        // The total shows "" when the order has no OrderTotal.
        Order order = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.order_history_group_title)).setText(activity.getString(R.string.order_history_order_title, number(order)));
        ((TextView) view.findViewById(R.id.order_history_group_details)).setText(activity.getString(R.string.order_history_order_details,
                formatTime(order.getOrderFulfillTime()), order.getLocationName(), order.getOrderOptionName(),
                order.getOrderTotal() == null ? "" : money(order.getOrderTotal().getTotal())));
        // isNewOrder is false here and true for the new-order button; both capture this bind's
        // position and order.
        view.findViewById(R.id.order_history_reorder_button).setOnClickListener(v ->
                transactionHistoryAdaptorListener.onReorderButtonClicked(groupPosition, order, false));
        view.findViewById(R.id.order_history_new_order_button).setOnClickListener(v ->
                transactionHistoryAdaptorListener.onReorderButtonClicked(groupPosition, order, true));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Always a new card, never convertView: item rows, payment lines and the total are
        // appended, so a reused card would keep the previous transaction's lines.
        OrderTransactionItemChildBinding card = OrderTransactionItemChildBinding.inflate(LayoutInflater.from(activity), parent, false);
        Order order = getChild(groupPosition, childPosition);
        card.orderIdText.setText(number(order));
        card.orderTimeText.setText(formatTime(order.getOrderFulfillTime()));
        card.storeName.setText(order.getLocationName());
        card.orderOption.setText(order.getOrderOptionName());
        if (order.getOrderItems() != null) {
            // Used only as a row factory; each row is inflated fresh and appended in item order.
            TransactionHistoryItemArrayAdapter items = new TransactionHistoryItemArrayAdapter(activity, order.getOrderItems(), itemListener);
            for (int i = 0; i < items.getCount(); i++) {
                card.orderItemView.addView(items.getView(i, null, card.orderItemView));
            }
        }
        // Payments are listed check by check, in list order; checks with a null payment list add
        // nothing.
        if (order.getChecks() != null) {
            for (PaymentCheck check : order.getChecks()) {
                if (check.getPayments() == null) continue;
                for (Payment payment : check.getPayments()) {
                    TextView line = new TextView(activity);
                    line.setText(activity.getString(R.string.transaction_history_payment_line,
                            CommonUtils.convertToCamelCase(payment.getPaymentType().replace('_', ' ')), money(payment.getAmount())));
                    card.orderPayment.addView(line);
                }
            }
        }
        // Only the total is summarised on this card, with no subtotal, discount or tax lines.
        if (order.getOrderTotal() != null) {
            TextView total = new TextView(activity);
            total.setText(activity.getString(R.string.order_history_summary_line,
                    activity.getString(R.string.order_history_total_text), money(order.getOrderTotal().getTotal())));
            card.orderSummary.addView(total);
        }
        // The call button passes the store's location id.
        card.orderHistoryCallButton.setOnClickListener(v -> transactionHistoryAdaptorListener.onCallButtonClicked(order.getLocationId()));
        card.orderHistoryPrivateEventButton.setVisibility(View.GONE);
        card.transactionHistoryContactUsButton.setVisibility(View.GONE);
        // Found by id in the card's root instead of through a binding field; the layout must
        // contain it, or the next line throws.
        FrameLayout imHereButtonRootLayout = card.getRoot().findViewById(R.id.imHereButtonRootLayout);
        imHereButtonRootLayout.setVisibility(order.isDisplayImHereButton() ? View.VISIBLE : View.GONE);
        // The listener gets the layout first, then the order id to mark.
        imHereButtonRootLayout.findViewById(R.id.order_history_im_here).setOnClickListener(v -> {
            transactionHistoryAdaptorListener.onIamHereButtonRootLayout(imHereButtonRootLayout);
            transactionHistoryAdaptorListener.onMarkImHere(order.getOrderId());
        });
        return card.getRoot();
    }

    private static String number(Order order) {
        // Falls back to the order id only when the number is null.
        return order.getOrderNumber() != null ? order.getOrderNumber() : order.getOrderId();
    }

    private static String money(int thousandths) {
        // The sign goes before the "$": -2500 gives "-$" followed by 2.5 in the "#0.00" pattern.
        return (thousandths < 0 ? "-$" : "$") + CommonUtils.getLocale("#0.00").format(Math.abs(thousandths) / 1000.0);
    }

    /** "2024-05-01T18:30:00" as "May 1, 6:30 PM"; other text as it is. */
    private static String formatTime(String time) {
        if (time == null) return "";
        // parse reads from the start and ignores trailing text; both formats use the device's
        // default locale and time zone.
        try {
            return new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            // Unparseable text is returned unchanged; null gives "".
            return time;
        }
    }

    /** What the transaction history screen does for the buttons of a transaction. */
    public interface TransactionHistoryAdaptorListener {
        /**
         * isNewOrder is false from the reorder button and true from the new-order button.
         */
        void onReorderButtonClicked(int position, Order order, boolean isNewOrder);

        void onCallButtonClicked(String storeId);

        void onMarkImHere(String orderId);

        void onIamHereButtonRootLayout(FrameLayout frameLayout);

        void progressShow(String title);

        void progressDismiss();
    }
}
