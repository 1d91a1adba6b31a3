/*
 * Synchronizes the signed-in user's teams with the server and sends nudges to team members. Both
 * refresh methods build a GET request and hand it to a CompareResponseHandler. That handler is
 * seeded with a TeamComparer and the locally stored team or teams, and its TeamResponse then
 * reconciles the team store. Exceptions inside the try blocks are caught and logged, so callers
 * see no failure from the network work. refreshTeams records the outcome on the user instead.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.ws.parser.TeamComparer;
import com.selvovia.gogold2014.ws.response.TeamResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicResponseHandler;

public class TeamService {
    static private final String TAG = "TeamService";

    /**
     * The attempt time is saved before any network work, so it moves forward even when the request
     * fails; the success flag set below tells the two cases apart.
     */
    public static void refreshTeams(User user) {
        user.setLastTeamsUpdate(new Date());
        user.save();

        // Local teams are loaded before the try so the handler can compare them with the server's
        // list; an exception here reaches the caller and leaves the success flag untouched.
        List<Team> teams = TeamStore.instance().selectAllByUser(GoGoldApplication.instance(), user);
        try {

            HttpGet compareTeamsRequest = WebServices.get(WebConstants.TEAMS);
            CompareResponseHandler<TeamResponse, Team> handler = new CompareResponseHandler<TeamResponse, Team>(new TeamComparer(), TeamResponse.class, teams);


            TeamResponse teamResponse = WebServices.sendRequestWithAuth(
                    compareTeamsRequest, handler, null, GoGoldApplication.instance());

            teamResponse.reconcileWithDatabase(TeamStore.instance(), user);


            // if it made it here, there must have been no exceptions thrown so consider this a success
            user.setLastTeamsUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing teams", e);
            // Any failure in building, sending, parsing or reconciling lands here; the attempt
            // time saved at the top is kept.
            user.setLastTeamsUpdateSucceeded(false);
            user.save();
        }
    }

    /**
     * Refreshes a single team, whose remote id fills the ":id" placeholder, so id 42 gives
     * teams/42. The team's refresh time is set only after reconciliation succeeds, so a failed
     * call leaves the old value.
     */
    public static void refreshTeam(Team team) {
        try {

            String url = WebConstants.TEAM.replace(":id", team.getRemoteRowId().toString());
            HttpGet compareTeamsRequest = WebServices.get(url);
            CompareResponseHandler<TeamResponse, Team> handler = new CompareResponseHandler<TeamResponse, Team>(new TeamComparer(), TeamResponse.class, team);


            TeamResponse teamResponse = WebServices.sendRequestWithAuth(
                    compareTeamsRequest, handler, null, GoGoldApplication.instance());

            teamResponse.reconcileWithDatabase(TeamStore.instance(), team.getUser());

            team.setLastRefreshedAt(new Date());
            team.save();

        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing teams", e);
        }
    }

    public static void nudgeMember(TeamMember tm) {

        // The class-wide lock makes concurrent nudges run one at a time.
        synchronized (TeamService.class) {
            try {
                String url = WebConstants.TEAMS_NUDGE.replace(":id", tm.getRemoteRowId().toString());
                HttpRequestBase nudgeRequest = WebServices.post(url);

                // BasicResponseHandler throws on a status of 300 or above, so an error status ends
                // up in the catch block; the returned body is not used.
                ResponseHandler<String> rh = new BasicResponseHandler();
                WebServices.sendRequestWithAuth(nudgeRequest, rh, null, GoGoldApplication.instance());
            } catch (Exception ex) {
                Log.e(TAG, "ERROR occured while nudging team member", ex);
            }

            // reload the user and reset its last teams update time
            GoGoldApplication.instance().getActiveUser().refresh();
            GoGoldApplication.instance().getActiveUser().setLastTeamsUpdate(new Date(0));
            GoGoldApplication.instance().getActiveUser().save();
        }
    }

}
