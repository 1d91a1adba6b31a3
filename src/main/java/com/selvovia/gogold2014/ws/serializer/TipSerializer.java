/*
 * Copies a tip's JSON onto a Tip through a single shared instance. It reads the id, times, title,
 * content, summary, photo path and group, plus a separate display date.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class TipSerializer extends AbstractJSONSerializer<Tip> {
    private static final TipSerializer INSTANCE = new TipSerializer();

    public static TipSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Tip obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setTitle(getString(j, "title"));
        obj.setContent(getString(j, "content"));
        obj.setSummary(getString(j, "summary"));
        // This date, not created_at, decides whether TipStore.selectAllUntilToday lists the tip
        // yet.
        obj.setDate(getLongDate(j, "date"));
        obj.setPhotoPath(getString(j, "photo_path"));
        obj.setGroup(getString(j, "group"));
    }
}
