/*
 * Shows, as one list, the messages and then the offers that the application object currently
 * holds, and starts the matching detail screen for a tapped row. onResume rebuilds the rows from
 * those shared lists every time, so changes made while away show on return. openItem turns the row
 * position back into an index within the message or offer list before starting the detail screen.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem;
import com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentItemType;
import com.ce.android.base.app.util.CommonUtils;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reported activity (a share) earned: the messages and offers the application holds from
 * the activity-based content reply. A row opens its detail screen, which may take the item out of
 * those lists (delete, save, redeem); the list is rebuilt on every resume.
 */
public class CheckInResultActivity extends BaseActivity {

    private ListView listView;
    /**
     * Filled by onResume in the order the adapter shows it, so a click position indexes it
     * directly.
     */
    private final List<AppContentArrayItem> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_result);
        // A missing extra shows an empty name in the title rather than null.
        String socialMediaName = getIntent().getStringExtra("socialMediaName");
        ((TextView) findViewById(R.id.check_in_result_title))
                .setText(getString(R.string.check_in_result_title_text, socialMediaName == null ? "" : socialMediaName));
        listView = findViewById(R.id.check_in_result_list);
        listView.setOnItemClickListener((parent, view, position, id) -> openItem(position));
        findViewById(R.id.check_in_result_done_button).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        // Cleared before rebuilding so rows from an earlier resume never repeat; a null list adds
        // no rows, and a new adapter is set each time.
        rows.clear();
        if (app.getMessageList() != null) {
            for (DistributedMessageResponse message : app.getMessageList()) {
                AppContentArrayItem item = new AppContentArrayItem();
                item.itemType = AppContentItemType.MESSAGE;
                item.distributedItemID = message.getDistributedMessageId();
                item.itemID = message.getMessageId();
                item.itemTitle = message.getTitle();
                item.shortDescription = message.getShortDescription();
                item.itemStatus = message.getStatus();
                rows.add(item);
            }
        }
        // Offers are added after all messages; openItem's position arithmetic depends on this
        // order.
        if (app.getOfferList() != null) {
            for (DistributedOfferResponse offer : app.getOfferList()) {
                AppContentArrayItem item = new AppContentArrayItem();
                item.itemType = AppContentItemType.OFFER;
                item.distributedItemID = offer.getDistributedOfferId();
                item.itemID = offer.getOfferId();
                item.offerId = offer.getOfferId();
                item.itemTitle = offer.getTitle();
                item.shortDescription = offer.getShortDescription();
                item.longDescription = offer.getLongDescription();
                item.itemSmallImage = offer.getSmallImage();
                item.itemMediumImage = offer.getMediumImage();
                item.itemStatus = offer.getStatus();
                // Offers without a redemption end date leave itemRedemptionDate unset.
                if (offer.getRedemptionEndDate() != null) {
                    item.itemRedemptionDate = CommonUtils.getDate(offer.getRedemptionEndDate());
                }
                rows.add(item);
            }
        }
        listView.setAdapter(new MessageArrayAdaptor(this, rows, false));
    }

    private void openItem(int position) {
        AppContentArrayItem item = rows.get(position);
        // Messages fill the first messageCount rows.
        int messageCount = 0;
        for (AppContentArrayItem row : rows) {
            if (row.itemType == AppContentItemType.MESSAGE) {
                messageCount++;
            }
        }
        Intent intent;
        if (item.itemType == AppContentItemType.MESSAGE) {
            intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("distributed_message_id", item.distributedItemID);
            intent.putExtra("MessageID", item.itemID);
            // Messages come first, so the row position is already the index within the message
            // list.
            intent.putExtra("checkin.result.position", position);
        } else {
            intent = new Intent(this, OfferDetailActivity.class);
            intent.putExtra("offer_selected_content", item);
            intent.putExtra("offer_status", item.itemStatus);
            // The offer index is the row position minus the messages before it: with 2 messages
            // and 3 offers, row 3 is offer 1.
            intent.putExtra("checkin.result.position", position - messageCount);
        }
        intent.putExtra("from_checkin_result", true);
        startActivity(intent);
    }
}
