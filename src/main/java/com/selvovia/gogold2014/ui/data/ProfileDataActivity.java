/*
 * Fills the profile screen of a host Activity with the active user's name, program, photos, team
 * and summary totals. Views are bound in the constructor. showData either renders from the local
 * stores or, when the user needs an update, runs ProfileDataAsyncTask. That task calls UserService
 * off the UI thread and then calls showData again. The content layout stays hidden until every
 * value is in place.
 */
package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.EntryStore;
import com.selvovia.gogold2014.store.TeamStore;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;
import com.selvovia.gogold2014.ws.UserService;

public class ProfileDataActivity 
{
	static String TAG = "ProfileDataActivity";
	
	private Activity context;
	
	/**
	 * Hidden until showData has filled every field, and hidden again while a refresh runs.
	 */
	private LinearLayout layoutContent;
	private TextView FullName;
	private TextView ProgramName;
	private TextView TeamName;
	private TextView TeamMotto;
	private ImageView Photo;
	private ImageView Promo;
	private TextView stateRed;
	private TextView stateOrange;
	private TextView stateGold;
	private TextView totalLeaf;
	private TextView totalMinutes;
	private TextView totalScore;
	
	private ProgressDialog pleaseWaitDialog;
	
	private User user;
	/**
	 * Shared image loader taken from the application. Each request is given the target ImageView.
	 */
	private HttpImageManager mHttpImageManager;
	
	public ProfileDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	private void init(){
		layoutContent = (LinearLayout) context.findViewById(R.id.profile_layoutContent);
		Photo = (ImageView)context.findViewById(R.id.profile_imageViewPhoto);
        Promo = (ImageView)context.findViewById(R.id.profile_imageViewPromo);
        FullName = (TextView)context.findViewById(R.id.profile_textViewFullName);
        ProgramName = (TextView)context.findViewById(R.id.profile_textViewPromotion);
        TeamName = (TextView)context.findViewById(R.id.profile_textViewTeamName);
        TeamMotto = (TextView)context.findViewById(R.id.profile_textViewTeamMotto);
        stateRed = (TextView)context.findViewById(R.id.profile_textViewStateBronze);
        stateOrange = (TextView)context.findViewById(R.id.profile_textViewStateSilver);
        stateGold = (TextView)context.findViewById(R.id.profile_textViewStateGold);
        totalLeaf = (TextView)context.findViewById(R.id.profile_textViewTotalMedals);
        totalMinutes = (TextView)context.findViewById(R.id.profile_textViewTotalMinutes);
        totalScore = (TextView)context.findViewById(R.id.profile_textViewTotalScores);
        
        layoutContent.setVisibility(View.GONE);
        
        mHttpImageManager = GoGoldApplication.instance().getHttpImageManager();
        user = GoGoldApplication.instance().getActiveUser();
	}
	
	/**
	 * When needsToUpdateUser is true, this only starts the refresh, and the task's onPostExecute
	 * calls back into this method.
	 */
	public void showData(){
		
		if( user.needsToUpdateUser() ){
			layoutContent.setVisibility(View.GONE);
			refreshData();
		}else{
		
			//Getting user photo
			if( user.getPhotoPath() != null ){
				// A bitmap returned at once is set here. On null, this method sets nothing, and
				// the request carries the ImageView itself.
				Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
			          Uri.parse(user.getPhotoPath()), Photo));
				if (bitmapPhoto != null) {
					Photo.setImageBitmap(bitmapPhoto);
				}
			}       
		        
			//Getting user's promotion photo
			if( user.getPromotion().getPhotoPath() != null ){
				Bitmap bitmapPromo = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
						Uri.parse(user.getPromotion().getPhotoPath()),Promo));
				if (bitmapPromo != null) {
					Promo.setImageBitmap(bitmapPromo);
				}
			}
			
			FullName.setText(user.getFullName());
			ProgramName.setText(user.getPromotion().getProgramName());
			
			//Displaying user's team informations
			Team myTeam = TeamStore.instance().selectMyTeamForUser(GoGoldApplication.instance(), user);		
			if( myTeam != null ) {
				TeamName.setText(myTeam.getName());
				TeamMotto.setText(myTeam.getMotto());
				TeamName.setVisibility(View.VISIBLE);
				TeamMotto.setVisibility(View.VISIBLE);
			}else{
				TeamName.setVisibility(View.GONE);
				TeamMotto.setVisibility(View.GONE);
			}
			
			// Indexes 0 to 2 are the red, orange and gold counts, 3 feeds the medals field, 4 the
			// minutes and 5 the score. Counts drop their fraction through intValue, so 2.9 shows
			// as 2, while the score keeps float form, such as 12.5 or 12.0.
			Float[] stats = EntryStore.instance().getStats(GoGoldApplication.instance(), user);
			stateRed.setText(""+stats[0].intValue());
			stateOrange.setText(""+stats[1].intValue());
			stateGold.setText(""+stats[2].intValue());
			totalLeaf.setText(""+stats[3].intValue());
			totalMinutes.setText(""+stats[4].intValue());
			totalScore.setText(""+stats[5]);
			
			layoutContent.setVisibility(View.VISIBLE);
			
			for (float d: stats){
			    Log.e("profile","state"+d);
			    }
		}	
	}	
		
	public void refreshData(){
		new ProfileDataAsyncTask().execute();
	}
	
	/**
	 * Refreshes the user through UserService behind a progress dialog. Cancelling the dialog
	 * cancels the task, and onCancelled closes the dialog without redrawing.
	 */
	private class ProfileDataAsyncTask extends AsyncTask<Void, Void, Void>{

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
					ProfileDataAsyncTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected Void doInBackground(Void... params) {			
			UserService.refreshUser(user);
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}
		
		/**
		 * The profile is redrawn even after a failed update, with a toast reporting the failure.
		 * showData starts another task if the user still needs an update.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			showData();		
			
			if( !user.getLastUserUpdateSucceeded() ){
				Toast.makeText(context, 
						context.getResources().getString(R.string.refresh_failed), 
							Toast.LENGTH_LONG).show();
			}
		}	
	}
	
}
