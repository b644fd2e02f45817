/*
 * Shows Places autocomplete predictions as rows, each with the prediction's primary and secondary
 * text. A tapped row reports its place ID to the callback given to the constructor. updateData
 * swaps the list wholesale. The click handler reads the same data field at tap time, so a tap
 * always resolves against the list currently held.
 */
package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.databinding.AddressListItemLayoutBinding
import com.google.android.libraries.places.api.model.AutocompletePrediction

class AddressListAdapter(
    var data: List<AutocompletePrediction>,
    private val onItemClickListener: (placeId: String) -> Unit
) : RecyclerView.Adapter<AddressListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AddressListItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(val view: AddressListItemLayoutBinding) :
        RecyclerView.ViewHolder(view.root) {

        init {
            view.root.setOnClickListener {
                // The adapter position is read when the click happens, not when the row is bound.
                // While the row has no position in the current list, the click is ignored.
                val position = adapterPosition
                // The size check covers a position the row still holds from before updateData
                // swapped in a shorter list.
                if (position == RecyclerView.NO_POSITION || position >= data.size) return@setOnClickListener
                onItemClickListener.invoke(data[position].placeId)
            }
        }

        fun bind(autocompletePrediction: AutocompletePrediction) {
            fillValues(autocompletePrediction,view)
        }
    }

    fun fillValues(autocompletePrediction: AutocompletePrediction,viewBinding: AddressListItemLayoutBinding){
        // A null character style is passed to both getters, so the text is set plain, without
        // highlighting of the matched part.
        viewBinding.primaryAddressTextView.text = autocompletePrediction.getPrimaryText(null)
        viewBinding.secondaryAddressTextView.text = autocompletePrediction.getSecondaryText(null)
    }

    fun updateData(updatedData: List<AutocompletePrediction>) {
        data = updatedData
        // The new list has no known relation to the old one, so every row is rebound instead of
        // notifying individual changes.
        notifyDataSetChanged()
    }
}
