/*
 * Holds the endpoint URLs used by the web service classes as string constants fixed when the class
 * loads. They cover device registration, authentication, update checks and event logging, as well
 * as user lookup. The rest are compare endpoints for recipes, locations, entries and tips, plus
 * team and nudge routes.
 */
package com.selvovia.gogold2014.ws;

/**
 * Every endpoint sits under BASE_URL, which the system property gogold.api may point elsewhere. Callers replace ":id" with String.replace, e.g. teams/:id
 * becomes teams/42.
 */
public class WebConstants {
    /**
     * The property is read once at class load, so changing it later has no effect; the default
     * ends in a slash so each constant can append its path directly.
     */
    private static final String BASE_URL = System.getProperty("gogold.api", "https://api.challenge.example/v1/");

    public static final String DEVICES = BASE_URL + "devices";

    /**
     * The trailing slash lets callers append a user id, as in users/7.
     */
    public static final String USER = BASE_URL + "users/";

    public static final String RECIPES_COMPARE = BASE_URL + "recipes/compare";

    public static final String DESTINATIONS_COMPARE = BASE_URL + "locations/compare";

    public static final String ENTRIES_COMPARE = BASE_URL + "entries/compare";
    public static final String ENTRIES_SAVE_EXERCISE_MINUTES = BASE_URL + "entries/:id";

    public static final String TIPS_COMPARE = BASE_URL + "tips/compare";

    public static final String TEAMS = BASE_URL + "teams";
    public static final String TEAM = BASE_URL + "teams/:id";
    public static final String TEAMS_NUDGE = BASE_URL + "team_memberships/:id/nudge";
    public static final String AUTHENTICATE = BASE_URL + "devices/authenticate";

    public static final String UPDATE_REQUIRED = BASE_URL + "devices/update_required";
    public static final String LOG_EVENTS = BASE_URL + "devices/log_events";

}
