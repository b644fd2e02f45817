/*
 * A punch array is turned into a grid of images, one slot per entry, filled only where the entry
 * is 1 and empty otherwise.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;

/**
 * The custom punch card grid: a filled slot for 1, an empty slot for 0.
 */
public class CustomLoyaltyPunchAdaptor extends RecyclerView.Adapter<CustomLoyaltyPunchAdaptor.ViewHolder> {

    private final Context context;
    private final int[] punches;

    public CustomLoyaltyPunchAdaptor(Context context, int[] punches) {
        this.context = context;
        this.punches = punches;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_loyalty_punch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only an exact 1 counts as a punch, so 0, 2 or -1 all show an empty slot.
        boolean filled = punches[position] == 1;
        holder.slot.setImageResource(filled ? R.drawable.loyalty_punch_filled : R.drawable.loyalty_punch_empty);
        // The selected state mirrors the image, which lets state-based drawables or styles follow
        // the filled slot.
        holder.slot.setSelected(filled);
    }

    @Override
    public int getItemCount() {
        // The array's length sets the number of slots, and an empty array shows no slots.
        return punches.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView slot;

        ViewHolder(View view) {
            super(view);
            slot = view.findViewById(R.id.custom_loyalty_punch_slot);
        }
    }
}
