/*
 * Persists User objects to a SQLite table through the generic store base, with one eagerly built
 * instance reached via instance(). Besides profile fields, each row holds a last-update time and a
 * success flag for each of seven sync areas: user, activities, tips, entries, destinations, teams
 * and recipes. mapRemainingFields and bindRemainingParameters handle the COLUMNS entries in the
 * same positional order, so any schema change has to touch all three. selectAllWithActiveOnTop
 * reorders the default listing so that the application's active user comes first.
 */
package com.selvovia.gogold2014.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.User;

import java.util.Date;
import java.util.List;

public class UserStore extends AbstractStore<User> {
	
	/**
	 * Holds twenty-four columns; flags are stored as NUMBER, and the update times are NUMBER
	 * values that the mapping reads back with getLong into Date objects.
	 */
	private static final String COLUMNS = "team_id NUMBER,firstname TEXT,lastname TEXT,email TEXT,photo_path TEXT,distance_traveled NUMBER, what_to_track TEXT, needs_to_complete_eval NUMBER,is_opted_out_of_single_day_limit NUMBER,last_user_update NUMBER, last_activities_update NUMBER, last_tips_update NUMBER, last_entries_update NUMBER, last_destinations_update NUMBER, last_teams_update NUMBER, last_recipes_update NUMBER, last_user_update_succeeded NUMBER, last_activities_update_succeeded NUMBER, last_tips_update_succeeded NUMBER, last_entries_update_succeeded NUMBER, last_destinations_update_succeeded NUMBER, last_teams_update_succeeded NUMBER, last_recipes_update_succeeded NUMBER, automatic_logging NUMBER";
	/**
	 * The default listing sorts by first name, then last name, then email;
	 * selectAllWithActiveOnTop keeps this order for every user except the active one.
	 */
	private static final String DEFAULT_ORDER = "firstname ASC, lastname ASC, email ASC";
	@SuppressWarnings("unused")
	private static final String TAG = UserStore.class.getSimpleName();
	private static final UserStore INSTANCE = new UserStore();

	@Override
	protected User instantiate() {
		return new User();
	}

	@Override
	protected String getColumns() {
		return COLUMNS;
	}

	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}

	@Override
	protected String getOrderByClause() {
		return DEFAULT_ORDER;
	}
	
	private UserStore() {}
	
	public static UserStore instance() {
		return INSTANCE;
	}

	/**
	 * Reads twenty-four columns starting at the index the base class gives and returns the index
	 * after the last one, so a start of 1 returns 25.
	 */
	@Override
	protected int mapRemainingFields(Cursor cursor, int at, User obj) {
		obj.setTeamId(cursor.getLong(at++));
		obj.setFirstName(cursor.getString(at++));
		obj.setLastName(cursor.getString(at++));
		obj.setEmail(cursor.getString(at++));
		obj.setPhotoPath(cursor.getString(at++));
		obj.setDistanceTraveled(cursor.getFloat(at++));
		obj.setWhatToTrack(cursor.getString(at++));
		// A flag counts as true only when the stored integer is exactly 1; any other value, such
		// as 0 or 2, reads as false.
		obj.setNeedsToCompleteEval(cursor.getInt(at++) == 1);
		obj.setIsOptOutOfSingleDayLimit(cursor.getInt(at++) == 1);
		obj.setLastUserUpdate(new Date(cursor.getLong(at++)));
		obj.setLastActivitiesUpdate(new Date(cursor.getLong(at++)));
		obj.setLastTipsUpdate(new Date(cursor.getLong(at++)));
		obj.setLastEntriesUpdate(new Date(cursor.getLong(at++)));
		obj.setLastDestinationsUpdate(new Date(cursor.getLong(at++)));
		obj.setLastTeamsUpdate(new Date(cursor.getLong(at++)));
		obj.setLastRecipesUpdate(new Date(cursor.getLong(at++)));
		obj.setLastUserUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastActivitiesUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastTipsUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastEntriesUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastDestinationsUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastTeamsUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setLastRecipesUpdateSucceeded(cursor.getInt(at++) == 1);
		obj.setAutomaticLogging(cursor.getInt(at++) == 1);
		return at;
	}

	/**
	 * Binds in the same column order as the mapping above; flags go through bindBoolean and times
	 * go through bindDateOrNull.
	 */
	@Override
	protected int bindRemainingParameters(SQLiteStatement sql, int at, User obj) {
		bindLongOrNull(sql, at++, obj.getTeamId());
		bindStringOrNull(sql, at++, obj.getFirstName());
		bindStringOrNull(sql, at++, obj.getLastName());
		bindStringOrNull(sql, at++, obj.getEmail());
		bindStringOrNull(sql, at++, obj.getPhotoPath());
		bindFloatOrNull(sql, at++, obj.getDistanceTraveled());
		bindStringOrNull(sql, at++, obj.getWhatToTrack());
		bindBoolean(sql, at++, obj.getNeedsToCompleteEval());
		bindBoolean(sql, at++, obj.getIsOptedOutOfSingleDayLimit());
		bindDateOrNull(sql, at++, obj.getLastUserUpdate());
		bindDateOrNull(sql, at++, obj.getLastActivitiesUpdate());
		bindDateOrNull(sql, at++, obj.getLastTipsUpdate());
		bindDateOrNull(sql, at++, obj.getLastEntriesUpdate());
		bindDateOrNull(sql, at++, obj.getLastDestinationsUpdate());
		bindDateOrNull(sql, at++, obj.getLastTeamsUpdate());
		bindDateOrNull(sql, at++, obj.getLastRecipesUpdate());
		bindBoolean(sql, at++, obj.getLastUserUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastActivitiesUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastTipsUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastEntriesUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastDestinationsUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastTeamsUpdateSucceeded());
		bindBoolean(sql, at++, obj.getLastRecipesUpdateSucceeded());
		bindBoolean(sql, at++, obj.isAutomaticLogging());
		return at;
	}
	
	/**
	 * Loads all users in default order and, if the active user is found by equals, removes that
	 * entry and reinserts it at index 0, so [A, B, C] with C active becomes [C, A, B]; with no
	 * active user or no match, the list comes back in its default order.
	 */
	public List<User> selectAllWithActiveOnTop(Context context) {
		List<User> all = selectAll(context);
		
		User active = GoGoldApplication.instance().getActiveUser();
		if (active != null && all.contains(active)) {
			all.remove(active);
			all.add(0, active);
		}
		
		return all;
	}
}
