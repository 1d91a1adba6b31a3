/*
 * Lets recipes take part in the shared server-side compare flow by supplying an empty
 * RecipeResponse, the JSON wrapper key "recipe", a factory for blank Recipe objects and the
 * serializer that maps them.
 */
package com.selvovia.gogold2014.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gogold2014.model.Recipe;
import com.selvovia.gogold2014.ws.response.RecipeResponse;
import com.selvovia.gogold2014.ws.serializer.RecipeSerializer;

public class RecipeComparer extends AbstractServerSideComparer<Recipe, RecipeResponse> {
    private static final String JSON_WRAPPER = "recipe";

    public RecipeComparer() {
        super(new RecipeResponse(), JSON_WRAPPER);
    }


    @Override
    public Recipe instantiate() {
        return new Recipe();
    }

    @Override
    public AbstractJSONSerializer<Recipe> getSerializer() {
        return RecipeSerializer.instance();
    }
}
