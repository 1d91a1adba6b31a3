package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.ws.response.TipResponse;
import com.selvovia.gogold2014.ws.serializer.TipSerializer;

/**
 * Supplies the tip-specific pieces for TipService's compare handler: an empty TipResponse, the
 * JSON wrapper key "tip", blank Tip objects and the tip serializer.
 */
public class TipComparer extends AbstractServerSideComparer<Tip, TipResponse> {
    private static final String TAG = "TipComparer";
    private static final String JSON_WRAPPER = "tip";

    public TipComparer() {
        super(new TipResponse(), JSON_WRAPPER);
    }


    @Override
    public Tip instantiate() {
        return new Tip();
    }

    @Override
    public AbstractJSONSerializer<Tip> getSerializer() {
        return TipSerializer.instance();
    }
}
