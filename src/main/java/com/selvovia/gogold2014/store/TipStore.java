/*
 * Maps Tip objects to and from SQLite rows through the shared user-store base and keeps a single
 * eagerly created instance. The map and bind methods walk the COLUMNS entries in order, and
 * selectAllUntilToday lists one user's tips dated up to the present moment.
 */
package com.selvovia.gogold2014.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.model.User;

import java.util.Date;
import java.util.List;

public class TipStore extends AbstractUserStore<Tip>{
	
	private static final String COLUMNS = "user_id NUMBER, title TEXT, content TEXT, summary TEXT, date NUMBER, photo_path TEXT, tip_group TEXT";
	@SuppressWarnings("unused")
	private static final String TAG = TipStore.class.getSimpleName();
	private static final TipStore INSTANCE = new TipStore();
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}

	@Override
	protected Tip instantiate() {
		return new Tip();
	}

	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
	
	private TipStore() {
	}
	
	public static TipStore instance() {
		return INSTANCE;
	}

	/**
	 * Reads seven columns from the index the base class supplies and returns the next index; the
	 * date column is read as a long of epoch milliseconds and wrapped in a Date.
	 */
	@Override
	protected int mapRemainingFields(Cursor cursor, int at, Tip obj) {
		obj.setUserId(cursor.getLong(at++));
		obj.setTitle(cursor.getString(at++));
		obj.setContent(cursor.getString(at++));
		obj.setSummary(cursor.getString(at++));
		obj.setDate(new Date(cursor.getLong(at++)));
		obj.setPhotoPath(cursor.getString(at++));
		obj.setGroup(cursor.getString(at++));
		return at;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement sql, int at, Tip obj) {
		bindLongOrNull(sql, at++, obj.getUserId());
		bindStringOrNull(sql, at++, obj.getTitle());
		bindStringOrNull(sql, at++, obj.getContent());
		bindStringOrNull(sql, at++, obj.getSummary());
		bindDateOrNull(sql, at++, obj.getDate());
		bindStringOrNull(sql, at++, obj.getPhotoPath());
		bindStringOrNull(sql, at++, obj.getGroup());
		return at;
	}
	
	/**
	 * Compares the stored date with the current time in milliseconds, so tips dated later the same
	 * day are left out, and sorts newest first; the query is run with GoGoldApplication.instance()
	 * as its context.
	 */
	public List<Tip> selectAllUntilToday(Context context, User user) {
		return selectAllBySQL(GoGoldApplication.instance(), "WHERE user_id = ? and date <= ? ORDER BY date DESC", new String[]{user.getId().toString(), String.valueOf(new Date().getTime())});
	}

}
