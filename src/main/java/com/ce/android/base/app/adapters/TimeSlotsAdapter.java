/*
 * Shows the TimePickerItems held by one header item as selectable rows, with the same layout,
 * unavailable overlay and tick as the other slot adapter. Selection is kept as the item object
 * itself rather than as a position. A click stores that item, which rebinds every row, then passes
 * it to the listener and ticks the clicked row at once. On each bind, a row is ticked when its
 * date and title match the stored item.
 */
package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

public class TimeSlotsAdapter extends RecyclerView.Adapter<TimeSlotsAdapter.ViewHolder> {

    /**
     * Used for styling the text and for reading the accessibility strings.
     */
    private Activity activity;
    private final TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItem;
    private final TimeSlotsListener timeSlotsListener;
    private TimePickerAdaptor.TimePickerItem selectedTimePickerItem;

    public TimeSlotsAdapter(Activity activity, TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItem, TimeSlotsListener timeSlotsListener) {
        this.activity = activity;
        this.timePickerHeaderItem = timePickerHeaderItem;
        this.timeSlotsListener = timeSlotsListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_time_slot_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final TimePickerAdaptor.TimePickerItem item = timePickerHeaderItem.timePickerItems.get(position);

        CommonUtils.setTextViewStyle(activity, viewHolder.txtTimeSlot, TextViewUtils.TextViewTypes.TIME_PICKER_CELL_ITEM);
        viewHolder.txtTimeSlot.setText(CommonUtils.getFormattedText(item.itemTitle));

        boolean isSelectedSlot = false;

        if (item.isValid)
            viewHolder.noneAvailableTimeLayout.setVisibility(View.GONE);
        else
            viewHolder.noneAvailableTimeLayout.setVisibility(View.VISIBLE);

        // The handler looks up the item again by the position captured at bind time. It does
        // nothing when no listener was given, so without a listener no selection is ever stored.
        viewHolder.itemView.setOnClickListener(v -> {
            final TimePickerAdaptor.TimePickerItem itemNew = timePickerHeaderItem.timePickerItems.get(position);

            if (timeSlotsListener != null) {
                setSelectedTimePickerItem(itemNew);
                timeSlotsListener.onTimeSelection(itemNew);
                visibilitySelectedTickIcon(viewHolder, true);
            }
        });

        if (selectedTimePickerItem != null) {
            // A selection that has a date must match both the row's date and its title, with the
            // title compared ignoring case. A selection without a date is matched on title alone.
            // For example, a selection with no date and the title "1:30 PM" ticks a row titled
            // "1:30 pm" whatever that row's date is.
            if (selectedTimePickerItem.itemDate != null && item.itemDate != null && selectedTimePickerItem.itemTitle != null && item.itemDate.equals(selectedTimePickerItem.itemDate) && item.itemTitle.equalsIgnoreCase(selectedTimePickerItem.itemTitle)) {
                visibilitySelectedTickIcon(viewHolder, true);
                isSelectedSlot = true;
            } else if (selectedTimePickerItem.itemDate == null && selectedTimePickerItem.itemTitle != null && item.itemTitle.equalsIgnoreCase(selectedTimePickerItem.itemTitle)) {
                visibilitySelectedTickIcon(viewHolder, true);
                isSelectedSlot = true;
            } else {
                visibilitySelectedTickIcon(viewHolder, false);
            }
        }

        // An effectively final copy, so the anonymous delegate can read the selection result of
        // this bind.
        final boolean finalIsSelectedSlot = isSelectedSlot;
        viewHolder.viewAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (finalIsSelectedSlot) {
                    info.setText(viewHolder.txtTimeSlot.getText() + activity.getString(R.string.accesibility_button) + activity.getString(R.string.accesibility_selected));
                } else {
                    info.setText(viewHolder.txtTimeSlot.getText() + activity.getString(R.string.accesibility_button) + activity.getString(R.string.accesibility_unselected));
                }
            }
        });
    }

    /**
     * Public, so callers can restore a previous choice. Every row is rebound so each one re-runs
     * the match against the new item.
     */
    public void setSelectedTimePickerItem(TimePickerAdaptor.TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is read directly from the header item's list, so changes to that list
        // appear after the next notify call.
        return timePickerHeaderItem.timePickerItems.size();
    }

    /**
     * Clicks are not wired here but in onBindViewHolder, because each handler needs the position
     * and item of the current bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout noneAvailableTimeLayout;
        private final TextView txtTimeSlot;
        private final ImageView tickImage;
        private final View viewAccessibility;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.noneAvailableTimeLayout = (FrameLayout) itemView.findViewById(R.id.none_available_time_layout);
            this.txtTimeSlot = (TextView) itemView.findViewById(R.id.txt_time_slot);
            this.tickImage = (ImageView) itemView.findViewById(R.id.img_time_selection);
            this.viewAccessibility = (View) itemView.findViewById(R.id.view_accessibility);
        }

    }

    private void visibilitySelectedTickIcon(ViewHolder viewHolder, boolean isSelectedSlot) {
        if (isSelectedSlot)
            viewHolder.tickImage.setImageResource(R.drawable.round_tick_checked);
        else
            viewHolder.tickImage.setImageResource(R.drawable.round_tick_uncheck);
    }


    /**
     * Receives the picked item itself, carrying its title, date and validity, rather than a parsed
     * time.
     */
    public interface TimeSlotsListener {
        void onTimeSelection(TimePickerAdaptor.TimePickerItem timePickerItem);
    }
}
