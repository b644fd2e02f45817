/*
 * A RecyclerView adapter draws the saved addresses that its owner passes in and hands edit and
 * delete taps back to that owner through AddressActionsListener. It keeps a reference to the
 * owner's list rather than a copy. The owner must therefore call updateAdapterView, or notify the
 * adapter, after changing the list. Each row's position is read at tap time, so a reused holder
 * always reports the address it currently shows.
 */
package com.ce.android.base.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.dravivia.sdk.data.jackson.Address;

import java.util.List;

/**
 * The user's saved delivery addresses, each with its name, its address and edit and delete
 * buttons. It shows the list it is given, so changes the owner makes to that list show on refresh.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /** Told which address the user wants to edit or delete, with its position in the list. */
    public interface AddressActionsListener {
        void editAddress(Address address, int position);

        void deleteAddress(String addressId, int position);
    }

    /**
     * Not final because updateAdapterView swaps in a new list.
     */
    private List<Address> addresses;
    private final AddressActionsListener listener;

    public AddressAdapter(List<Address> addresses, AddressActionsListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row. No diff or item animation is involved.
     */
    public void updateAdapterView(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = addresses.get(position);
        // A non-empty apartment or suite goes in front, so "4B" gives "4B, " followed by the
        // formatted address.
        String text = CommonUtilsKt.INSTANCE.getFormattedAddress(address);
        if (address.getAptSuite() != null && !address.getAptSuite().isEmpty()) {
            text = address.getAptSuite() + ", " + text;
        }
        holder.name.setText(address.getAddressAlias());
        holder.address.setText(text);
        // Putting the alias in each button's description lets a screen reader tell apart the edit
        // and delete buttons of different rows.
        holder.edit.setContentDescription(holder.itemView.getContext().getString(R.string.settings_address_edit_button, address.getAddressAlias()));
        holder.delete.setContentDescription(holder.itemView.getContext().getString(R.string.settings_address_delete_button, address.getAddressAlias()));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ImageButton edit;
        final ImageButton delete;

        /**
         * Click listeners are set once per holder. They look up the address when the tap happens,
         * not at bind time.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.settings_address_item_name);
            address = itemView.findViewById(R.id.settings_address_item_text);
            edit = itemView.findViewById(R.id.settings_address_item_edit);
            delete = itemView.findViewById(R.id.settings_address_item_delete);
            edit.setOnClickListener(v -> {
                // NO_POSITION means the row is being removed or laid out, so the tap is dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.editAddress(addresses.get(getAdapterPosition()), getAdapterPosition());
            });
            delete.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.deleteAddress(addresses.get(getAdapterPosition()).getAddressId(), getAdapterPosition());
            });
        }
    }
}
