/*
 * Holds one signed-in account and decides when its data should be fetched again. Each
 * needsToUpdate method tests one last-update time with isStale against a one-hour interval.
 * getPromotion loads the user's promotion once by user_id and keeps it in a field, and
 * Entry.calculateStatus reads isTrackingMinutes and that promotion's minimums to grade a day.
 * LoginActivity saves the user first and the promotion after it, because the promotion's user_id
 * is the user's local id, which exists only after the save.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.PromotionStore;
import com.selvovia.gogold2014.store.UserStore;

import java.util.Date;

/**
 * A signed-in account: the user's profile, the promotion they take part in, and when each kind of
 * data was last refreshed from the web API and whether that refresh succeeded.
 */
public class User extends AbstractRecord {
  /** Data older than this is refreshed before it is shown. */
  private static final long UPDATE_INTERVAL = 60 * 60 * 1000;

  /**
   * The remote row id of the user's team, compared in isMyTeam with a team's getRemoteRowId.
   */
  private Long teamId;
  private String firstName;
  private String lastName;
  private String email;
  private String photoPath;
  private Float distanceTraveled;
  private String whatToTrack;
  private Boolean needsToCompleteEval;
  private Boolean isOptedOutOfSingleDayLimit;
  /**
   * One time stamp for each kind of data; a null one means that kind has never been fetched, and
   * isStale treats it as stale.
   */
  private Date lastUserUpdate;
  private Date lastActivitiesUpdate;
  private Date lastTipsUpdate;
  private Date lastEntriesUpdate;
  private Date lastDestinationsUpdate;
  private Date lastTeamsUpdate;
  private Date lastRecipesUpdate;
  /**
   * needsToUpdateUser reads lastUserUpdateSucceeded through Boolean.TRUE.equals, so a null flag
   * counts the same as false.
   */
  private Boolean lastUserUpdateSucceeded;
  private Boolean lastActivitiesUpdateSucceeded;
  private Boolean lastTipsUpdateSucceeded;
  private Boolean lastEntriesUpdateSucceeded;
  private Boolean lastDestinationsUpdateSucceeded;
  private Boolean lastTeamsUpdateSucceeded;
  private Boolean lastRecipesUpdateSucceeded;
  /**
   * Boxed and returned as is by isAutomaticLogging, so callers can receive null.
   */
  private Boolean automaticLogging;
  /**
   * Once this is set or loaded, getPromotion returns it without querying again, so a later change
   * to the stored row shows only after setPromotion.
   */
  private Promotion promotion;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    // Persistence for this record goes through the UserStore singleton.
    return UserStore.instance();
  }

  /** The user's promotion, read from its store the first time when none was set. */
  public Promotion getPromotion() {
    // A user never saved has no id to query by, so the method returns whatever was set by hand,
    // possibly null; if the lookup yields null, the field stays null and the next call queries
    // again.
    if (promotion == null && getId() != null) {
      // The user_id column holds this user's local id, which LoginActivity copies into the
      // promotion before saving it.
      promotion = PromotionStore.instance().selectByColumns(getContext(), new String[] {"user_id"},
          new String[] {getId().toString()});
    }
    return promotion;
  }

  public void setPromotion(Promotion promotion) {
    this.promotion = promotion;
  }

  /** Anything but "steps" tracks minutes. */
  public boolean isTrackingMinutes() {
    // equals is case-sensitive and is called on the literal, so a null field and "Steps" both
    // count as minutes.
    return !"steps".equals(whatToTrack);
  }

  /** A team id of 0 is how a stored "no team" reads back. */
  public boolean hasTeam() {
    // Example: a teamId of null or 0 gives false, and 42 gives true.
    return teamId != null && teamId.longValue() != 0;
  }

  public boolean isMyTeam(Team team) {
    // hasTeam runs first, so a user with no team never matches, even a team whose remote row id is
    // 0 or null; Long.equals compares values, not references.
    return hasTeam() && teamId.equals(team.getRemoteRowId());
  }

  public String getFullName() {
    // A null part prints as the word null, as in TeamMember.getFullName.
    return firstName + " " + lastName;
  }

  /**
   * Example: a true flag with a stamp two hours old gives true, while a false or null flag gives
   * false whatever the stamp.
   */
  public boolean needsToUpdateUser() {
    // Only a successful update stamps the time, so after a failure the user waits for a refresh
    // by hand rather than retrying at once.
    return Boolean.TRUE.equals(lastUserUpdateSucceeded) && isStale(lastUserUpdate);
  }

  /**
   * Tips, entries, destinations, teams and recipes each depend only on their own stamp, with no
   * success flag, so a failed fetch is tried again once its stamp is more than an hour old.
   */
  public boolean needsToUpdateTips() {
    return isStale(lastTipsUpdate);
  }

  public boolean needsToUpdateEntries() {
    return isStale(lastEntriesUpdate);
  }

  public boolean needsToUpdateDestinations() {
    return isStale(lastDestinationsUpdate);
  }

  public boolean needsToUpdateTeams() {
    return isStale(lastTeamsUpdate);
  }

  public boolean needsToUpdateRecipes() {
    return isStale(lastRecipesUpdate);
  }

  /**
   * True when the update never ran or was tried longer than UPDATE_INTERVAL ago. The refreshes
   * stamp the time before they try, so a failed one is not retried at once.
   */
  private static boolean isStale(Date lastUpdate) {
    // Worked example: a stamp 59 minutes old gives 3,540,000 ms, which is not over 3,600,000, so
    // false; at 61 minutes it gives true, and at exactly one hour it is still false. A stamp in
    // the future makes the difference negative and reads as fresh.
    return lastUpdate == null || System.currentTimeMillis() - lastUpdate.getTime() > UPDATE_INTERVAL;
  }

  public Long getTeamId() {
    return teamId;
  }

  public void setTeamId(Long teamId) {
    this.teamId = teamId;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }

  public Float getDistanceTraveled() {
    return distanceTraveled;
  }

  public void setDistanceTraveled(Float distanceTraveled) {
    this.distanceTraveled = distanceTraveled;
  }

  public String getWhatToTrack() {
    return whatToTrack;
  }

  public void setWhatToTrack(String whatToTrack) {
    this.whatToTrack = whatToTrack;
  }

  public Boolean getNeedsToCompleteEval() {
    return needsToCompleteEval;
  }

  public void setNeedsToCompleteEval(Boolean needsToCompleteEval) {
    this.needsToCompleteEval = needsToCompleteEval;
  }

  public Boolean getIsOptedOutOfSingleDayLimit() {
    return isOptedOutOfSingleDayLimit;
  }

  public void setIsOptOutOfSingleDayLimit(Boolean isOptedOutOfSingleDayLimit) {
    this.isOptedOutOfSingleDayLimit = isOptedOutOfSingleDayLimit;
  }

  public Date getLastUserUpdate() {
    return lastUserUpdate;
  }

  public void setLastUserUpdate(Date lastUserUpdate) {
    this.lastUserUpdate = lastUserUpdate;
  }

  public Date getLastActivitiesUpdate() {
    return lastActivitiesUpdate;
  }

  public void setLastActivitiesUpdate(Date lastActivitiesUpdate) {
    this.lastActivitiesUpdate = lastActivitiesUpdate;
  }

  public Date getLastTipsUpdate() {
    return lastTipsUpdate;
  }

  public void setLastTipsUpdate(Date lastTipsUpdate) {
    this.lastTipsUpdate = lastTipsUpdate;
  }

  public Date getLastEntriesUpdate() {
    return lastEntriesUpdate;
  }

  public void setLastEntriesUpdate(Date lastEntriesUpdate) {
    this.lastEntriesUpdate = lastEntriesUpdate;
  }

  public Date getLastDestinationsUpdate() {
    return lastDestinationsUpdate;
  }

  public void setLastDestinationsUpdate(Date lastDestinationsUpdate) {
    this.lastDestinationsUpdate = lastDestinationsUpdate;
  }

  public Date getLastTeamsUpdate() {
    return lastTeamsUpdate;
  }

  public void setLastTeamsUpdate(Date lastTeamsUpdate) {
    this.lastTeamsUpdate = lastTeamsUpdate;
  }

  public Date getLastRecipesUpdate() {
    return lastRecipesUpdate;
  }

  public void setLastRecipesUpdate(Date lastRecipesUpdate) {
    this.lastRecipesUpdate = lastRecipesUpdate;
  }

  public Boolean getLastUserUpdateSucceeded() {
    return lastUserUpdateSucceeded;
  }

  public void setLastUserUpdateSucceeded(Boolean lastUserUpdateSucceeded) {
    this.lastUserUpdateSucceeded = lastUserUpdateSucceeded;
  }

  public Boolean getLastActivitiesUpdateSucceeded() {
    return lastActivitiesUpdateSucceeded;
  }

  public void setLastActivitiesUpdateSucceeded(Boolean lastActivitiesUpdateSucceeded) {
    this.lastActivitiesUpdateSucceeded = lastActivitiesUpdateSucceeded;
  }

  public Boolean getLastTipsUpdateSucceeded() {
    return lastTipsUpdateSucceeded;
  }

  public void setLastTipsUpdateSucceeded(Boolean lastTipsUpdateSucceeded) {
    this.lastTipsUpdateSucceeded = lastTipsUpdateSucceeded;
  }

  public Boolean getLastEntriesUpdateSucceeded() {
    return lastEntriesUpdateSucceeded;
  }

  public void setLastEntriesUpdateSucceeded(Boolean lastEntriesUpdateSucceeded) {
    this.lastEntriesUpdateSucceeded = lastEntriesUpdateSucceeded;
  }

  public Boolean getLastDestinationsUpdateSucceeded() {
    return lastDestinationsUpdateSucceeded;
  }

  public void setLastDestinationsUpdateSucceeded(Boolean lastDestinationsUpdateSucceeded) {
    this.lastDestinationsUpdateSucceeded = lastDestinationsUpdateSucceeded;
  }

  public Boolean getLastTeamsUpdateSucceeded() {
    return lastTeamsUpdateSucceeded;
  }

  public void setLastTeamsUpdateSucceeded(Boolean lastTeamsUpdateSucceeded) {
    this.lastTeamsUpdateSucceeded = lastTeamsUpdateSucceeded;
  }

  public Boolean getLastRecipesUpdateSucceeded() {
    return lastRecipesUpdateSucceeded;
  }

  public void setLastRecipesUpdateSucceeded(Boolean lastRecipesUpdateSucceeded) {
    this.lastRecipesUpdateSucceeded = lastRecipesUpdateSucceeded;
  }

  public Boolean isAutomaticLogging() {
    return automaticLogging;
  }

  public void setAutomaticLogging(Boolean automaticLogging) {
    this.automaticLogging = automaticLogging;
  }
}
