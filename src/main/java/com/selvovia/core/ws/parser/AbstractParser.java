package com.selvovia.core.ws.parser;

import java.util.Date;

import org.json.JSONObject;

/**
 * Reads typed values out of the web API's JSON; a missing key or a JSON null gives null.
 */
public abstract class AbstractParser {

  protected Long getLong(JSONObject j, String key) {
    return j.isNull(key) ? null : j.optLong(key);
  }

  protected Integer getInteger(JSONObject j, String key) {
    return j.isNull(key) ? null : j.optInt(key);
  }

  protected Float getFloat(JSONObject j, String key) {
    return j.isNull(key) ? null : (float) j.optDouble(key);
  }

  protected String getString(JSONObject j, String key) {
    return j.isNull(key) ? null : j.optString(key);
  }

  /** A date sent as epoch milliseconds. */
  protected Date getLongDate(JSONObject j, String key) {
    return j.isNull(key) ? null : new Date(j.optLong(key));
  }

  protected Boolean getBoolean(JSONObject j, String key, Boolean defaultValue) {
    return j.isNull(key) ? defaultValue : Boolean.valueOf(j.optBoolean(key));
  }
}
