package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.response.CompareResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares a full list sent by the web API with the local records: a record matched by remote id
 * is updated, an unmatched one created, and a local record the list no longer holds deleted.
 */
public abstract class AbstractClientSideComparer<T extends AbstractUserRecord> extends AbstractParser {
  private final String wrapper;

  protected AbstractClientSideComparer(String wrapper) {
    this.wrapper = wrapper;
  }

  public abstract T instantiate();

  public abstract void mapJson(T obj, JSONObject j);

  public CompareResponse<T> compare(JSONArray items, List<T> locals) throws JSONException {
    CompareResponse<T> response = new CompareResponse<T>();
    List<T> left = new ArrayList<T>(locals);
    for (int i = 0; i < items.length(); i++) {
      JSONObject j = items.getJSONObject(i).getJSONObject(wrapper);
      T record = null;
      for (T local : left) {
        if (local.getRemoteRowId() != null && local.getRemoteRowId().equals(getLong(j, "id"))) {
          record = local;
        }
      }
      if (record != null) {
        left.remove(record);
        response.getUpdated().add(record);
      } else {
        record = instantiate();
        response.getCreated().add(record);
      }
      mapJson(record, j);
    }
    response.getDeleted().addAll(left);
    return response;
  }
}
