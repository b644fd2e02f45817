/*
 * Shows the time slots of one date as a list of rows, each with an unavailable overlay and a tick
 * that marks the chosen slot. Rows are bound from the slot list: the time text is built by joining
 * the adapter's date with the slot time and reformatting it. A click on a row stores its position
 * and the adapter's date, parses the slot into a Calendar, reports it to the listener and rebinds
 * every row so that only the clicked row shows the tick. updateListData swaps in another date and
 * list but keeps the last clicked date, so the tick shows only on the date where the slot was
 * picked. The listener must be set before any row is clicked, because the click handler calls it
 * without a null check.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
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
import com.dravivia.sdk.data.jackson.order.TimeSlot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class ScheduleTimeSlotAdapter extends RecyclerView.Adapter<ScheduleTimeSlotAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<TimeSlot> data;
    private String date;
    private Boolean isAsapAvailable = false;
    private String selectedDate;
    private int selectedPosition;
    /**
     * Computed once, when the adapter is built, in the same yyyy-MM-dd form as date, so the two
     * can be compared as plain strings.
     */
    private String todayDateStringValue = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

    private TimeSlotsListener timeSlotsListener;

    public void setTimeSlotsListener(TimeSlotsListener timeSlotsListener) {
        this.timeSlotsListener = timeSlotsListener;
    }

    public ScheduleTimeSlotAdapter(Context context, String date, ArrayList<TimeSlot> data, int selectedSlotPosition, String timeSlotSelectedDate,Boolean isAsapAvailable) {
        this.context = context;
        this.data = data;
        this.date = date;
        this.selectedPosition = selectedSlotPosition;
        selectedDate = timeSlotSelectedDate;
        this.isAsapAvailable =isAsapAvailable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_time_slot_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        TimeSlot slot = data.get(position);

        CommonUtils.setTextViewStyle(context, viewHolder.txtTimeSlot, TextViewUtils.TextViewTypes.TIME_PICKER_CELL_ITEM);
        Calendar calendar;
        // For today with ASAP on, the first row's time field is shown as it is, without parsing,
        // since it is not a clock time. Every other row is parsed and reformatted. For example, a
        // time of "13:30:00" is joined to the date with a 'T', parsed by getDate, and shown by
        // getFormattedTime as "1:30 PM" in an English locale.
        if (isAsapAvailable && position == 0 && date.equals(todayDateStringValue))
            viewHolder.txtTimeSlot.setText(CommonUtils.getFormattedText(slot.getTime()));
        else {
            calendar = getDate(date+"T"+slot.getTime());
            viewHolder.txtTimeSlot.setText(CommonUtils.getFormattedText(getFormattedTime(calendar)));
        }

        boolean isSelectedSlot = false;

        if (slot.getValid())
            viewHolder.noneAvailableTimeLayout.setVisibility(View.GONE);
        else
            viewHolder.noneAvailableTimeLayout.setVisibility(View.VISIBLE);

        // A matching position alone is not enough. The stored selection date must also equal the
        // date being shown, so after updateListData moves to another date, the same index stays
        // unticked there.
        if (selectedPosition == position) {

            if (this.date.equals(selectedDate)) {
                isSelectedSlot = true;
            }
        }

        visibilitySelectedTickIcon(viewHolder, isSelectedSlot);

        // An effectively final copy, so the anonymous accessibility delegate can read the result
        // of this bind.
        boolean makeItemSelect = isSelectedSlot;
        // The spoken text joins the slot text, the button label and the selected or unselected
        // label, so screen readers report the same state that the tick shows.
        viewHolder.viewAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (makeItemSelect) {
                    info.setText(viewHolder.txtTimeSlot.getText() + context.getString(R.string.accesibility_button) + context.getString(R.string.accesibility_selected));
                } else {
                    info.setText(viewHolder.txtTimeSlot.getText() + context.getString(R.string.accesibility_button) + context.getString(R.string.accesibility_unselected));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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
            onItemClick();
        }

        private void onItemClick() {
            itemView.setOnClickListener(v -> {
                // Position and date are stored before notifying, so the rebind shows the tick on
                // the clicked row only. A row without a place in the current list is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                selectedPosition = getAdapterPosition();
                selectedDate = date;
                Calendar cal = getDate(date+"T"+data.get(selectedPosition).getTime());
                timeSlotsListener.onTimeSelection(cal,selectedPosition);
                notifyDataSetChanged();
            });
        }
    }

    private void visibilitySelectedTickIcon(ViewHolder viewHolder, boolean isSelectedSlot) {
        if (isSelectedSlot)
            viewHolder.tickImage.setImageResource(R.drawable.round_tick_checked);
        else
            viewHolder.tickImage.setImageResource(R.drawable.round_tick_uncheck);
    }

    /**
     * selectedDate is left unchanged here, so a slot picked on an earlier date keeps its own date.
     * Rows on the new date are ticked only if that date is the one the pick was made on.
     */
    public void updateListData(String selectedDate,ArrayList<TimeSlot> timelist , int selectedPosition,Boolean isAsapAvailable) {
        data = timelist;
        date = selectedDate;
        this.selectedPosition = selectedPosition;
        this.isAsapAvailable = isAsapAvailable;
        notifyDataSetChanged();
    }

    @NonNull
    public Calendar getDate(String dateTime){
        // The slot time must carry seconds, as in "13:30:00". A value such as "13:30" fails to
        // parse. In that case the stack trace is printed and the Calendar keeps the current time
        // from Calendar.getInstance().
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(Objects.requireNonNull(simpleDate.parse(dateTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Receives the parsed date and time of the clicked slot together with its row position.
     */
    public interface TimeSlotsListener {
        void onTimeSelection(Calendar timePickerItem , int selectedPosition);
    }

    @NonNull
    public String getFormattedTime(@NonNull Calendar localDateTime) {
        // "h" gives the hour without a leading zero on a 12-hour clock, so 09:05 becomes "9:05"
        // followed by the locale's AM/PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        return formatter.format(localDateTime.getTime());
    }
}
