/*
 * Builds an alert dialog for an order item, with a title and a message. The title is the item's
 * first display-info title, or a default string. The message is the text given to setData, or else
 * the item's own instructions. setData must run before the dialog is created. When the fragment is
 * recreated, the title and text saved in onSaveInstanceState are used instead, because the fields
 * that setData fills are not kept in the Bundle.
 */
package com.ce.android.base.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.order.OrderItem;

/**
 * Shows an order item's special instructions.
 */
public class SpecialInstructionsFragment extends DialogFragment {

    public static final String TAG = "SpecialInstructionsFragment";

    /**
     * These keys are written together in onSaveInstanceState, so finding KEY_TITLE in a Bundle
     * means saved text is there too.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";

    private OrderItem orderItem;
    private String instructions;
    private String shownTitle;
    private String shownText;

    /**
     * @param instructions the text to show; null shows the item's own instructions
     */
    public void setData(OrderItem orderItem, String instructions) {
        this.orderItem = orderItem;
        this.instructions = instructions;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing or empty display info falls back to the default title. For example, an item
        // whose display-info list is empty gets special_instructions_title.
        String title = orderItem != null && orderItem.getDisplayInfo() != null && !orderItem.getDisplayInfo().isEmpty()
                ? orderItem.getDisplayInfo().get(0).getTitle() : getString(R.string.special_instructions_title);
        // Explicit instructions win over the item's own. With neither instructions nor an item,
        // the message is an empty string.
        String text = instructions != null ? instructions : orderItem != null ? orderItem.getItemInstructions() : "";
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TITLE)) {
            title = savedInstanceState.getString(KEY_TITLE);
            text = savedInstanceState.getString(KEY_TEXT);
        }
        // Records what is really shown, restored values included, so that onSaveInstanceState
        // saves exactly that.
        shownTitle = title;
        shownText = text;
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, shownTitle);
        outState.putString(KEY_TEXT, shownText);
    }
}
