/*
 * Stores each user's promotion settings in SQLite through the user-store base class. These are the
 * names, photo path, feature flags, and the minimum minutes and steps for the low, medium and high
 * levels. bindRemainingParameters writes rows and mapRemainingFields reads them back. Both use the
 * order in COLUMNS, so the three must be edited together. The single instance is reached through
 * instance().
 */
package com.selvovia.gogold2014.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.Promotion;

public class PromotionStore extends AbstractUserStore<Promotion> {
  private static final String TAG = PromotionStore.class.getSimpleName();
  /**
   * This column order drives both mapping and binding. The six minimum columns come in pairs of
   * low, medium and high, first for minutes and then for steps.
   */
  private static final String COLUMNS = "user_id NUMBER, subdomain TEXT, promotion_name TEXT, program_name TEXT, photo_path TEXT, has_recipes NUMBER, has_team_competition NUMBER, minimum_minutes_low NUMBER, minimum_minutes_medium NUMBER, minimum_minutes_high NUMBER, minimum_steps_low NUMBER, minimum_steps_medium NUMBER, minimum_steps_high NUMBER";

  private static final PromotionStore INSTANCE = new PromotionStore();

  public static PromotionStore instance() {
    return INSTANCE;
  }

  private PromotionStore() {
    super();
  }

  @Override
  protected Promotion instantiate() {
    return new Promotion();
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
   * Reads fields from columnIndex in COLUMNS order and returns the next index. has_recipes and
   * has_team_competition are true only when the stored value is 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int columnIndex, Promotion promotion) {
    promotion.setUserId(cursor.getLong(columnIndex++));
    promotion.setSubdomain(cursor.getString(columnIndex++));
    promotion.setPromotionName(cursor.getString(columnIndex++));
    promotion.setProgramName(cursor.getString(columnIndex++));
    promotion.setPhotoPath(cursor.getString(columnIndex++));
    promotion.setHasRecipes(cursor.getInt(columnIndex++) == 1);
    promotion.setHasTeamCompetition(cursor.getInt(columnIndex++) == 1);
    promotion.setMinimumMinutesLow(cursor.getInt(columnIndex++));
    promotion.setMinimumMinutesMedium(cursor.getInt(columnIndex++));
    promotion.setMinimumMinutesHigh(cursor.getInt(columnIndex++));
    promotion.setMinimumStepsLow(cursor.getInt(columnIndex++));
    promotion.setMinimumStepsMedium(cursor.getInt(columnIndex++));
    promotion.setMinimumStepsHigh(cursor.getInt(columnIndex++));
    return columnIndex;
  }

  /**
   * Binds the thirteen fields in the same order as COLUMNS and returns the index after the last
   * one. A reordering here without the same change in COLUMNS and mapRemainingFields would store
   * values in the wrong columns.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, Promotion promotion) {
    bindLongOrNull(statement, bindParameterIndex++, promotion.getUserId());
    bindStringOrNull(statement, bindParameterIndex++, promotion.getSubdomain());
    bindStringOrNull(statement, bindParameterIndex++, promotion.getPromotionName());
    bindStringOrNull(statement, bindParameterIndex++, promotion.getProgramName());
    bindStringOrNull(statement, bindParameterIndex++, promotion.getPhotoPath());
    bindBoolean(statement, bindParameterIndex++, promotion.getHasRecipes());
    bindBoolean(statement, bindParameterIndex++, promotion.getHasTeamCompetition());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumMinutesLow());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumMinutesMedium());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumMinutesHigh());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumStepsLow());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumStepsMedium());
    bindIntegerOrNull(statement, bindParameterIndex++, promotion.getMinimumStepsHigh());
    return bindParameterIndex;
  }
}
