/*
 * Loads user records from the server through a UserParser. fetchUser builds a fresh User from a
 * device's remote user id and returns it unsaved, or null on any failure. refreshUser parses the
 * response into an existing User and then saves it along with its update bookkeeping. Both methods
 * catch every exception and only log it.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ws.parser.UserParser;
import com.selvovia.gogold2014.ws.response.UserResponse;

import java.util.Date;

import org.apache.http.client.methods.HttpGet;

public class UserService {
    static private final String TAG = "UserService";

    public static User fetchUser(Device device) {

        User user = null;
        try {
            // fetches the user without saving it
            HttpGet userRequest = WebServices.get(WebConstants.USER + device.getRemoteUserId());
            UserResponse response = WebServices.sendRequestWithAuth(
                    userRequest,
                    new ParseResponseHandler<UserResponse, User>(new UserParser(), UserResponse.class),
                    null, GoGoldApplication.instance());

            // A response without a user leaves the result null, the same as a failed request.
            if (response.getUser() != null)
                user = response.getUser();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred fetching user", e);
        }
        return user;
    }

    public static void refreshUser(User user) {
        try {
            // Passing the existing user makes the parser fill that object in place, so the
            // returned response is not needed.
            HttpGet userRequest = WebServices.get(WebConstants.USER + user.getRemoteRowId());
            WebServices.sendRequestWithAuth(
                    userRequest,
                    new ParseResponseHandler<UserResponse, User>(new UserParser(), UserResponse.class, user),
                    null, GoGoldApplication.instance());

            // Time and success are recorded only after parsing succeeds, and the user's promotion
            // is saved too; on failure only the flag changes, and the last update time keeps its
            // earlier value.
            user.setLastUserUpdate(new Date());
            user.setLastUserUpdateSucceeded(true);
            user.save();
            user.getPromotion().save();

        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing user", e);
            user.setLastUserUpdateSucceeded(false);
            user.save();
        }
    }


}
