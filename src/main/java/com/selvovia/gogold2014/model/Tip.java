/*
 * A dated tip record kept per user, persisted through the TipStore singleton that getStore
 * returns; the class only carries its fields.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.TipStore;

import java.util.Date;

public class Tip extends AbstractUserRecord {
  private String title;
  private String content;
  /**
   * summary is held apart from content; nothing here derives one from the other.
   */
  private String summary;
  /**
   * java.util.Date is mutable, and the getter hands out the same object that is stored, so
   * changing the returned Date changes the tip.
   */
  private Date date;
  private String photoPath;
  /**
   * group is a free string, like Entry's group field.
   */
  private String group;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return TipStore.instance();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }
}
