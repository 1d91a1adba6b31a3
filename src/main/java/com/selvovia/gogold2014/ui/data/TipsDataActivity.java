package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.TipStore;
import com.selvovia.gogold2014.ui.activity.TipsScreenActivity;
import com.selvovia.gogold2014.ws.TipService;

import java.util.ArrayList;
import java.util.List;

/**
 * Not an Activity itself: it fills the tips list inside the given Activity, which must already
 * show a layout holding R.id.tips_listView.
 */
public class TipsDataActivity
{
	private Activity context;
	private ListView listViewTips;
	private List<Tip> tips;
	private User user;
	private RefreshDataAsyncTask refresh;
	
	public TipsDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewTips = (ListView) context.findViewById(R.id.tips_listView);
		user = GoGoldApplication.instance().getActiveUser();
		listViewTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent intent = new Intent(context, TipsScreenActivity.class);
				intent.putExtra("TIP_ID_EXTRA", tips.get(position).getId().longValue());
				context.startActivity(intent);
			}
		});
	}
	
	public void showData(){
		// The refresh task calls showData again when it finishes.
		if( user.needsToUpdateTips() ){
			refreshData();
		}else{
			tips = TipStore.instance().selectAllUntilToday(context, user);
			List<String> titles = new ArrayList<String>();
			for (Tip tip: tips) {
				titles.add(tip.getTitle());
			}
			listViewTips.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		}
	}
	
	public void refreshData(){
		// Home shows this page from onCreate and again from its first navigation callback. A second
		// refresh while one runs would store the same new tips twice.
		if( refresh == null || refresh.getStatus() == AsyncTask.Status.FINISHED ){
			refresh = new RefreshDataAsyncTask(context){
				protected void refresh(){ TipService.refreshTips(user); }
				protected boolean succeeded(){ return user.getLastTipsUpdateSucceeded(); }
				protected void onRefreshed(){ showData(); }
			};
			refresh.execute();
		}
	}
	
}
