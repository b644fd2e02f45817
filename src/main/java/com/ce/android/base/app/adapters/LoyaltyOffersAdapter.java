/*
 * A RecyclerView adapter binds each AppContentArrayItem of a fixed list to an offer card with
 * title, description and small image. Dimming depends on the view mode, the points flag set by the
 * screen and each offer's eligible field. Taps are passed to an optional click listener along with
 * the holder's current position.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

import java.util.List;

/**
 * The horizontal row of loyalty offers on the punch card screens. While the user has no points,
 * or for an offer not (yet) eligible, the card is dimmed.
 */
public class LoyaltyOffersAdapter extends RecyclerView.Adapter<LoyaltyOffersAdapter.ViewHolder> {

    /** Told which offer was tapped. */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<MessageArrayAdaptor.AppContentArrayItem> offers;
    private final HomeOffersAdapter.ViewMode viewMode;
    /**
     * Optional. While it is null, taps on a card do nothing.
     */
    private ItemClickListener clickListener;
    /**
     * It is read only when a card is bound. Changing it without notifying the adapter leaves cards
     * that are already drawn unchanged.
     */
    private boolean isPointZero;

    public LoyaltyOffersAdapter(Context context, List<MessageArrayAdaptor.AppContentArrayItem> offers,
                                HomeOffersAdapter.ViewMode viewMode) {
        this.context = context;
        this.offers = offers;
        this.viewMode = viewMode;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** True while the user's balance is zero. */
    public void setPointsStatus(boolean isPointZero) {
        this.isPointZero = isPointZero;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.loyalty_offer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageArrayAdaptor.AppContentArrayItem offer = offers.get(position);
        holder.title.setText(offer.itemTitle);
        holder.description.setText(offer.shortDescription);
        // The small image may be a GIF; the last argument is passed as null.
        CommonUtils.setGifImageView(context, offer.itemSmallImage, holder.image, null);
        // Dimming only applies in VIEW_LOYALTY. In that mode a zero balance dims every card, and
        // with points only ineligible offers are dimmed at half alpha.
        boolean dimmed = viewMode == HomeOffersAdapter.ViewMode.VIEW_LOYALTY && (isPointZero || !offer.eligible);
        holder.itemView.setAlpha(dimmed ? 0.5f : 1f);
        // The position is read at tap time, so a reused holder reports the offer it currently
        // shows. It can be NO_POSITION during a layout change.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.loyalty_offer_image);
            title = view.findViewById(R.id.loyalty_offer_title);
            description = view.findViewById(R.id.loyalty_offer_description);
            // Text styles are applied once per holder rather than on every bind.
            CommonUtils.setTextViewStyle(view.getContext(), title, TextViewUtils.TextViewTypes.TITLE);
            CommonUtils.setTextViewStyle(view.getContext(), description, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        }
    }
}
