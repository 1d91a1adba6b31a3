/*
 * Turns a device JSON reply into a DeviceResponse. Both interface methods go through
 * parseResponse, which deserializes the "device"-wrapped object into a Device and stores it in a
 * new response. parse uses a fresh Device, while parseWith fills the caller's object in place.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.ws.response.DeviceResponse;
import com.selvovia.gogold2014.ws.serializer.DeviceSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class DeviceParser extends AbstractParser implements WebServiceParser<DeviceResponse, Device> {
    private static final String TAG = "DeviceParser";

    private static final String WRAPPER = "device";

    @Override
    public DeviceResponse parse(String response) throws JSONException, ParseException {
        return parseResponse(response, new Device());
    }

    @Override
    public DeviceResponse parseWith(String response, Device obj) throws JSONException, ParseException {
        return parseResponse(response, obj);
    }


    /**
     * Public and static so it can be used without a parser instance; JSON and parse errors from
     * the serializer propagate to the caller, and the response holds the same Device that was
     * passed in.
     */
    public static DeviceResponse parseResponse(String response, Device d) throws JSONException, ParseException {
        DeviceResponse record = new DeviceResponse();
        DeviceSerializer.instance().deserializeInto(d, response, WRAPPER);
        record.setDevice(d);

        return record;
    }
}
