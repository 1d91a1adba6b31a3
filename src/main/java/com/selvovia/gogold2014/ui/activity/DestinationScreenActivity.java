/*
 * Shows the detail screen for one destination, chosen by the "Destination_ID_EXTRA" long in the
 * starting intent. The destination is looked up through DestinationStore, and its photo is
 * requested from the application-wide HttpImageManager. When the display is rotated to
 * ROTATION_90, the action bar and the content area are hidden so only the photo shows. Otherwise
 * the name and description fill the text views. The action bar's up button behaves like the back
 * button.
 */
package com.selvovia.gogold2014.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.store.DestinationStore;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

public class DestinationScreenActivity extends SherlockActivity {

	private static String TAG = "DestinationScreenActivity";
	private Activity context;
	private Destination destination;
	private long destinationId;

	private HttpImageManager mHttpImageManager;

	private ImageView photo;
	private TextView name;
	private TextView description;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or it is not applied
		// to this window.
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The layout and its view ids use the attraction screen names; the destination fields are
		// bound to those views.
		setContentView(R.layout.activity_attraction_screen);

		//get the destination id
		destinationId = getIntent().getExtras().getLong("Destination_ID_EXTRA");
		Log.v(TAG, "Destination_ID_EXTRA = " + destinationId);

		//find the destination by the id
		destination = DestinationStore.instance().selectById(context, destinationId);

		//set up the activity
		actionBar.setTitle(destination.getName().toString());
		photo = (ImageView)findViewById(R.id.attraction_screen_imageViewPhoto);
		name = (TextView)findViewById(R.id.attraction_screen_textViewName);
		description = (TextView)findViewById(R.id.attraction_screen_textViewDescription);
		// The image manager is shared through the application object, so every screen that asks
		// for images uses the same instance.
		mHttpImageManager = ((GoGoldApplication)context.getApplication()).getHttpImageManager();

		//set the photo
		Bitmap bitmapPhoto = mHttpImageManager.loadImage(
				new HttpImageManager.LoadRequest(Uri.parse(destination.getPhotoPath().toString()), photo));
		// A bitmap is set here only when loadImage returns one immediately; on null the view keeps
		// whatever it shows, and the request still carries the ImageView.
		if (bitmapPhoto != null) {
			photo.setImageBitmap(bitmapPhoto);
		}



		// getRotation gives a Surface.ROTATION_* value relative to the natural orientation. Only
		// ROTATION_90 takes the photo-only branch, so ROTATION_270 still shows the text.
		int orientation = getWindowManager().getDefaultDisplay().getRotation();

		// in this rotation only the photo is shown
		if (orientation == Surface.ROTATION_90) {
			actionBar.hide();
			findViewById(R.id.attraction_screen_layoutContent).setVisibility(View.GONE);
		} else
		{
			//set the description
			name.setText(destination.getName().toString());
			description.setText(destination.getDescription().toString());
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		// Up is routed to onBackPressed, so it returns to the previous screen in the task instead
		// of starting a parent activity.
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
