/*
 * Holds one Boolean answer from the web API; it may be null.
 */
package com.selvovia.core.ws.response;

public class BooleanResponse {
  private final Boolean value;

  public BooleanResponse(Boolean value) {
    this.value = value;
  }

  public Boolean getValue() {
    return value;
  }
}
