package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.widget.ListView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.RecipeStore;
import com.selvovia.gogold2014.ui.adapter.RecipeSearchAdapter;
import com.selvovia.gogold2014.ws.RecipeService;

/**
 * Not an Activity itself: it fills the recipes list inside the given Activity, which must already
 * show a layout holding R.id.recipes_listView.
 */
public class RecipesDataActivity
{
	private Activity context;
	private ListView listViewRecipes;
	private User user;
	
	public RecipesDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewRecipes = (ListView) context.findViewById(R.id.recipes_listView);
		user = GoGoldApplication.instance().getActiveUser();
	}
	
	public void showData(){
		// The refresh task calls showData again when it finishes.
		if( user.needsToUpdateRecipes() ){
			refreshData();
		}else{
			listViewRecipes.setAdapter(new RecipeSearchAdapter(context, RecipeStore.instance().selectAllByUser(context, user)));
		}
	}
	
	public void refreshData(){
		new RefreshDataAsyncTask(context){
			protected void refresh(){ RecipeService.refreshRecipes(user); }
			protected boolean succeeded(){ return user.getLastRecipesUpdateSucceeded(); }
			protected void onRefreshed(){ showData(); }
		}.execute();
	}
	
}
