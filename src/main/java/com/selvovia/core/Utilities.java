/*
 * Helpers that build the JSON body of a compare request from stores' compare info, format a date
 * as year-month-day, give English ordinals for numbers, and read the weekday of a date.
 */
package com.selvovia.core;

import com.selvovia.core.store.AbstractStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

  /** {key: [{"id": remote id, "updated_at": ms}, ...]}, the body of a compare request. */
  public static JSONObject ListToJSON(List<AbstractStore<?>.CompareInfo> list, String key) {
    JSONObject json = new JSONObject();
    JSONArray array = new JSONArray();
    // A JSONException from put is rethrown unchecked as IllegalStateException, so callers need no
    // catch.
    try {
      for (AbstractStore<?>.CompareInfo info : list) {
        JSONObject item = new JSONObject();
        item.put("id", info.getRemoteRowId());
        // updated_at is sent as epoch milliseconds, the same form the store keeps in its
        // updated_at column.
        item.put("updated_at", info.getUpdatedAt().getTime());
        array.put(item);
      }
      json.put(key, array);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return json;
  }

  public static String formatShortDate(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
  }

  /** 1 gives "1st", 2 "2nd", 11 "11th", 23 "23rd". */
  public static String ordinalize(int number) {
    // The last two digits decide the teens: 112 % 100 is 12, in 11 to 13, so it gives "112th"; 122
    // goes on to the switch with 122 % 10 = 2 and gives "122nd".
    int lastTwo = number % 100;
    if (lastTwo >= 11 && lastTwo <= 13) {
      return number + "th";
    }
    switch (number % 10) {
    case 1:
      return number + "st";
    case 2:
      return number + "nd";
    case 3:
      return number + "rd";
    default:
      return number + "th";
    }
  }

  /** The day of the week as 1 (Sunday) to 7 (Saturday). */
  public static Integer getDayNumberFromDate(Date date) {
    // Calendar.getInstance uses the default time zone, so the weekday is the one in the device's
    // zone.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(Calendar.DAY_OF_WEEK);
  }
}
