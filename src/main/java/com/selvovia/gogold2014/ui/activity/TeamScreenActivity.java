/*
 * Shows one team, loaded from TeamStore by the long "TEAM_ID_EXTRA" intent extra: its name, motto,
 * low/medium/high level counts and their sum, score rounded to two places, ordinal rank and a
 * member list. onCreate draws the stored data through showData. If the team reports that its
 * members need refreshing, or the user taps Refresh, TeamDataAsyncTask reloads it through
 * TeamService behind a cancellable progress dialog, redraws it, and then starts a background
 * refresh of all of the active user's teams. The refresh and nudge tasks share the
 * pleaseWaitDialog field and set HomeActivity.RESULT_CODE_REFRESH_TEAMS as this activity's result.
 */
package com.selvovia.gogold2014.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.core.Utilities;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.ui.adapter.TeamMemberAdapter;
import com.selvovia.gogold2014.ui.utils.CommonUtility;
import com.selvovia.gogold2014.ws.TeamService;

import java.util.List;

public class TeamScreenActivity extends SherlockActivity {

	/**
	 * Id of the team on screen, read from the intent in onCreate and compared against the active
	 * user's own team to pick the title.
	 */
	private long teamId;

	private static final String TAG = "TeamScreenActivity";
	private Activity context;
	/**
	 * Shared by TeamDataAsyncTask and NudgeMemberAsyncTask: each assigns a fresh dialog in
	 * onPreExecute and dismisses whatever this field holds when it finishes or is cancelled.
	 */
	private ProgressDialog pleaseWaitDialog;

	private TextView teamName;
	private TextView teamMotto;
	private TextView teamRedPoints;
	private TextView teamOrangePoints;
	private TextView teamGoldPoints;
	private TextView teamScore;
	private TextView teamRank;
	private TextView teamCount;

	private ListView listTeamMember;

	/**
	 * Set in onCreate before showData, the menu or either task reads it; when no team is found,
	 * the activity finishes instead.
	 */
	private Team team;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the action bar and the
		// views inflated afterwards.
		setTheme(R.style.Theme_MyTheme);

		super.onCreate(savedInstanceState);

