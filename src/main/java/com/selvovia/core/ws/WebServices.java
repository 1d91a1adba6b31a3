package com.selvovia.core.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONObject;

/**
 * Builds and sends the requests to the web API. Authorized requests carry the token of the
 * active account's device, kept in shared preferences.
 */
public class WebServices {
  private static final String TAG = "WebServices";
  private static final String PREFERENCES = "web_services";
  private static final String AUTH_TOKEN = "auth_token";

  public static void setAuthToken(Context context, String authToken) {
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(AUTH_TOKEN, authToken).commit();
  }

  public static HttpGet get(String url) {
    return new HttpGet(url);
  }

  public static HttpPost post(String url) {
    return new HttpPost(url);
  }

  public static HttpPost postJSON(String url, JSONObject json) {
    HttpPost post = new HttpPost(url);
    post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
    return post;
  }

  /**
   * Sends the request with the given token, or with the active account's when it is null, and
   * hands the answer to the handler.
   */
  public static <R> R sendRequestWithAuth(HttpRequestBase request, ResponseHandler<R> handler, String authToken,
      Context context) throws IOException {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String token = authToken != null ? authToken : preferences.getString(AUTH_TOKEN, null);
    if (token != null) {
      request.setHeader("Authorization", "Token " + token);
    }
    Log.d(TAG, request.getMethod() + " " + request.getURI());
    CloseableHttpClient client = HttpClients.createDefault();
    try {
      return client.execute(request, handler);
    } finally {
      client.close();
    }
  }
}
