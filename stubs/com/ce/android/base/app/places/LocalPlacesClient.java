// Stands in for the Places autocomplete service (the PlacesClient that Places.createClient gives),
// which cannot be reached here: finds and fetches places from a small list of addresses, through
// the Places library's own request, response and model types.
package com.ce.android.base.app.places;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LocalPlacesClient {

    /** Place id, street number ("" for none), route, city, state, postal code, latitude, longitude. */
    private static final String[][] PLACES = {
            {"local-place-1", "12", "Elm Street", "Springfield", "IL", "62702", "39.8010", "-89.6500"},
            {"local-place-2", "100", "Main Street", "Springfield", "IL", "62701", "39.8017", "-89.6436"},
            {"local-place-3", "250", "Oak Avenue", "Springfield", "IL", "62704", "39.7900", "-89.6700"},
            {"local-place-4", "7", "Lake Shore Drive", "Chatham", "IL", "62629", "39.6761", "-89.7040"},
            {"local-place-5", "", "Capitol Avenue", "Springfield", "IL", "62701", "39.7983", "-89.6544"},
    };

    /** The places whose address holds every word of the query, in list order. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        // Only the query is read, and it is matched as plain substrings against five fixed
        // addresses in list order. The Places service also applies the request's country filter,
        // location bias, type filter and session token, and ranks its predictions; this stub
        // ignores all of those.
        String[] words = request.getQuery().toLowerCase(Locale.US).trim().split("[\\s,]+");
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] p : PLACES) {
            String full = fullText(p);
            if (Arrays.stream(words).allMatch(w -> full.toLowerCase(Locale.US).contains(w))) {
                predictions.add(AutocompletePrediction.builder(p[0]).setPrimaryText(street(p))
                        .setSecondaryText(p[3] + ", " + p[4] + ", USA").setFullText(full).build());
            }
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    /** The place's address components and location; an unknown id fails with NOT_FOUND. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] p : PLACES) {
            if (p[0].equals(request.getPlaceId())) {
                List<AddressComponent> parts = new ArrayList<>();
                if (!p[1].isEmpty()) parts.add(component(p[1], p[1], "street_number"));
                parts.add(component(p[2], p[2].replace("Street", "St").replace("Avenue", "Ave").replace("Drive", "Dr"), "route"));
                parts.add(component(p[3], p[3], "locality"));
                parts.add(component(p[4].equals("IL") ? "Illinois" : p[4], p[4], "administrative_area_level_1"));
                parts.add(component("United States", "US", "country"));
                parts.add(component(p[5], p[5], "postal_code"));
                // Every place comes back with its id, formatted address, address components and
                // location, whatever fields the request lists. The Places service fills in only
                // the fields named in the request.
                Place place = Place.builder().setId(p[0]).setFormattedAddress(fullText(p))
                        .setAddressComponents(AddressComponents.newInstance(parts))
                        .setLocation(new LatLng(Double.parseDouble(p[6]), Double.parseDouble(p[7]))).build();
                return Tasks.forResult(FetchPlaceResponse.newInstance(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(PlacesStatusCodes.NOT_FOUND, "No place " + request.getPlaceId())));
    }

    private static AddressComponent component(String name, String shortName, String type) {
        return AddressComponent.builder(name, Collections.singletonList(type)).setShortName(shortName).build();
    }

    private static String street(String[] p) {
        return p[1].isEmpty() ? p[2] : p[1] + " " + p[2];
    }

    private static String fullText(String[] p) {
        return street(p) + ", " + p[3] + ", " + p[4] + " " + p[5] + ", USA";
    }
}
