/*
 * Synchronizes a user's tips with the server. Unlike the team refresh, it posts a JSON summary of
 * the locally stored tips, built from the store's compare rows under the key "tips", to the
 * compare endpoint. The TipComparer-backed handler then matches the reply against the full local
 * tip list before TipResponse reconciles the store. Failures inside the try are logged and
 * recorded in the user's success flag.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.TipStore;
import com.selvovia.gogold2014.ws.parser.TipComparer;
import com.selvovia.gogold2014.ws.response.TipResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class TipService {
    private static final String TAG = "TipService";

    public static void refreshTips(User user) {
        // The attempt time is saved first, so it advances even when the request fails.
        user.setLastTipsUpdate(new Date());
        user.save();

        // The double cast through a raw List turns the store's result into the element type
        // ListToJSON takes, with no compile-time check. This line and the next run outside the
        // try, so their exceptions reach the caller without touching the success flag.
        JSONObject compare = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) TipStore.instance().selectForCompare(user.getId(), GoGoldApplication.instance()), "tips");
        List<Tip> tips = TipStore.instance().selectAllByUser(GoGoldApplication.instance(), user);
        try {
            HttpPost compareTipsRequest = WebServices.postJSON(WebConstants.TIPS_COMPARE, compare);
            CompareResponseHandler<TipResponse, Tip> handler = new CompareResponseHandler<TipResponse, Tip>(new TipComparer(), TipResponse.class, tips);


            TipResponse tipResponse = WebServices.sendRequestWithAuth(
                    compareTipsRequest, handler, null, GoGoldApplication.instance());

            tipResponse.reconcileWithDatabase(TipStore.instance(), user);


            // if it made it here, there must have been no exceptions thrown so consider this a success
            user.setLastTipsUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing tips", e);
            user.setLastTipsUpdateSucceeded(false);
            user.save();
        }
    }


}
