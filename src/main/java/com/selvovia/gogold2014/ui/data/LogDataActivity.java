/*
 * Drives the activity-log screen of a host Activity. It binds that Activity's views, shows header
 * totals from EntryStore and a sticky-header list of entries up to today, and lets the user edit
 * one entry's minutes or steps on an on-screen keypad. Tapping a row stores it in touchedEntry and
 * opens the keypad. Key presses rewrite the value text and the sticker preview, and Save copies
 * the value into touchedEntry and pushes it through LogDataAsyncTask. Refresh and save both run
 * through that task, whose onPostExecute redraws the screen on the UI thread.
 */
package com.selvovia.gogold2014.ui.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.store.EntryStore;
import com.selvovia.gogold2014.ui.adapter.LogEntryAdapter;
import com.selvovia.gogold2014.ui.utils.StickyListHeadersListView;
import com.selvovia.gogold2014.ws.EntryService;

import java.util.Date;
import java.util.List;

/**
 * Not an Activity subclass: it holds a reference to one and works only through that Activity's
 * views.
 */
public class LogDataActivity
{
	/**
	 * Process codes handed to LogDataAsyncTask. Each one picks the dialog text, the background
	 * call and the follow-up in onPostExecute.
	 */
	public static final int PROCESS_LOG_REFRESH = 1;
	public static final int PROCESS_LOG_SAVE = 2;
	
	private LinearLayout layoutLogInfo;
	private TextView textViewRed;
	private TextView textViewOrange;
	private TextView textViewGold;
	private Button btnCancel;
	private Button btnSave;
	private StickyListHeadersListView listViewEntries;
	/**
	 * Created anew in each task's onPreExecute and dismissed when that task finishes or is
	 * cancelled.
	 */
	private ProgressDialog pleaseWaitDialog;
	
	/**
	 * Holds the value being typed on the keypad as a string of digits. It is parsed as an integer
	 * for the sticker preview and on Save.
	 */
	private TextView textViewExerciseTime;
	
	private TextView textViewExerciseLebel;
	
	/**
	 * An ImageView, despite its name; it shows the sticker preview while the keypad is open.
	 */
	private ImageView textViewSticker;
	
	/**
	 * Container of the numeric keypad. Its visibility tells handleBackButton whether there is
	 * anything to close.
	 */
	private View keypad;
	
	private Activity context;
	
	static final String TAG = "LogDataActivity";
	private LogEntryAdapter adapter;

	/**
	 * The list last loaded by showData. refreshAdapter refreshes these same objects in place.
	 */
	private List<Entry> entries;
	
	public User user;
	
	/**
	 * At -1 or below, refreshAdapter refreshes every entry instead of a single position.
	 */
	private int indexOfTouchedEntry = -1;
	/**
	 * The entry last tapped in the list. Save writes the keypad value into it and the save task
	 * pushes it, so it keeps its value until another row is tapped.
	 */
	private Entry touchedEntry = null;

	private boolean animating = false;
	
