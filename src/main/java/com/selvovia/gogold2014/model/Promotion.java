/*
 * Holds a promotion's settings as plain fields, persisted per user through PromotionStore.
 * User.getPromotion loads it by its user_id column, and Entry.calculateStatus reads the six
 * minimums. That method picks the minutes trio or the steps trio by what the user tracks, then
 * compares the value from high down to low.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.PromotionStore;

/**
 * The wellness promotion a user takes part in: which features it offers and the daily minimums
 * of minutes or steps for each level.
 */
public class Promotion extends AbstractUserRecord {
  private String subdomain;
  private String promotionName;
  private String programName;
  private String photoPath;
  /**
   * hasRecipes and hasTeamCompetition are boxed, so they can be null as well as true or false, and
   * unboxing a null one throws NullPointerException.
   */
  private Boolean hasRecipes;
  private Boolean hasTeamCompetition;
  /**
   * Entry.calculateStatus compares against these with >=, high first: with low 10, medium 20 and
   * high 30, a value of 25 earns MEDIUM, 30 earns HIGH and 9 earns NONE.
   */
  private Integer minimumMinutesLow;
  private Integer minimumMinutesMedium;
  private Integer minimumMinutesHigh;
  /**
   * The step minimums play the same part for a user whose whatToTrack is "steps"; they must be set
   * before calculateStatus runs for such a user, since a null one throws when it is unboxed.
   */
  private Integer minimumStepsLow;
  private Integer minimumStepsMedium;
  private Integer minimumStepsHigh;

  /**
   * getStore ties the record to PromotionStore, whose table User.getPromotion queries by the
   * user_id column.
   */
  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return PromotionStore.instance();
  }

  public String getSubdomain() {
    return subdomain;
  }

  public void setSubdomain(String subdomain) {
    this.subdomain = subdomain;
  }

  public String getPromotionName() {
    return promotionName;
  }

  public void setPromotionName(String promotionName) {
    this.promotionName = promotionName;
  }

  public String getProgramName() {
    return programName;
  }

  public void setProgramName(String programName) {
    this.programName = programName;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }

  public Boolean getHasRecipes() {
    return hasRecipes;
  }

  public void setHasRecipes(Boolean hasRecipes) {
    this.hasRecipes = hasRecipes;
  }

  public Boolean getHasTeamCompetition() {
    return hasTeamCompetition;
  }

  public void setHasTeamCompetition(Boolean hasTeamCompetition) {
    this.hasTeamCompetition = hasTeamCompetition;
  }

  public Integer getMinimumMinutesLow() {
    return minimumMinutesLow;
  }

  public void setMinimumMinutesLow(Integer minimumMinutesLow) {
    this.minimumMinutesLow = minimumMinutesLow;
  }

  public Integer getMinimumMinutesMedium() {
    return minimumMinutesMedium;
  }

  public void setMinimumMinutesMedium(Integer minimumMinutesMedium) {
    this.minimumMinutesMedium = minimumMinutesMedium;
  }

  public Integer getMinimumMinutesHigh() {
    return minimumMinutesHigh;
  }

  public void setMinimumMinutesHigh(Integer minimumMinutesHigh) {
    this.minimumMinutesHigh = minimumMinutesHigh;
  }

  public Integer getMinimumStepsLow() {
    return minimumStepsLow;
  }

  public void setMinimumStepsLow(Integer minimumStepsLow) {
    this.minimumStepsLow = minimumStepsLow;
  }

  public Integer getMinimumStepsMedium() {
    return minimumStepsMedium;
  }

  public void setMinimumStepsMedium(Integer minimumStepsMedium) {
    this.minimumStepsMedium = minimumStepsMedium;
  }

  public Integer getMinimumStepsHigh() {
    return minimumStepsHigh;
  }

  public void setMinimumStepsHigh(Integer minimumStepsHigh) {
    this.minimumStepsHigh = minimumStepsHigh;
  }
}