		context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which goes back.
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_team_screen);

		teamId = getIntent().getExtras().getLong("TEAM_ID_EXTRA");

		// Find UI elements
		this.teamName = (TextView) findViewById(R.id.team_screen_textViewName);
		this.teamMotto = (TextView) findViewById(R.id.team_screen_textViewMoto);
		this.teamRedPoints = (TextView) findViewById(R.id.team_screen_textViewRedPoints);
		this.teamOrangePoints = (TextView) findViewById(R.id.team_screen_textViewOrangePoints);
		this.teamGoldPoints = (TextView) findViewById(R.id.team_screen_textViewGoldPoints);
		this.teamScore = (TextView) findViewById(R.id.team_screen_textViewScore);
		this.teamRank = (TextView) findViewById(R.id.team_screen_textViewRank);
		this.teamCount = (TextView) findViewById(R.id.team_screen_textViewCount);
		this.listTeamMember = (ListView) findViewById(R.id.team_screen_listViewMemberList);

		this.team = TeamStore.instance().selectById(context, teamId);
		if (this.team != null) {
			Team myTeam = TeamStore.instance().selectMyTeamForUser(context,
					GoGoldApplication.instance().getActiveUser());
			// The title reads "My Team" only when the active user's team has this same id; for any
			// other team it is the team's name.
			if (myTeam != null && myTeam.getId().equals(teamId)) {
				actionBar.setTitle("My Team");
			} else {
				actionBar.setTitle(this.team.getName());
			}

			// Stored data is drawn first so the screen is filled while a refresh runs; the task
			// calls showData again when it completes.
			showData();
			if (this.team.needsToRefreshMembers()) {
				new TeamDataAsyncTask().execute();
			}

		} else {
			// return to home screen; this team was invalid
			finish();
		}
	}

	/**
	 * Copies the team's fields into the views and builds a new adapter over its member list, so
	 * each call after a refresh replaces the whole list.
	 */
	private void showData() {
		List<TeamMember> teamMember = this.team.getTeamMembers();

		this.teamName.setText(this.team.getName());
		this.teamMotto.setText(this.team.getMotto());
		float score = CommonUtility.round(this.team.getScore(), 2);
		String rank = Utilities.ordinalize(this.team.getRank());

		this.teamRedPoints.setText("" + this.team.getTotalLowLevels());
		this.teamOrangePoints.setText("" + this.team.getTotalMediumLevels());
		this.teamGoldPoints.setText("" + this.team.getTotalHighLevels());

		// For example, 2 low, 3 medium and 1 high level give a count of 6.
		int total = this.team.getTotalLowLevels()
				+ this.team.getTotalMediumLevels()
				+ this.team.getTotalHighLevels();

		this.teamCount.setText("" + total);
		this.teamScore.setText(String.valueOf(score));
		this.teamRank.setText(rank);

		TeamMemberAdapter adapter = new TeamMemberAdapter(context, this.team,
				teamMember);
		this.listTeamMember.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Refresh uses item id Menu.FIRST and Email uses Menu.FIRST + 1; onOptionsItemSelected
		// switches on these ids.
		MenuItem miRefresh = menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE,
				"Refresh");
		miRefresh.setIcon(R.drawable.ic_refresh).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Email button
		if (GoGoldApplication.instance().getActiveUser().isMyTeam(this.team)) {
			MenuItem miEmail = menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.NONE,
					"Email");
			miEmail.setIcon(R.drawable.ic_dialog_email).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled cases break out rather than return, so every item still reaches
		// super.onOptionsItemSelected, whose value is returned.
		switch (item.getItemId()) {
		case Menu.FIRST:
			new TeamDataAsyncTask().execute();
			break;

		case Menu.FIRST + 1:
			User me = GoGoldApplication.instance().getActiveUser();
			// The "NAME" placeholder in the subject resource is replaced with the active user's
			// full name.
			String subject = getResources().getString(
					R.string.team_email_subject).replace("NAME",
					me.getFullName());

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// Recipients are the team members' addresses minus the sender's, picked out by the
			// sender's remote row id.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, this.team
					.getTeamMemberEmailsWithout(me.getRemoteRowId()));

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			startActivity(Intent.createChooser(
					emailIntent,
					getResources().getString(R.string.send_email_chooser_title)));
			break;

		case android.R.id.home:
			this.onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the current team, then starts a refresh of all teams.
	 */
	private class TeamDataAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Touching outside does not close the dialog, but cancelling it, as with the back key,
			// calls cancel(true) on this task.
			pleaseWaitDialog = new ProgressDialog(context);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setCanceledOnTouchOutside(false);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					TeamDataAsyncTask.this.cancel(true);
				}
			});

			// Set the result for "refresh team" so the home screen knows to
			// refresh the teams upon return
			TeamScreenActivity.this
					.setResult(HomeActivity.RESULT_CODE_REFRESH_TEAMS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call runs off the UI thread; onPostExecute then redraws from the same
			// team object.
			TeamService.refreshTeam(team);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();

			// Refresh ALL the teams in a separate task so the UI isn't
			// waiting on it.
			showData();
			new RefreshAllTeamsDataAsyncTask().execute();
		}
	}

	/**
	 * Runs without a dialog and only logs its completion; it is started only from
	 * TeamDataAsyncTask.onPostExecute.
	 */
	private class RefreshAllTeamsDataAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TeamService.refreshTeams(GoGoldApplication.instance().getActiveUser());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "All teams refreshed");
		}
	}

	/**
	 * Being a public non-static inner class, it needs an enclosing TeamScreenActivity to be
	 * created; it sends one nudge for the given member.
	 */
	public class NudgeMemberAsyncTask extends AsyncTask<Void, Void, Void> {

		private TeamMember tm;

		public NudgeMemberAsyncTask(TeamMember teamMember) {
			this.tm = teamMember;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pleaseWaitDialog = new ProgressDialog(context);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setCanceledOnTouchOutside(false);
			// The message names the member being nudged by first name.
			pleaseWaitDialog.setMessage("Nudging " + tm.getFirstName() + "...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NudgeMemberAsyncTask.this.cancel(true);
				}
			});

			// Set the result for "refresh team" so the home screen knows to
			// refresh the teams upon return
			TeamScreenActivity.this
					.setResult(HomeActivity.RESULT_CODE_REFRESH_TEAMS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			TeamService.nudgeMember(tm);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			// On completion only the dialog is closed; the screen is not redrawn.
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
		}
	}
}
