/*
 * Maps records of one model type onto an SQLite table and back. Each concrete store adds itself to
 * a shared list when constructed, and the Database helper, whenever it opens writable, runs CREATE
 * TABLE IF NOT EXISTS for every listed store, so a store must be constructed before its table is
 * first used. Reads select the base columns then the subclass columns and turn each row into a
 * record with map; save compiles an INSERT or an UPDATE and binds the base values before handing
 * on to bindRemainingParameters. Each operation opens and closes its own Database.
 */
package com.selvovia.core.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.model.AbstractRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps one model's records in a table of its own. Every table starts with the base columns, then
 * the subclass's getColumns() in the order that mapRemainingFields reads and
 * bindRemainingParameters binds. All database work locks on AbstractStore.class.
 */
public abstract class AbstractStore<T extends AbstractRecord> {
  private static final String TAG = AbstractStore.class.getSimpleName();
  /**
   * Dates are stored as epoch milliseconds in NUMBER columns.
   */
  private static final String BASE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_row_id NUMBER, created_at NUMBER, updated_at NUMBER";
  private static final String BASE_NAMES = "_id, remote_row_id, created_at, updated_at";
  /**
   * Every store constructed so far, read by Database.onOpen to create tables; guarded by its own
   * monitor.
   */
  private static final List<AbstractStore<?>> STORES = new ArrayList<AbstractStore<?>>();

  private final String tableName;

  protected AbstractStore() {
    // The name comes from the class's simple name without "Store", so TeamMemberStore maps to the
    // TeamMember model name.
    tableName = tableNameFor(getClass().getSimpleName().replace("Store", ""));
    synchronized (STORES) {
      STORES.add(this);
    }
  }

  protected abstract T instantiate();

  protected abstract String getColumns();

  protected abstract int mapRemainingFields(Cursor cursor, int columnIndex, T obj);

