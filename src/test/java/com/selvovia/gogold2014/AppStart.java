/*
 * Drives the app from its launcher intent through sign-in to the next screen and writes a PNG of
 * that screen. Every launch goes through launch(), which looks up the activity class named by the
 * intent, runs it through Robolectric's setup and then settles queued background work. Sign-in
 * happens only if the launched screen shows its sign-in button. The screen drawn is the next
 * activity that was started, or the first one if none was started.
 */
package com.selvovia.gogold2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the web API stand-in: signs in as Alice when the
 * form shows, opens Home and saves a screenshot of it. Run with `mvn -q test -Dtest=AppStart`
 * (surefire's default includes skip this class).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

  @SuppressWarnings("unchecked")
  private static Activity launch(Intent intent) throws Exception {
    // The intent carries only a class name, so the class is loaded by name; a name that does not
    // resolve throws ClassNotFoundException.
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // setup() takes the activity through create, start and resume and makes it visible, so it has
    // a laid-out view tree before settling.
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    settle();
    return activity;
  }

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    View form = activity.findViewById(R.id.login_buttonSignIn);
    // A screen without the button, or with it hidden, skips the typing and the click.
    if (form != null && form.getVisibility() == View.VISIBLE) {
      ((EditText) activity.findViewById(R.id.login_editTextEmail)).setText("alice@example.com");
      ((EditText) activity.findViewById(R.id.login_editTextPassword)).setText("alice-pass");
      form.performClick();
      settle();
    }
    // Only the most recent start request is taken; when there is none, the screenshot shows the
    // launched activity itself.
    Intent home = shadowOf(activity).getNextStartedActivity();
    if (home != null) {
      activity = launch(home);
    }

    View decor = activity.getWindow().getDecorView();
    // createBitmap rejects a zero width or height, so this depends on the decor view having been
    // laid out by setup.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, normally the project root under Maven.
    File file = new File("target/app-start.png").getAbsoluteFile();
    try (OutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect here.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file);
  }
}
