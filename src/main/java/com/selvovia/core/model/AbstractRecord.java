package com.selvovia.core.model;

import android.content.Context;

import com.selvovia.core.store.AbstractStore;

import java.util.Date;

/**
 * A row of one of the stores: its local id, the id the web API knows it by, and its timestamps.
 * save, refresh and delete go through the record's own store on the context given at start.
 */
public abstract class AbstractRecord {
  private static Context context;

  private Long id;
  private Long remoteRowId;
  private Date createdAt;
  private Date updatedAt;

  public static void setContext(Context applicationContext) {
    context = applicationContext;
  }

  protected static Context getContext() {
    return context;
  }

  @SuppressWarnings("rawtypes")
  protected abstract AbstractStore getStore();

  @SuppressWarnings("unchecked")
  public void save() {
    getStore().save(context, this);
  }

  /** Reloads every field from the row with this record's id. */
  @SuppressWarnings("unchecked")
  public void refresh() {
    getStore().refresh(context, this);
  }

  @SuppressWarnings("unchecked")
  public void delete() {
    getStore().delete(context, this);
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getRemoteRowId() {
    return remoteRowId;
  }

  public void setRemoteRowId(Long remoteRowId) {
    this.remoteRowId = remoteRowId;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public Date getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  /** Two records are equal when they are of one class and have the same local id. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass() || id == null) {
      return false;
    }
    return id.equals(((AbstractRecord) o).id);
  }

  @Override
  public int hashCode() {
    return id == null ? System.identityHashCode(this) : id.hashCode();
  }
}
