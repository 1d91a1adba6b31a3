/*
 * Unit checks of the small rules that other code builds on. They cover ordinal suffixes and
 * rounding, activity levels from the promotion's minimums, when tips and user data count as stale,
 * who receives a team e-mail, and how log entries are grouped under month headers. The user helper
 * saves a user and a matching promotion whose minimums are the thresholds the level test uses.
 * Records are saved before they are linked by id.
 */
package com.selvovia.gogold2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selvovia.core.Utilities;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.Promotion;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ui.activity.HomeActivity;
import com.selvovia.gogold2014.ui.adapter.LogEntryAdapter;
import com.selvovia.gogold2014.ui.utils.CommonUtility;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The rules the jobs rest on: ordinals, levels, when data is stale, team e-mails, log headers. */
@RunWith(AppTestRunner.class)
public class RulesTest {

  /**
   * The user is saved first so that getId is set before the promotion is linked to it; the
   * minimums are 15/30/60 minutes and 3000/7000/10000 steps.
   */
  private static User user(String whatToTrack) {
    User user = new User();
    user.setWhatToTrack(whatToTrack);
    user.save();
    Promotion promotion = new Promotion();
    promotion.setUserId(user.getId());
    promotion.setMinimumMinutesLow(15);
    promotion.setMinimumMinutesMedium(30);
    promotion.setMinimumMinutesHigh(60);
    promotion.setMinimumStepsLow(3000);
    promotion.setMinimumStepsMedium(7000);
    promotion.setMinimumStepsHigh(10000);
    promotion.save();
    return user;
  }

  @Test
  public void ordinalsAndRounding() {
    String[] ordinals = new String[14];
    // The teens take th even inside larger numbers, so 11, 12, 13, 111 and 112 all end in th,
    // while 21, 22, 23 and 101 follow their last digit, and 0 gives 0th.
    int[] numbers = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 101, 111, 112, 0};
    for (int i = 0; i < numbers.length; i++) {
      ordinals[i] = Utilities.ordinalize(numbers[i]);
    }
    assertArrayEquals(new String[] {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "101st",
        "111th", "112th", "0th"}, ordinals);
    // A delta of 0 demands exact float equality, so 2.345 to two places must give exactly 2.35 and
    // 8.5 must stay 8.5.
    assertEquals(2.35f, CommonUtility.round(2.345f, 2), 0f);
    assertEquals(8.5f, CommonUtility.round(8.5f, 2), 0f);
  }

  @Test
  public void theLevelFollowsThePromotionsMinimumsForWhatTheUserTracks() {
    Entry minutes = new Entry();
    minutes.setUser(user("minutes"));
    // Each minimum is inclusive: 14 is below 15 and gives NONE, 15 gives LOW, 59 is at least 30
    // but below 60 and gives MEDIUM, and 60 gives HIGH.
    assertEquals(Arrays.asList(Entry.STATUS.NONE, Entry.STATUS.LOW, Entry.STATUS.MEDIUM, Entry.STATUS.HIGH),
        Arrays.asList(minutes.calculateStatus(14), minutes.calculateStatus(15), minutes.calculateStatus(59),
            minutes.calculateStatus(60)));
    Entry steps = new Entry();
    // This entry gets only a user id, not a User object, so calculateStatus must reach the
    // promotion through the id; 6999 steps is LOW and 7000 is MEDIUM.
    steps.setUserId(user("steps").getId());
    assertEquals(Entry.STATUS.LOW, steps.calculateStatus(6999));
    assertEquals(Entry.STATUS.MEDIUM, steps.calculateStatus(7000));
  }

  @Test
  public void dataIsRefreshedWhenAnHourOldButAFailedUserRefreshWaitsForOneByHand() {
    User user = user("minutes");
    // A user with no recorded tips update needs one.
    assertTrue(user.needsToUpdateTips());
    user.setLastTipsUpdate(new Date());
    assertFalse(user.needsToUpdateTips());
    // An update 61 minutes old is stale again, while one made just now is not.
    user.setLastTipsUpdate(new Date(System.currentTimeMillis() - 61 * 60_000L));
    assertTrue(user.needsToUpdateTips());

    // An epoch date is old enough by any rule, so the success flag alone decides the next two
    // answers.
    user.setLastUserUpdate(new Date(0));
    user.setLastUserUpdateSucceeded(true);
    assertTrue(user.needsToUpdateUser());
    user.setLastUserUpdateSucceeded(false);
    assertFalse(user.needsToUpdateUser());
  }

  /**
   * Members 101 and 102 are on team 201 and 103 on team 202; leaving out the sender 101 and the
   * other team's member gives 102 alone.
   */
  @Test
  public void aTeamEmailGoesToEveryMemberButTheSender() {
    User user = user("minutes");
    Team team = new Team();
    team.setUser(user);
    team.setRemoteRowId(201L);
    for (long member = 101; member <= 103; member++) {
      TeamMember tm = new TeamMember();
      tm.setUser(user);
      tm.setTeamId(member == 103 ? 202L : 201L);
      tm.setMemberUserId(member);
      tm.setEmail(member + "@example.com");
      tm.save();
    }
    assertArrayEquals(new String[] {"102@example.com"}, team.getTeamMemberEmailsWithout(101L));
  }

  @Test
  public void eachMonthOfEachYearGetsAHeaderOfItsOwn() {
    User user = user("minutes");
    // GregorianCalendar months count from zero, so these are 31 March 2014, 1 May 2014, 1 March
    // 2015 and 1 March 2014.
    Date[] days = {new GregorianCalendar(2014, 2, 31).getTime(), new GregorianCalendar(2014, 4, 1).getTime(),
        new GregorianCalendar(2015, 2, 1).getTime(), new GregorianCalendar(2014, 2, 1).getTime()};
    Entry[] entries = new Entry[days.length];
    for (int i = 0; i < days.length; i++) {
      entries[i] = new Entry();
      entries[i].setLoggedOn(days[i]);
    }
    // The activity is built but not set up; it is only needed as a Context for the adapter.
    HomeActivity context = Robolectric.buildActivity(HomeActivity.class).get();
    LogEntryAdapter adapter = new LogEntryAdapter(context, Arrays.asList(entries), user);
    // Different months in the same year, and the same month in different years, get different
    // headers, while two days of March 2014 share one.
    assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
    assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(2));
    assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(3));
  }
}
