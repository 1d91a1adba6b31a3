/*
 * Copies a destination's JSON fields onto a Destination through its setters. A single shared
 * instance is handed out by instance(). The server's id becomes the remote row id, and the created
 * and updated times are read with getLongDate.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Destination;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationSerializer extends AbstractJSONSerializer<Destination> {
    private static final DestinationSerializer INSTANCE = new DestinationSerializer();

    public static DestinationSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Destination obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setName(getString(j, "name"));
        obj.setDescription(getString(j, "description"));
        obj.setPhotoPath(getString(j, "photo_path"));
    }
}
