/*
 * A recipe record kept per user, persisted through the RecipeStore singleton that getStore
 * returns; the class only carries its fields.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.RecipeStore;

public class Recipe extends AbstractUserRecord {
  private String title;
  private String course;
  private String summary;
  private String content;
  private String copyright;
  /**
   * activeTime and totalTime are plain strings rather than numbers or durations, so they are shown
   * as given and cannot be summed or compared as times.
   */
  private String activeTime;
  private String totalTime;
  /**
   * Kept as a URL, while Destination, Tip and Promotion keep a photoPath instead.
   */
  private String photoUrl;
  /**
   * isFeatured is a boxed Boolean, so an unset recipe reads null, not false.
   */
  private Boolean isFeatured;
  /**
   * day and servings are boxed Integers and read null when unset; unboxing them then throws
   * NullPointerException.
   */
  private Integer day;
  private Integer servings;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return RecipeStore.instance();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCourse() {
    return course;
  }

  public void setCourse(String course) {
    this.course = course;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getCopyright() {
    return copyright;
  }

  public void setCopyright(String copyright) {
    this.copyright = copyright;
  }

  public String getActiveTime() {
    return activeTime;
  }

  public void setActiveTime(String activeTime) {
    this.activeTime = activeTime;
  }

  public String getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(String totalTime) {
    this.totalTime = totalTime;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public Boolean getIsFeatured() {
    return isFeatured;
  }

  public void setIsFeatured(Boolean isFeatured) {
    this.isFeatured = isFeatured;
  }

  public Integer getDay() {
    return day;
  }

  public void setDay(Integer day) {
    this.day = day;
  }

  public Integer getServings() {
    return servings;
  }

  public void setServings(Integer servings) {
    this.servings = servings;
  }
}
