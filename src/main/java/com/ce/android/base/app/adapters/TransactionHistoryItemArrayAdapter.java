/*
 * Builds one row per OrderItem for the history cards. The cards call getView with a null
 * convertView and add each row themselves. getView fills the name, the comma-joined options and
 * the line price, and shows the instructions link only when the item has instructions. A tap on
 * the link calls showItemInstructions on the given listener.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;

import java.util.List;

/**
 * The items of a past order or transaction: quantity, name, chosen options and price, with a link
 * to the item's special instructions when it has any.
 */
public class TransactionHistoryItemArrayAdapter extends ArrayAdapter<OrderItem> {

    /**
     * Called on tap without a null check, so it must be non-null whenever an item has
     * instructions.
     */
    private final TransactionItemAdapterListener listener;

    public TransactionHistoryItemArrayAdapter(Context context, List<OrderItem> items, TransactionItemAdapterListener listener) {
        // The layout id passed to super is not used for rows, because getView inflates its own.
        super(context, R.layout.order_history_item_row, items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.order_history_item_row, parent, false);
        OrderItem item = getItem(position);
        // The name is the first display-info title, or the item id when display info is null or
        // empty.
        String name = item.getDisplayInfo() != null && !item.getDisplayInfo().isEmpty() ? item.getDisplayInfo().get(0).getTitle() : item.getItemId();
        ((TextView) row.findViewById(R.id.order_history_item_name)).setText(
                getContext().getString(R.string.order_history_item_text, item.getQuantity(), name));
        StringBuilder options = new StringBuilder();
        if (item.getOptions() != null) {
            for (OrderSubItem option : item.getOptions()) {
                // The separator goes only between entries: options A and B read "A, B".
                if (options.length() > 0) options.append(", ");
                options.append(option.getDisplayInfo() != null && !option.getDisplayInfo().isEmpty()
                        ? option.getDisplayInfo().get(0).getTitle() : option.getItemId());
            }
        }
        TextView optionsView = row.findViewById(R.id.order_history_item_options);
        optionsView.setText(options);
        // Hidden when there are no options, including a null option list.
        optionsView.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.order_history_item_price)).setText(
                "$" + CommonUtils.getLocale("#0.00").format(item.getPrice() * item.getQuantity() / 1000.0));
        TextView instructions = row.findViewById(R.id.order_history_item_instructions);
        boolean hasInstructions = item.getItemInstructions() != null && !item.getItemInstructions().isEmpty();
        instructions.setVisibility(hasInstructions ? View.VISIBLE : View.GONE);
        // The listener is set even on a hidden link; a hidden view receives no taps.
        instructions.setOnClickListener(v -> listener.showItemInstructions(item));
        return row;
    }

    /**
     * Told when an item's instructions are asked for. Screens implement either method;
     * showItemInstructions passes the item on to onInstructionsClicked unless overridden.
     */
    public interface TransactionItemAdapterListener {
        /**
         * Overriding both methods means onInstructionsClicked is no longer reached from a tap
         * unless the override calls it; implementing neither makes taps do nothing.
         */
        default void showItemInstructions(OrderItem orderItem) {
            onInstructionsClicked(orderItem);
        }

        default void onInstructionsClicked(OrderItem orderItem) {
        }
    }
}
