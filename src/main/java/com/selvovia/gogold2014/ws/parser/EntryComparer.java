/*
 * Lets entries take part in the shared server-side compare flow by supplying an empty
 * EntryResponse, the JSON wrapper key "entry", a factory for blank Entry objects and the
 * serializer that maps them.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.ws.response.EntryResponse;
import com.selvovia.gogold2014.ws.serializer.EntrySerializer;

public class EntryComparer extends AbstractServerSideComparer<Entry, EntryResponse> {
    private static final String JSON_WRAPPER = "entry";

    public EntryComparer() {
        super(new EntryResponse(), JSON_WRAPPER);
    }


    @Override
    public Entry instantiate() {
        return new Entry();
    }

    @Override
    public AbstractJSONSerializer<Entry> getSerializer() {
        return EntrySerializer.instance();
    }
}
