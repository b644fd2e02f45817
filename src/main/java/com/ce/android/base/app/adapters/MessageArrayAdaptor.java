/*
 * A ListView adapter draws messages, surveys and offers from one shared list of
 * AppContentArrayItem. Rows are rebound on every getView call. A single revealedPosition field
 * records which row, if any, shows its delete button. Each row's touch listener swallows every
 * event and decides for itself between a swipe that changes revealedPosition and a tap that it
 * forwards as an item click on the list. The delete button clears the reveal and reports the item
 * and its position to the SwipeToDeleteListener.
 */
package com.ce.android.base.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.swipe.interfaces.SwipeToDeleteListener;
import com.dravivia.sdk.data.jackson.Offers.PurchaseType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the inbox (messages, surveys, offers) or of the loyalty offers. Swiping a row to the left
 * reveals its delete button; a tap on a row is passed on to the list's item click listener. In
 * loyalty mode offers the user is not eligible for are dimmed.
 */
public class MessageArrayAdaptor extends BaseAdapter {

    /** Kind of an inbox row. */
    public enum AppContentItemType {
        MESSAGE, OFFER, SURVEY
    }

    /**
     * One message, survey or offer as the lists and the detail screens use it. The natural order is
     * by distribution date, oldest first.
     */
    public static class AppContentArrayItem implements Serializable, Comparable<AppContentArrayItem> {
        public String distributedItemID;
        public String itemID;
        public String itemTitle;
        public String shortDescription;
        public String longDescription;
        public String itemSmallImage;
        public String itemMediumImage;
        public String itemStatus;
        public AppContentItemType itemType;
        public Date itemRedemptionDate;
        public Date itemUpdatedDate;
        public String surveyID;
        public boolean universalOffer;
        public String redeemType;
        public List<PurchaseType> purchaseTypes;
        public String offerId;
        public String offerCode;
        public String codeFormat;
        public boolean isLoyaltyOffer;
        public boolean eligible;
        public String redemptionEndDateType;

        public Date getItemRedemptionDate() {
            return itemRedemptionDate;
        }

        @Override
        public int compareTo(AppContentArrayItem other) {
            // An item without an updated date sorts before one that has a date, and two undated
            // items count as equal.
            if (itemUpdatedDate == null || other.itemUpdatedDate == null) {
                return itemUpdatedDate == null ? (other.itemUpdatedDate == null ? 0 : -1) : 1;
            }
            // Items with dates compare by itemUpdatedDate, so an earlier date comes first.
            return itemUpdatedDate.compareTo(other.itemUpdatedDate);
        }
    }

    private final Context context;
    private final List<AppContentArrayItem> items;
    private final boolean isLoyaltyList;
    private SwipeToDeleteListener swipeToDeleteListener;
    /**
     * The one row showing its delete button, or -1 for none. Because there is a single field,
     * revealing a row hides any other.
     */
    private int revealedPosition = -1;

    public MessageArrayAdaptor(Context context, List<AppContentArrayItem> items, boolean isLoyaltyList) {
        this.context = context;
        this.items = items;
        this.isLoyaltyList = isLoyaltyList;
    }

    public void setSwipeToDeleteListener(SwipeToDeleteListener swipeToDeleteListener) {
        this.swipeToDeleteListener = swipeToDeleteListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppContentArrayItem getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Position of the item with this distributed id, or 0 when it is not in the list. */
    public int getItemPosition(String distributedItemId) {
        for (int i = 0; i < items.size(); i++) {
            // equals is called on the argument, so the id passed in must not be null.
            if (distributedItemId.equals(items.get(i).distributedItemID)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so each view state below is set in both branches to clear what
        // the row's last item left.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.message_array_item, parent, false);
        AppContentArrayItem item = items.get(position);
        TextView title = row.findViewById(R.id.message_item_title);
        TextView description = row.findViewById(R.id.message_item_description);
        TextView date = row.findViewById(R.id.message_item_date);
        View unread = row.findViewById(R.id.message_item_unread);
        View delete = row.findViewById(R.id.message_item_delete);

        // The NEW check ignores case. Any other status, or null, shows the row as read, with
        // normal type and the dot hidden.
        boolean isNew = "NEW".equalsIgnoreCase(item.itemStatus);
        title.setText(item.itemTitle);
        title.setTypeface(null, isNew ? Typeface.BOLD : Typeface.NORMAL);
        unread.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
        description.setText(item.shortDescription);
        if (item.itemRedemptionDate != null) {
            date.setVisibility(View.VISIBLE);
            // The date always uses the US MM/dd/yy pattern whatever the device locale, for example
            // 03/07/25.
            date.setText(context.getString(R.string.valid_until_label,
                    new SimpleDateFormat("MM/dd/yy", Locale.US).format(item.itemRedemptionDate)));
        } else {
            date.setVisibility(View.GONE);
        }
        // Only ineligible offers in the loyalty list are dimmed; messages, surveys and inbox
        // offers stay fully opaque.
        row.setAlpha(isLoyaltyList && item.itemType == AppContentItemType.OFFER && !item.eligible ? 0.5f : 1f);
        delete.setVisibility(position == revealedPosition ? View.VISIBLE : View.GONE);
        // Hiding the button before the callback means a redraw triggered by the listener no longer
        // shows it.
        delete.setOnClickListener(v -> {
            revealedPosition = -1;
            notifyDataSetChanged();
            if (swipeToDeleteListener != null) {
                swipeToDeleteListener.onSwipeToDeleteItemClicked(item, position);
            }
        });
        // A new listener is set on every bind, so it always holds the row's current position.
        row.setOnTouchListener(new SwipeTouchListener(position, parent));
        return row;
    }

    /** Left swipe reveals the row's delete button, right swipe hides it, a tap clicks the row. */
    private class SwipeTouchListener implements View.OnTouchListener {
        private final int position;
        private final ViewGroup parent;
        private float downX;
        private float downY;

        SwipeTouchListener(int position, ViewGroup parent) {
            this.position = position;
            this.parent = parent;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View row, MotionEvent event) {
            // 48dp in pixels. At density 2 it is 96px, so a swipe has to move more than 96px and a
            // tap less than 24px.
            float threshold = 48 * row.getResources().getDisplayMetrics().density;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Consuming DOWN is what delivers the MOVE and UP events that follow to this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Once a move is more horizontal than vertical, the list is stopped from
                    // taking the gesture over for scrolling.
                    if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    // A swipe needs to be long enough and more horizontal than vertical.
                    if (Math.abs(dx) > threshold && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        // With no delete listener, swipes reveal nothing.
                        if (swipeToDeleteListener == null) {
                            return true;
                        }
                        // A left swipe (dx < 0) reveals this row and a right swipe hides any
                        // revealed row.
                        revealedPosition = dx < 0 ? position : -1;
                        notifyDataSetChanged();
                    } else if (Math.abs(dx) < threshold / 4 && parent instanceof AdapterView) {
                        // When a row is revealed, a tap only hides it and does not open the tapped
                        // item.
                        if (revealedPosition >= 0) {
                            revealedPosition = -1;
                            notifyDataSetChanged();
                        } else {
                            AdapterView<?> list = (AdapterView<?>) parent;
                            // The item click is sent by hand, because this listener consumes every
                            // event and the list would otherwise never see the tap.
                            list.performItemClick(row, position, getItemId(position));
                        }
                    }
                    return true;
                default:
                    // Other actions, cancel among them, are consumed with no change.
                    return true;
            }
        }
    }
}
