/*
 * Compare result type for destinations; all behaviour comes from CompareResponse.
 */
package com.selvovia.gogold2014.ws.response;

import com.selvovia.core.ws.response.CompareResponse;
import com.selvovia.gogold2014.model.Destination;

public class DestinationResponse extends CompareResponse<Destination> {
}
