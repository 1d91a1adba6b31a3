/*
 * Reads an answer's body, fails on a status that is not a success, and parses the body with a
 * WebServiceParser, either into a new result or into the object given at construction. JSON and
 * parse errors are rethrown as ClientProtocolException, an IOException, so the caller of the HTTP
 * client sees one kind of failure.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.ws.parser.WebServiceParser;

import java.io.IOException;
import java.text.ParseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Parses an answer of the web API, into the given object when there is one.
 */
public class ParseResponseHandler<R, T> implements ResponseHandler<R> {
  private final WebServiceParser<R, T> parser;
  private final Class<R> responseClass;
  private final T obj;

  public ParseResponseHandler(WebServiceParser<R, T> parser, Class<R> responseClass) {
    this(parser, responseClass, null);
  }

  public ParseResponseHandler(WebServiceParser<R, T> parser, Class<R> responseClass, T obj) {
    this.parser = parser;
    this.responseClass = responseClass;
    this.obj = obj;
  }

  /** The answer's body, or an HttpResponseException when its status is not a success. */
  static String bodyOf(HttpResponse response) throws IOException {
    int status = response.getStatusLine().getStatusCode();
    // The body is read before the status check, so the entity is consumed even when the answer
    // fails; no entity gives "".
    String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
    // Redirects count as failures too: a 302 throws just as a 500 does.
    if (status >= 300) {
      throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
    }
    return body;
  }

  @Override
  public R handleResponse(HttpResponse response) throws IOException {
    String body = bodyOf(response);
    try {
      // A null obj selects parse; otherwise parseWith fills obj.
      return responseClass.cast(obj == null ? parser.parse(body) : parser.parseWith(body, obj));
    } catch (JSONException e) {
      throw new ClientProtocolException(e);
    } catch (ParseException e) {
      throw new ClientProtocolException(e);
    }
  }
}
