/*
 * Drives the app's screens under Robolectric through their real activities and checks what each
 * one shows and does. Helpers start an activity from the intent another one launched, switch
 * Home's navigation, click menu items and views, and read texts, stickers and list rows by view
 * id. Tests edit the JSON held by api.data() or returned by find, then refresh through menu item
 * 1, so each screen is checked against the served records. started, loginFor, select, menu and
 * back call settle() themselves; after click the tests call it wherever the next assertions depend
 * on the click's outcome.
 */
package com.selvovia.gogold2014.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.selvovia.gogold2014.AppTestBase;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.ui.activity.DestinationScreenActivity;
import com.selvovia.gogold2014.ui.activity.HomeActivity;
import com.selvovia.gogold2014.ui.activity.LoginActivity;
import com.selvovia.gogold2014.ui.activity.TeamScreenActivity;
import com.selvovia.gogold2014.ui.activity.TipsScreenActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app's screens, driven through the real activities against the web API stand-in. */
public class ScreensTest extends AppTestBase {
  /**
   * An ACTION_UP back key, passed by back() to Home's onKeyUp together with KEYCODE_BACK.
   */
  private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

  /**
   * Checks that the intent targets the expected class before building the activity, so a wrong
   * launch fails here rather than later on a wrong screen; setup() takes the activity through
   * create, start and resume.
   */
  private static <T extends Activity> T started(Class<T> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
    T activity = Robolectric.buildActivity(type, intent).setup().get();
    settle();
    return activity;
  }

  /** Signs in through the start screen and starts the Home that it opens. */
  private static HomeActivity home(String name) {
    return started(HomeActivity.class,
        shadowOf(signIn(name + "@example.com", name + "-pass").get()).getNextStartedActivity());
  }

