/*
 * Supplies the team-specific pieces that TeamService's compare handlers need: an empty
 * TeamResponse, the JSON wrapper key "team", blank Team objects and the team serializer.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.ws.response.TeamResponse;
import com.selvovia.gogold2014.ws.serializer.TeamSerializer;

public class TeamComparer extends AbstractServerSideComparer<Team, TeamResponse> {
    private static final String JSON_WRAPPER = "team";

    public TeamComparer() {
        super(new TeamResponse(), JSON_WRAPPER);
    }


    @Override
    public Team instantiate() {
        return new Team();
    }

    @Override
    public AbstractJSONSerializer<Team> getSerializer() {
        return TeamSerializer.instance();
    }

}
