/*
 * Keeps the user's entries in step with the web API in two ways. refreshEntries runs the
 * compare-and-reconcile flow, posting stored compare info under "entries", building an
 * EntryResponse against the stored entries and reconciling it into EntryStore. It records the
 * attempt time and a success flag on the user. pushEntry sends one entry's tracked value and
 * overwrites the local entry with the fields the server sends back.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.EntryStore;
import com.selvovia.gogold2014.ws.parser.EntryComparer;
import com.selvovia.gogold2014.ws.response.EntryResponse;
import com.selvovia.gogold2014.ws.serializer.EntrySerializer;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class EntryService {
    private static final String TAG = "EntryService";

    /**
     * Like the tips: the attempt time is saved first, and the flag records the result.
     */
    public static void refreshEntries(User user) {
        // Saved before the request and even when the request fails, so this time marks the last
        // attempt.
        user.setLastEntriesUpdate(new Date());
        user.save();

        // The raw List cast lets the store's list pass as a list of CompareInfo. This step and the
        // next run outside the try, so their errors reach the caller and leave the success flag as
        // it was.
        JSONObject compare = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) EntryStore.instance().selectForCompare(user.getId(), GoGoldApplication.instance()), "entries");
        List<Entry> entries = EntryStore.instance().selectAllByUser(GoGoldApplication.instance(), user);
        try {
            HttpPost compareEntriesRequest = WebServices.postJSON(WebConstants.ENTRIES_COMPARE, compare);
            CompareResponseHandler<EntryResponse, Entry> handler = new CompareResponseHandler<EntryResponse, Entry>(new EntryComparer(), EntryResponse.class, entries);

            EntryResponse entryResponse = WebServices.sendRequestWithAuth(
                    compareEntriesRequest, handler, null, GoGoldApplication.instance());
            // Exceptions here or from a null response fall to the catch and set the flag to false.
            entryResponse.reconcileWithDatabase(EntryStore.instance(), user);

            user.setLastEntriesUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing entries", e);
            user.setLastEntriesUpdateSucceeded(false);
            user.save();
        }
    }

    /**
     * Sends the entry's minutes or steps, as its user tracks, and saves the entry as the web API
     * answers it, with the level earned. A failure is only logged.
     */
    public static void pushEntry(Entry entry) {
        try {
            JSONObject values = new JSONObject();
            // Only one key is sent, chosen by the entry's user, e.g. a steps tracker sends
            // {"entry": {"exercise_steps": 8000}}.
            if (entry.getUser().isTrackingMinutes()) {
                values.put("exercise_minutes", entry.getExerciseMinutes());
            } else {
                values.put("exercise_steps", entry.getExerciseSteps());
            }
            // Each ":id" in the URL constant is replaced by the entry's remote row id; a null
            // remote id throws and is only logged.
            String url = WebConstants.ENTRIES_SAVE_EXERCISE_MINUTES.replace(":id", entry.getRemoteRowId().toString());
            HttpPost saveRequest = WebServices.postJSON(url, new JSONObject().put("entry", values));

            // BasicResponseHandler returns the body as a String and throws for a status of 300 or
            // above, so an error answer never reaches the deserialize step.
            String answer = WebServices.sendRequestWithAuth(saveRequest, new BasicResponseHandler(), null, GoGoldApplication.instance());
            // The fields under "entry" in the answer are copied into this same object, and save
            // runs only if that succeeds, so a failed answer leaves the stored row unchanged.
            EntrySerializer.instance().deserializeInto(entry, answer, "entry");
            entry.save();
        } catch (Exception e) {
            // No flag is set and nothing is returned, so the caller cannot tell a failed push from
            // a successful one.
            Log.e(TAG, "ERROR occurred saving entry", e);
        }
    }
}
