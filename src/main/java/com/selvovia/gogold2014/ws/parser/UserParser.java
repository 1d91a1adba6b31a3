/*
 * Turns a user JSON reply into a UserResponse. Both interface methods funnel into parseResponse,
 * which deserializes the "user"-wrapped object and attaches it to a new response. parse builds a
 * new User, which fetchUser returns unsaved. parseWith writes into the given User, which is how
 * refreshUser updates its object in place.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ws.response.UserResponse;
import com.selvovia.gogold2014.ws.serializer.UserSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class UserParser extends AbstractParser implements WebServiceParser<UserResponse, User> {
    static private final String TAG = "UserParser";

    private static final String WRAPPER = "user";

    public UserParser() {
    }

    @Override
    public UserResponse parse(String response) throws JSONException, ParseException {
        return parseResponse(response, new User());
    }

    @Override
    public UserResponse parseWith(String response, User obj) throws JSONException, ParseException {
        return parseResponse(response, obj);
    }


    /**
     * Serializer errors propagate to the caller; the response always carries the very User that
     * was passed in.
     */
    public static UserResponse parseResponse(String response, User user) throws JSONException, ParseException {
        UserResponse record = new UserResponse();
        UserSerializer.instance().deserializeInto(user, response, WRAPPER);
        record.setUser(user);

        return record;
    }
}
