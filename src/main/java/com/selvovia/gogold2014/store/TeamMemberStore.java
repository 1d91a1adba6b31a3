/*
 * Stores the members of each user's team in SQLite through the user-store base class. A row holds
 * the member's own user id, team id, name, email and photo path, and their high, medium and low
 * level totals. It also holds whether the member can be nudged. bindRemainingParameters and
 * mapRemainingFields both follow the order in COLUMNS, so those three must change together. The
 * single instance is reached through instance().
 */
package com.selvovia.gogold2014.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.TeamMember;

public class TeamMemberStore extends AbstractUserStore<TeamMember> {
  private static final String TAG = TeamMemberStore.class.getSimpleName();
  /**
   * user_id is the owning user and member_user_id is the member described by the row. The level
   * totals come in high, medium, low order in both mapping and binding.
   */
  private static final String COLUMNS = "user_id NUMBER, member_user_id NUMBER, team_id NUMBER, first_name TEXT, last_name TEXT, email TEXT, photo_path TEXT, total_high_levels NUMBER, total_medium_levels NUMBER, total_low_levels NUMBER, can_nudge NUMBER";

  private static final TeamMemberStore INSTANCE = new TeamMemberStore();

  public static TeamMemberStore instance() {
    return INSTANCE;
  }

  private TeamMemberStore() {
    super();
  }

  @Override
  protected TeamMember instantiate() {
    return new TeamMember();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  /**
   * Reads fields from columnIndex in COLUMNS order and returns the index after the last one.
   * can_nudge is true only when the stored value is 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int columnIndex, TeamMember teamMember) {
    teamMember.setUserId(cursor.getLong(columnIndex++));
    teamMember.setMemberUserId(cursor.getLong(columnIndex++));
    teamMember.setTeamId(cursor.getLong(columnIndex++));
    teamMember.setFirstName(cursor.getString(columnIndex++));
    teamMember.setLastName(cursor.getString(columnIndex++));
    teamMember.setEmail(cursor.getString(columnIndex++));
    teamMember.setPhotoPath(cursor.getString(columnIndex++));
    teamMember.setTotalHighLevels(cursor.getInt(columnIndex++));
    teamMember.setTotalMediumLevels(cursor.getInt(columnIndex++));
    teamMember.setTotalLowLevels(cursor.getInt(columnIndex++));
    teamMember.setCanNudge(cursor.getInt(columnIndex++) == 1);
    return columnIndex;
  }

  /**
   * Binds the eleven fields in the same order as COLUMNS and returns the next parameter index.
   * This lets the base class continue binding after them.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, TeamMember teamMember) {
    bindLongOrNull(statement, bindParameterIndex++, teamMember.getUserId());
    bindLongOrNull(statement, bindParameterIndex++, teamMember.getMemberUserId());
    bindLongOrNull(statement, bindParameterIndex++, teamMember.getTeamId());
    bindStringOrNull(statement, bindParameterIndex++, teamMember.getFirstName());
    bindStringOrNull(statement, bindParameterIndex++, teamMember.getLastName());
    bindStringOrNull(statement, bindParameterIndex++, teamMember.getEmail());
    bindStringOrNull(statement, bindParameterIndex++, teamMember.getPhotoPath());
    bindIntegerOrNull(statement, bindParameterIndex++, teamMember.getTotalHighLevels());
    bindIntegerOrNull(statement, bindParameterIndex++, teamMember.getTotalMediumLevels());
    bindIntegerOrNull(statement, bindParameterIndex++, teamMember.getTotalLowLevels());
    bindBoolean(statement, bindParameterIndex++, teamMember.getCanNudge());
    return bindParameterIndex;
  }
  
}
