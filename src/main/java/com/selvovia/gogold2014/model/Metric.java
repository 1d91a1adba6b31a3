/*
 * Holds one tracked app action as plain fields with getters and setters, and names MetricStore as
 * the store that persists it.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.MetricStore;

/**
 * One tracked action of the app: the device, app version and install it came from, and its key.
 */
public class Metric extends AbstractRecord {
  /**
   * The id of the device the action came from; as a boxed Long it reads null until it is set.
   */
  private Long deviceId;
  private String appVersion;
  private String installKey;
  /**
   * Names the action itself, while the other three fields tell where it came from.
   */
  private String key;

  /**
   * Unlike Device, which returns null here, a metric has a store: the MetricStore singleton.
   */
  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return MetricStore.instance();
  }

  public Long getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(Long deviceId) {
    this.deviceId = deviceId;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getInstallKey() {
    return installKey;
  }

  public void setInstallKey(String installKey) {
    this.installKey = installKey;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
