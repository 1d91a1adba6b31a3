package com.selvovia.gogold2014;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.selvovia.gogold2014.ui.activity.LoginActivity;
import com.selvovia.stubs.ApiStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the web API stand-in once, resets its data before each test, and runs the app's
 * AsyncTasks on an executor the tests drain.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
  private static ApiStandIn standIn;
  private static final PausedExecutorService EXECUTOR = new PausedExecutorService();

  protected ApiStandIn api;

  static {
    // As on a device, a spinner reports a new selection once, after layout; Robolectric's shadow
    // otherwise also reports it at once, so Home would record each page twice for the back key.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
  }

  @Before
  public void startStandIn() throws Exception {
    if (standIn == null) {
      standIn = ApiStandIn.start(0);
      System.setProperty("gogold.api", standIn.baseUrl());
    }
    standIn.reset();
    api = standIn;
    ShadowPausedAsyncTask.overrideExecutor(EXECUTOR);
  }

  /** The stand-in's live record of that id in the list. */
  protected JSONObject find(String list, long id) throws Exception {
    JSONArray records = api.data().getJSONArray(list);
    for (int i = 0; i < records.length(); i++) {
      if (records.getJSONObject(i).getLong("id") == id) {
        return records.getJSONObject(i);
      }
    }
    return null;
  }

  /** Runs every queued background task and what the main thread does with its result. */
  protected static void settle() {
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (EXECUTOR.runAll() == 0) {
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
  }

  /** Signs in through the start screen, as a user does. */
  protected static ActivityController<LoginActivity> signIn(String email, String password) {
    ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
    settle();
    LoginActivity activity = login.get();
    ((EditText) activity.findViewById(R.id.login_editTextEmail)).setText(email);
    ((EditText) activity.findViewById(R.id.login_editTextPassword)).setText(password);
    ((Button) activity.findViewById(R.id.login_buttonSignIn)).performClick();
    settle();
    return login;
  }
}
