package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.response.CompareResponse;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a compare worked out by the web API: {"create": [..], "update": [..], "delete": [ids]},
 * each record wrapped in an object under the wrapper. A record whose remote id matches a local
 * record is read into that record; the others are new.
 */
public abstract class AbstractServerSideComparer<T extends AbstractUserRecord, R extends CompareResponse<T>> {
  private final R response;
  private final String wrapper;

  protected AbstractServerSideComparer(R response, String wrapper) {
    this.response = response;
    this.wrapper = wrapper;
  }

  public abstract T instantiate();

  public abstract AbstractJSONSerializer<T> getSerializer();

  public R compare(String json, List<T> locals) throws JSONException {
    JSONObject body = new JSONObject(json);
    for (String key : new String[] {"create", "update"}) {
      JSONArray items = body.optJSONArray(key);
      for (int i = 0; items != null && i < items.length(); i++) {
        JSONObject item = items.getJSONObject(i);
        T local = find(locals, item.getJSONObject(wrapper).getLong("id"));
        T record = local != null ? local : instantiate();
        getSerializer().deserializeInto(record, item.toString(), wrapper);
        (local != null ? response.getUpdated() : response.getCreated()).add(record);
      }
    }
    JSONArray deletes = body.optJSONArray("delete");
    for (int i = 0; deletes != null && i < deletes.length(); i++) {
      T local = find(locals, deletes.getLong(i));
      if (local != null) {
        response.getDeleted().add(local);
      }
    }
    return response;
  }

  private T find(List<T> locals, long remoteRowId) {
    for (T local : locals) {
      if (local.getRemoteRowId() != null && local.getRemoteRowId() == remoteRowId) {
        return local;
      }
    }
    return null;
  }
}
