/*
 * Stores each user's exercise entries in SQLite through the shared user-store base class, and adds
 * the queries the app needs for progress and stats. Rows go out through bindRemainingParameters
 * and come back through mapRemainingFields. Both walk the fields in the order given by COLUMNS, so
 * all three must change together. The raw-cursor methods lock on AbstractStore.class, open a new
 * Database, and close the cursor and database in finally. The single instance is reached through
 * instance(), because the constructor is private.
 */
package com.selvovia.gogold2014.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.User;

import java.util.Date;
import java.util.List;

public class EntryStore extends AbstractUserStore<Entry> {
  private static final String TAG = EntryStore.class.getSimpleName();

  /**
   * The column order here must match the order used in mapRemainingFields and
   * bindRemainingParameters, because both advance one index per field. logged_on holds epoch
   * milliseconds.
   */
  private static final String COLUMNS = "user_id NUMBER, logged_on NUMBER, is_logged NUMBER, entry_group STRING, exercise_minutes NUMBER, capped_exercise_minutes NUMBER, exercise_steps NUMBER, capped_exercise_steps NUMBER, level_earned STRING";
  private static final String DEFAULT_ORDER = "logged_on ASC";
  /**
   * Selects a user's entries at or before a millisecond timestamp, newest first. This order
   * differs from the ascending DEFAULT_ORDER.
   */
  private static final String UNTIL_DATE_SQL = "where user_id = ? and logged_on <= ? order by logged_on DESC";

  /**
   * Sums one row flag per level to count entries at LOW, MEDIUM and HIGH. MINUTES_OR_STEPS is not
   * a column: getStats must replace it with a real column name before the query runs.
   */
  private static final String STATS_SQL = "select " +
                                          "sum(case when level_earned='" +
                                          Entry.LOW +
                                          "' then 1 else 0 end), " +
                                          "sum(case when level_earned='" +
                                          Entry.MEDIUM +
                                          "' then 1 else 0 end), " +
                                          "sum(case when level_earned='" +
                                          Entry.HIGH +
                                          "' then 1 else 0 end), " +
                                          "sum(MINUTES_OR_STEPS) " +
                                          "from entries " +
                                          "where user_id = ?";
  
  /**
   * Matches entries at or before a timestamp that are not logged, where is_logged is either 0 or
   * NULL.
   */
  private static final String IS_LOGGED_BEFORE_TODAY_SQL = "where user_id = ? and logged_on <= ? and (is_logged = 0 or is_logged isnull)";
  
  /**
   * Counts a user's entries with positive minutes or positive steps, so rows with both at zero do
   * not count.
   */
  private static final String EARNED_SQL = "select " +
                                           "sum(case when exercise_minutes > 0 or exercise_steps > 0 then 1 else 0 end) " +
                                           "from entries " +
                                           "where user_id = ?";
  
  private static final EntryStore INSTANCE = new EntryStore();

  public static EntryStore instance() {
    return INSTANCE;
  }
  
  private EntryStore() {
    super();
  }

  @Override
  protected Entry instantiate() {
    return new Entry();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }
 
