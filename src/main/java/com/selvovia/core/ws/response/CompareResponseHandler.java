/*
 * Turns a compare answer of the web API into a CompareResponse: ParseResponseHandler.bodyOf reads
 * the body and rejects a failed status, then the comparer matches the body against the local
 * records given at construction.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.parser.AbstractServerSideComparer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONException;

/**
 * Hands a compare answer of the web API to the comparer, with the local records it is matched
 * against.
 */
public class CompareResponseHandler<R extends CompareResponse<T>, T extends AbstractUserRecord> implements ResponseHandler<R> {
  private final AbstractServerSideComparer<T, R> comparer;
  private final Class<R> responseClass;
  private final List<T> locals;

  public CompareResponseHandler(AbstractServerSideComparer<T, R> comparer, Class<R> responseClass, List<T> locals) {
    this.comparer = comparer;
    this.responseClass = responseClass;
    this.locals = locals;
  }

  public CompareResponseHandler(AbstractServerSideComparer<T, R> comparer, Class<R> responseClass, T local) {
    // A single local record is wrapped in an immutable one-element list.
    this(comparer, responseClass, Collections.singletonList(local));
  }

  @Override
  public R handleResponse(HttpResponse response) throws IOException {
    String body = ParseResponseHandler.bodyOf(response);
    try {
      // The cast checks the comparer's result against responseClass at run time.
      return responseClass.cast(comparer.compare(body, locals));
    } catch (JSONException e) {
      // JSON errors become ClientProtocolException, an IOException, so they leave the HTTP
      // client's execute like any other failure.
      throw new ClientProtocolException(e);
    }
  }
}
