/*
 * Copies a user's JSON onto a User and fills in the nested promotion object. The user fields come
 * first. Then the promotion is written either into the promotion already attached to a saved user
 * or into a new one, and it is attached to the user. Because getJSONObject is the org.json call
 * that throws on a missing key, a user reply without a promotion fails the whole mapping with
 * JSONException. The promotion's user id is the user's local id, so it is null when the user has
 * not been saved.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.model.Promotion;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSerializer extends AbstractJSONSerializer<User> {
    private static final UserSerializer INSTANCE = new UserSerializer();

    public static UserSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(User obj, JSONObject j) throws JSONException {
        // The server id is the remote row id; the local id is kept apart from it and is what the
        // promotion links to below.
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setTeamId(getLong(j, "team_id"));
        obj.setFirstName(getString(j, "first_name"));
        obj.setLastName(getString(j, "last_name"));
        obj.setEmail(getString(j, "email"));
        obj.setPhotoPath(getString(j, "photo_path"));
        obj.setDistanceTraveled(getFloat(j, "distance_traveled"));
        obj.setWhatToTrack(getString(j, "what_to_track"));
        obj.setNeedsToCompleteEval(getBoolean(j, "needs_to_complete_eval", false));
        // The JSON key and the setter are spelled differently, so renaming either one must keep
        // this pairing.
        obj.setIsOptOutOfSingleDayLimit(getBoolean(j, "is_opted_out_of_single_day_limit", false));
        obj.setAutomaticLogging(getBoolean(j, "automatic_logging", false));

        // The promotion is read into the user's stored one, so that saving it updates that row.
        JSONObject p = j.getJSONObject("promotion");
        // A user with no local id gets a fresh Promotion. A saved user reuses its current one, or
        // also gets a new one when it has none.
        Promotion promotion = obj.getId() != null ? obj.getPromotion() : null;
        if (promotion == null) {
            promotion = new Promotion();
        }
        promotion.setRemoteRowId(getLong(p, "id"));
        // For an unsaved user this sets null, and it is only corrected once the user has an id.
        promotion.setUserId(obj.getId());
        promotion.setSubdomain(getString(p, "subdomain"));
        promotion.setPromotionName(getString(p, "promotion_name"));
        promotion.setProgramName(getString(p, "program_name"));
        promotion.setPhotoPath(getString(p, "photo_path"));
        promotion.setHasRecipes(getBoolean(p, "has_recipes", false));
        promotion.setHasTeamCompetition(getBoolean(p, "has_team_competition", false));
        promotion.setMinimumMinutesLow(getInteger(p, "minimum_minutes_low"));
        promotion.setMinimumMinutesMedium(getInteger(p, "minimum_minutes_medium"));
        promotion.setMinimumMinutesHigh(getInteger(p, "minimum_minutes_high"));
        promotion.setMinimumStepsLow(getInteger(p, "minimum_steps_low"));
        promotion.setMinimumStepsMedium(getInteger(p, "minimum_steps_medium"));
        promotion.setMinimumStepsHigh(getInteger(p, "minimum_steps_high"));
        obj.setPromotion(promotion);
    }
}
