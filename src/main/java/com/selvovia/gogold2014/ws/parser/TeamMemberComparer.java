/*
 * Maps a team member JSON object onto a TeamMember for the shared client-side compare flow, which
 * uses the "team_member" wrapper key and the factory below. Unlike the server-side comparers, it
 * does its own field mapping rather than delegating to a serializer.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.gogold2014.model.TeamMember;

import org.json.JSONObject;

public class TeamMemberComparer extends AbstractClientSideComparer<TeamMember> {
    private static final String TAG = "TeamMemberComparer";
    private static final String JSON_WRAPPER = "team_member";

    public TeamMemberComparer() {
        super(JSON_WRAPPER);
    }

    @Override
    public TeamMember instantiate() {
        return new TeamMember();
    }

    @Override
    public void mapJson(TeamMember tm, JSONObject j) {
        tm.setRemoteRowId(getLong(j, "id"));
        tm.setMemberUserId(getLong(j, "user_id"));
        tm.setTeamId(getLong(j, "team_id"));
        tm.setFirstName(getString(j, "first_name"));
        tm.setLastName(getString(j, "last_name"));
        tm.setEmail(getString(j, "email"));
        tm.setPhotoPath(getString(j, "photo_path"));
        tm.setTotalHighLevels(getInteger(j, "total_high_level"));
        tm.setTotalMediumLevels(getInteger(j, "total_medium_level"));
        tm.setTotalLowLevels(getInteger(j, "total_low_level"));
        tm.setCreatedAt(getLongDate(j, "created_at"));
        tm.setUpdatedAt(getLongDate(j, "updated_at"));
        tm.setCanNudge(getBoolean(j, "allow_nudge", false));

    }
}