  protected abstract int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, T obj);

  protected String getOrderByClause() {
    return "_id ASC";
  }

  /** With true, save stamps created_at and updated_at itself. */
  protected Boolean enableAutomaticTimestamps() {
    return true;
  }

  public String getTableName() {
    return tableName;
  }

  /** "TeamMember" gives team_members, "Entry" entries. */
  private static String tableNameFor(String model) {
    // Only a lowercase-then-uppercase boundary gets an underscore, so a run of capitals stays
    // joined: "URLItem" gives "urlitem" and then "urlitems".
    String name = model.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    return name.endsWith("y") ? name.substring(0, name.length() - 1) + "ies" : name + "s";
  }

  private String columnNames() {
    StringBuilder names = new StringBuilder(BASE_NAMES);
    // Each comma-separated definition contributes its first word as the column name: "name TEXT,
    // score INTEGER" adds ", name, score". A definition must therefore hold no comma of its own.
    for (String column : getColumns().split(",")) {
      names.append(", ").append(column.trim().split("\\s+")[0]);
    }
    return names.toString();
  }

  private String createTableSQL() {
    return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + BASE_COLUMNS + ", " + getColumns() + ")";
  }

  private String selectSQL() {
    return "SELECT " + columnNames() + " FROM " + tableName + " ";
  }

  /** Reads the cursor's row into obj. */
  private T map(Cursor cursor, T obj) {
    // The base columns always sit at indexes 0 to 3, in the order selectSQL lists them; a null
    // remote_row_id stays null.
    obj.setId(cursor.getLong(0));
    obj.setRemoteRowId(cursor.isNull(1) ? null : cursor.getLong(1));
    obj.setCreatedAt(new Date(cursor.getLong(2)));
    obj.setUpdatedAt(new Date(cursor.getLong(3)));
    // The subclass reads from index 4 on, in the same order its getColumns lists them.
    mapRemainingFields(cursor, 4, obj);
    return obj;
  }

  public List<T> selectAll(Context context) {
    return selectAllBySQL(context, "", new String[0]);
  }

  public T selectById(Context context, long id) {
    return selectByColumns(context, new String[] {"_id"}, new String[] {String.valueOf(id)});
  }

  /** The first row whose columns equal the values, or null. */
  public T selectByColumns(Context context, String[] columns, String[] values) {
    StringBuilder where = new StringBuilder("WHERE ");
    for (int i = 0; i < columns.length; i++) {
      where.append(i == 0 ? "" : " AND ").append(columns[i]).append(" = ?");
    }
    List<T> result = selectAllBySQL(context, where.toString(), values);
    return result.isEmpty() ? null : result.get(0);
  }

  /**
   * Runs "SELECT columns FROM table " + sql; the store's order is added when sql gives none.
   */
  public List<T> selectAllBySQL(Context context, String sql, String[] args) {
    // Example: "WHERE user_id = ?" becomes "WHERE user_id = ? ORDER BY _id ASC"; for selectAll the
    // empty sql becomes just " ORDER BY _id ASC".
    if (!sql.toLowerCase().contains("order by")) {
      sql = sql + " ORDER BY " + getOrderByClause();
    }
    List<T> result = new ArrayList<T>();
    synchronized (AbstractStore.class) {
      // A fresh helper per call, closed in finally; opening it writable may create tables through
      // onOpen.
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        cursor = database.getReadableDatabase().rawQuery(selectSQL() + sql, args);
        while (cursor.moveToNext()) {
          result.add(map(cursor, instantiate()));
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        database.close();
      }
    }
    return result;
  }

  public long countBySQL(Context context, String sql, String[] args) {
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        cursor = database.getReadableDatabase().rawQuery("SELECT count(*) FROM " + tableName + " " + sql, args);
        // count(*) yields one row; 0 is returned only if the cursor has none.
        return cursor.moveToFirst() ? cursor.getLong(0) : 0;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        database.close();
      }
    }
  }

  /** Inserts a record without a local id, updates one with it. */
  public void save(Context context, T obj) {
    // With automatic timestamps off, whatever dates the record already carries are written as they
    // are.
    if (enableAutomaticTimestamps()) {
      Date now = new Date();
      if (obj.getCreatedAt() == null) {
        obj.setCreatedAt(now);
      }
      obj.setUpdatedAt(now);
    }
    // names[0] is always _id, so both loops below start at 1 to leave it out of the written
    // columns.
    String[] names = columnNames().split(", ");
    StringBuilder sql = new StringBuilder();
    if (obj.getId() == null) {
      StringBuilder marks = new StringBuilder();
      for (int i = 1; i < names.length; i++) {
        marks.append(i == 1 ? "?" : ", ?");
      }
      // BASE_NAMES.indexOf(',') is 3, so substring(5) drops "_id, ". With columns name and score
      // this builds INSERT INTO t (remote_row_id, created_at, updated_at, name, score) VALUES (?,
      // ?, ?, ?, ?).
      sql.append("INSERT INTO ").append(tableName).append(" (").append(columnNames().substring(BASE_NAMES.indexOf(',') + 2))
          .append(") VALUES (").append(marks).append(")");
    } else {
      sql.append("UPDATE ").append(tableName).append(" SET ");
      for (int i = 1; i < names.length; i++) {
        sql.append(i == 1 ? "" : ", ").append(names[i]).append(" = ?");
      }
      // The id is bound last, at the index bindRemainingParameters returns, so that method must
      // return the next free parameter index.
      sql.append(" WHERE _id = ?");
    }
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      try {
        SQLiteStatement statement = database.getWritableDatabase().compileStatement(sql.toString());
        // SQLite parameters are 1-based; the three base values take 1 to 3 in the order of names.
        int at = 1;
        bindLongOrNull(statement, at++, obj.getRemoteRowId());
        bindDateOrNull(statement, at++, obj.getCreatedAt());
        bindDateOrNull(statement, at++, obj.getUpdatedAt());
        at = bindRemainingParameters(statement, at, obj);
        if (obj.getId() == null) {
          // executeInsert returns the new row id, which becomes the local id so the next save of
          // this object updates instead.
          obj.setId(statement.executeInsert());
        } else {
          statement.bindLong(at, obj.getId());
          statement.executeUpdateDelete();
        }
        statement.close();
      } finally {
        database.close();
      }
    }
  }

  /** Reads the record's row again into the same object. */
  public void refresh(Context context, T obj) {
    String sql = "WHERE _id = ?";
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        cursor = database.getReadableDatabase().rawQuery(selectSQL() + sql, new String[] {String.valueOf(obj.getId())});
        // When no row has this id, obj is left as it was.
        if (cursor.moveToFirst()) {
          map(cursor, obj);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        database.close();
      }
    }
  }

  public void delete(Context context, T obj) {
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      try {
        // Removes only the local row, matched by local id.
        database.getWritableDatabase().delete(tableName, "_id = ?", new String[] {String.valueOf(obj.getId())});
      } finally {
        database.close();
      }
    }
  }

  protected void bindLongOrNull(SQLiteStatement statement, int index, Long value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  protected void bindIntegerOrNull(SQLiteStatement statement, int index, Integer value) {
    bindLongOrNull(statement, index, value == null ? null : value.longValue());
  }

  protected void bindFloatOrNull(SQLiteStatement statement, int index, Float value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindDouble(index, value);
    }
  }

  protected void bindStringOrNull(SQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  protected void bindDateOrNull(SQLiteStatement statement, int index, Date value) {
    bindLongOrNull(statement, index, value == null ? null : value.getTime());
  }

  protected void bindBoolean(SQLiteStatement statement, int index, Boolean value) {
    // Both null and false are stored as 0.
    statement.bindLong(index, value != null && value ? 1 : 0);
  }

  /** What the web API is told of a local record when comparing: its remote id and last change. */
  public class CompareInfo {
    private final Long remoteRowId;
    private final Date updatedAt;

    public CompareInfo(Long remoteRowId, Date updatedAt) {
      this.remoteRowId = remoteRowId;
      this.updatedAt = updatedAt;
    }

    public Long getRemoteRowId() {
      return remoteRowId;
    }

    public Date getUpdatedAt() {
      return updatedAt;
    }
  }

  /** The app's database: opening it creates the table of every store made so far. */
  public static class Database extends SQLiteOpenHelper {
    /**
     * onCreate and onUpgrade do nothing; tables are made in onOpen instead.
     */
    private static final String NAME = "gogold.db";
    private static final int VERSION = 1;

    public Database(Context context) {
      super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      super.onOpen(db);
      // A database opened read-only cannot take CREATE statements, so creating tables waits for a
      // writable open.
      if (db.isReadOnly()) {
        return;
      }
      // Locking STORES keeps a store constructed on another thread from changing the list during
      // the loop.
      synchronized (STORES) {
        for (AbstractStore<?> store : STORES) {
          Log.v(TAG, store.createTableSQL());
          db.execSQL(store.createTableSQL());
        }
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
