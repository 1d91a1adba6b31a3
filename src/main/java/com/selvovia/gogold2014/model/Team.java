package com.selvovia.gogold2014.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gogold2014.store.TeamMemberStore;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.store.UserStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * A team of the user's promotion, with its standing and level totals, as stored for that user.
 */
public class Team extends AbstractUserRecord {
  /** Members are fetched again when the team was last refreshed longer ago than this. */
  private static final long MEMBERS_REFRESH_INTERVAL = 15 * 60 * 1000;

  private String name;
  private String rankGroup;
  private String nameGroup;
  private String motto;
  private Integer rank;
  private Float score;
  private Integer totalHighLevels;
  private Integer totalMediumLevels;
  private Integer totalLowLevels;
  private Date lastRefreshedAt = new Date(0);
  /** The members received with the team, not stored with it. */
  private transient JSONArray membersJson;

  @SuppressWarnings("rawtypes")
  @Override
  protected AbstractStore getStore() {
    return TeamStore.instance();
  }

  /** The user the team is stored for, read from its store when none was attached. */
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

  /**
   * The members stored for this team under the same user. A member's team_id is the team's
   * remote id.
   */
  public List<TeamMember> getTeamMembers() {
    return TeamMemberStore.instance().selectAllBySQL(getContext(), "where user_id = ? and team_id = ?",
        new String[] {String.valueOf(getUserId()), String.valueOf(getRemoteRowId())});
  }

  public boolean needsToRefreshMembers() {
    return System.currentTimeMillis() - lastRefreshedAt.getTime() > MEMBERS_REFRESH_INTERVAL;
  }

  /** The members' emails, leaving out the member whose remote user id is remoteUserId. */
  public String[] getTeamMemberEmailsWithout(Long remoteUserId) {
    List<String> emails = new ArrayList<String>();
    for (TeamMember member : getTeamMembers()) {
      if (!member.getMemberUserId().equals(remoteUserId)) {
        emails.add(member.getEmail());
      }
    }
    return emails.toArray(new String[emails.size()]);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRankGroup() {
    return rankGroup;
  }

  public void setRankGroup(String rankGroup) {
    this.rankGroup = rankGroup;
  }

  public String getNameGroup() {
    return nameGroup;
  }

  public void setNameGroup(String nameGroup) {
    this.nameGroup = nameGroup;
  }

  public String getMotto() {
    return motto;
  }

  public void setMotto(String motto) {
    this.motto = motto;
  }

  public Integer getRank() {
    return rank;
  }

  public void setRank(Integer rank) {
    this.rank = rank;
  }

  public Float getScore() {
    return score;
  }

  public void setScore(Float score) {
    this.score = score;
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

  public Date getLastRefreshedAt() {
    return lastRefreshedAt;
  }

  public void setLastRefreshedAt(Date lastRefreshedAt) {
    this.lastRefreshedAt = lastRefreshedAt;
  }

  public JSONArray getMembersJson() {
    return membersJson;
  }

  public void setMembersJson(JSONArray membersJson) {
    this.membersJson = membersJson;
  }
}
