/*
 * Reads the server's answer to the update-required check, a JSON object whose "update_required"
 * boolean is wrapped in a BooleanResponse. parseWith ignores its record argument and simply
 * delegates to parse.
 */
package com.selvovia.gogold2014.ws.parser;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.core.ws.response.BooleanResponse;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequiredParser implements WebServiceParser<BooleanResponse, AbstractRecord> {
    private static final String TAG = "UpdateRequiredParser";

    @Override
    public BooleanResponse parse(String response) {

        // Malformed JSON, or a key that is missing or not a boolean, is logged and yields null
        // rather than an exception, so callers must check for null; the raw reply is also logged
        // at debug level.
        BooleanResponse r = null;
        try {
            JSONObject json = new JSONObject(response);
            Log.d(TAG, "JSON response: " + response);

            Boolean updateRequired = json.getBoolean("update_required");
            r = new BooleanResponse(updateRequired);

        } catch (JSONException e) {
            Log.e(TAG, "error parsing JSON: " + response, e);
        }
        return r;
    }

    @Override
    public BooleanResponse parseWith(String response, AbstractRecord obj) throws JSONException, ParseException {
        return parse(response);
    }
}
