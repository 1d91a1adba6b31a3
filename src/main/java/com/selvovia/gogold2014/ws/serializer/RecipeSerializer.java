/*
 * Copies a recipe's JSON onto a Recipe through a single shared instance. Text fields, including
 * the active and total times, are read as strings. The featured flag, the day and the servings are
 * read as their own types.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Recipe;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeSerializer extends AbstractJSONSerializer<Recipe> {
    private static final RecipeSerializer INSTANCE = new RecipeSerializer();

    public static RecipeSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Recipe obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setTitle(getString(j, "title"));
        obj.setCourse(getString(j, "course"));
        obj.setSummary(getString(j, "summary"));
        obj.setContent(getString(j, "content"));
        obj.setCopyright(getString(j, "copyright"));
        // The times stay as strings as sent, and nothing here parses them into numbers.
        obj.setActiveTime(getString(j, "active_time"));
        obj.setTotalTime(getString(j, "total_time"));
        obj.setPhotoUrl(getString(j, "photo_url"));
        obj.setIsFeatured(getBoolean(j, "is_featured", false));
        // The day is the number that RecipeStore.selectRecipeOfTheDay matches against the week.
        obj.setDay(getInteger(j, "day"));
        obj.setServings(getInteger(j, "servings"));
    }
}
