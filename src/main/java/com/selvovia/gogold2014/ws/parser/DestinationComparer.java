/*
 * Lets destinations take part in the shared server-side compare flow. It supplies an empty
 * DestinationResponse, the JSON wrapper key, a factory for blank Destination objects and the
 * serializer that maps them.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.ws.response.DestinationResponse;
import com.selvovia.gogold2014.ws.serializer.DestinationSerializer;

public class DestinationComparer extends AbstractServerSideComparer<Destination, DestinationResponse> {
    /**
     * The key is "location", matching the locations/compare endpoint rather than the class name.
     */
    private static final String JSON_WRAPPER = "location";

    public DestinationComparer() {
        super(new DestinationResponse(), JSON_WRAPPER);
    }


    @Override
    public Destination instantiate() {
        return new Destination();
    }

    @Override
    public AbstractJSONSerializer<Destination> getSerializer() {
        return DestinationSerializer.instance();
    }
}
