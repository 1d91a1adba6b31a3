/*
 * Maps Team objects to and from rows of a SQLite table through the shared user-store base, and
 * keeps one eagerly created instance reached via instance(). COLUMNS names the table's own
 * columns, and mapRemainingFields and bindRemainingParameters walk those same columns by position,
 * so all three must stay in the same order. selectMyTeamForUser finds the team row that belongs to
 * a given user.
 */
package com.selvovia.gogold2014.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.User;

import java.util.Date;

public class TeamStore extends AbstractUserStore<Team> {
	
	/**
	 * The cursor and statement indexes below follow this column order, so adding or moving a
	 * column needs the same change in both methods.
	 */
	private static final String COLUMNS = "user_id NUMBER, name TEXT, rank_group TEXT, name_group TEXT, motto TEXT, rank NUMBER, score NUMBER, total_high_levels NUMBER, total_medium_levels NUMBER, total_low_levels NUMBER, last_refreshed_at NUMBER";
	private static final String DEFAULT_ORDER = "name ASC";
	@SuppressWarnings("unused")
	private static final String TAG = TeamStore.class.getSimpleName();
	private static final TeamStore INSTANCE = new TeamStore();

	@Override
	protected Team instantiate() {
		return new Team();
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
	
	private TeamStore() {}
	
	public static TeamStore instance() {
		return INSTANCE;
	}

	/**
	 * Starts at the cursor index the base class passes in, reads eleven columns in COLUMNS order
	 * and returns the index after the last one; a start of 3 returns 14.
	 */
	@Override
	protected int mapRemainingFields(Cursor cursor, int at, Team obj) {
		obj.setUserId(cursor.getLong(at++));
		obj.setName(cursor.getString(at++));
		obj.setRankGroup(cursor.getString(at++));
		obj.setNameGroup(cursor.getString(at++));
		obj.setMotto(cursor.getString(at++));
		obj.setRank(cursor.getInt(at++));
		obj.setScore(cursor.getFloat(at++));
		obj.setTotalHighLevels(cursor.getInt(at++));
		obj.setTotalMediumLevels(cursor.getInt(at++));
		obj.setTotalLowLevels(cursor.getInt(at++));
		obj.setLastRefreshedAt(new Date(cursor.getLong(at++)));
		return at;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement sql, int at, Team obj) {
		bindLongOrNull(sql, at++, obj.getUserId());
		bindStringOrNull(sql, at++, obj.getName());
		bindStringOrNull(sql, at++, obj.getRankGroup());
		bindStringOrNull(sql, at++, obj.getNameGroup());
		bindStringOrNull(sql, at++, obj.getMotto());
		bindIntegerOrNull(sql, at++, obj.getRank());
		bindFloatOrNull(sql, at++, obj.getScore());
		bindIntegerOrNull(sql, at++, obj.getTotalHighLevels());
		bindIntegerOrNull(sql, at++, obj.getTotalMediumLevels());
		bindIntegerOrNull(sql, at++, obj.getTotalLowLevels());
		bindLongOrNull(sql, at++, obj.getLastRefreshedAt().getTime());
		return at;
	}
	
	/**
	 * Returns null when the user has no team id; otherwise it matches user_id to the user's id and
	 * remote_row_id to the team id, both passed as strings.
	 */
	public Team selectMyTeamForUser(Context context, User user) {
		return 	(user.getTeamId() != null)
				?
				selectByColumns(context, new String[]{ "user_id", "remote_row_id" }, new String[]{ user.getId().toString(), user.getTeamId().toString() })
				:
				null;
	}
		

}
