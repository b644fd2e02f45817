/*
 * Shows a vertical list of group headers, each row holding a nested RecyclerView bound to the
 * TimeSlotsAdapter built for that header in the constructor. Header i and adapter i are paired
 * only by index in two lists, so headerItems must not change size after construction, or
 * onBindViewHolder reads past itemAdapters. A tap in any group runs setSelectedTimePickerItem,
 * which gives the choice to its own group's adapter and a blank item to every other group, and
 * only then tells the outside TimeSlotsListener.
 */
package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Headed groups of choices (such as the days of a week), each group's choices listed by a
 * {@link TimeSlotsAdapter}. One choice is selected across all groups.
 */
public class TimePickerAdaptor extends RecyclerView.Adapter<TimePickerAdaptor.ViewHolder> {

    private final Activity activity;
    private final List<TimePickerHeaderItem> headerItems;
    /**
     * One adapter per header, built once in the constructor and kept across rebinds.
     */
    private final List<TimeSlotsAdapter> itemAdapters = new ArrayList<>();

    public TimePickerAdaptor(Activity activity, List<TimePickerHeaderItem> headerItems, TimeSlotsAdapter.TimeSlotsListener timeSlotsListener) {
        this.activity = activity;
        this.headerItems = headerItems;
        for (TimePickerHeaderItem header : headerItems) {
            // Every group's selection is updated before the outside listener runs.
            itemAdapters.add(new TimeSlotsAdapter(activity, header, item -> {
                setSelectedTimePickerItem(item);
                timeSlotsListener.onTimeSelection(item);
            }));
        }
    }

    /** Ticks the given choice in its group and clears the others. */
    public void setSelectedTimePickerItem(TimePickerItem item) {
        for (int i = 0; i < headerItems.size(); i++) {
            // TimePickerItem does not override equals, so contains matches by identity: only the
            // exact object from a group's list is found, and a new item with the same fields
            // matches no group.
            boolean inGroup = headerItems.get(i).timePickerItems.contains(item);
            // Other groups get a placeholder with null title and date and isValid false, which is
            // in no group's list.
            itemAdapters.get(i).setSelectedTimePickerItem(inGroup ? item : new TimePickerItem(null, null, false));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_picker_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.headerTextView.setText(CommonUtils.getFormattedText(headerItems.get(position).headerTitle));
        // Rows reuse the stored adapter, so a recycled header row keeps its group's selection.
        holder.itemsRecyclerView.setAdapter(itemAdapters.get(position));
    }

    @Override
    public int getItemCount() {
        return headerItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerTextView;
        private final RecyclerView itemsRecyclerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.time_picker_header_text);
            itemsRecyclerView = itemView.findViewById(R.id.time_picker_items_recycler);
            // Each nested list gets its own LinearLayoutManager once, when the holder is created.
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    /** A group of choices under a title. */
    public static class TimePickerHeaderItem {
        public final String headerTitle;
        /**
         * The list is final but filled by the caller after construction, and before the picker
         * adapter is built.
         */
        public final List<TimePickerItem> timePickerItems = new ArrayList<>();

        public TimePickerHeaderItem(String headerTitle) {
            this.headerTitle = headerTitle;
        }
    }

    /** One choice: its label, its date (yyyy-MM-dd) and whether it can be taken. */
    public static class TimePickerItem {
        public final String itemTitle;
        public final String itemDate;
        public final boolean isValid;

        public TimePickerItem(String itemTitle, String itemDate, boolean isValid) {
            this.itemTitle = itemTitle;
            this.itemDate = itemDate;
            this.isValid = isValid;
        }
    }
}
