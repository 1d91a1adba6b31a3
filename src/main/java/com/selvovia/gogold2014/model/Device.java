package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;

/**
 * The device registration the web API hands back on sign-in: its id (the remote row id), the
 * remote id of the signed-in user and the token for later calls. It is not stored in a table.
 */
public class Device extends AbstractRecord {
  private Long remoteUserId;
  private String authToken;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return null;
  }

  public Long getRemoteUserId() {
    return remoteUserId;
  }

  public void setRemoteUserId(Long remoteUserId) {
    this.remoteUserId = remoteUserId;
  }

  public String getAuthToken() {
    return authToken;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }
}
