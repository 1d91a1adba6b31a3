package com.selvovia.gogold2014.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selvovia.core.ws.WebServices;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Device;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.UserStore;
import com.selvovia.gogold2014.ws.DeviceService;
import com.selvovia.gogold2014.ws.UserService;

import java.util.Date;

/**
 * The start: checks for a required update, then signs in when there is no account yet, or when
 * started for result to add one, and opens HomeActivity for the signed-in account.
 */

public class LoginActivity extends SherlockActivity {

	private Activity context;
	private EditText editTextEmail;
	private EditText editTextPassword;
	private Button buttonSignIn;
	private TextView textViewMessage;
	private ProgressDialog pleaseWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_login);

		editTextEmail = (EditText) findViewById(R.id.login_editTextEmail);
		editTextPassword = (EditText) findViewById(R.id.login_editTextPassword);
		buttonSignIn = (Button) findViewById(R.id.login_buttonSignIn);
		textViewMessage = (TextView) findViewById(R.id.login_textViewMessage);

		// Hidden until the update check has answered.
		setFormVisibility(View.GONE);

		buttonSignIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = editTextEmail.getText().toString().trim();
				String password = editTextPassword.getText().toString();
				if (email.length() == 0 || password.length() == 0) {
					textViewMessage.setText(R.string.login_failed);
				} else {
					new SignInAsyncTask(email, password).execute();
				}
			}
		});

		new UpdateRequiredAsyncTask().execute();
	}

	private void setFormVisibility(int visibility) {
		editTextEmail.setVisibility(visibility);
		editTextPassword.setVisibility(visibility);
		buttonSignIn.setVisibility(visibility);
	}

	private class UpdateRequiredAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return DeviceService.isUpdateRequired();
		}

		@Override
		protected void onPostExecute(Boolean updateRequired) {
			super.onPostExecute(updateRequired);
			if (updateRequired) {
				textViewMessage.setText(R.string.login_update_required);
			} else if (getCallingActivity() != null || GoGoldApplication.instance().getActiveUser() == null) {
				// Started for result to add an account, or there is no account yet.
				setFormVisibility(View.VISIBLE);
			} else {
				startActivity(new Intent(context, HomeActivity.class));
				finish();
			}
		}
	}

	private class SignInAsyncTask extends AsyncTask<Void, Void, User> {

		private String email;
		private String password;

		public SignInAsyncTask(String _email, String _password) {
			email = _email;
			password = _password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pleaseWaitDialog = new ProgressDialog(context);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setCancelable(false);
			pleaseWaitDialog.setMessage("Signing in...");
			pleaseWaitDialog.show();
		}

		@Override
		protected User doInBackground(Void... params) {
			GoGoldApplication app = GoGoldApplication.instance();
			Device device = DeviceService.authenticate(email, password);
			if (device == null) {
				return null;
			}
			// The user is fetched with the new device's token.
			WebServices.setAuthToken(app, device.getAuthToken());
			User user = UserService.fetchUser(device);
			if (user == null) {
				// The active account's calls carry its own token again.
				if (app.getActiveUser() != null) {
					app.setUser(app.getActiveUser());
				}
				return null;
			}
			// An account signed in again updates its stored record instead of adding a second one.
			User stored = UserStore.instance().selectByColumns(app, new String[]{"remote_row_id"},
					new String[]{user.getRemoteRowId().toString()});
			if (stored != null) {
				user.setId(stored.getId());
				user.getPromotion().setId(stored.getPromotion().getId());
			}
			// The user was just fetched, so it is up to date.
			user.setLastUserUpdate(new Date());
			user.setLastUserUpdateSucceeded(true);
			user.save();
			user.getPromotion().setUserId(user.getId());
			user.getPromotion().save();
			app.setDevice(user, device);
			return user;
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			pleaseWaitDialog.dismiss();
			if (user == null) {
				textViewMessage.setText(R.string.login_failed);
			} else {
				GoGoldApplication.instance().setUser(user);
				// Home is started afresh for the signed-in account. When it started this screen to add
				// an account, it finishes itself on RESULT_OK.
				Intent intent = new Intent(context, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
