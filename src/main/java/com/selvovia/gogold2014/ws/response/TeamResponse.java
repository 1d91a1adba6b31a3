/*
 * Extends the generic reconciliation so team members follow their teams. Each team created or
 * updated here has its server member array compared with its current members by a
 * TeamMemberComparer, and that result is reconciled into TeamMemberStore for the same user.
 */
package com.selvovia.gogold2014.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.CompareResponse;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.store.TeamMemberStore;
import com.selvovia.gogold2014.ws.parser.TeamMemberComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Teams come with their members; after the teams are saved, each team's members are compared
 * with the stored ones.
 */
public class TeamResponse extends CompareResponse<Team> {

    @Override
    public void reconcileWithDatabase(AbstractUserStore<Team> store, AbstractRecord user) {
        super.reconcileWithDatabase(store, user);

        List<Team> teams = new ArrayList<Team>(getCreated());
        teams.addAll(getUpdated());
        for (Team team : teams) {
            // TeamSerializer stores null when the reply has no team_members array, so that team's
            // stored members are left as they are.
            if (team.getMembersJson() != null) {
                try {
                    new TeamMemberComparer().compare(team.getMembersJson(), team.getTeamMembers())
                            .reconcileWithDatabase(TeamMemberStore.instance(), user);
                } catch (JSONException e) {
                    // The checked JSONException is wrapped because the override cannot declare it;
                    // teams reconciled before the failure stay saved.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
