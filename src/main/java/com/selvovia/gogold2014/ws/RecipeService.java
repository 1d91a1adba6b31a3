/*
 * Pulls one user's recipes from the server and applies the changes to local storage. The user's
 * stored recipes are summarised into a compare body and posted with authentication. A
 * CompareResponseHandler, given RecipeComparer and the local list, turns the reply into a
 * RecipeResponse, which is then reconciled into RecipeStore. The attempt time and the outcome flag
 * are written on the user record around that exchange.
 */
package com.selvovia.gogold2014.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.model.Recipe;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.RecipeStore;
import com.selvovia.gogold2014.ws.parser.RecipeComparer;
import com.selvovia.gogold2014.ws.response.RecipeResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class RecipeService {
    private static final String TAG = "RecipeService";

    /**
     * Like the tips: the attempt time is saved first, and the flag records the result.
     */
    public static void refreshRecipes(User user) {
        user.setLastRecipesUpdate(new Date());
        user.save();

        // Building the compare body and loading the local list sit outside the try, so a failure
        // here reaches the caller with the attempt time saved and the success flag unchanged.
        JSONObject compare = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) RecipeStore.instance().selectForCompare(user.getId(), GoGoldApplication.instance()), "recipes");
        List<Recipe> recipes = RecipeStore.instance().selectAllByUser(GoGoldApplication.instance(), user);
        try {
            HttpPost compareRequest = WebServices.postJSON(WebConstants.RECIPES_COMPARE, compare);
            CompareResponseHandler<RecipeResponse, Recipe> handler = new CompareResponseHandler<RecipeResponse, Recipe>(new RecipeComparer(), RecipeResponse.class, recipes);

            RecipeResponse response = WebServices.sendRequestWithAuth(
                    compareRequest, handler, null, GoGoldApplication.instance());
            response.reconcileWithDatabase(RecipeStore.instance(), user);

            user.setLastRecipesUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing recipes", e);
            user.setLastRecipesUpdateSucceeded(false);
            user.save();
        }
    }
}
