package com.selvovia.core.ws.serializer;

import com.selvovia.core.ws.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a record out of the web API's JSON, where it stands under the wrapper key.
 */
public abstract class AbstractJSONSerializer<T> extends AbstractParser {

  public void deserializeInto(T obj, String json, String wrapper) throws JSONException {
    JSONObject j = new JSONObject(json);
    mapJson(obj, wrapper == null ? j : j.getJSONObject(wrapper));
  }

  protected abstract void mapJson(T obj, JSONObject j) throws JSONException;
}
