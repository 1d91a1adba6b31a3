/*
 * Stores metric records (device id, app version, install key and key) in SQLite through the plain
 * AbstractStore base class, not the per-user one. bindRemainingParameters and mapRemainingFields
 * walk the fields in COLUMNS order, so the three must stay aligned. Unlike the other stores in
 * this package, it does not override enableAutomaticTimestamps. The single instance comes from
 * instance().
 */
package com.selvovia.gogold2014.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.model.Metric;

public class MetricStore extends AbstractStore<Metric> {
  private static final String TAG = MetricStore.class.getSimpleName();
  private static final String COLUMNS = "device_id NUMBER,app_version TEXT,install_key TEXT,key TEXT";

  private static final MetricStore INSTANCE = new MetricStore();

  public static MetricStore instance() {
    return INSTANCE;
  }

  private MetricStore() {
    super();
  }

  @Override
  protected Metric instantiate() {
    return new Metric();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  /**
   * Reads the four fields in COLUMNS order from columnIndex and returns the index after the last
   * one.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int columnIndex, Metric metric) {
    metric.setDeviceId(cursor.getLong(columnIndex++));
    metric.setAppVersion(cursor.getString(columnIndex++));
    metric.setInstallKey(cursor.getString(columnIndex++));
    metric.setKey(cursor.getString(columnIndex++));
    return columnIndex;
  }

  /**
   * Binds the same four fields in the same order and returns the next parameter index.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, Metric metric) {
    bindLongOrNull(statement, bindParameterIndex++, metric.getDeviceId());
    bindStringOrNull(statement, bindParameterIndex++, metric.getAppVersion());
    bindStringOrNull(statement, bindParameterIndex++, metric.getInstallKey());
    bindStringOrNull(statement, bindParameterIndex++, metric.getKey());
    return bindParameterIndex;
  }
}
