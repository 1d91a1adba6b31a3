/*
 * Holds the user that a reply carries, with only a getter and a setter.
 */
package com.selvovia.gogold2014.ws.response;

import com.selvovia.gogold2014.model.User;

public class UserResponse {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
