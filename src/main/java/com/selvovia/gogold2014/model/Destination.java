/*
 * Carries one destination's name, description and photo path for a user, with no logic of its own.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.DestinationStore;

public class Destination extends AbstractUserRecord {
  private String name;
  private String description;
  private String photoPath;

  /**
   * getStore returns the DestinationStore singleton, whose column list, read order and bind order
   * must all give these fields in the same sequence.
   */
  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return DestinationStore.instance();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }
}
