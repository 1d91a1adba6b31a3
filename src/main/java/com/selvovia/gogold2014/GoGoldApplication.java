package com.selvovia.gogold2014;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.WebServices;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.model.Metric;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.UserStore;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

import java.util.UUID;

/**
 * The app: holds the active account, each account's device registration, the image loader, and
 * records the actions the user takes.
 */
public class GoGoldApplication extends Application {
  private static final String TAG = GoGoldApplication.class.getSimpleName();
  private static final String PREFERENCES = "gogold";
  private static final String ACTIVE_USER_ID = "active_user_id";
  private static final String AUTH_TOKEN = "auth_token_";
  private static final String DEVICE_ID = "device_id_";
  private static final String INSTALL_KEY = "install_key";

  private static GoGoldApplication instance;

  private User user;
  private HttpImageManager httpImageManager;

  public static GoGoldApplication instance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    AbstractRecord.setContext(this);
  }

  private SharedPreferences getPreferences() {
    return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
  }

  /** The active account, or null when no account has been made active. */
  public User getActiveUser() {
    if (user == null && getPreferences().contains(ACTIVE_USER_ID)) {
      user = UserStore.instance().selectById(this, getPreferences().getLong(ACTIVE_USER_ID, 0));
    }
    return user;
  }

  /** Makes a saved account the active one; its calls then carry its own device token. */
  public void setUser(User user) {
    this.user = user;
    getPreferences().edit().putLong(ACTIVE_USER_ID, user.getId()).apply();
    WebServices.setAuthToken(this, getPreferences().getString(AUTH_TOKEN + user.getId(), null));
  }

  /** Keeps the device registration that signing in to this saved account gave. */
  public void setDevice(User user, Device device) {
    getPreferences().edit()
        .putString(AUTH_TOKEN + user.getId(), device.getAuthToken())
        .putLong(DEVICE_ID + user.getId(), device.getRemoteRowId())
        .apply();
  }

  public HttpImageManager getHttpImageManager() {
    if (httpImageManager == null) {
      httpImageManager = new HttpImageManager();
    }
    return httpImageManager;
  }

  /** Records one action of the user, such as the page opened, as a Metric. */
  public void trackAction(String action) {
    SharedPreferences preferences = getPreferences();
    if (!preferences.contains(INSTALL_KEY)) {
      preferences.edit().putString(INSTALL_KEY, UUID.randomUUID().toString()).apply();
    }
    String deviceKey = DEVICE_ID + getActiveUser().getId();

    Metric metric = new Metric();
    metric.setDeviceId(preferences.contains(deviceKey) ? preferences.getLong(deviceKey, 0) : null);
    try {
      metric.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "no package info", e);
    }
    metric.setInstallKey(preferences.getString(INSTALL_KEY, null));
    metric.setKey(action);
    metric.save();
  }
}
