package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a compare found to create, update and delete locally.
 */
public class CompareResponse<T extends AbstractUserRecord> {
  private final List<T> created = new ArrayList<T>();
  private final List<T> updated = new ArrayList<T>();
  private final List<T> deleted = new ArrayList<T>();

  public List<T> getCreated() {
    return created;
  }

  public List<T> getUpdated() {
    return updated;
  }

  public List<T> getDeleted() {
    return deleted;
  }

  /** Saves the created and updated records under the user and deletes the others. */
  public void reconcileWithDatabase(AbstractUserStore<T> store, AbstractRecord user) {
    store.setUser(created, user);
    store.setUser(updated, user);
    for (T record : created) {
      record.save();
    }
    for (T record : updated) {
      record.save();
    }
    for (T record : deleted) {
      record.delete();
    }
  }
}
