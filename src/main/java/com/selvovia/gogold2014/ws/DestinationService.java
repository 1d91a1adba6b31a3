/*
 * Syncs the user's destinations with the web API. It posts the compare info of the stored rows
 * under "locations", and a CompareResponseHandler with DestinationComparer turns the answer into a
 * DestinationResponse, measured against the rows stored now. reconcileWithDatabase then writes the
 * differences into DestinationStore. The user keeps the attempt time and a success flag, which
 * RefreshDataAsyncTask reads afterwards through getLastDestinationsUpdateSucceeded.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.DestinationStore;
import com.selvovia.gogold2014.ws.parser.DestinationComparer;
import com.selvovia.gogold2014.ws.response.DestinationResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class DestinationService {
    private static final String TAG = "DestinationService";

    /**
     * Like the tips: the attempt time is saved first, and the flag records the result.
     */
    public static void refreshDestinations(User user) {
        // Saved before the request and even when the request fails, so this time marks the last
        // attempt, not the last success.
        user.setLastDestinationsUpdate(new Date());
        user.save();

        // The cast through a raw List lets the store's list pass as a list of CompareInfo, which
        // the generic types alone would not allow. Errors while reading the store here happen
        // outside the try, so they reach the caller and leave the success flag unchanged.
        JSONObject compare = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) DestinationStore.instance().selectForCompare(user.getId(), GoGoldApplication.instance()), "locations");
        List<Destination> destinations = DestinationStore.instance().selectAllByUser(GoGoldApplication.instance(), user);
        try {
            HttpPost compareRequest = WebServices.postJSON(WebConstants.DESTINATIONS_COMPARE, compare);
            CompareResponseHandler<DestinationResponse, Destination> handler = new CompareResponseHandler<DestinationResponse, Destination>(new DestinationComparer(), DestinationResponse.class, destinations);

            DestinationResponse response = WebServices.sendRequestWithAuth(
                    compareRequest, handler, null, GoGoldApplication.instance());
            // Any exception from the request, the parse or a null response is caught below and
            // recorded as a failed update.
            response.reconcileWithDatabase(DestinationStore.instance(), user);

            user.setLastDestinationsUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing destinations", e);
            user.setLastDestinationsUpdateSucceeded(false);
            user.save();
        }
    }
}
