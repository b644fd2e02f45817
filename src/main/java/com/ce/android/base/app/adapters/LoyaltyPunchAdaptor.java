/*
 * A ProgressBar is bound for each entry of the punch array. Each bar's range comes from the
 * brand's loyalty punch constant, and the entry gives the points in that cell.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;

/**
 * The punch card grid: one cell per punch, each holding the points it has of the brand's punch
 * constant (a full punch, or the part of the last one).
 */
public class LoyaltyPunchAdaptor extends RecyclerView.Adapter<LoyaltyPunchAdaptor.ViewHolder> {

    private final Context context;
    private final int[] punches;

    public LoyaltyPunchAdaptor(Context context, int[] punches) {
        this.context = context;
        this.punches = punches;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.loyalty_punch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The maximum is read from the brand on every bind. With a constant of 10, an entry of 4
        // fills 40% of the bar and an entry of 10 fills it.
        holder.fill.setMax(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoyaltyPunchConstant());
        // ProgressBar clamps the value to the range 0..max, so an entry above the constant shows a
        // full cell.
        holder.fill.setProgress(punches[position]);
    }

    @Override
    public int getItemCount() {
        // Each entry gives one cell, so the number of cells equals the array length.
        return punches.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar fill;

        ViewHolder(View view) {
            super(view);
            fill = view.findViewById(R.id.loyalty_punch_fill);
        }
    }
}