  /** The start screen as Home opens it for result to add an account. */
  private static LoginActivity loginFor(HomeActivity home, Intent intent) {
    ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent);
    // The caller is set on the shadow before setup(), so the activity already has Home as its
    // calling activity when it is created.
    shadowOf(login.get()).setCallingActivity(home.getComponentName());
    login.setup();
    settle();
    return login.get();
  }

  /**
   * Feature positions depend on the user: alice has 7 features, chloe only 5, so the same index
   * can mean different screens.
   */
  private static void select(HomeActivity home, int position) {
    home.getSupportActionBar().setSelectedNavigationItem(position);
    settle();
  }

  private static void menu(Activity activity, int item) {
    shadowOf(activity).clickMenuItem(item);
    settle();
  }

  /**
   * Clicks the views in the given order and does not call settle(), so callers add it when the
   * click starts work.
   */
  private static void click(Activity activity, int... ids) {
    for (int id : ids) {
      activity.findViewById(id).performClick();
    }
  }

  private static void back(HomeActivity home) {
    // Goes through Home's onKeyUp rather than onBackPressed, so Home's own back handling is the
    // path under test.
    home.onKeyUp(KeyEvent.KEYCODE_BACK, BACK);
    settle();
  }

  private static int page(HomeActivity home) {
    // The flipper's displayed child, which in these tests follows the selected navigation index.
    return ((ViewFlipper) home.findViewById(R.id.home_viewFlipper)).getDisplayedChild();
  }

  private static ListView list(Activity activity, int id) {
    return (ListView) activity.findViewById(id);
  }

  private static View row(ListView list, int position) {
    // Builds a fresh row from the adapter with no recycled view, so the row reflects the current
    // data even when the list has not been laid out.
    return list.getAdapter().getView(position, null, list);
  }

  private static View view(Object parent, int id) {
    // Accepts an Activity or a View, because each declares its own findViewById.
    return parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
  }

  private static String text(Object parent, int id) {
    return ((TextView) view(parent, id)).getText().toString();
  }

  /**
   * One text per adapter row in adapter order, so comparing it with a list checks both contents
   * and sort order.
   */
  private static List<String> column(ListView list, int id) {
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < list.getCount(); i++) {
      texts.add(text(row(list, i), id));
    }
    return texts;
  }

  private static int sticker(Object parent, int id) {
    // The resource id the image's drawable was created from, compared with R.drawable ids.
    return shadowOf(((ImageView) view(parent, id)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void aRequiredUpdateShowsItsMessageAndNoForm() throws Exception {
    // With the served minimum version raised to 2, the start screen shows the update message and
    // hides the sign-in button.
    api.data().put("min_version", 2);
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    settle();
    assertEquals(login.getString(R.string.login_update_required), text(login, R.id.login_textViewMessage));
    assertEquals(View.GONE, login.findViewById(R.id.login_buttonSignIn).getVisibility());
  }

  @Test
  public void signingInRefusesAnEmptyFieldAndAWrongPasswordThenOpensHomeOnTips() {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    settle();
    assertEquals(View.VISIBLE, login.findViewById(R.id.login_editTextEmail).getVisibility());
    String failed = login.getString(R.string.login_failed);
    TextView message = (TextView) login.findViewById(R.id.login_textViewMessage);
    EditText password = (EditText) login.findViewById(R.id.login_editTextPassword);
    ((EditText) login.findViewById(R.id.login_editTextEmail)).setText("alice@example.com");
    // Only the email is filled; no dialog appears and the failure text shows at once, so an empty
    // password is refused before any request.
    click(login, R.id.login_buttonSignIn);
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(failed, message.getText().toString());

    // The message is cleared so the next assertion proves the wrong password sets it again.
    message.setText(null);
    // Bruno's password with Alice's email: the sign-in fails and no activity is started.
    password.setText("bruno-pass");
    click(login, R.id.login_buttonSignIn);
    settle();
    assertEquals(failed, message.getText().toString());
    assertNull(shadowOf(login).getNextStartedActivity());

    password.setText("alice-pass");
    click(login, R.id.login_buttonSignIn);
    settle();
    // A successful sign-in finishes the start screen and opens Home on feature 0, the tips page
    // with its 5 tips.
    assertTrue(login.isFinishing());
    HomeActivity home = started(HomeActivity.class, shadowOf(login).getNextStartedActivity());
    assertEquals(0, home.getSupportActionBar().getSelectedNavigationIndex());
    assertEquals(0, page(home));
    assertEquals(5, list(home, R.id.tips_listView).getCount());
  }

  @Test
  public void navigationListsSevenFeaturesAndBackReturnsToThePreviousOne() {
    HomeActivity home = home("alice");
    assertEquals(7, home.getSupportActionBar().getNavigationItemCount());
    assertEquals(7, ((ViewFlipper) home.findViewById(R.id.home_viewFlipper)).getChildCount());
    // Selecting 2 then 5 and pressing back twice lands on 2 and then 0, so back walks the
    // selection history, including the first feature.
    select(home, 2);
    select(home, 5);
    assertEquals(5, page(home));
    back(home);
    assertEquals(2, home.getSupportActionBar().getSelectedNavigationIndex());
    assertEquals(2, page(home));
    back(home);
    assertEquals(0, page(home));
  }

  @Test
  public void withoutTeamsAndRecipesBothFeaturesAndTheirPagesAreGone() {
    HomeActivity home = home("chloe");
    // Chloe has no teams and no recipes, so profile and accounts sit at positions 3 and 4 instead
    // of 5 and 6.
    assertEquals(5, home.getSupportActionBar().getNavigationItemCount());
    assertEquals(5, ((ViewFlipper) home.findViewById(R.id.home_viewFlipper)).getChildCount());
    select(home, 3);
    assertEquals("Chloe Nakamura", text(home, R.id.profile_textViewFullName));
    select(home, 4);
    assertEquals("Chloe Nakamura", text(row(list(home, R.id.accounts_listView), 0), R.id.list_item_account_textViewFullName));
  }

  @Test
  public void tipsDatedUpToNowComeNewestFirstRefreshBringsANewOneAndAClickOpensIt() throws Exception {
    HomeActivity home = home("alice");
    ListView tips = list(home, R.id.tips_listView);
    assertEquals(Arrays.asList("Take the stairs", "Drink water first", "Walk and talk", "Sleep counts too",
        "Stretch at your desk"), column(tips, android.R.id.text1));

    // The new tip is dated one minute before now, so it counts as already due and, being newest,
    // sorts to the top.
    long now = System.currentTimeMillis();
    api.data().getJSONArray("tips").put(new JSONObject().put("id", 407).put("promotion_id", 1).put("title", "Eat a rainbow")
        .put("summary", "Colours count.").put("content", "<p>Five colours a day.</p>").put("group", "Nutrition")
        .put("date", now - 60_000).put("created_at", now).put("updated_at", now));
    // Menu item 1 refreshes the page; the list grows from 5 to 6.
    menu(home, 1);
    assertEquals(6, tips.getCount());
    assertEquals("Eat a rainbow", tips.getItemAtPosition(0));

    // A click on row 0 opens the tip screen with that tip's title.
    tips.performItemClick(null, 0, 0);
    TipsScreenActivity tip = started(TipsScreenActivity.class, shadowOf(home).getNextStartedActivity());
    assertEquals("Eat a rainbow", text(tip, R.id.tips_screen_textViewName));
    WebView description = (WebView) tip.findViewById(R.id.tips_screen_webViewDescription);
    // The tip's HTML content is loaded into the web view and ends up inside the page body.
    assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("\"><p>Five colours a day.</p></body>"));
  }

  @Test
  public void theLogListsEntriesByMonthAndTheKeypadSavesMinutesWithTheLevelEarned() {
    HomeActivity home = home("alice");
    select(home, 1);
    ListView entries = list(home, R.id.log_listViewEntryList);
    // 35 entries, one per day going back from today; the loop steps the calendar back a day per
    // row.
    assertEquals(35, entries.getCount());
    SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
    Calendar day = Calendar.getInstance();
    String previous = null;
    for (int i = 0; i < entries.getCount(); i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
      View header = row(entries, i).findViewById(R.id.list_item_log_textViewMonthYear);
      String shown = month.format(day.getTime());
      // The month header shows only on the first row of each month and is hidden when a row's
      // month equals the one above.
      assertEquals(shown.equals(previous) ? View.GONE : View.VISIBLE, header.getVisibility());
      assertEquals(shown, ((TextView) header).getText().toString());
      previous = shown;
    }
    // Red, orange and gold counts are 7, 8 and 8 before anything is logged.
    assertEquals(Arrays.asList("7", "8", "8"), Arrays.asList(text(home, R.id.log_textViewRed),
        text(home, R.id.log_textViewOrange), text(home, R.id.log_textViewGold)));

    // Tapping today's entry opens the keypad at 0 minutes.
    entries.performItemClick(null, 0, 0);
    assertEquals(View.VISIBLE, home.findViewById(R.id.new_activity_keypad).getVisibility());
    assertEquals("minutes", text(home, R.id.log_textViewMinutesLebel));
    assertEquals("0", text(home, R.id.log_textViewMinutesValue));
    // Typing 6 then 5 gives 65 and a gold sticker; backspace leaves 6 and no sticker; clear then
    // 6, 0 gives 60 and gold again.
    click(home, R.id.numpad_6_button, R.id.numpad_5_button);
    assertEquals("65", text(home, R.id.log_textViewMinutesValue));
    assertEquals(R.drawable.ic_sticker_gold, sticker(home, R.id.log_textViewSticker));
    click(home, R.id.numpad_back_button);
    assertEquals("6", text(home, R.id.log_textViewMinutesValue));
    assertEquals(R.drawable.ic_sticker_disabled, sticker(home, R.id.log_textViewSticker));
    click(home, R.id.numpad_clear_button, R.id.numpad_6_button, R.id.numpad_0_button);
    assertEquals("60", text(home, R.id.log_textViewMinutesValue));
    assertEquals(R.drawable.ic_sticker_gold, sticker(home, R.id.log_textViewSticker));

    // Saving 60 minutes hides the keypad, writes "60 minutes" and a gold sticker into today's row,
    // and raises the gold count from 8 to 9.
    click(home, R.id.log_buttonSave);
    settle();
    assertEquals(View.GONE, home.findViewById(R.id.new_activity_keypad).getVisibility());
    View today = row(entries, 0);
    assertEquals("60 minutes", text(today, R.id.list_item_log_textViewTime));
    assertEquals(R.drawable.ic_sticker_gold, sticker(today, R.id.list_item_log_imageViewSticker));
    assertEquals("9", text(home, R.id.log_textViewGold));
  }

  @Test
  public void moreThan360MinutesIsRefusedAndCancelOrBackCloseTheKeypad() {
    HomeActivity home = home("alice");
    select(home, 1);
    ListView entries = list(home, R.id.log_listViewEntryList);
    View keypad = home.findViewById(R.id.new_activity_keypad);
    entries.performItemClick(null, 0, 0);
    // 361 is one above the 360 limit, so saving shows the "Unable to log" dialog and leaves the
    // keypad open.
    click(home, R.id.numpad_3_button, R.id.numpad_6_button, R.id.numpad_1_button, R.id.log_buttonSave);
    settle();
    assertEquals("Unable to log", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    assertEquals(View.VISIBLE, keypad.getVisibility());
    // Cancel closes the keypad and hides the sticker, and today's row still shows its
    // nothing-logged view.
    click(home, R.id.log_buttonCancel);
    assertEquals(View.GONE, keypad.getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.log_textViewSticker).getVisibility());
    assertEquals(View.VISIBLE, row(entries, 0).findViewById(R.id.list_item_log_textViewNone).getVisibility());

    // Yesterday's entry opens the keypad preset to its 45 minutes; back then only closes the
    // keypad and Home stays on page 1.
    entries.performItemClick(null, 1, 1);
    assertEquals("45", text(home, R.id.log_textViewMinutesValue));
    back(home);
    assertEquals(View.GONE, keypad.getVisibility());
    assertEquals(1, page(home));
  }

  @Test
  public void withAutomaticLoggingTappingAnEntryOpensNothing() throws Exception {
    HomeActivity home = home("chloe");
    select(home, 1);
    ListView entries = list(home, R.id.log_listViewEntryList);
    assertEquals(35, entries.getCount());
    // For chloe tapping an entry is not handled at all: performItemClick returns false and the
    // keypad stays hidden.
    assertFalse(entries.performItemClick(null, 0, 0));
    assertEquals(View.GONE, home.findViewById(R.id.new_activity_keypad).getVisibility());

    String gold = text(home, R.id.log_textViewGold);
    // Entry 1300 is marked logged at 95 minutes and high level, with updated_at a second ahead, so
    // the refresh takes it and gold rises by one.
    find("entries", 1300).put("is_logged", true).put("exercise_minutes", 95).put("level_earned", "high")
        .put("updated_at", System.currentTimeMillis() + 1000);
    menu(home, 1);
    assertEquals(String.valueOf(Integer.parseInt(gold) + 1), text(home, R.id.log_textViewGold));
    assertEquals("95 minutes", text(row(entries, 0), R.id.list_item_log_textViewTime));
  }

  @Test
  public void destinationsShowNameAndDescriptionAndAClickOpensOne() throws Exception {
    HomeActivity home = home("alice");
    select(home, 2);
    ListView destinations = list(home, R.id.destinations_listView);
    // Destinations sort by name; renaming 503 to "Aardvark Hill" moves it to the top after a
    // refresh.
    assertEquals(Arrays.asList("Lighthouse Point", "Old Mill Bridge", "Summit Lookout"),
        column(destinations, R.id.list_item_attractions_textViewName));
    assertEquals("A windy cape at the end of the coastal path.",
        text(row(destinations, 0), R.id.list_item_attractions_textViewDescription));
    find("locations", 503).put("name", "Aardvark Hill").put("updated_at", System.currentTimeMillis() + 1000);
    menu(home, 1);
    assertEquals("Aardvark Hill", text(row(destinations, 0), R.id.list_item_attractions_textViewName));

    // Position 1 now holds "Lighthouse Point", because the renamed destination pushed it down one
    // row.
    destinations.performItemClick(null, 1, 1);
    DestinationScreenActivity screen = started(DestinationScreenActivity.class, shadowOf(home).getNextStartedActivity());
    assertEquals("Lighthouse Point", text(screen, R.id.attraction_screen_textViewName));
  }

  @Test
  public void teamsSortByNameOrRankAndOpenTheOneClickedForAUserOnNoTeam() throws Exception {
    // Hana is on no team; teams start in name order.
    HomeActivity home = home("hana");
    select(home, 3);
    ListView teams = list(home, R.id.teams_listView);
    assertEquals(Arrays.asList("Gold Striders", "Morning Movers", "Zen Walkers"), column(teams, R.id.list_item_team_textViewTeam_Name));
    assertEquals("Rank: 2nd", text(row(teams, 1), R.id.list_item_team_textViewTeam_Rank));
    // Menu item 3 orders by rank (Zen Walkers, then Morning Movers, shown as "Rank: 2nd", then
    // Gold Striders); item 2 goes back to name order.
    menu(home, 3);
    assertEquals(Arrays.asList("Zen Walkers", "Morning Movers", "Gold Striders"), column(teams, R.id.list_item_team_textViewTeam_Name));
    menu(home, 2);
    assertEquals("Gold Striders", text(row(teams, 0), R.id.list_item_team_textViewTeam_Name));
    // Team 202 is renamed without touching updated_at, and the refresh still shows the new name,
    // last in name order.
    find("teams", 202).put("name", "Zz Striders");
    menu(home, 1);
    assertEquals("Zz Striders", text(row(teams, 2), R.id.list_item_team_textViewTeam_Name));

    // A team is opened for result with REQUEST_CODE_REFRESH_TEAM; for a user on no team its
    // members have no nudge button and the options menu has a single item.
    teams.performItemClick(null, 2, 2);
    IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(HomeActivity.REQUEST_CODE_REFRESH_TEAM, opened.requestCode);
    TeamScreenActivity team = started(TeamScreenActivity.class, opened.intent);
    assertEquals("Zz Striders", team.getSupportActionBar().getTitle());
    assertEquals("Zz Striders", text(team, R.id.team_screen_textViewName));
    ListView members = list(team, R.id.team_screen_listViewMemberList);
    assertEquals(Arrays.asList("Dev Patel", "Erin Walsh"), column(members, R.id.list_item_team_member_textViewName));
    assertEquals(View.GONE, row(members, 0).findViewById(R.id.list_item_team_member_btnNudge).getVisibility());
    MenuBuilder items = new MenuBuilder(team);
    team.onCreateOptionsMenu(items);
    assertEquals(1, items.size());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void ownTeamShowsTotalsRankAndMembersEmailsTheOthersAndNudgesOnce() throws Exception {
    HomeActivity home = home("alice");
    select(home, 3);
    // Menu item 4 on the teams page opens the user's own team directly.
    menu(home, 4);
    TeamScreenActivity team = started(TeamScreenActivity.class, shadowOf(home).getNextStartedActivity());
    // Red, orange and gold points 14, 15 and 14 add up to the shown count of 43, with a score of
    // 43.0 and rank 2nd.
    assertEquals(Arrays.asList("Morning Movers", "Up and at it", "14", "15", "14", "43", "43.0", "2nd"), Arrays.asList(
        text(team, R.id.team_screen_textViewName), text(team, R.id.team_screen_textViewMoto),
        text(team, R.id.team_screen_textViewRedPoints), text(team, R.id.team_screen_textViewOrangePoints),
        text(team, R.id.team_screen_textViewGoldPoints), text(team, R.id.team_screen_textViewCount),
        text(team, R.id.team_screen_textViewScore), text(team, R.id.team_screen_textViewRank)));
    ListView members = list(team, R.id.team_screen_listViewMemberList);
    assertEquals(Arrays.asList("Alice Moreno", "Bruno Keller"), column(members, R.id.list_item_team_member_textViewName));
    // getChildAt returns the laid-out row, unlike row(), so each count's width can be checked to
    // fit its padding plus its measured text.
    View nudgeable = members.getChildAt(1);
    for (int id : new int[] {R.id.list_item_team_member_textViewStateRed, R.id.list_item_team_member_textViewStateOrange,
        R.id.list_item_team_member_textViewStateGold}) {
      TextView count = (TextView) nudgeable.findViewById(id);
      assertTrue(count.getWidth() >= count.getCompoundPaddingLeft() + count.getPaint().measureText(count.getText().toString()));
    }

    // Menu item 2 opens a chooser wrapping an ACTION_SEND to every other member (only Bruno here,
    // the sender left out) with the sender's full name in the subject.
    menu(team, 2);
    Intent chooser = shadowOf(team).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, email.getAction());
    assertArrayEquals(new String[] {"bruno@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("GoGold team message from Alice Moreno", email.getStringExtra(Intent.EXTRA_SUBJECT));

    // The signed-in member's own row has no nudge button.
    assertEquals(View.GONE, row(members, 0).findViewById(R.id.list_item_team_member_btnNudge).getVisibility());
    Button nudge = (Button) row(members, 1).findViewById(R.id.list_item_team_member_btnNudge);
    assertEquals(View.VISIBLE, nudge.getVisibility());
    assertEquals("Nudge", nudge.getText().toString());
    // The button changes to "Nudged" and disables before settle(); after it exactly one nudge is
    // recorded.
    nudge.performClick();
    assertEquals("Nudged", nudge.getText().toString());
    assertFalse(nudge.isEnabled());
    settle();
    assertEquals(1, api.data().getJSONArray("nudges").length());
    // After a refresh the rebuilt row still shows "Nudged" and disabled, so the state comes from
    // the data and not only the clicked view.
    menu(team, 1);
    nudge = (Button) row(members, 1).findViewById(R.id.list_item_team_member_btnNudge);
    assertEquals("Nudged", nudge.getText().toString());
    assertFalse(nudge.isEnabled());
  }

  @Test
  public void recipesShowTitleWithTimeAndServings() throws Exception {
    HomeActivity home = home("alice");
    select(home, 4);
    ListView recipes = list(home, R.id.recipes_listView);
    // Row 3 of the 7 recipes shows its time and servings as "45 minutes, 4 servings"; removing one
    // served recipe leaves 6 after a refresh.
    assertEquals(7, recipes.getCount());
    View soup = row(recipes, 3);
    assertEquals("Lentil Soup", text(soup, R.id.list_item_recipe_textViewName));
    assertEquals("45 minutes, 4 servings", text(soup, R.id.list_item_recipe_textViewTimeAndServing));
    api.data().getJSONArray("recipes").remove(0);
    menu(home, 1);
    assertEquals(6, recipes.getCount());
  }

  @Test
  public void profileShowsUserTeamAndLevelsAndAFailedRefreshSaysSo() {
    HomeActivity home = home("alice");
    select(home, 1);
    select(home, 3);
    select(home, 5);
    // The level counts 7, 8 and 8 equal the log page's counts, and the score 43.0 equals the
    // team's.
    assertEquals(Arrays.asList("Alice Moreno", "Northwind Wellness", "Morning Movers", "Up and at it", "7", "8", "8",
        "47", "1395", "43.0"), Arrays.asList(text(home, R.id.profile_textViewFullName),
        text(home, R.id.profile_textViewPromotion), text(home, R.id.profile_textViewTeamName),
        text(home, R.id.profile_textViewTeamMotto), text(home, R.id.profile_textViewStateBronze),
        text(home, R.id.profile_textViewStateSilver), text(home, R.id.profile_textViewStateGold),
        text(home, R.id.profile_textViewTotalMedals), text(home, R.id.profile_textViewTotalMinutes),
        text(home, R.id.profile_textViewTotalScores)));

    api.reset(); // forgets the signed-in device, so its token is refused
    menu(home, 1);
    // A refused refresh shows the refresh_failed toast and leaves the profile as it was.
    assertEquals(home.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
    assertEquals("Alice Moreno", text(home, R.id.profile_textViewFullName));
  }

  @Test
  public void accountsAddAnotherOrCancelAndSwitchTheActiveOne() {
    HomeActivity home = home("alice");
    // Accounts is feature 6 for alice; her single account carries the active tick.
    select(home, 6);
    ListView accounts = list(home, R.id.accounts_listView);
    assertEquals(1, accounts.getCount());
    assertEquals(View.VISIBLE, row(accounts, 0).findViewById(R.id.list_item_account_imageViewTicker).getVisibility());

    // Adding an account opens the start screen for result with REQUEST_CODE_ADD_ACCOUNT.
    click(home, R.id.accounts_buttonAddAccount);
    IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(HomeActivity.REQUEST_CODE_ADD_ACCOUNT, add.requestCode);
    LoginActivity login = loginFor(home, add.intent);
    login.onBackPressed();
    // The result is handed to Home by hand, since the two activities were built separately.
    shadowOf(home).receiveResult(add.intent, shadowOf(login).getResultCode(), null);
    // After a cancelled add, back leaves Home open on the accounts page.
    back(home);
    assertFalse(home.isFinishing());
    assertEquals(6, page(home));

    click(home, R.id.accounts_buttonAddAccount);
    add = shadowOf(home).getNextStartedActivityForResult();
    login = loginFor(home, add.intent);
    assertEquals(View.VISIBLE, login.findViewById(R.id.login_buttonSignIn).getVisibility());
    ((EditText) login.findViewById(R.id.login_editTextEmail)).setText("bruno@example.com");
    ((EditText) login.findViewById(R.id.login_editTextPassword)).setText("bruno-pass");
    click(login, R.id.login_buttonSignIn);
    settle();
    // A successful sign-in for another account finishes the current Home, and the start screen
    // launches a new one.
    shadowOf(home).receiveResult(add.intent, shadowOf(login).getResultCode(), null);
    assertTrue(home.isFinishing());

    HomeActivity bruno = started(HomeActivity.class, shadowOf(login).getNextStartedActivity());
    select(bruno, 6);
    accounts = list(bruno, R.id.accounts_listView);
    // The newly added account comes first and carries the tick; the earlier one follows without
    // it.
    assertEquals(Arrays.asList("Bruno Keller", "Alice Moreno"), column(accounts, R.id.list_item_account_textViewFullName));
    assertEquals(View.VISIBLE, row(accounts, 0).findViewById(R.id.list_item_account_imageViewTicker).getVisibility());
    assertEquals(View.GONE, row(accounts, 1).findViewById(R.id.list_item_account_imageViewTicker).getVisibility());

    // Tapping another account makes it the active user, finishes this Home and starts a fresh one.
    accounts.performItemClick(null, 1, 1);
    assertEquals("alice@example.com", GoGoldApplication.instance().getActiveUser().getEmail());
    assertTrue(bruno.isFinishing());
    assertEquals(HomeActivity.class.getName(), shadowOf(bruno).getNextStartedActivity().getComponent().getClassName());
  }
}
