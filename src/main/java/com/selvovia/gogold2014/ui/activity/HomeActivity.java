/*
 * Hosts the main screen, where an action bar dropdown switches between feature panels held as
 * children of one ViewFlipper. Each panel is driven by a *DataActivity helper built in
 * initializeViews. The *_POSITION fields map a dropdown index to a flipper child. When a promotion
 * lacks team competition or recipes, initializeNavigation removes that entry from both the list
 * and the flipper and shifts the later positions, keeping the two aligned. Each selection pushes
 * the previous position onto backStack so the back key walks back through panels.
 * invalidateOptionsMenu rebuilds the action items for the current panel, and results from started
 * activities refresh the matching panel.
 */
package com.selvovia.gogold2014.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Promotion;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.ui.data.AccountDataActivity;
import com.selvovia.gogold2014.ui.data.DestinationDataActivity;
import com.selvovia.gogold2014.ui.data.LogDataActivity;
import com.selvovia.gogold2014.ui.data.ProfileDataActivity;
import com.selvovia.gogold2014.ui.data.RecipesDataActivity;
import com.selvovia.gogold2014.ui.data.TeamDataActivity;
import com.selvovia.gogold2014.ui.data.TipsDataActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class HomeActivity extends SherlockActivity implements ActionBar.OnNavigationListener {

	// initiated in onCreate
	private Activity context;
	private ViewFlipper vflipper;
	private TipsDataActivity tipsDataActivity;
	private DestinationDataActivity destinationDataActivity;
	private LogDataActivity logDataActivity;
	private TeamDataActivity teamDataActivity;
	private RecipesDataActivity recipesDataActivity;
	private ProfileDataActivity profileDataActivity;
	private AccountDataActivity accountDataActivity;
	ArrayAdapter<String> navigationItems;
	// current view tracker
	private int mPosition = 0;
	/**
	 * Each position is both a dropdown index and a flipper child index. These fields are not final
	 * because initializeNavigation lowers or disables them.
	 */
	private int TIPS_POSITION = 0;
	private int LOG_PROGRESS_POSITION = 1;
	private int DESTINATIONS_POSITION = 2;
	private int TEAMS_POSITION = 3;
	private int RECIPES_POSITION = 4;
	private int PROFILE_POSITION= 5;
	private int ACCOUNTS_POSITION = 6;
	
	/**
	 * No dropdown index is -1, so the position checks for a disabled feature never match.
	 */
	private int FEATURE_DISABLED = -1; // position value of a feature that is turned off
	/**
	 * Being static, the sort choice is shared across instances, which is why onCreate resets it. 0
	 * is A-Z and 1 is rank, as set in onOptionsItemSelected.
	 */
	private static int TEAM_SORT_VALUE = 0;

	/**
	 * backStack holds the positions left behind. pushToBackStack is false at start so the first
	 * selection, made when the list callbacks are attached, pushes nothing.
	 */
	private Stack<Integer> backStack = new Stack<Integer>();
	private Boolean pushToBackStack = false;

	// keep track if the add account method is cancelled by user clicking back button
	private Boolean addAccountCanceled = false;

	// used for action bar item menu
	private static final int ACTIONBAR_GROUPID = 1;
	/**
	 * Item ids are checked without their group, so refresh (1), A-Z (2), rank (3) and my team (4)
	 * must stay distinct from each other.
	 */
	private static final int ACTIONBAR_REFRESH = 1;
	private static final int ACTIONBAR_TEAMS_GROUPID = 2;
	private static final int ACTIONBAR_ATOZ= 2;
	private static final int ACTIONBAR_TEAMS_SORT_GROUPID = 3;
	private static final int ACTIONBAR_RANK= 3;
	private static final int ACTIONBAR_TEAM_MY_TEAM = 4;

	// used for request codes
	public static int REQUEST_CODE_ADD_ACCOUNT=100;
	/**
	 * These request codes and the result code below are compared in onActivityResult.
	 */
	public static int REQUEST_CODE_LOG_ACT=101;
	public static int REQUEST_CODE_REFRESH_TEAM=102;

	// used for result codes
	public static int RESULT_CODE_REFRESH_TEAMS=103;

	// used to send extra info in intents
	public static String GOTO_ACCOUNTS_EXTRA = "com.selvovia.gogold2014.HomeActivity.GOTO_ACCOUNTS_EXTRA";

	@Override
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		// This has to be called before setContentView and you must supply the
		// ActionBarSherlock theme using a theme ref
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(actionBar.getThemedContext(), R.array.feature_type, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(list, this);
		setContentView(R.layout.activity_home);

		vflipper = (ViewFlipper) findViewById(R.id.home_viewFlipper);

		// initialize all the data activities
		initializeViews();
		initializeNavigation();
		// This replaces the unfiltered resource adapter, so the dropdown only lists the features
		// that still have a flipper child.
		actionBar.setListNavigationCallbacks(navigationItems, this);

		mPosition =0;
		TEAM_SORT_VALUE = 0;


		// Tips is shown and loaded directly here; the navigation callback's first run does not
		// push onto the back stack.
		vflipper.setDisplayedChild(mPosition);
		tipsDataActivity.showData();

		// This method is API 11 on the framework Activity, hence the TargetApi annotation. It
		// makes onCreateOptionsMenu run again for the current position.
		invalidateOptionsMenu();


	}


	public void initializeViews()
	{
		tipsDataActivity = new TipsDataActivity(context);
		logDataActivity = new LogDataActivity(context);
		destinationDataActivity = new DestinationDataActivity(context);
		teamDataActivity = new TeamDataActivity(context);
		recipesDataActivity = new RecipesDataActivity(context);
		profileDataActivity = new ProfileDataActivity(context);
		accountDataActivity = new AccountDataActivity(context);
	}
	
	public void initializeNavigation()
	{
		// The list is copied into a LinkedList because the list from Arrays.asList is fixed-size
		// and remove would throw.
		List<String> features = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.feature_type)));
		
		// check if team competition enabled
		Promotion promo = GoGoldApplication.instance().getActiveUser().getPromotion();
		// Example: without teams, TEAMS becomes -1, recipes drops from 4 to 3, profile from 5 to 4
		// and accounts from 6 to 5. Index 3 goes from both the list and the flipper.
		if (!promo.getHasTeamCompetition())
		{
			TEAMS_POSITION = FEATURE_DISABLED;
			RECIPES_POSITION--;
			PROFILE_POSITION--;
			ACCOUNTS_POSITION--;


			features.remove(3);
			vflipper.removeViewAt(3);

		}
	
		
		// check if recipes enabled
		if (!promo.getHasRecipes())
		{
			// recipes may already have moved up if teams were removed
			int recipesIndex = RECIPES_POSITION;
			// Example with both features off: recipesIndex is 3, so index 3 is removed again,
			// leaving profile at 3 and accounts at 4.
			RECIPES_POSITION = FEATURE_DISABLED;
			PROFILE_POSITION--;
			ACCOUNTS_POSITION--;
			
			

			features.remove(recipesIndex);
			vflipper.removeViewAt(recipesIndex);
		}
		navigationItems = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), R.layout.sherlock_spinner_item,features);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;

		// After an add-account result that was not OK, the next key-up is left unhandled (false)
		// and only clears the flag.
		if (addAccountCanceled)
		{
			addAccountCanceled= false; // reset variable
		}
		else if (KeyEvent.KEYCODE_BACK == keyCode) {
			// logic for handling inner views
			if (mPosition == LOG_PROGRESS_POSITION)
				handled = logDataActivity.handleBackButton();

			// The log panel gets first chance at back for its inner views. Only if it declines is
			// the panel back stack used.
			if (!handled)
			{
				// handle backstack
				if (backStack.isEmpty())
				{
					handled = super.onKeyUp(keyCode, event);
				}
				else 
				{
					// setSelectedNavigationItem re-enters onNavigationItemSelected. With the flag
					// off, that call does not push the position being left, and it turns the flag
					// back on.
					pushToBackStack = false;	// temporarily turn this off
					Integer lastItem = backStack.pop();
					getSupportActionBar().setSelectedNavigationItem(lastItem);
					handled=true;
				}
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}


	@Override
	@TargetApi(11)
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// push last item onto stack but skip first time
		if(pushToBackStack)
			backStack.push(mPosition);
		else 
			pushToBackStack = true;

		// itemPosition is used directly as the child index, which relies on the list and the
		// flipper having had the same entries removed.
		vflipper.setDisplayedChild(itemPosition);
		mPosition = itemPosition;

		// These are separate ifs, and at most one matches because enabled positions are distinct
		// and disabled ones are -1.
		if (itemPosition == TIPS_POSITION)
		{
			tipsDataActivity.showData();
		}
		if (itemPosition == DESTINATIONS_POSITION){
			destinationDataActivity.showData();
			GoGoldApplication.instance().trackAction("/destinations");
		}
		if (itemPosition == LOG_PROGRESS_POSITION)
		{
			logDataActivity.showData();
			GoGoldApplication.instance().trackAction("/entries");
		}
		if (itemPosition == TEAMS_POSITION)
		{
			teamDataActivity.showData(TEAM_SORT_VALUE);
			GoGoldApplication.instance().trackAction("/teams");
		}
		if (itemPosition == RECIPES_POSITION)
		{
			recipesDataActivity.showData();
			GoGoldApplication.instance().trackAction("/recipes");
		}
		if (itemPosition == PROFILE_POSITION)
		{
			profileDataActivity.showData();
			GoGoldApplication.instance().trackAction("/profile");
		}
		
		if (itemPosition == ACCOUNTS_POSITION)
		{
			accountDataActivity.showData();
			GoGoldApplication.instance().trackAction("/accounts");
		}


		invalidateOptionsMenu();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		// Each panel except accounts gets a Refresh item. The teams panel also gets sort items
		// and, when the user has a team, a My Team item.
		if (mPosition == TIPS_POSITION)
		{
			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else if (mPosition == DESTINATIONS_POSITION)
		{

			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		else if (mPosition == LOG_PROGRESS_POSITION)
		{

			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else if (mPosition == TEAMS_POSITION) 
		{

			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			if (teamDataActivity.user.hasTeam())
			{
				menu.add(ACTIONBAR_TEAMS_GROUPID, ACTIONBAR_TEAM_MY_TEAM, 0, "My Team").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			}
			menu.add(ACTIONBAR_TEAMS_SORT_GROUPID, ACTIONBAR_ATOZ, 0, "A-Z").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			// Both sort items share one group, and their order values (0, 1) put A-Z before Rank.
			menu.add(ACTIONBAR_TEAMS_SORT_GROUPID, ACTIONBAR_RANK, 1, "Rank").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		else if (mPosition == RECIPES_POSITION)
		{
			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else if (mPosition == PROFILE_POSITION)
		{

			menu.add(ACTIONBAR_GROUPID, ACTIONBAR_REFRESH, 0, "Refresh").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}


		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * True is returned for every item, including ones no branch matches, so no item reaches the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// handle events based on current navigation view

		// handle refresh of tips
		if (mPosition == TIPS_POSITION)
		{
			if (item.getItemId() == ACTIONBAR_REFRESH )
			{
				tipsDataActivity.refreshData();
			}

		}
		// handle refresh of destinations
		else if (mPosition == DESTINATIONS_POSITION)
		{
			if (item.getItemId() == ACTIONBAR_REFRESH )
			{
				destinationDataActivity.refreshData();

			}

		}
		// handle refresh of log
		else if (mPosition == LOG_PROGRESS_POSITION)
		{
			if (item.getItemId() == ACTIONBAR_REFRESH )
			{
				logDataActivity.refreshData();
			}

		}
		// handle teams actions
		else if (mPosition == TEAMS_POSITION)
		{
			// refresh
			if (item.getItemId() == ACTIONBAR_REFRESH)
			{
				// Refresh keeps the current sort, because TEAM_SORT_VALUE stays at the last A-Z or
				// Rank choice.
				teamDataActivity.refreshData(TEAM_SORT_VALUE);
			}

			// handle sort A-Z
			if (item.getItemId() == ACTIONBAR_ATOZ)
			{
				TEAM_SORT_VALUE =0;
				teamDataActivity.showData(TEAM_SORT_VALUE);
			}

			// handle sort Rank
			if (item.getItemId() == ACTIONBAR_RANK)
			{
				TEAM_SORT_VALUE =1;
				teamDataActivity.showData(TEAM_SORT_VALUE);
			}

			if (item.getItemId() == ACTIONBAR_TEAM_MY_TEAM)
			{
				// go to team that user is on
				Intent intentTeam = new Intent(context, TeamScreenActivity.class);
				// This depends on selectMyTeamForUser returning a team. The My Team item is only
				// added when user.hasTeam() is true.
				intentTeam.putExtra("TEAM_ID_EXTRA",TeamStore.instance().selectMyTeamForUser(context, GoGoldApplication.instance().getActiveUser()).getId());
				context.startActivity(intentTeam);
			}

		}
		// handle refresh of recipes
		else if (mPosition == RECIPES_POSITION)
		{
			if (item.getItemId() == ACTIONBAR_REFRESH )
			{
				recipesDataActivity.refreshData();
			}

		}
		// handle refresh of profile
		else if (mPosition == PROFILE_POSITION)
		{
			if (item.getItemId() == ACTIONBAR_REFRESH )
			{
				profileDataActivity.refreshData();
			}

		}
		return true;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// results for teams list
		if (requestCode==REQUEST_CODE_REFRESH_TEAM && resultCode==RESULT_CODE_REFRESH_TEAMS)
		{
			teamDataActivity.showData();
		}

		// result for new account
		if (requestCode==REQUEST_CODE_ADD_ACCOUNT)
		{
			// A successful add-account finishes this screen. Any other result marks the cancel for
			// onKeyUp and reloads the accounts panel.
			if (resultCode== RESULT_OK)
			{
				finish();
			}
			else
			{
				addAccountCanceled = true;
				accountDataActivity.showData();
			}
		}

		// result from log activity, the adapter needs to be refreshed
		if (resultCode == RESULT_OK && requestCode==HomeActivity.REQUEST_CODE_LOG_ACT)
		{
			// Only the log adapter is refreshed here, not a full reload through refreshData.
			logDataActivity.refreshAdapter();
		}
	}

}
