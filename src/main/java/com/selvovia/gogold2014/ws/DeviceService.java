/*
 * Makes two calls to the web API through WebServices.sendRequestWithAuth, each parsing the answer
 * with a ParseResponseHandler. Every exception is turned into a fixed fallback: authenticate
 * returns a null device and isUpdateRequired returns false. Neither method touches the local
 * stores.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.BooleanResponse;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.ws.parser.DeviceParser;
import com.selvovia.gogold2014.ws.parser.UpdateRequiredParser;
import com.selvovia.gogold2014.ws.response.DeviceResponse;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class DeviceService {
    private static final String TAG = "DeviceService";

    /**
     * Signs in with an account's email and password. Returns the new device, or null when the web
     * API refuses them or can't be reached.
     */
    public static Device authenticate(String email, String password) {
        try {
            // The body is {"email": ..., "password": ...}; a JSONException from put is caught
            // below like any other failure.
            JSONObject credentials = new JSONObject().put("email", email).put("password", password);
            HttpPost authenticateRequest = WebServices.postJSON(WebConstants.AUTHENTICATE, credentials);
            DeviceResponse response = WebServices.sendRequestWithAuth(authenticateRequest,
                    new ParseResponseHandler<DeviceResponse, Device>(new DeviceParser(), DeviceResponse.class),
                    null, GoGoldApplication.instance());
            // A null response throws here, and that is caught below, so the caller gets null.
            return response.getDevice();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred authenticating", e);
            return null;
        }
    }

    /**
     * Asks whether this version of the app must be updated. When the answer can't be had, no
     * update is required.
     */
    public static Boolean isUpdateRequired() {
        try {
            GoGoldApplication app = GoGoldApplication.instance();
            // The installed package's versionCode; a lookup failure is caught and gives false.
            int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            // The version goes in as a query parameter, e.g. versionCode 12 appends "?version=12"
            // to the UPDATE_REQUIRED URL.
            BooleanResponse response = WebServices.sendRequestWithAuth(
                    WebServices.get(WebConstants.UPDATE_REQUIRED + "?version=" + version),
                    new ParseResponseHandler<BooleanResponse, AbstractRecord>(new UpdateRequiredParser(), BooleanResponse.class),
                    null, app);
            // A null response counts as no update required.
            return response != null && response.getValue();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred checking for a required update", e);
            return false;
        }
    }
}
