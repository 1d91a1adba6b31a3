/*
 * Binds the destinations list of a host Activity to the active user's stored destinations and
 * opens a detail screen when a row is tapped. showData either loads the rows from DestinationStore
 * and sets a fresh adapter, or, when the user's destinations are due for an update, starts a
 * RefreshDataAsyncTask. That task runs DestinationService in the background and then calls
 * showData again. The user is read once in init and is used for every later load and refresh.
 */
package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.DestinationStore;
import com.selvovia.gogold2014.ui.activity.DestinationScreenActivity;
import com.selvovia.gogold2014.ui.adapter.DestinationDataAdapter;
import com.selvovia.gogold2014.ws.DestinationService;

import java.util.List;

/**
 * Not an Activity itself: it fills the destinations list inside the given Activity, which must
 * already show a layout holding R.id.destinations_listView.
 */
public class DestinationDataActivity
{
	private Activity context;
	private ListView listViewDestinations;
	/**
	 * Filled by showData before any row can be tapped; the adapter is built from this same list,
	 * so a row position is also an index into it.
	 */
	private List<Destination> destinations;
	private User user;
	
	public DestinationDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewDestinations = (ListView) context.findViewById(R.id.destinations_listView);
		// Captured once, so this object keeps working with the account that was active when it was
		// built.
		user = GoGoldApplication.instance().getActiveUser();
		listViewDestinations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent intent = new Intent(context, DestinationScreenActivity.class);
				// longValue unboxes the id, so the extra is a primitive long under
				// "Destination_ID_EXTRA"; a null id would throw here.
				intent.putExtra("Destination_ID_EXTRA", destinations.get(position).getId().longValue());
				context.startActivity(intent);
			}
		});
	}
	
	public void showData(){
		// The refresh task calls showData again when it finishes.
		if( user.needsToUpdateDestinations() ){
			refreshData();
		}else{
			// Each load replaces the adapter, so the list shows exactly what the store holds now.
			destinations = DestinationStore.instance().selectAllByUser(context, user);
			listViewDestinations.setAdapter(new DestinationDataAdapter(context, destinations));
		}
	}
	
	public void refreshData(){
		new RefreshDataAsyncTask(context){
			protected void refresh(){ DestinationService.refreshDestinations(user); }
			// Read in onPostExecute after the reload, and it reports the flag that
			// DestinationService saved on the user.
			protected boolean succeeded(){ return user.getLastDestinationsUpdateSucceeded(); }
			protected void onRefreshed(){ showData(); }
		}.execute();
	}
	
}
