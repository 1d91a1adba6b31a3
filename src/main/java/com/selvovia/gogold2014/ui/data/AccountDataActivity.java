package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.UserStore;
import com.selvovia.gogold2014.ui.activity.HomeActivity;
import com.selvovia.gogold2014.ui.activity.LoginActivity;
import com.selvovia.gogold2014.ui.adapter.AccountAdapter;

import java.util.List;

/**
 * Not an Activity itself: it fills the accounts list inside the given Activity, which must already
 * show a layout holding R.id.accounts_listView and R.id.accounts_buttonAddAccount. Accounts are
 * local, so there is nothing to refresh.
 */
public class AccountDataActivity
{
	private Activity context;
	private ListView listViewAccounts;
	private List<User> users;
	
	public AccountDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		listViewAccounts = (ListView) context.findViewById(R.id.accounts_listView);
		listViewAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				User touchedUser = users.get(position);
				if( !touchedUser.equals(GoGoldApplication.instance().getActiveUser()) ){
					// Home is started again, so every view reads the newly active account.
					GoGoldApplication.instance().setUser(touchedUser);
					Intent intent = new Intent(context, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					context.finish();
				}
			}
		});
		((Button) context.findViewById(R.id.accounts_buttonAddAccount)).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				context.startActivityForResult(new Intent(context, LoginActivity.class), HomeActivity.REQUEST_CODE_ADD_ACCOUNT);
			}			
		});
	}
	
	public void showData(){
		users = UserStore.instance().selectAllWithActiveOnTop(context);
		listViewAccounts.setAdapter(new AccountAdapter(context, users));
	}
	
}
