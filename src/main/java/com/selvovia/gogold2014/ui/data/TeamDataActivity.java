/*
 * Binds the teams list of a host Activity to the active user's stored teams, in one of two orders,
 * and opens a team screen for a result when a row is tapped. The sort field remembers the last
 * order asked for, so showData() with no argument repeats it. refreshData hands the order to its
 * callback, so the reload after a background refresh through TeamService keeps the same order.
 * Loading, sorting and adapter setup all happen in showData(int).
 */
package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.ui.activity.HomeActivity;
import com.selvovia.gogold2014.ui.activity.TeamScreenActivity;
import com.selvovia.gogold2014.ui.adapter.TeamDataAdapter;
import com.selvovia.gogold2014.ws.TeamService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Not an Activity itself: it fills the teams list inside the given Activity, which must already
 * show a layout holding R.id.teams_listView. Sort 0 lists the teams A-Z, sort 1 by rank.
 */
public class TeamDataActivity
{
	private Activity context;
	private ListView listViewTeams;
	private List<Team> teams;
	/**
	 * Starts as 0, so the first showData() lists the teams A-Z.
	 */
	private int sort = 0;
	
	/**
	 * Public, and captured once in init from the application's active user.
	 */
	public User user;
	
	public TeamDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewTeams = (ListView) context.findViewById(R.id.teams_listView);
		user = GoGoldApplication.instance().getActiveUser();
		listViewTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent intent = new Intent(context, TeamScreenActivity.class);
				intent.putExtra("TEAM_ID_EXTRA", teams.get(position).getId().longValue());
				// Started for a result, so the host Activity receives the outcome under
				// HomeActivity.REQUEST_CODE_REFRESH_TEAM.
				context.startActivityForResult(intent, HomeActivity.REQUEST_CODE_REFRESH_TEAM);
			}
		});
	}
	
	public void showData(){
		showData(sort);
	}
	
	public void showData(int sort){
		// Stored before the refresh branch, so a later showData() without an argument uses this
		// order even if this call only started a refresh.
		this.sort = sort;
		// The refresh task calls showData again when it finishes.
		if( user.needsToUpdateTeams() ){
			refreshData(sort);
		}else{
			// The store lists the teams A-Z.
			teams = TeamStore.instance().selectAllByUser(context, user);
			// Any value other than 1 keeps the store's order, so 2 behaves like 0.
			if( sort == 1 ){
				// Collections.sort is stable and sorts the store's list in place, so teams with
				// equal rank stay A-Z; ranks 3, 1, 2 come out as 1, 2, 3. A null rank on the
				// left-hand team would throw.
				Collections.sort(teams, new Comparator<Team>() {
					@Override
					public int compare(Team a, Team b) {
						return a.getRank().compareTo(b.getRank());
					}
				});
			}
			listViewTeams.setAdapter(new TeamDataAdapter(context, teams));
		}
	}
	
	/**
	 * final so the anonymous task can capture the order and pass it back on completion.
	 */
	public void refreshData(final int sort){
		new RefreshDataAsyncTask(context){
			protected void refresh(){ TeamService.refreshTeams(user); }
			protected boolean succeeded(){ return user.getLastTeamsUpdateSucceeded(); }
			protected void onRefreshed(){ showData(sort); }
		}.execute();
	}
	
}