	/**
	 * All views are looked up here, so the Activity's layout must already be set when this runs.
	 */
	public LogDataActivity(Activity context){
		this.context = context;
		init();
	}
	
	
	private void init() {
		layoutLogInfo = (LinearLayout) context.findViewById(R.id.log_layoutLogInfo);
		textViewRed = (TextView) context.findViewById(R.id.log_textViewRed);
		textViewOrange = (TextView) context.findViewById(R.id.log_textViewOrange);
		textViewGold = (TextView) context.findViewById(R.id.log_textViewGold);
		listViewEntries = (StickyListHeadersListView) context.findViewById(R.id.log_listViewEntryList);
		
		// The header stays hidden until showHeaderData has filled in the totals.
		layoutLogInfo.setVisibility(View.INVISIBLE);
		
		btnCancel = (Button) context.findViewById(R.id.log_buttonCancel);
		btnSave = (Button) context.findViewById(R.id.log_buttonSave);
		textViewExerciseTime = (TextView) context.findViewById(R.id.log_textViewMinutesValue);
		textViewExerciseLebel = (TextView) context.findViewById(R.id.log_textViewMinutesLebel);
		textViewSticker = (ImageView)context.findViewById(R.id.log_textViewSticker);
		textViewSticker.setVisibility(View.GONE);
		
		keypad = context.findViewById(R.id.new_activity_keypad);
		
		((Button) context.findViewById(R.id.numpad_0_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_1_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_2_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_3_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_4_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_5_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_6_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_7_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_8_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_9_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((Button) context.findViewById(R.id.numpad_clear_button)).setOnClickListener(new NumpadButtonOnClickListener());
        ((ImageButton)context.findViewById(R.id.numpad_back_button)).setOnClickListener(new NumpadButtonOnClickListener());
        
		// Read once at construction. isTrackingMinutes on this user chooses minutes or steps
		// everywhere below.
		user = GoGoldApplication.instance().getActiveUser();
		// Cancel discards the typed value: it only closes the keypad and leaves touchedEntry
		// unchanged.
		btnCancel.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				hideKeypadIfVisible();
			}			
		});
		btnSave.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// With no row tapped there is nothing to save, so Save just closes the keypad.
				if( touchedEntry != null){
					//check maximum per day here
					if( Integer.parseInt(textViewExerciseTime.getText().toString()) > 360
							&& user.isTrackingMinutes()){
						// A value over 360 while tracking minutes, for example 400, shows this
						// dialog and leaves the keypad open with the entry unchanged. Step values
						// are capped only by the five-digit field length.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
						alertDialog.setTitle("Unable to log");
						alertDialog.setMessage("You can log up to 360 minutes per day.");
						alertDialog.setNeutralButton("Ok", null);
						AlertDialog answer = alertDialog.create();
						answer.show();
						
					}else{
						// The value goes into the model before the task starts, so the background
						// push sends the edited entry.
						if( user.isTrackingMinutes() ){
							touchedEntry.setExerciseMinutes(Integer.valueOf(textViewExerciseTime.getText().toString()));														
						}else{
							touchedEntry.setExerciseSteps(Integer.valueOf(textViewExerciseTime.getText().toString()));
						}					
						new LogDataAsyncTask(PROCESS_LOG_SAVE).execute();
					}
					
				}else{
					hideKeypadIfVisible();
				}				
			}			
		});
	}
	
	/**
	 * With recalculate true, the status comes from the typed value through calculateStatus, so the
	 * sticker follows each key press. With false, it shows the entry's stored status when a row is
	 * first tapped.
	 */
	private void setStickerImage(Boolean recalculate){		
		Entry.STATUS status;
		if( recalculate ){
			status = touchedEntry.calculateStatus(Integer.valueOf(textViewExerciseTime.getText().toString()));
		}else{
			status = touchedEntry.getStatus();
		}
		
		// HIGH, MEDIUM and LOW map to the gold, silver and bronze stickers. Any other status shows
		// the disabled sticker and stops a running animation.
		if( status.equals(Entry.STATUS.HIGH) ){
			textViewSticker.setImageResource(R.drawable.ic_sticker_gold);
		}else if( status.equals(Entry.STATUS.MEDIUM) ){
			textViewSticker.setImageResource(R.drawable.ic_sticker_silver);
		}else if( status.equals(Entry.STATUS.LOW) ){
			textViewSticker.setImageResource(R.drawable.ic_sticker_bronze);
		}else{
			textViewSticker.setImageResource(R.drawable.ic_sticker_disabled);
			textViewSticker.clearAnimation();
			animating = false;
		}
		
		boolean animationPossible = false;
		animating = false;
		if(recalculate && !animating && animationPossible ){
			Animation stickerAnimation = AnimationUtils.loadAnimation(context, R.anim.sticker_fall);
			textViewSticker.startAnimation(stickerAnimation);
			animating = true;
		}
		// Keeps the sticker drawn above its sibling views.
		textViewSticker.bringToFront();
	}
	
	/**
	 * Also hides the sticker and stops its animation, since the sticker only belongs beside the
	 * keypad. touchedEntry is left as it is.
	 */
	public void hideKeypadIfVisible(){
		keypad.setVisibility(View.GONE);
		textViewSticker.setVisibility(View.GONE);
		textViewSticker.clearAnimation();
	}
	
	/**
	 * Returns true when the back press was used up by closing the keypad, and false so the caller
	 * can handle it some other way.
	 */
	public boolean handleBackButton(){
		if( keypad.getVisibility() == View.VISIBLE ){
			hideKeypadIfVisible();
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * One listener serves every keypad button and tells them apart by type: Button for the digits
	 * and Clear, ImageButton for backspace.
	 */
	private class NumpadButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String exerciseText = textViewExerciseTime.getText().toString();

            if (view instanceof Button) {
                Button buttonPressed = (Button)view;
                String buttonText = buttonPressed.getText().toString();
                // Clear is recognised by the button's label. Any other Button label is appended as
                // typed text.
                if (buttonText.equals("Clear")) {
                    textViewExerciseTime.setText("0");
                }
                else {
                	// A lone "0" is replaced instead of prefixed, so 4 then 5 from "0" gives "45",
                	// not "045". The length filter from setMaxLength then trims setText, so "456"
                	// plus 7 stays "456" in a three-digit field.
                	if(exerciseText.equals("0")){
            			exerciseText = "";
            		}
                	textViewExerciseTime.setText(exerciseText+buttonText);
                }
            }
            else if (view instanceof ImageButton) {
                // Backspace on a single digit falls back to "0", so the text never becomes empty
                // and parsing it still works. For example, "123" becomes "12".
                if( exerciseText.length() == 1 ){
                	textViewExerciseTime.setText("0");
                }else{
                	textViewExerciseTime.setText(exerciseText.substring(0, exerciseText.length()-1));
                }
            }
            // Redraws the sticker from the new value after every key, Clear included.
            setStickerImage(true);
        }
    }
	
	/**
	 * Starts a background refresh. Its onPostExecute calls showData with the updated data.
	 */
	public void refreshData(){
		new LogDataAsyncTask(PROCESS_LOG_REFRESH).execute();
	}
	
	/**
	 * Runs after a save. If an adapter exists, it refreshes the loaded entries and redraws the
	 * header; if not, it falls back to a full showData.
	 */
	public void refreshAdapter(){
		if( adapter != null ){
			
			//refresh all
			if( indexOfTouchedEntry <= -1 ){
				for (Entry entry: entries) {
					entry.refresh();
				}
				adapter.notifyDataSetChanged();
			
			//only refresh one
			}else{
				// Refreshes only the entry at that adapter position, then redraws the whole list.
				Entry entry = (Entry) adapter.getItem(indexOfTouchedEntry);
				if( entry != null ){
					entry.refresh();
					adapter.notifyDataSetChanged();
				}
			}
			showHeaderData();
		}else{
			showData();
		}
	}
	
	/**
	 * stats[0] to stats[2] are the red, orange and gold totals, rounded to whole numbers for
	 * display; for example, 2.6 shows as 3.
	 */
	public void showHeaderData(){
		Float[] stats = EntryStore.instance().getStats(context, user);
		String red = String.valueOf(Math.round(stats[0]));
		String orange = String.valueOf(Math.round(stats[1]));
		String gold = String.valueOf(Math.round(stats[2]));
		
		textViewRed.setText(red);
		textViewOrange.setText(orange);
		textViewGold.setText(gold);
		
		layoutLogInfo.setVisibility(View.VISIBLE);

	}
	
	/**
	 * When the user's entries need updating, this only starts a refresh, and the refresh's
	 * completion calls back here. Otherwise it renders the header and list from EntryStore.
	 */
	public void showData() {
		
		if( user.needsToUpdateEntries() ){
			refreshData();
		}else{
								
			//display header/status/informations data
			showHeaderData();
			
			//display list view
			entries = EntryStore.instance().selectAllUntilDate(context, user, new Date());
			
			// The adapter is created once and reused. Later loads reset its data instead of
			// replacing it.
			if( adapter == null ){
				adapter = new LogEntryAdapter(context, entries, user);
				listViewEntries.setAdapter(adapter);
			}else{
				adapter.reset(entries);
				adapter.notifyDataSetChanged();
			}
			
			listViewEntries.setItemsCanFocus(false);
			
			// Rows can be edited only when logging is manual. With automatic logging, no click
			// listener is set in this call.
			if( !user.isAutomaticLogging() ){
				listViewEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
					@Override
					public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
						touchedEntry = (Entry) adapter.getItemAtPosition(position);
				
						Log.v(TAG, "listViewEntries  = " + String.valueOf(touchedEntry));
		
						// Minutes get a three-digit field and steps a five-digit one. A row never
						// logged, or logged as 0, opens at "0", so typing replaces it.
						if( user.isTrackingMinutes() ){
							
							if( touchedEntry.getIsLogged() && touchedEntry.getExerciseMinutes() > 0 ){
								textViewExerciseTime.setText(touchedEntry.getExerciseMinutes().toString());
								textViewExerciseLebel.setText("minutes");
								setMaxLength(textViewExerciseTime, 3);
							}else{
								textViewExerciseTime.setText("0");
								textViewExerciseLebel.setText("minutes");
								setMaxLength(textViewExerciseTime, 3);
							}
							
						}else{
							if( touchedEntry.getIsLogged() && touchedEntry.getExerciseSteps() > 0 ){
								textViewExerciseTime.setText(touchedEntry.getExerciseSteps().toString());
								textViewExerciseLebel.setText("steps");
								setMaxLength(textViewExerciseTime, 5);											
							}else{
								textViewExerciseTime.setText("0");
								textViewExerciseLebel.setText("steps");
								setMaxLength(textViewExerciseTime, 5);
							}						
						}
						// Shows the entry's stored status first; later key presses switch to the
						// recalculated status.
						setStickerImage(false);
						textViewSticker.setVisibility(View.VISIBLE);
						keypad.setVisibility(View.VISIBLE);
					}		
				});
			}
						
		}
		
	}
	
	/**
	 * Replaces any filters on the view with a single length cap. That cap also trims text passed
	 * to setText, so keypad input cannot grow past the limit.
	 */
	private static void setMaxLength(TextView tv, int maxLength) {
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		tv.setFilters(fArray);
	}
	
	
	/**
	 * Runs one network call off the UI thread, chosen by the process code, behind a modal progress
	 * dialog.
	 */
	private class LogDataAsyncTask extends AsyncTask<Void, Void, Void>{

		private int process;
		
		public LogDataAsyncTask(int _process){
			process = _process;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pleaseWaitDialog = new ProgressDialog(context);
    		pleaseWaitDialog.setIndeterminate(true);
    		pleaseWaitDialog.setCanceledOnTouchOutside(false);
    		// Cancelling the dialog cancels the task. onCancelled then dismisses the dialog and
    		// onPostExecute is skipped, so the screen is not redrawn.
    		pleaseWaitDialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogDataAsyncTask.this.cancel(true);
				}
			});
    		
    		if( process == PROCESS_LOG_REFRESH ){
	    		pleaseWaitDialog.setMessage("Refreshing...");
	    		pleaseWaitDialog.show();
    		}else if( process == PROCESS_LOG_SAVE ){
    			pleaseWaitDialog.setMessage("Saving...");
    			pleaseWaitDialog.show();
    		}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Save pushes touchedEntry as it stands when this runs.
			if( process == PROCESS_LOG_REFRESH ){			
				EntryService.refreshEntries(user);
			}else if( process == PROCESS_LOG_SAVE ){
				EntryService.pushEntry(touchedEntry);
			}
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
			
			// After a refresh, the data is shown again even if the update failed, and a toast
			// reports the failure.
			if( process == PROCESS_LOG_REFRESH ){
				showData();
				if( !user.getLastEntriesUpdateSucceeded() ){
					Toast.makeText(context, 
							context.getResources().getString(R.string.refresh_failed), 
								Toast.LENGTH_LONG).show();
				}
			}else if( process == PROCESS_LOG_SAVE ){
				refreshAdapter();	
				hideKeypadIfVisible();
			}			
		}		
	}//end asynctask
}
