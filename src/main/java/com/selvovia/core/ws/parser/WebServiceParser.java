package com.selvovia.core.ws.parser;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Turns the body of an answer into a response R; parseWith fills the caller's own object.
 */
public interface WebServiceParser<R, T> {
  R parse(String response) throws JSONException, ParseException;

  R parseWith(String response, T obj) throws JSONException, ParseException;
}
