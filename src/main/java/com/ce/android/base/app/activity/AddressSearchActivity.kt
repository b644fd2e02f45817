/*
 * Runs a Places autocomplete query on each edit of the search field and lists the predictions.
 * When a row is tapped, it fetches that place's address components and location and finishes with
 * RESULT_OK. The adapter's click callback hands the place id to fetchPlace, and both kinds of
 * request carry the one session token created with the activity.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.AddressListAdapter
import com.ce.android.base.app.databinding.ActivityAddressSearchBinding
import com.ce.android.base.app.places.LocalPlacesClient
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

/**
 * Finds an address as it is typed (Places autocomplete) and returns the one picked: its position
 * as "latitude_key" / "longitude_key" and its parts (Places AddressComponents) as "address_key".
 */
class AddressSearchActivity : RootActivity() {

    private lateinit var binding: ActivityAddressSearchBinding
    private lateinit var adapter: AddressListAdapter
    private val placesClient = LocalPlacesClient()
    /**
     * Created once per activity instance, so every query and the final fetch share one
     * autocomplete session.
     */
    private val sessionToken = AutocompleteSessionToken.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddressSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = AddressListAdapter(emptyList()) { placeId -> fetchPlace(placeId) }
        binding.addressRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.addressRecyclerView.adapter = adapter
        // Every edit triggers a search; the clear button sets empty text, which takes the blank
        // path in search.
        binding.searchEditText.doAfterTextChanged { search(it.toString()) }
        binding.backButton.setOnClickListener { finish() }
        binding.closeButton.setOnClickListener { binding.searchEditText.setText("") }
    }

    private fun search(query: String) {
        // A blank query sends no request: the list is emptied and the no-result message hidden.
        if (query.isBlank()) {
            adapter.updateData(emptyList())
            binding.noResultContainer.visibility = View.GONE
            return
        }
        val request = FindAutocompletePredictionsRequest.builder().setQuery(query).setSessionToken(sessionToken).build()
        placesClient.findAutocompletePredictions(request).addOnSuccessListener { response ->
            if (query != binding.searchEditText.text.toString()) return@addOnSuccessListener
            val predictions = response.autocompletePredictions
            adapter.updateData(predictions)
            binding.noResultTextView.text = getString(R.string.address_search_no_result_text, query)
            binding.noResultContainer.visibility = if (predictions.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun fetchPlace(placeId: String) {
        val request = FetchPlaceRequest.builder(placeId, listOf(Place.Field.ADDRESS_COMPONENTS, Place.Field.LOCATION))
            .setSessionToken(sessionToken).build()
        // On failure the error text is shown in an alert and the activity stays open for another
        // pick.
        placesClient.fetchPlace(request).addOnSuccessListener { response ->
            val place = response.place
            // A place with no location returns 0.0 for both coordinates.
            setResult(RESULT_OK, Intent()
                .putExtra("latitude_key", place.location?.latitude ?: 0.0)
                .putExtra("longitude_key", place.location?.longitude ?: 0.0)
                .putExtra("address_key", place.addressComponents))
            finish()
        }.addOnFailureListener { e ->
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.localizedMessage)
        }
    }
}
