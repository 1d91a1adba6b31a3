/*
 * Integration tests of the local stores against the app's real database under Robolectric. Helpers
 * save users with promotions and entries dated relative to today's midnight. Reflection fills and
 * reads every record's plain fields, so each store is checked for a full round trip through save,
 * read, refresh and delete. The other tests pin down each store's queries: entry statistics and
 * date ranges, recipe lookups by course and weekday, tips up to now, the user's own team row, the
 * ordering of accounts and stored metrics. Each test starts from the rows it creates, as the exact
 * counts below rely on that.
 */
package com.selvovia.gogold2014.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.AppTestRunner;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.Metric;
import com.selvovia.gogold2014.model.Promotion;
import com.selvovia.gogold2014.model.Recipe;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.model.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StoresTest {
  private GoGoldApplication app;
  private User user;

  @Before
  public void setUp() {
    app = GoGoldApplication.instance();
    // Every test starts with Ann, who tracks minutes and belongs to team 301.
    user = user("Ann", "minutes", 301L);
  }

  /**
   * The user is saved before the promotion so the promotion can carry its id; only minute minimums
   * are set.
   */
  private User user(String firstName, String whatToTrack, Long teamId) {
    User u = new User();
    u.setFirstName(firstName);
    u.setLastName("Lee");
    u.setEmail(firstName + "@example.com");
    u.setWhatToTrack(whatToTrack);
    u.setTeamId(teamId);
    u.save();
    Promotion p = new Promotion();
    p.setUserId(u.getId());
    p.setMinimumMinutesLow(15);
    p.setMinimumMinutesMedium(30);
    p.setMinimumMinutesHigh(60);
    p.save();
    return u;
  }

  /**
   * The time is truncated to local midnight before the shift, so entries made in one test share
   * exact day boundaries; Calendar carries the shift across month and year ends.
   */
  private static Date daysFromToday(int days) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.DAY_OF_MONTH, days);
    return c.getTime();
  }

  private Entry entry(User owner, int days, Integer minutes, Integer steps, String level) {
    Entry e = new Entry();
    e.setUser(owner);
    e.setLoggedOn(daysFromToday(days));
    // An entry counts as logged when either amount is given, so passing null for both makes an
    // unlogged day.
    e.setIsLogged(minutes != null || steps != null);
    e.setExerciseMinutes(minutes);
    e.setExerciseSteps(steps);
    e.setLevelEarned(level);
    e.save();
    return e;
  }

  /** Sets every plain field through its setter, each to a value of its own. */
  private static void fill(AbstractRecord record, long userId) throws Exception {
    int n = 1;
    for (Method m : record.getClass().getMethods()) {
      // setId is skipped so that save assigns the local id itself.
      if (!m.getName().startsWith("set") || m.getParameterCount() != 1 || m.getName().equals("setId")) {
        continue;
      }
      Class<?> type = m.getParameterTypes()[0];
      // n grows for every one-argument setter, even ones whose type gets no value, so the first
      // setter sees 2; at n = 4 a Long gets 1004, an Integer 4, a Float 4.5, a String "text 4", a
      // Boolean true and a Date 20,000,000 ms.
      n++;
      Object value = type == Long.class ? (Object) (1000L + n) : type == Integer.class ? (Object) n
          : type == Float.class ? (Object) (n + 0.5f) : type == String.class ? "text " + n
          : type == Boolean.class ? (Object) (n % 2 == 0) : type == Date.class ? new Date(5_000_000L * n) : null;
      if (value != null) {
        m.invoke(record, value);
      }
    }
    // Any user id set by the loop is replaced, so the record belongs to the given user and the
    // by-user query can find it.
    if (hasUserId(record)) {
      record.getClass().getMethod("setUserId", Long.class).invoke(record, userId);
    }
  }

  /**
   * getMethod throws rather than returning null, so a missing setter is detected by catching
   * NoSuchMethodException.
   */
  private static boolean hasUserId(AbstractRecord record) {
    try {
      record.getClass().getMethod("setUserId", Long.class);
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  /** The values of every plain getter, by name. */
  private static List<String> values(AbstractRecord record) throws Exception {
    List<String> values = new ArrayList<String>();
    for (Method m : record.getClass().getMethods()) {
      Class<?> type = m.getReturnType();
      // Only boxed types are compared, so getters that return primitives or other records are
      // ignored.
      if (m.getParameterCount() == 0 && (m.getName().startsWith("get") || m.getName().startsWith("is"))
          && (type == Long.class || type == Integer.class || type == Float.class || type == String.class
              || type == Boolean.class || type == Date.class)) {
        values.add(m.getName() + "=" + m.invoke(record));
      }
    }
    // getMethods has no fixed order, so the list is sorted to make two records comparable.
    java.util.Collections.sort(values);
    return values;
  }

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void everyStoreSavesReadsRefreshesAndDeletesEveryColumn() throws Exception {
    // Nine record types go through the same cycle; a failure message names the type.
    AbstractRecord[] records = {new User(), new Promotion(), new Entry(), new Team(), new TeamMember(), new Tip(),
        new Recipe(), new Destination(), new Metric()};
    // The owner is saved first so its id exists to be put into each filled record.
    User owner = new User();
    owner.save();
    for (AbstractRecord record : records) {
      String name = record.getClass().getSimpleName();
      // getDeclaredMethod only finds getStore when the record class declares it itself, and
      // setAccessible allows it to be called even when it is not public.
      Method getStore = record.getClass().getDeclaredMethod("getStore");
      getStore.setAccessible(true);
      AbstractStore store = (AbstractStore) getStore.invoke(record);
      fill(record, owner.getId());
      record.save();
      AbstractRecord read = store.selectById(app, record.getId());
      assertEquals(name, values(record), values(read));

      if (store instanceof AbstractUserStore) {
        // The record was filled with the owner's id, so a user store must list it as the owner's
        // only row.
        List<AbstractRecord> mine = ((AbstractUserStore) store).selectAllByUser(app, owner);
        assertEquals(name, 1, mine.size());
        assertEquals(name, record, mine.get(0));
      }

      List<String> saved = values(read);
      // The in-memory copy is overwritten, with a different user id, and refresh must restore
      // every stored value.
      fill(read, owner.getId() + 1);
      read.refresh();
      assertEquals(name, saved, values(read));

      read.delete();
      assertNull(name, store.selectById(app, record.getId()));
    }
  }

  @Test
  public void entryStatsCountLevelsWeightTheScoreAndSumWhatTheUserTracks() {
    // Ann has two LOW entries, one MEDIUM and one HIGH, with minutes 20 + 25 + 40 + 90 = 175 and
    // steps 9000 + 100.
    entry(user, -3, 20, 9000, Entry.LOW);
    entry(user, -2, 25, null, Entry.LOW);
    entry(user, -1, 40, null, Entry.MEDIUM);
    entry(user, 0, 90, 100, Entry.HIGH);
    // Bob's HIGH day, with 500 minutes, must not count for Ann.
    entry(user(("Bob"), "minutes", null), 0, 500, null, Entry.HIGH);
    Team team = new Team();
    team.setUser(user);
    team.setRemoteRowId(301L);
    team.setScore(7.25f);
    team.save();

    // The values are the low, medium and high counts, a weighted score of 7, the 175 minutes and
    // team 301's score of 7.25.
    assertArrayEquals(new Float[] {2f, 1f, 1f, 7f, 175f, 7.25f}, EntryStore.instance().getStats(app, user));

    user.setWhatToTrack("steps");
    user.setTeamId(null);
    // The user is changed only in memory, so getStats reads what to track and the team from the
    // object passed in; steps give 9000 + 100 = 9100, and a missing team gives 0.
    assertArrayEquals(new Float[] {2f, 1f, 1f, 7f, 9100f, 0f}, EntryStore.instance().getStats(app, user));
  }

  @Test
  public void entriesUntilADateComeNewestFirstAndLoggedOnesAreCounted() {
    Entry yesterday = entry(user, -1, 20, null, Entry.LOW);
    Entry today = entry(user, 0, null, null, null);
    entry(user, 1, 45, null, Entry.MEDIUM);
    entry(user, 2, null, null, null);
    // Bob's entry for today must stay out of Ann's results.
    entry(user("Bob", "minutes", null), 0, 30, null, Entry.MEDIUM);

    List<Entry> entries = EntryStore.instance().selectAllUntilDate(app, user, new Date());
    // Entries after now, tomorrow and the day after, are left out, and today comes before
    // yesterday.
    assertEquals(2, entries.size());
    assertEquals(today, entries.get(0));
    assertEquals(yesterday, entries.get(1));
    assertEquals(user, entries.get(0).getUser());

    // Yesterday's LOW and tomorrow's MEDIUM both count, so this total is not limited to dates
    // before today; today has no level.
    assertEquals(2, EntryStore.instance().selectTotalWithLevelEarned(app, user));
    assertFalse(EntryStore.instance().isAllDaysLogged(app, user));
    today.setIsLogged(true);
    today.save();
    // Marking today logged is enough, although the day after tomorrow is still unlogged, so later
    // days do not stop this from being true.
    assertTrue(EntryStore.instance().isAllDaysLogged(app, user));
  }

  @Test
  public void recipesAreFoundByCourseAndByTheDayOfTheWeek() {
    for (int day = 1; day <= 7; day++) {
      Recipe r = new Recipe();
      r.setUser(user);
      r.setTitle("Recipe " + day);
      // Even days, 2, 4 and 6, are Main Dinner; this gives three matches for the lowercase search
      // "dinner".
      r.setCourse(day % 2 == 0 ? "Main Dinner" : "Lunch");
      r.setDay(day);
      r.save();
    }
    assertEquals(3, RecipeStore.instance().selectAllByCourse(app, user, "dinner").size());
    // The expected title uses Calendar's DAY_OF_WEEK for this instant in the default time zone, so
    // the check holds in any zone.
    Date day = new Date(1_704_960_000_000L);
    Calendar c = Calendar.getInstance();
    c.setTime(day);
    assertEquals("Recipe " + c.get(Calendar.DAY_OF_WEEK),
        RecipeStore.instance().selectRecipeOfTheDay(app, user, day).getTitle());
  }

  @Test
  public void tipsUntilNowComeNewestFirst() {
    String[] titles = {"old", "new", "future"};
    // The tips are dated a day ago, a minute ago and a day ahead; the future one is left out and
    // the rest come newest first.
    long[] dates = {-86_400_000L, -60_000L, 86_400_000L};
    for (int i = 0; i < 3; i++) {
      Tip tip = new Tip();
      tip.setUser(user);
      tip.setTitle(titles[i]);
      tip.setDate(new Date(System.currentTimeMillis() + dates[i]));
      tip.save();
    }
    List<Tip> tips = TipStore.instance().selectAllUntilToday(app, user);
    assertEquals(2, tips.size());
    assertEquals("new", tips.get(0).getTitle());
    assertEquals("old", tips.get(1).getTitle());
  }

  @Test
  public void myTeamIsTheUsersOwnTeamRowAndNoneWithoutATeam() {
    User bob = user("Bob", "minutes", 301L);
    Team bobsCopy = new Team();
    bobsCopy.setUser(bob);
    bobsCopy.setRemoteRowId(301L);
    bobsCopy.save();
    // Bob's row has the same remote id 301, but it is his, so Ann still has no team.
    assertNull(TeamStore.instance().selectMyTeamForUser(app, user));

    Team mine = new Team();
    mine.setUser(user);
    mine.setRemoteRowId(301L);
    mine.save();
    assertEquals(mine, TeamStore.instance().selectMyTeamForUser(app, user));

    // Only the in-memory team id is cleared, and that alone makes the lookup return nothing.
    user.setTeamId(null);
    assertNull(TeamStore.instance().selectMyTeamForUser(app, user));
  }

  @Test
  public void theActiveAccountIsListedFirst() {
    User zed = user("Zed", "steps", null);
    user("Bob", "minutes", null);
    app.setUser(zed);
    // Ann, Zed and Bob make three accounts; the active Zed comes first, then Ann.
    List<User> all = UserStore.instance().selectAllWithActiveOnTop(app);
    assertEquals(3, all.size());
    assertEquals("Zed", all.get(0).getFirstName());
    assertEquals("Ann", all.get(1).getFirstName());
  }

  @Test
  public void trackingAnActionStoresAMetric() {
    app.setUser(user);
    // trackAction stores a Metric whose key is the path and whose app version is 1.0.
    app.trackAction("/teams");
    List<Metric> metrics = MetricStore.instance().selectAll(app);
    assertEquals(1, metrics.size());
    assertEquals("/teams", metrics.get(0).getKey());
    assertEquals("1.0", metrics.get(0).getAppVersion());
  }
}
