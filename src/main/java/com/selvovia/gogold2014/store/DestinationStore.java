/*
 * Maps Destination records to and from a per-user SQLite table through one shared instance.
 * mapRemainingFields reads a cursor row from index at onward, bindRemainingParameters binds the
 * same fields into a statement, and each returns the next free index; rows come back ordered by
 * name.
 */
package com.selvovia.gogold2014.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.Destination;

public class DestinationStore extends AbstractUserStore<Destination> {
	
	/**
	 * Must stay in step with the read order in mapRemainingFields and the bind order in
	 * bindRemainingParameters.
	 */
	private static final String COLUMNS = "user_id NUMBER, name TEXT, description TEXT, photo_path TEXT";
	private static final String DEFAULT_ORDER = "name ASC";
	@SuppressWarnings("unused")
	private static final String TAG = DestinationStore.class.getSimpleName();
	private static final DestinationStore INSTANCE = new DestinationStore();
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}

	@Override
	protected Destination instantiate() {
		return new Destination();
	}

	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}

	@Override
	protected String getOrderByClause() {
		return DEFAULT_ORDER;
	}
	
	/**
	 * The private constructor keeps INSTANCE the only store, and Destination.getStore returns it.
	 */
	private DestinationStore() {
	}
	
	public static DestinationStore instance() {
		return INSTANCE;
	}

	@Override
	protected int mapRemainingFields(Cursor cursor, int at, Destination obj) {
		// Example: called with at = 1, this reads columns 1 to 4 and returns 5.
		obj.setUserId(cursor.getLong(at++));
		obj.setName(cursor.getString(at++));
		obj.setDescription(cursor.getString(at++));
		obj.setPhotoPath(cursor.getString(at++));
		return at;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement sql, int at, Destination obj) {
		// Binds in the same order as the reads above, so a row written and read back puts each
		// value into the same field.
		bindLongOrNull(sql, at++, obj.getUserId());
		bindStringOrNull(sql, at++, obj.getName());
		bindStringOrNull(sql, at++, obj.getDescription());
		bindStringOrNull(sql, at++, obj.getPhotoPath());
		return at;
	}

}
