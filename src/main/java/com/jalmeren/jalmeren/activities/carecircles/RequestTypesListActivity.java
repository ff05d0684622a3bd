/*
 * Shows the care circle request types so the user can pick one and hand it back to the caller. On
 * each resume it fetches every type through the controller. batchLoaded stores the reply, and
 * loadListViews sorts it by id into the adapter and starts one icon download per type. downloaded
 * counts those back down and rebuilds the list once all have finished, and downloadCount decides
 * when the loading indicator is closed. A tap fills the launching intent with the chosen type and
 * finishes with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.CareCircleRequestTypeController;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestType;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.jalmeren.jalmeren.adapters.carecircles.CareCircleRequestAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.carecircles.RequestTypesListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RequestTypesListActivity extends RequestTypesListView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	
	private static final String TAG = "[RequestTypes]";
	/**
	 * Last non-empty batch of types from the server; batchLoaded must set it before loadListViews
	 * reads it.
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Icon downloads still pending: raised in downloadImages, lowered in downloaded, and the
	 * indicator stays up while it is above zero.
	 */
	private int downloadCount;
	private Boolean editMode;
	/**
	 * Type the user tapped; selectItem reads its id and name.
	 */
	public CareCircleRequestType requestTypeSelected;
	private ActionMode actionMode;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	ActionBar actionBar = getSherlock().getActionBar();
        actionBar.setCustomView(R.layout.request_types_actionbar_top);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so the list is reloaded whenever the screen comes back to the
		// front.
		loadAll();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_loop, menu);
        
        LinearLayout actionView = (LinearLayout) menu.findItem(R.id.layout_item).getActionView();
        View headerView;
        
        // Tablets get a different bottom bar layout; both layouts must contain a view with id
        // cancel.
        if (Utility.isTablet(this))
        	headerView = getLayoutInflater().inflate(R.layout.requests_actionbar_bottom_tablet, null);
        else
        	headerView = getLayoutInflater().inflate(R.layout.request_types_actionbar_bottom, null);
        
        actionView.addView(headerView);
        
        TextView cancel = (TextView) headerView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without setResult, so the caller receives no type.
				finish();
			}
		});
      
        return super.onCreateOptionsMenu(menu);
    }
    
	private void downloadImages(CareCircleRequestType type) {
		Downloader downloader = new Downloader();
		downloader.setResource(type);
		downloader.setUrl(type.getUrl());
		// The file name is keyed by type id, e.g. id 7 gives request_type_icon_7.jpg, so each type
		// has its own icon file.
		downloader.setFileName("request_type_icon_"+type.getRequestTypeId()+".jpg");
		downloader.setContext(this);
		downloader.setDownloadedDelegate(this);
		downloader.start();
		downloadCount++;
	}
	
	private void loadAll() {
		showLoading("Loading Request Types...");

		CareCircleRequestType requestType = new CareCircleRequestType();
		// Registers this activity so the controller's reply arrives through batchLoaded.
		requestType.addResourceListener(this);
		
		CareCircleRequestTypeController controller = new CareCircleRequestTypeController();
		controller.setCareCircleRequestType(requestType);
		controller.setAction(CareCircleRequestTypeController.GET_ALL);
		controller.start();
		
	}

	@Override
	public void batchLoaded(final RestfulResource restfulResource, final ArrayList<RestfulResource> batch) {
		// Posted to the UI thread because the reply touches the list views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (restfulResource instanceof CareCircleRequestType) {
					if (batch.size() > 0) {
						resources = batch;
						loadListViews(true);
					}
					else {
						// With no types, only the indicator is closed and the current list is left
						// as it was.
						dismissLoading();
					}
				}
			}
		});
	}
	
	/**
	 * Builds the adapter from resources sorted by id. downloadFiles is true only for a fresh
	 * batch; the rebuild after downloads passes false so it starts no new round.
	 */
	protected void loadListViews(boolean downloadFiles) {
		ArrayList<RestfulResource> batchAdapter = new ArrayList<RestfulResource>();
		if (resources.size() > 0) {
			ArrayList<CareCircleRequestType> requestTypes = new ArrayList<CareCircleRequestType>();
			
			for (RestfulResource resource : resources) {
				CareCircleRequestType requestType = (CareCircleRequestType) resource;
				requestTypes.add(requestType);
			}
			Collections.sort(requestTypes, new RequestTypeIdSorter());
			
			for (CareCircleRequestType requestType : requestTypes) {
				batchAdapter.add(requestType);
			}
			
			
			// Downloads follow resources in server order; only the adapter copy is sorted.
			if (downloadFiles) {
				
				for (RestfulResource resource : resources) {
					CareCircleRequestType requestType = (CareCircleRequestType) resource;
					downloadImages(requestType);
				}
			}
		}

		if (batchAdapter.size() > 0) {
			ArrayAdapter<RestfulResource> adapter = new CareCircleRequestAdapter(this, R.layout.request_type_list_item, batchAdapter);
			list.setAdapter(adapter);
			listLabel.setVisibility(View.GONE);
		}
		else {
			list.setAdapter(null);
			listLabel.setVisibility(View.VISIBLE);
		}
		
		setItemClickListener(editMode);
		
		// If downloads are pending, downloaded closes the indicator later instead.
		if (downloadCount == 0)
			dismissLoading();
	}
	
	public void setItemClickListener(Boolean edit) {
		// Drops the old listener, then attaches one that forwards every tap to onItemClickList.
		list.setOnItemClickListener(null);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickList(view, position, list);
			}
		});
	}
	
	protected void onItemClickList(View view, int position, ListView currentListView) {
		// The item comes from the sorted adapter list, so the position matches what is shown.
		requestTypeSelected = (CareCircleRequestType) currentListView.getItemAtPosition(position);
		selectItem(position);
	}
	
	public void selectItem(int index) {
    	Intent data = getIntent();

    	// The same id goes under both TID and requestTypeId, with the name alongside, in the
    	// intent that started this screen, which is returned as the result.
    	data.putExtra("TID", requestTypeSelected.getRequestTypeId());
    	data.putExtra("requestTypeId", requestTypeSelected.getRequestTypeId());
    	data.putExtra("requestTypeName", requestTypeSelected.getName());
    	setResult(RESULT_OK, data);
    	finish();
	}
	
	@Override
	public void destroyed(RestfulResource restfulResource) {
		// A destroyed type triggers a full refetch.
		loadAll();
	}
	
	/**
	 * Orders types by numeric id, so ids 10, 2 and 9 are shown as 2, 9, 10.
	 */
	public class RequestTypeIdSorter implements Comparator<CareCircleRequestType> {
		@Override
		public int compare(CareCircleRequestType one, CareCircleRequestType another) {
			return Integer.valueOf(one.getRequestTypeId()).compareTo(Integer.valueOf(another.getRequestTypeId()));
		}	
	}
	
	@Override
	public void downloaded(String fileName) {
		// Runs once per finished download; only the call that brings the count to zero rebuilds
		// the list and closes the indicator.
		downloadCount--;
		if (downloadCount == 0) {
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

}
