/*
 * Copies a device's JSON onto a Device through a single shared instance. It reads the server id,
 * the owning user's remote id and the auth token.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSerializer extends AbstractJSONSerializer<Device> {
    private static final DeviceSerializer INSTANCE = new DeviceSerializer();

    public static DeviceSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Device obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setRemoteUserId(getLong(j, "user_id"));
        // The token is stored as given, and later authenticated requests rely on it.
        obj.setAuthToken(getString(j, "auth_token"));
    }
}