  @Override
  protected String getOrderByClause() {
    return DEFAULT_ORDER;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  /**
   * Reads the fields in COLUMNS order starting at columnIndex and returns the next free index.
   * logged_on becomes a Date from milliseconds, and is_logged is true only when the stored value
   * is 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int columnIndex, Entry entry) {
    entry.setUserId(cursor.getLong(columnIndex++));
    entry.setLoggedOn(new Date(cursor.getLong(columnIndex++)));
    entry.setIsLogged(cursor.getInt(columnIndex++) == 1);
    entry.setGroup(cursor.getString(columnIndex++));
    entry.setExerciseMinutes(cursor.getInt(columnIndex++));
    entry.setCappedExerciseMinutes(cursor.getInt(columnIndex++));
    entry.setExerciseSteps(cursor.getInt(columnIndex++));
    entry.setCappedExerciseSteps(cursor.getInt(columnIndex++));
    entry.setLevelEarned(cursor.getString(columnIndex++));
    return columnIndex;
  }

  /**
   * Binds the fields in the same order as COLUMNS and returns the next parameter index. The base
   * class can then continue binding from there.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, Entry entry) {
    bindLongOrNull(statement, bindParameterIndex++, entry.getUserId());
    bindDateOrNull(statement, bindParameterIndex++, entry.getLoggedOn());
    bindBoolean(statement, bindParameterIndex++, entry.getIsLogged());
    bindStringOrNull(statement, bindParameterIndex++, entry.getGroup());
    bindIntegerOrNull(statement, bindParameterIndex++, entry.getExerciseMinutes());
    bindIntegerOrNull(statement, bindParameterIndex++, entry.getCappedExerciseMinutes());
    bindIntegerOrNull(statement, bindParameterIndex++, entry.getExerciseSteps());
    bindIntegerOrNull(statement, bindParameterIndex++, entry.getCappedExerciseSteps());
    bindStringOrNull(statement, bindParameterIndex++, entry.getLevelEarned());
    return bindParameterIndex;
  }
  
  /**
   * Compares against the current instant, not midnight. For example, an entry stamped one hour ago
   * with is_logged 0 gives a count of 1, so the result is false. The result is true only when no
   * unlogged entry exists at or before now.
   */
  public Boolean isAllDaysLogged(Context context, User user){
    String date = String.valueOf(new Date().getTime());
    return this.countBySQL(context,IS_LOGGED_BEFORE_TODAY_SQL,new String[]{user.getId().toString(),
      date}) == 0;
  }
  
  /**
   * After the query, the list and the user are passed to setUser before the list is returned.
   */
  public List<Entry> selectAllUntilDate(Context context, User user, Date date) {
    List<Entry> result = this.selectAllBySQL(context, UNTIL_DATE_SQL, new String[] {
        user.getId().toString(),
        String.valueOf(date.getTime())
    });
    setUser(result, user);
    return result;
  }
  
  /**
   * Returns the EARNED_SQL count from the first row, or 0 when the cursor has no row. It takes the
   * same lock as getStats.
   */
  public long selectTotalWithLevelEarned(Context context, User user) {
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        StringBuilder sql = new StringBuilder(EARNED_SQL);
        Log.d(TAG, sql.toString());
        cursor = database.getReadableDatabase().rawQuery(sql.toString(), new String[] {user.getId().toString()});
        if (cursor.moveToFirst()) {
          return cursor.getLong(0);
        } else {
          return 0;
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        database.close();
      }
    }
  }
  
  /**
   * Slots 0 to 2 hold the LOW, MEDIUM and HIGH counts. Slot 3 weights them 1, 2 and 3, so 2 low, 1
   * medium and 3 high give 2+2+9=13. Slot 4 is the summed minutes or steps, and slot 5 is the team
   * score. Slot 5 stays 0 unless the user has a team and TeamStore finds it.
   */
  public Float[] getStats(Context context, User user) {
    Float result[] = new Float[] {
        0f,0f,0f,0f,0f,0f
    };
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        // The column summed depends on whether the user tracks minutes or steps.
        StringBuilder sql = new StringBuilder(STATS_SQL.replace("MINUTES_OR_STEPS",user.isTrackingMinutes() ? "exercise_minutes" : "exercise_steps"));
        Log.d(TAG, sql.toString());
        cursor = database.getReadableDatabase().rawQuery(sql.toString(), new String[] {user.getId().toString()});
        if (cursor.moveToFirst()) {
          // The aggregate query yields one row, so the loop body runs once. Any further row would
          // overwrite the slots.
          do {
            result[0] = cursor.getFloat(0);
            result[1] = cursor.getFloat(1);
            result[2] = cursor.getFloat(2);
            result[3] = result[0] + (2*result[1]) + (3*result[2]);
            result[4] = cursor.getFloat(3);
            if (user.hasTeam()) {
              // This query runs while the AbstractStore.class monitor is held. Java monitors are
              // reentrant, so the same thread may take that lock again.
              Team team = TeamStore.instance().selectMyTeamForUser(context, user);
              if (team != null) {
                result[5] = team.getScore();
              }
            }
          } while (cursor.moveToNext());
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        database.close();
      }
      return result;
    }
  }
}
