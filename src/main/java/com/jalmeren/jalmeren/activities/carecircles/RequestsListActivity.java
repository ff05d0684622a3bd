/*
 * Lists the requests of one care circle sorted by start date, with pull-to-refresh, an edit mode
 * for deleting a request and an accept flow that turns a request into a reminder. Each resume or
 * refresh calls loadAll, batchLoaded stores the reply, and loadListViews fills the adapter and
 * starts image downloads whose completions, counted in downloadCount, trigger one rebuild. Delete
 * and accept both destroy the selected request. The addToReminders flag, set before the destroy,
 * decides whether destroyed then creates a reminder or just reloads. userId and careCircleId come
 * from the launching intent and scope every fetch.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.CareCircleRequestController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.models.CareCircleRequest;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dmobile.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.adapters.carecircles.CareCircleRequestAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.carecircles.RequestsListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class RequestsListActivity extends RequestsListView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	
	private static final String TAG = "[Requests]";
	/**
	 * Requests from the latest fetch; loadAll resets it to an empty list so an empty reply shows
	 * the empty label.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Pending image downloads, up to two per request.
	 */
	private int downloadCount;
	private CustomActionMode customActionMode;
	private ActionMode actionMode;
	/**
	 * True while the delete action mode is open; onItemClickList branches on it.
	 */
	private Boolean editMode;
	/**
	 * Last tapped request, the target of both delete and accept.
	 */
	public CareCircleRequest requestSelected;
	private ImageView newImageView;
	private String userId;
	private String careCircleId;
	/**
	 * Set only by the accept dialog; tells destroyed to build a reminder instead of reloading, and
	 * is cleared there.
	 */
	private Boolean addToReminders = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	ActionBar actionBar = getSherlock().getActionBar();
        actionBar.setCustomView(R.layout.requests_actionbar_top );
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        
        // The bottom bar's create button forwards its clicks to this icon.
        newImageView = (ImageView) findViewById(R.id.new_request);
        
        newImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RequestsListActivity.this, AddRequestActivity.class);
				// The new request screen is told which care circle it belongs to.
				in.putExtra("careCircleId", careCircleId);
		
				startActivity(in);
			}
		});
        
        editMode = false;
        
        customActionMode = new CustomActionMode(this) {
			@Override
			protected void edit() {}
			@Override
			protected void delete() {
				editMode = false;
				// Edit mode is cleared before the action mode finishes; destroyRequest then
				// deletes the last tapped request.
				actionMode.finish();
				
				destroyRequest();
			}
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				editMode = false;
				setItemClickListener(editMode);
				// Leaving the action mode by any route resets the tap handling and clears row
				// highlights.
				clearList(list);

			}
		};
		
		mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
			@Override
			public void onChangeState(PullRefreshContainerView container, int state) {
				Matrix matrix = new Matrix();
				switch (state) {
					// Idle and pull show the arrow unrotated and release flips it 180 degrees.
					// The pivot is the drawable's centre, so a 40x40 drawable turns about (20,20).
					case PullRefreshContainerView.STATE_IDLE:
					case PullRefreshContainerView.STATE_PULL: {
						mRefreshHeaderText.setText("Pull down to refresh...");
						mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
						matrix.postRotate(0, mRefreshHeaderImage.getDrawable().getBounds().width() / 2, mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
						mRefreshHeaderImage.setImageMatrix(matrix);
						break;
					}
					case PullRefreshContainerView.STATE_RELEASE: {
						mRefreshHeaderText.setText("Release to refresh...");
						mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
						matrix.postRotate(180, mRefreshHeaderImage.getDrawable().getBounds().width() / 2, mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
						mRefreshHeaderImage.setImageMatrix(matrix);
						break;
					}
					case PullRefreshContainerView.STATE_LOADING: {
						mRefreshHeaderText.setText("Loading Requests...");
						
						// The thread only posts back to the UI thread, so loadAll and then
						// completeRefresh run there, one after the other.
						new Thread(new Runnable() {
							@Override public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadAll();
										mContainerView.completeRefresh();
									 }
								});
							}
						}).start();
					}
				}
			}
		});
		
		// Read after the listeners are set; the first loadAll runs from onResume, which follows
		// onCreate, so both values are in place by then.
		userId = getIntent().getStringExtra("userId");
		careCircleId = getIntent().getStringExtra("careCircleId");
	}
	
	protected void destroyRequest() {
		showLoading("Deleting...");

		// Old listeners are dropped so this activity alone receives the destroyed callback.
		requestSelected.clearResourceListeners();
		requestSelected.addResourceListener(this);
		// The delete is sent with the user id of the base view's user field, not the userId from
		// the intent.
		requestSelected.setUserId(user.getUserId());
		
		CareCircleRequestController controller = new CareCircleRequestController();
		controller.setCareCircleRequest(requestSelected);
		controller.setAction(CareCircleRequestController.DESTROY);
		controller.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each resume, which also refreshes after returning from AddRequestActivity.
		loadAll();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_loop, menu);
        
        LinearLayout actionView = (LinearLayout) menu.findItem(R.id.layout_item).getActionView();
        View headerView;
        
        if (Utility.isTablet(this))
        	headerView = getLayoutInflater().inflate(R.layout.requests_actionbar_bottom_tablet, null);
        else
        	headerView = getLayoutInflater().inflate(R.layout.requests_actionbar_bottom, null);
        
        actionView.addView(headerView);

    	createActionBar = (ImageView) headerView.findViewById(R.id.create);
    	createActionBar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { newImageView.performClick(); } });
    	 	
    	TextView edit = (TextView) headerView.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode starts only when at least one request is loaded; otherwise a toast is
				// shown.
				if (resources.size() > 0) {
					editMode = true;
					actionMode = startActionMode(customActionMode);
					setItemClickListener(editMode);
				}
				else
					Utility.showToastMessage(RequestsListActivity.this, "No requests found.");
			}
		});
      
        return super.onCreateOptionsMenu(menu);
    }
    
	private void downloadImages(CareCircleRequest request) {
		Downloader downloader = new Downloader();
		downloader.setResource(request);
		// The requester's profile image is keyed by request id and the type icon by type id; e.g.
		// three requests, two with extra data, raise the count by five.
		downloader.setUrl(request.getProfileImageUrl());
		downloader.setFileName("request_user_icon_"+request.getRequestId()+".jpg");
		downloader.setContext(this);
		downloader.setDownloadedDelegate(this);
		downloader.start();
		downloadCount++;
		
		if (request.getExtraData() != null) {
			Downloader downloader1 = new Downloader();
			downloader1.setResource(request);
			downloader1.setUrl(request.getUrl());
			downloader1.setFileName("request_type_icon_"+request.getExtraData().getTypeId()+".jpg");
			downloader1.setContext(this);
			downloader1.setDownloadedDelegate(this);
			downloader1.start();
			downloadCount++;
		}
	}
	
	private void loadAll() {
		showLoading("Loading Requests...");
		
		// Emptied before the fetch so that an empty reply leaves an empty list behind.
		resources = new ArrayList<RestfulResource>();
		
		CareCircleRequest request = new CareCircleRequest();
		request.setUserId(userId);
		request.setCareCircleId(careCircleId);
		request.addResourceListener(this);
		
		CareCircleRequestController controller = new CareCircleRequestController();
		controller.setCareCircleRequest(request);
		controller.setAction(CareCircleRequestController.GET_ALL);
		controller.start();
	}

	@Override
	public void batchLoaded(final RestfulResource restfulResource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (restfulResource instanceof CareCircleRequest) {
					if (batch.size() > 0)
						resources = batch;
					else
						dismissLoading();
					
					// Runs for empty replies too: resources is then the empty list from loadAll,
					// so the empty label is shown.
					loadListViews(true);
				}
			}
		});
	}
	
	/**
	 * Sorts a copy of resources by start date into the adapter and starts downloads when
	 * downloadFiles is true. It stamps the refresh header with the current time and closes the
	 * indicator only if nothing is pending.
	 */
	protected void loadListViews(boolean downloadFiles) {
		ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();
		
		if (resources.size() > 0) {
			ArrayList<CareCircleRequest> requests = new ArrayList<CareCircleRequest>();
			
			for (RestfulResource resource : resources) {
				CareCircleRequest request = (CareCircleRequest) resource;
				requests.add(request);
			}
			Collections.sort(requests, new RequestsDateSorter());
			
			for (CareCircleRequest request : requests) {
				batchAdapter.add(request);
			}
			
			if (downloadFiles) {
				for (RestfulResource resource : resources) {
					CareCircleRequest request = (CareCircleRequest) resource;
					downloadImages(request);
				}
			}
		}

		if (batchAdapter.size() > 0) {
			ArrayAdapter<RestfulResource> adapter = new CareCircleRequestAdapter(this, R.layout.request_list_item, batchAdapter);
			list.setAdapter(adapter);
			listLabel.setVisibility(View.GONE);
		}
		else {
			list.setAdapter(null);
			listLabel.setVisibility(View.VISIBLE);
		}
		
		// Uppercased so the AM/PM marker appears in capitals.
		String dateStr = (String) DateFormat.format("MM/dd/yyyy hh:mm aa", new Date());
		mRefreshHeaderDate.setText("Last Updated: " + dateStr.toUpperCase() );
		
		setItemClickListener(editMode);
		
		if (downloadCount == 0)
			dismissLoading();
	}
	
	/**
	 * Ascending by start date parsed as a long, earliest first; every request needs extra data
	 * with a numeric start date, or parseLong throws during the sort.
	 */
	public class RequestsDateSorter implements Comparator<CareCircleRequest> {
		@Override
		public int compare(CareCircleRequest one, CareCircleRequest another) {
			Long oneD = Long.parseLong(one.getExtraData().getStartDate());
			Long anotherD = Long.parseLong(another.getExtraData().getStartDate());
			return (oneD.compareTo(anotherD));
		}	
	}
	
	public void setItemClickListener(Boolean edit) {
		list.setOnItemClickListener(null);
		// Every tap goes to onItemClickList, which checks editMode at tap time.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickList(view, position, list);
			}
		});
	}
	
	protected void onItemClickList(View view, int position, ListView currentListView) {
		requestSelected = (CareCircleRequest) currentListView.getItemAtPosition(position);
		
		if (editMode) {
			// Only one row stays highlighted: the others are cleared before this one is marked.
			clearList(currentListView);
			view.setSelected(true);
			view.setPressed(true);
			view.setBackgroundColor(Color.parseColor("#70caec"));
			// The action mode menu is rebuilt to hold just Delete; removing first keeps Delete
			// from being added twice.
			actionMode.getMenu().removeItem(CustomActionMode.EDIT);
			actionMode.getMenu().removeItem(CustomActionMode.DELETE);
			actionMode.getMenu().removeItem(CustomActionMode.CANCEL);
			actionMode.getMenu().add(1, CustomActionMode.DELETE, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			dialogAcceptRequest();
		}
	}
	
	public void dialogAcceptRequest() {
		new AlertDialog.Builder(this)
        .setMessage("Do you want to accept this request?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            	// Must be set before destroyRequest so that destroyed knows to build a reminder.
            	addToReminders = true;
                destroyRequest();
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        })
        .show();
	}
	
	/**
	 * Shifts epoch milliseconds by the default zone's offset at that instant, e.g. a zone two
	 * hours ahead turns 0 into 7,200,000; on an exception the input comes back unchanged.
	 */
	public long getLocalTime(long origTimeStamp) {
		long timeStamp = origTimeStamp;
		try{
			Calendar mCalendar = Calendar.getInstance();
			TimeZone mTimeZone = TimeZone.getDefault();
			mCalendar.setTimeInMillis(timeStamp);
			mCalendar.add(Calendar.MILLISECOND, mTimeZone.getOffset(mCalendar.getTimeInMillis()));
			timeStamp = mCalendar.getTimeInMillis();
		}catch(Exception e){
			e.getLocalizedMessage();
		}
		return timeStamp;
	}
	
	@Override
	public void destroyed(RestfulResource restfulResource) {
		dismissLoading();
		
		// After an accept, the deleted request's start date, type and notes become a new reminder,
		// and the flag is cleared at once; any other destroy just reloads the list.
		if (addToReminders && requestSelected != null) {
			showLoading("Adding Reminder...");
			addToReminders = false;
			
			Reminder reminder = new Reminder();
			reminder.setUser(user);
			reminder.addResourceListener(this);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
			// The start date is read as epoch milliseconds and shifted by getLocalTime before it
			// is formatted.
			String fullDate = dateFormat.format(new Timestamp(getLocalTime(Long.parseLong(requestSelected.getExtraData().getStartDate()))));
			String fullTime = timeFormat.format(new Timestamp(getLocalTime(Long.parseLong(requestSelected.getExtraData().getStartDate()))));
			
			// The schedule holds one specific date and time, built as a one-element JSON array and
			// parsed back with Gson.
			String extraDataStrings = "[{\"date\":\""+fullDate+"\",\"time\":\""+fullTime+"\"}]";
			ReminderSchedule schedule = new ReminderSchedule();
			schedule.setScheduleType(2);
			JsonArray array = new JsonParser().parse(extraDataStrings).getAsJsonArray();
			for (JsonElement jsonElement : array) {
				schedule.addSpecificReminder(new Gson().fromJson(jsonElement, SpecificDateReminderSchedule.class));
			}
			reminder.setReminderSchedule(schedule);
			
			// The action's actionType and extraData.actionTypeId both take the request's type id;
			// the other ids are zero or empty.
			String actionString = "{\"actionId\":\"\",\"actionType\":"+requestSelected.getExtraData().getTypeId()+", \"extraData\":{\"actionTypeId\":"+requestSelected.getExtraData().getTypeId()+",\"medicationId\":0,\"vitalId\":0},\"medicationId\":\"0\",\"notes\":\"\",\"reminderId\":\"\",\"startDate\":\"\",\"userId\":\"\"}";
			ReminderAction action = new Gson().fromJson(actionString, ReminderAction.class);
			reminder.addReminderAction(action);

			reminder.setName(requestSelected.getName());
			reminder.setNotes(requestSelected.getExtraData().getNotes()+"");
			
			ReminderController rc = new ReminderController();
			rc.setAction(ReminderController.CREATE);
			rc.setReminder(reminder);
			rc.start();
		} else 
			loadAll();
		
		
	}
	
	@Override
	public void downloaded(String fileName) {
		downloadCount--;
		// At zero or below, the list is rebuilt once without new downloads and the indicator
		// closes.
		if (downloadCount <= 0) {
			reloadListViews();
			dismissLoading();
		}
	}
	
	public void reloadListViews() {
		// Posted to the UI thread, since the rebuild changes views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadListViews(false);
				
			}
		});
	}
	
	@Override
	public void created(RestfulResource restfulResource) {
		dismissLoading();
		
		// Only a created reminder, from the accept flow, leads on to the main screen.
		if (restfulResource instanceof Reminder) {
			Intent in = new Intent(this, OemMain.class);
			startActivity(in);
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK, with no data, to the caller.
		setResult(RESULT_OK);
		finish();
	}

}
