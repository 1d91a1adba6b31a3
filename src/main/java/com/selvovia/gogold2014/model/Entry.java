package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.EntryStore;
import com.selvovia.gogold2014.store.UserStore;

import java.util.Date;

/**
 * One day of a user's activity log: minutes or steps logged that day and the level they earned.
 */
public class Entry extends AbstractUserRecord {
  /** The values of level_earned. */
  public static final String LOW = "low";
  public static final String MEDIUM = "medium";
  public static final String HIGH = "high";

  public enum STATUS { NONE, LOW, MEDIUM, HIGH }

  private Date loggedOn;
  private Boolean isLogged;
  private String group;
  private Integer exerciseMinutes;
  private Integer cappedExerciseMinutes;
  private Integer exerciseSteps;
  private Integer cappedExerciseSteps;
  private String levelEarned;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return EntryStore.instance();
  }

  /** The user the entry belongs to, read from its store when none was attached. */
  @Override
  public User getUser() {
    if (super.getUser() == null && getUserId() != null) {
      User user = UserStore.instance().selectById(getContext(), getUserId());
      if (user != null) {
        setUser(user);
      }
    }
    return (User) super.getUser();
  }

  /** The level earned, as saved; no level or an unknown one is NONE. */
  public STATUS getStatus() {
    if (HIGH.equals(levelEarned)) {
      return STATUS.HIGH;
    } else if (MEDIUM.equals(levelEarned)) {
      return STATUS.MEDIUM;
    } else if (LOW.equals(levelEarned)) {
      return STATUS.LOW;
    }
    return STATUS.NONE;
  }

  /**
   * The level that value (minutes or steps, as the user tracks) would earn by the minimums of the
   * user's promotion.
   */
  public STATUS calculateStatus(Integer value) {
    User user = getUser();
    Promotion promotion = user.getPromotion();
    boolean minutes = user.isTrackingMinutes();
    if (value >= (minutes ? promotion.getMinimumMinutesHigh() : promotion.getMinimumStepsHigh())) {
      return STATUS.HIGH;
    } else if (value >= (minutes ? promotion.getMinimumMinutesMedium() : promotion.getMinimumStepsMedium())) {
      return STATUS.MEDIUM;
    } else if (value >= (minutes ? promotion.getMinimumMinutesLow() : promotion.getMinimumStepsLow())) {
      return STATUS.LOW;
    }
    return STATUS.NONE;
  }

  public Date getLoggedOn() {
    return loggedOn;
  }

  public void setLoggedOn(Date loggedOn) {
    this.loggedOn = loggedOn;
  }

  public Boolean getIsLogged() {
    return isLogged;
  }

  public void setIsLogged(Boolean isLogged) {
    this.isLogged = isLogged;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public Integer getExerciseMinutes() {
    return exerciseMinutes;
  }

  public void setExerciseMinutes(Integer exerciseMinutes) {
    this.exerciseMinutes = exerciseMinutes;
  }

  public Integer getCappedExerciseMinutes() {
    return cappedExerciseMinutes;
  }

  public void setCappedExerciseMinutes(Integer cappedExerciseMinutes) {
    this.cappedExerciseMinutes = cappedExerciseMinutes;
  }

  public Integer getExerciseSteps() {
    return exerciseSteps;
  }

  public void setExerciseSteps(Integer exerciseSteps) {
    this.exerciseSteps = exerciseSteps;
  }

  public Integer getCappedExerciseSteps() {
    return cappedExerciseSteps;
  }

  public void setCappedExerciseSteps(Integer cappedExerciseSteps) {
    this.cappedExerciseSteps = cappedExerciseSteps;
  }

  public String getLevelEarned() {
    return levelEarned;
  }

  public void setLevelEarned(String levelEarned) {
    this.levelEarned = levelEarned;
  }
}
