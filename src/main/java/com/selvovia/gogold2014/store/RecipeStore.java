/*
 * Stores each user's recipes in SQLite through the user-store base class, sorted by title by
 * default. It adds two lookups: a substring match on course, and a match on a day number computed
 * from a date. Rows are written by bindRemainingParameters and read by mapRemainingFields in
 * COLUMNS order, so the three must stay aligned. The single instance comes from instance().
 */
package com.selvovia.gogold2014.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gogold2014.model.Recipe;
import com.selvovia.gogold2014.model.User;

import java.util.Date;
import java.util.List;

public class RecipeStore extends AbstractUserStore<Recipe> {
  private static final String TAG = RecipeStore.class.getSimpleName();
  private static final String COLUMNS = "user_id NUMBER, title TEXT, course TEXT, summary TEXT, content TEXT, copyright TEXT, active_time TEXT, total_time TEXT, photo_url TEXT, is_featured NUMBER, day NUMBER, servings NUMBER";
  /**
   * Sorts by title after trimming spaces and removing double quotes. A title written as "Apple" in
   * quotes therefore sorts next to Apple without quotes.
   */
  private static final String DEFAULT_ORDER = "replace(trim(title),'\"','') ASC";
  /**
   * The course parameter is matched with LIKE. Callers must supply the wildcard pattern
   * themselves, as selectAllByCourse does.
   */
  private static final String BY_COURSE_SQL = "where user_id = ? and course like ?";
  
  private static final RecipeStore INSTANCE = new RecipeStore();

  public static RecipeStore instance() {
    return INSTANCE;
  }

  private RecipeStore() {
    super();
  }

  @Override
  protected Recipe instantiate() {
    return new Recipe();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }
  
  @Override
  protected String getOrderByClause() {
    return DEFAULT_ORDER;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  /**
   * Reads fields from columnIndex in COLUMNS order and returns the next index. is_featured is true
   * only when the stored value is 1, while active and total times stay as text.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int columnIndex, Recipe recipe) {
    recipe.setUserId(cursor.getLong(columnIndex++));
    recipe.setTitle(cursor.getString(columnIndex++));
    recipe.setCourse(cursor.getString(columnIndex++));
    recipe.setSummary(cursor.getString(columnIndex++));
    recipe.setContent(cursor.getString(columnIndex++));
    recipe.setCopyright(cursor.getString(columnIndex++));
    recipe.setActiveTime(cursor.getString(columnIndex++));
    recipe.setTotalTime(cursor.getString(columnIndex++));
    recipe.setPhotoUrl(cursor.getString(columnIndex++));
    recipe.setIsFeatured(cursor.getInt(columnIndex++) == 1);
    recipe.setDay(cursor.getInt(columnIndex++));
    recipe.setServings(cursor.getInt(columnIndex++));
    return columnIndex;
  }

  /**
   * Binds the twelve fields in COLUMNS order and returns the next parameter index.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int bindParameterIndex, Recipe recipe) {
    bindLongOrNull(statement, bindParameterIndex++, recipe.getUserId());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getTitle());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getCourse());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getSummary());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getContent());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getCopyright());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getActiveTime());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getTotalTime());
    bindStringOrNull(statement, bindParameterIndex++, recipe.getPhotoUrl());
    bindBoolean(statement, bindParameterIndex++, recipe.getIsFeatured());
    bindIntegerOrNull(statement, bindParameterIndex++, recipe.getDay());
    bindIntegerOrNull(statement, bindParameterIndex++, recipe.getServings());
    return bindParameterIndex;
  }
  
  /**
   * Wraps the course in % on both sides, so "Main" matches any course containing it. A % or _
   * inside the course string also acts as a wildcard.
   */
  public List<Recipe> selectAllByCourse(Context context, User user, String course) {
    String courseLike = "%"+course+"%";
    return this.selectAllBySQL(context, BY_COURSE_SQL, new String[] {
        user.getId().toString(),courseLike
    });
  }
  
  /**
   * Turns the date into a day number with Utilities.getDayNumberFromDate. It then looks up the
   * recipe whose user_id and day columns both match, passing both values as strings.
   */
  public Recipe selectRecipeOfTheDay(Context context, User user, Date date) {
    Integer numberOfDay = Utilities.getDayNumberFromDate(date);
    Recipe recipe = this.selectByColumns(context, new String[] {"user_id","day"},new String[] {
        user.getId().toString(),numberOfDay.toString()});
    return recipe;
  }
}
