package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selvovia.gogold2014.R;

/**
 * Refreshes one page's data behind the "Refreshing..." dialog, then shows the page again, with
 * the refresh_failed toast when the refresh did not succeed. Back cancels it.
 */
abstract class RefreshDataAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Activity context;
	private ProgressDialog pleaseWaitDialog;
	
	RefreshDataAsyncTask(Activity context){
		this.context = context;
	}
	
	/** Runs in the background. */
	protected abstract void refresh();
	
	protected abstract boolean succeeded();
	
	/** Shows the page's data once the refresh is done, even when it failed. */
	protected abstract void onRefreshed();
	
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
				RefreshDataAsyncTask.this.cancel(true);
			}
		});
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		refresh();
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
		onRefreshed();
		
		if( !succeeded() ){
			Toast.makeText(context, 
					context.getResources().getString(R.string.refresh_failed), 
						Toast.LENGTH_LONG).show();
		}
	}
}
