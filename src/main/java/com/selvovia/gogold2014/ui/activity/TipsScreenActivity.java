/*
 * Shows one tip, loaded from TipStore by the long "TIP_ID_EXTRA" intent extra: its title in the
 * action bar and a text view, its photo through the application's HttpImageManager, and its HTML
 * content in a BuglessWebView on the app's background colour. The up arrow leads back.
 */
package com.selvovia.gogold2014.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Tip;
import com.selvovia.gogold2014.store.TipStore;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;
import com.selvovia.gogold2014.ui.utils.BuglessWebView;

public class TipsScreenActivity extends SherlockActivity {

	private long tipId;
	private Activity context;
	private ImageView photo;
	private TextView name;
	private BuglessWebView description;
	
	private Tip tip;
	
	/**
	 * Image loader obtained from the GoGoldApplication instance in onCreate.
	 */
	private HttpImageManager mHttpImageManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);

		this.context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_tips_screen);

		tipId = getIntent().getExtras().getLong("TIP_ID_EXTRA");
		this.tip = TipStore.instance().selectById(context, tipId);

		actionBar.setTitle(this.tip.getTitle());

		// Find UI elements
		this.photo = (ImageView) findViewById(R.id.tips_screen_imageViewPhoto);
		this.name = (TextView) findViewById(R.id.tips_screen_textViewName);
		this.description = (BuglessWebView) findViewById(R.id.tips_screen_webViewDescription);

		// Setup UI
		// *********************************
		mHttpImageManager = ((GoGoldApplication) this.context.getApplication())
				.getHttpImageManager();
		// A bitmap returned here is set on the view at once; when null comes back, this method
		// leaves the view unchanged, and the request also carries the ImageView.
		Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
				Uri.parse(this.tip.getPhotoPath()), this.photo));
		if (bitmapPhoto != null) {
			this.photo.setImageBitmap(bitmapPhoto);
		}

		this.name.setText(this.tip.getTitle());

		// Set the html values
		String bgColor = getResources().getString(R.color.bg_app).toUpperCase()
				.replace("#FF", "#");
		String content = this.tip.getContent();
		description.getSettings().setDefaultTextEncodingName("utf-8");
		// The content is inserted as raw HTML with a base URL, so the "#" of the colour is not read
		// as the start of a URL fragment. The encoding matches the UTF-8 default set above.
		description
				.loadDataWithBaseURL(null, "<body bgcolor=\"" + bgColor + "\">" + content + "</body>", "text/html", "utf-8", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// Only the home item is handled here; every other item is passed to the superclass and its
		// answer is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
}
