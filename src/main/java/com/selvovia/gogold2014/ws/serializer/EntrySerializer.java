/*
 * Copies an entry's JSON onto an Entry through a single shared instance, one setter per key. It
 * reads the logged date, the logged flag, the group, raw and capped amounts for both minutes and
 * steps, and the level earned.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrySerializer extends AbstractJSONSerializer<Entry> {
    private static final EntrySerializer INSTANCE = new EntrySerializer();

    public static EntrySerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Entry obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setLoggedOn(getLongDate(j, "logged_on"));
        // Like every boolean read in these serializers, this one passes false as a third argument,
        // which the other getters do not take.
        obj.setIsLogged(getBoolean(j, "is_logged", false));
        obj.setGroup(getString(j, "group"));
        obj.setExerciseMinutes(getInteger(j, "exercise_minutes"));
        // The capped minutes and steps are stored beside the raw ones, so both values from the
        // server are kept.
        obj.setCappedExerciseMinutes(getInteger(j, "capped_exercise_minutes"));
        obj.setExerciseSteps(getInteger(j, "exercise_steps"));
        obj.setCappedExerciseSteps(getInteger(j, "capped_exercise_steps"));
        obj.setLevelEarned(getString(j, "level_earned"));
    }
}
