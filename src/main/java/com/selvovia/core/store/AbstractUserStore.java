/*
 * Adds per-user queries to a store: listing one user's records with that user attached to each,
 * and listing the remote id and last change of that user's records for a compare request.
 */
package com.selvovia.core.store;

import android.content.Context;
import android.database.Cursor;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.model.AbstractUserRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A store whose rows belong to one account each, through their user_id column.
 */
public abstract class AbstractUserStore<T extends AbstractUserRecord> extends AbstractStore<T> {

  public List<T> selectAllByUser(Context context, AbstractRecord user) {
    // The user must already have a local id, which is matched against user_id as a string; the
    // store's order is appended by selectAllBySQL.
    List<T> result = selectAllBySQL(context, "WHERE user_id = ?", new String[] {user.getId().toString()});
    setUser(result, user);
    return result;
  }

  public void setUser(List<T> records, AbstractRecord user) {
    for (T record : records) {
      record.setUser(user);
    }
  }

  /** The remote id and last change of each of the user's records that the web API knows. */
  public List<CompareInfo> selectForCompare(Long userId, Context context) {
    List<CompareInfo> result = new ArrayList<CompareInfo>();
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        // Records with no remote id are left out, so only those already on the web API are
        // compared; updated_at is read back from its stored milliseconds.
        cursor = database.getReadableDatabase().rawQuery("SELECT remote_row_id, updated_at FROM " + getTableName()
            + " WHERE user_id = ? AND remote_row_id IS NOT NULL", new String[] {userId.toString()});
        while (cursor.moveToNext()) {
          result.add(new CompareInfo(cursor.getLong(0), new Date(cursor.getLong(1))));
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
}
