/*
 * Holds one teammate's profile and level totals for the user it is stored under, persisted through
 * TeamMemberStore. Team.getTeamMembers selects these rows by user_id and by a team_id equal to the
 * team's remote row id. Team.getTeamMemberEmailsWithout then compares each memberUserId with a
 * given remote user id to leave that one member out.
 */
package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.TeamMemberStore;

/**
 * One member of a team as seen by the user it is stored for. The remote row id is the membership
 * id; memberUserId is the member's own remote user id.
 */
public class TeamMember extends AbstractUserRecord {
  private Long memberUserId;
  private Long teamId;
  private String firstName;
  private String lastName;
  private String email;
  private String photoPath;
  /**
   * The member's own counts of high, medium and low levels, kept as received; nothing in this
   * class adds them up.
   */
  private Integer totalHighLevels;
  private Integer totalMediumLevels;
  private Integer totalLowLevels;
  /**
   * canNudge is boxed, so it reads null until it is set.
   */
  private Boolean canNudge;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return TeamMemberStore.instance();
  }

  /**
   * Joins the two names with one space; a null part prints as the word null, so a member with
   * first name Ann and no last name reads "Ann null".
   */
  public String getFullName() {
    return firstName + " " + lastName;
  }

  public Long getMemberUserId() {
    return memberUserId;
  }

  public void setMemberUserId(Long memberUserId) {
    this.memberUserId = memberUserId;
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

  public Integer getTotalHighLevels() {
    return totalHighLevels;
  }

  public void setTotalHighLevels(Integer totalHighLevels) {
    this.totalHighLevels = totalHighLevels;
  }

  public Integer getTotalMediumLevels() {
    return totalMediumLevels;
  }

  public void setTotalMediumLevels(Integer totalMediumLevels) {
    this.totalMediumLevels = totalMediumLevels;
  }

  public Integer getTotalLowLevels() {
    return totalLowLevels;
  }

  public void setTotalLowLevels(Integer totalLowLevels) {
    this.totalLowLevels = totalLowLevels;
  }

  public Boolean getCanNudge() {
    return canNudge;
  }

  public void setCanNudge(Boolean canNudge) {
    this.canNudge = canNudge;
  }
}
