/*
 * Shows a selectable list of environment entries, one row per DynamicEnvironmentsResponse, using
 * the time-slot row layout. The adapter keeps one selected index. onBindViewHolder draws the
 * checked tick and the "selected" accessibility text only on the row at that index. Tapping a row
 * hands its entry to the registered listener, moves the selected index to that row and rebinds
 * every row, so the tick follows the tap.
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

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;

import java.util.List;

public class DynamicEnvironmentsAdapter extends RecyclerView.Adapter<DynamicEnvironmentsAdapter.ViewHolder> {
    /**
     * Index of the row drawn as selected. The caller sets it first and each row tap replaces it;
     * onBindViewHolder and the accessibility delegate compare it with the row position. A value
     * outside 0..size-1 leaves every row unticked.
     */
    private int selectedPosition;
    private final Context context;
    private final List<DynamicEnvironmentsResponse> dynamicEnvironments;
    /**
     * Receives the tapped entry. The click handler calls it without a null check, so
     * setDynamicEnvironmentClickListener has to run before any row is tapped.
     */
    private DynamicEnvironmentClickListener dynamicEnvironmentClickListener;


    public DynamicEnvironmentsAdapter(Context context, List<DynamicEnvironmentsResponse> dynamicEnvironments, int selectedPosition) {
        this.dynamicEnvironments = dynamicEnvironments;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public DynamicEnvironmentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

            // The row is inflated without attaching it to the parent, because RecyclerView adds
            // the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_time_slot_item, parent, false);
            return new DynamicEnvironmentsAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final DynamicEnvironmentsAdapter.ViewHolder viewHolder, final int position) {


            DynamicEnvironmentsResponse response = dynamicEnvironments.get(position);
            CommonUtils.setTextViewStyle(context, viewHolder.txtTimeSlot, TextViewUtils.TextViewTypes.TIME_PICKER_CELL_ITEM);
            // The shared time-slot layout also holds a "none available" block, which this list
            // hides on every bind.
            viewHolder.noneAvailableTimeLayout.setVisibility(View.GONE);
            // With a description, the label joins name and description with a hyphen: name
            // "Staging" and description "EU" give "Staging-EU". With a null description only the
            // name is shown.
            if(response.getEnvironmentDescription()!=null){
                viewHolder.txtTimeSlot.setText(response.getEnvironmentName() + "-" + response.getEnvironmentDescription());
            } else {
                viewHolder.txtTimeSlot.setText(response.getEnvironmentName());
            }
            visibilitySelectedTickIcon(viewHolder, (selectedPosition == position));
            // A new delegate is set on each bind so that it captures this bind's position. It
            // reads selectedPosition when the node is built, so the spoken text (row label, then
            // the button string, then the selected or unselected string) reflects the current
            // selection.
            viewHolder.viewAccessibility.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if(selectedPosition == position) {
                        info.setText(viewHolder.txtTimeSlot.getText() +
                                context.getString(R.string.accesibility_button) +
                                context.getString(R.string.accesibility_selected));

                    } else {

                        info.setText(viewHolder.txtTimeSlot.getText() +
                                context.getString(R.string.accesibility_button) +
                                context.getString(R.string.accesibility_unselected));
                    }
                }
            });


    }

    @Override
    public int getItemCount() {
        return dynamicEnvironments.size();
    }


    /**
     * visibility time picker selected tick icon
     *
     * @param holder               holder
     * @param isTimePickerSelected is selected time slot
     */
    private void visibilitySelectedTickIcon(ViewHolder holder, boolean isTimePickerSelected) {
        // Every bind sets one of the two drawables, so a recycled row never keeps the tick state
        // of the row it showed before.
        if (isTimePickerSelected) {
            holder.tickImage.setImageResource(R.drawable.round_tick_checked);
        } else {
            holder.tickImage.setImageResource(R.drawable.round_tick_uncheck);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout noneAvailableTimeLayout;
        private final TextView txtTimeSlot;
        private final ImageView tickImage;
        private final View viewAccessibility;

        public ViewHolder(View itemView) {
            super(itemView);
            noneAvailableTimeLayout = itemView.findViewById(R.id.none_available_time_layout);
            txtTimeSlot = itemView.findViewById(R.id.txt_time_slot);
            tickImage = itemView.findViewById(R.id.img_time_selection);
            viewAccessibility = itemView.findViewById(R.id.view_accessibility);
            // The click listener is attached once per holder here, not on every bind. It reads
            // getLayoutPosition at click time, so it stays correct after the holder is reused for
            // another row.
            onClickItem();
        }

        public void onClickItem() {

                    itemView.setOnClickListener((view) -> {
                        // The listener receives the entry before selectedPosition changes.
                        // notifyDataSetChanged then rebinds all rows, so the old row loses its
                        // tick and the new one gains it.
                        dynamicEnvironmentClickListener.onItemClick(dynamicEnvironments.get(getLayoutPosition()));
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                    });
                }
    }

    public void setDynamicEnvironmentClickListener(DynamicEnvironmentClickListener dynamicEnvironmentClickListener) {
    this.dynamicEnvironmentClickListener = dynamicEnvironmentClickListener;
    }

    public interface DynamicEnvironmentClickListener {
        void onItemClick(DynamicEnvironmentsResponse dynamicEnvironmentsResponse);
    }


}
