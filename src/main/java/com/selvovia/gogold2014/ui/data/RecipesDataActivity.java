package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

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
	private ProgressDialog pleaseWaitDialog;
	private User user;
	
	public RecipesDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewRecipes = (ListView) context.findViewById(R.id.recipes_listView);
		user = GoGoldApplication.instance().getUser_2();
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
		new RecipesDataAsyncTask().execute();
	}
	
	private class RecipesDataAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pleaseWaitDialog = new ProgressDialog(context);
    		pleaseWaitDialog.setIndeterminate(true);
    		pleaseWaitDialog.setCanceledOnTouchOutside(false);
    		pleaseWaitDialog.setMessage("Refreshing...");
    		pleaseWaitDialog.show();
    		pleaseWaitDialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					RecipesDataAsyncTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			RecipeService.refreshRecipes(user);
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			showData();
			
			if( !user.getLastRecipesUpdateSucceeded() ){
				Toast.makeText(context, 
						context.getResources().getString(R.string.refresh_failed), 
							Toast.LENGTH_LONG).show();
			}
		}	
	}
	
}
