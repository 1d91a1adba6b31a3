/*
 * Calls the app's web service classes directly and checks what they store locally and what they
 * change in api.data(). Each test signs in first, through alice() or DeviceService.authenticate,
 * because the services send the session's auth token. assertCompare serves the list refreshes: it
 * refreshes once, copies one served record under id 9999, changes a field on that record with a
 * later updated_at, drops another, refreshes again and checks that the local rows follow all three
 * changes.
 */
package com.selvovia.gogold2014.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.WebServices;
import com.selvovia.gogold2014.AppTestBase;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.DestinationStore;
import com.selvovia.gogold2014.store.EntryStore;
import com.selvovia.gogold2014.store.PromotionStore;
import com.selvovia.gogold2014.store.RecipeStore;
import com.selvovia.gogold2014.store.TeamMemberStore;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.store.TipStore;
import com.selvovia.gogold2014.store.UserStore;

import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ServicesTest extends AppTestBase {
  private final GoGoldApplication app = GoGoldApplication.instance();

  private User alice() {
    signIn("alice@example.com", "alice-pass");
    return app.getActiveUser();
  }

  /**
   * Calls the named no-argument getter by reflection; String.valueOf turns a null result into
   * "null" instead of failing.
   */
  private String text(AbstractRecord record, String getter) throws Exception {
    return String.valueOf(record.getClass().getMethod(getter).invoke(record));
  }

  /**
   * After a first refresh, a record added, one changed and one removed on the stand-in are
   * created, updated and deleted locally by the next.
   */
  private void assertCompare(String list, long changed, long removed, String field, String getter,
      Runnable refresh, Supplier<List<? extends AbstractRecord>> local) throws Exception {
    refresh.run();
    int before = local.get().size();
    // A first refresh must store something, or the equal-count check below would prove nothing.
    assertTrue(list, before > 0);

    // The copy is taken before the change, so the added record keeps the old field value under the
    // new id.
    JSONObject added = new JSONObject(find(list, changed).toString()).put("id", 9999);
    api.data().getJSONArray(list).put(added);
    // updated_at one second in the future makes the served record newer than the stored copy.
    find(list, changed).put(field, "Changed").put("updated_at", System.currentTimeMillis() + 1000);
    JSONArray records = api.data().getJSONArray(list);
    for (int i = 0; i < records.length(); i++) {
      if (records.getJSONObject(i).getLong("id") == removed) {
        records.remove(i);
      }
    }
    refresh.run();

    List<? extends AbstractRecord> after = local.get();
    // One record added and one removed, so the local count is unchanged.
    assertEquals(list, before, after.size());
    boolean sawAdded = false;
    for (AbstractRecord record : after) {
      assertFalse(list, record.getRemoteRowId() == removed);
      sawAdded |= record.getRemoteRowId() == 9999;
      if (record.getRemoteRowId() == changed) {
        assertEquals(list, "Changed", text(record, getter));
      }
    }
    assertTrue(list, sawAdded);
  }

  @Test
  public void signingInGivesADeviceAndAWrongPasswordNone() {
    Device device = DeviceService.authenticate("alice@example.com", "alice-pass");
    // A right password yields a device for remote user 101 with a token; a wrong one yields null.
    assertEquals(Long.valueOf(101), device.getRemoteUserId());
    assertNotNull(device.getAuthToken());
    assertNull(DeviceService.authenticate("alice@example.com", "wrong"));
  }

  @Test
  public void anUpdateIsRequiredBelowTheMinimumVersion() throws Exception {
    assertFalse(DeviceService.isUpdateRequired());
    api.data().put("min_version", 2);
    assertTrue(DeviceService.isUpdateRequired());
  }

  @Test
  public void fetchingAndRefreshingTheUserSavesItAndItsPromotion() throws Exception {
    Device device = DeviceService.authenticate("bruno@example.com", "bruno-pass");
    // The token is set before fetchUser; the fetched user has no local id, so it has not been
    // saved.
    WebServices.setAuthToken(app, device.getAuthToken());
    User fetched = UserService.fetchUser(device);
    assertEquals("Bruno", fetched.getFirstName());
    assertFalse(fetched.isTrackingMinutes());
    assertNull(fetched.getId());

    User alice = alice();
    // User 101 and promotion 1 change on the served side; refreshUser stores both and marks the
    // update as succeeded, keeping a single promotion.
    find("users", 101).put("last_name", "Renamed");
    find("promotions", 1).put("program_name", "New program");
    UserService.refreshUser(alice);
    User stored = UserStore.instance().selectById(app, alice.getId());
    assertEquals("Renamed", stored.getLastName());
    assertTrue(stored.getLastUserUpdateSucceeded());
    assertEquals("New program", stored.getPromotion().getProgramName());
    assertEquals(1, PromotionStore.instance().selectAllByUser(app, alice).size());

    // After reset the token is refused, and the stored user's last update is marked as failed.
    api.reset();
    UserService.refreshUser(alice);
    assertFalse(UserStore.instance().selectById(app, alice.getId()).getLastUserUpdateSucceeded());
  }

  @Test
  public void tipsAreCreatedUpdatedAndDeleted() throws Exception {
    final User alice = alice();
    assertCompare("tips", 401, 402, "title", "getTitle", () -> TipService.refreshTips(alice),
        () -> TipStore.instance().selectAllByUser(app, alice));
    assertTrue(alice.getLastTipsUpdateSucceeded());
  }

  @Test
  public void entriesAreCreatedUpdatedAndDeleted() throws Exception {
    final User alice = alice();
    assertCompare("entries", 1101, 1102, "level_earned", "getLevelEarned", () -> EntryService.refreshEntries(alice),
        () -> EntryStore.instance().selectAllByUser(app, alice));
  }

  @Test
  public void destinationsAreCreatedUpdatedAndDeleted() throws Exception {
    final User alice = alice();
    assertCompare("locations", 501, 502, "name", "getName", () -> DestinationService.refreshDestinations(alice),
        () -> DestinationStore.instance().selectAllByUser(app, alice));
  }

  @Test
  public void recipesAreCreatedUpdatedAndDeleted() throws Exception {
    final User alice = alice();
    assertCompare("recipes", 601, 602, "title", "getTitle", () -> RecipeService.refreshRecipes(alice),
        () -> RecipeStore.instance().selectAllByUser(app, alice));
  }

  @Test
  public void pushingAnEntryBringsBackItsCappedValueAndLevel() {
    User alice = alice();
    EntryService.refreshEntries(alice);
    // Entry 1100 is found by its remote id; pushing 45 minutes returns a logged entry at MEDIUM.
    Entry entry = EntryStore.instance().selectByColumns(app, new String[] {"remote_row_id"}, new String[] {"1100"});
    entry.setExerciseMinutes(45);
    EntryService.pushEntry(entry);
    entry = EntryStore.instance().selectById(app, entry.getId());
    assertEquals(Entry.STATUS.MEDIUM, entry.getStatus());
    assertTrue(entry.getIsLogged());

    // 500 minutes come back capped at 360, with HIGH status.
    entry.setExerciseMinutes(500);
    EntryService.pushEntry(entry);
    entry.refresh();
    assertEquals(Integer.valueOf(360), entry.getCappedExerciseMinutes());
    assertEquals(Entry.STATUS.HIGH, entry.getStatus());
  }

  @Test
  public void teamsAreStoredWithTheirMembersAndANudgeIsAllowedOnce() throws Exception {
    User alice = alice();
    TeamService.refreshTeams(alice);
    assertTrue(alice.getLastTeamsUpdateSucceeded());
    List<Team> teams = TeamStore.instance().selectAllByUser(app, alice);
    assertEquals(3, teams.size());
    Team mine = TeamStore.instance().selectMyTeamForUser(app, alice);
    assertEquals(2, mine.getTeamMembers().size());

    // Moving member 302 to team 202 drops it from the user's team on refresh; it is moved back
    // before the nudge checks.
    find("team_members", 302).put("team_id", 202);
    TeamService.refreshTeam(mine);
    assertEquals(1, mine.getTeamMembers().size());
    find("team_members", 302).put("team_id", 201);
    TeamService.refreshTeam(mine);

    TeamMember bruno = TeamMemberStore.instance().selectByColumns(app, new String[] {"remote_row_id"}, new String[] {"302"});
    assertTrue(bruno.getCanNudge());
    // After one nudge the member can no longer be nudged, and a second call adds no nudge to the
    // served list.
    TeamService.nudgeMember(bruno);
    TeamService.refreshTeam(mine);
    bruno.refresh();
    assertFalse(bruno.getCanNudge());
    assertEquals(1, api.data().getJSONArray("nudges").length());
    TeamService.nudgeMember(bruno);
    assertEquals(1, api.data().getJSONArray("nudges").length());
  }

  @Test
  public void aRequestWithoutTheTokenIsRefused() {
    User alice = alice();
    // Without a token the tips refresh fails and stores no tips.
    WebServices.setAuthToken(app, null);
    TipService.refreshTips(alice);
    assertFalse(alice.getLastTipsUpdateSucceeded());
    assertTrue(TipStore.instance().selectAllByUser(app, alice).isEmpty());
  }
}
