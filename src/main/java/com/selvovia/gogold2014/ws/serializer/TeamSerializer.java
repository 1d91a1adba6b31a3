/*
 * Copies a team's JSON onto a Team through a single shared instance: identity, times, names,
 * motto, rank, a float score and the level totals. The member array is taken with optJSONArray,
 * which gives null when the key is missing or holds no array. TeamResponse then skips such teams
 * when it reconciles members.
 */
package com.selvovia.gogold2014.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Team;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSerializer extends AbstractJSONSerializer<Team> {
    private static final TeamSerializer INSTANCE = new TeamSerializer();

    public static TeamSerializer instance() {
        return INSTANCE;
    }

    @Override
    protected void mapJson(Team obj, JSONObject j) throws JSONException {
        obj.setRemoteRowId(getLong(j, "id"));
        obj.setCreatedAt(getLongDate(j, "created_at"));
        obj.setUpdatedAt(getLongDate(j, "updated_at"));
        obj.setName(getString(j, "name"));
        obj.setRankGroup(getString(j, "rank_group"));
        obj.setNameGroup(getString(j, "name_group"));
        obj.setMotto(getString(j, "motto"));
        obj.setRank(getInteger(j, "rank"));
        // The score is read as a float, and it is the team score that EntryStore.getStats reports
        // last.
        obj.setScore(getFloat(j, "score"));
        obj.setTotalHighLevels(getInteger(j, "total_high_levels"));
        obj.setTotalMediumLevels(getInteger(j, "total_medium_levels"));
        obj.setTotalLowLevels(getInteger(j, "total_low_levels"));
        // The members are compared with the stored ones once the team is saved.
        obj.setMembersJson(j.optJSONArray("team_members"));
    }
}
