/*
 * Lets the user pick friends from a Facebook friends JSON passed in the launching intent and send
 * them invitations. onResume rebuilds the friend list from that JSON and shows it, and each row
 * tap toggles a highlight and adds or removes that friend in friendsToInvite. The search box
 * filters resources by name once typing pauses. The add menu item sends the selected friends
 * through LoopInvitationController. The controller reports back through created, batchCreated or
 * error, and each of these dismisses the loader and finishes with a result for the caller.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.rentevia.jalmeren.api.controllers.LoopInvitationController;
import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.adapters.loopsocial.LoopInvitationFacebookAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.FacebookFriendsView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class FacebookFriendsActivity extends FacebookFriendsView implements ActionBarSherlock.OnCreateOptionsMenuListener, SearchView.OnQueryTextListener{
	/**
	 * Holds the invitation of the most recently tapped row; onItemClickList overwrites it on every
	 * tap.
	 */
	private LoopInvitation loopInvitation;
	private String facebookFriendsJson;
	/**
	 * Boxed flags: searching guards triggerSearch against overlapping searches, and editMode is
	 * only passed through to setItemClickListener.
	 */
	private Boolean editMode, searching;
	/**
	 * resources holds every friend parsed from the JSON and friendsFound holds the subset matching
	 * the current search; onResume recreates both.
	 */
	private ArrayList<RestfulResource> friendsFound, resources;
	/**
	 * Invitations the user has highlighted; the add menu item sends them, or cancels the screen
	 * when the list is empty.
	 */
	private ArrayList<LoopInvitation> friendsToInvite;
	/**
	 * Item id of the add menu entry, which has an empty title and so is recognised by id rather
	 * than by title.
	 */
	private static int MENU_ADD = 300;
	/**
	 * Time of the last query change in milliseconds; the delayed search compares against it to
	 * tell whether typing has paused.
	 */
	private Long lastTypedTimestamp;
	private String txtQuery = "";
	private MenuItem searchItem;
	final ArrayList<String> searchTitle = new ArrayList<String>();
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searching = false;

		// Read once here; loadDataFromJson treats an empty string as having no friends to parse.
		this.facebookFriendsJson = getIntent().getStringExtra("facebookFriendsJson");
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
            // The cancel entry is recognised by its title in onOptionsItemSelected, so changing
            // this text means changing that check too.
            menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem menuAdd = menu.add(0, MENU_ADD, 0, ""); 
            menuAdd.setIcon(R.drawable.add2); 
            menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            // SearchView
    		/** Get an instance of the MenuInflater to inflate the menu */
    		MenuInflater menuInflater = new MenuInflater(this);
    		/** Inflate the menu resource file */
    		menuInflater.inflate(R.menu.search_view, menu);
    		/** Get the MenuItem variable by ID of the search box */
    		searchItem = menu.findItem(R.id.action_search);
    		
    		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    		
    		// The search view reports text changes and submits to this activity's
    		// OnQueryTextListener methods.
    		mSearchView = (SearchView) searchItem.getActionView(); 
    		
    		/** Configure listener for query */
    		mSearchView.setOnQueryTextListener(this);
    		mSearchView.setQueryHint("Type to begin search");
    		
    		// Starts with the search box collapsed so that only its icon shows.
    		searchItem.collapseActionView();

            return true;  


    } 

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
	        Intent intent = getIntent();
	        setResult(Activity.RESULT_CANCELED, intent);
	        finish();

		} else if(item.getItemId() == MENU_ADD){
			// With a selection, one LoopInvitation carrying the whole list is sent, and the screen
			// stays open with the loader until a controller callback finishes it.
			if(this.friendsToInvite.size() > 0){
				showLoading("Inviting friends...");
				LoopInvitation loopInvitation = new LoopInvitation();
				loopInvitation.setUser(this.user);
				loopInvitation.setFriendsToInvite(this.friendsToInvite);
				loopInvitation.addResourceListener(this);
				LoopInvitationController loopInvitationController = new LoopInvitationController();
				loopInvitationController.setAction(LoopInvitationController.INVITE);
				loopInvitationController.setLoopInvitation(loopInvitation);
				loopInvitationController.start();
			}else{
		        // Pressing add with nothing selected just closes the screen as a cancel.
		        Intent intent = getIntent();
		        setResult(Activity.RESULT_CANCELED, intent);
		        finish();
			}
		}
		return false; 
		
	}
	
    @Override  
    public void onResume() {  
        super.onResume();  
    	
	   	// Every resume starts from scratch: the lists are recreated and refilled from the intent
	   	// JSON, so earlier highlights and selections are dropped.
	   	showLoading("Loading...");
    	this.resources = new ArrayList<RestfulResource>();
    	this.friendsToInvite = new ArrayList<LoopInvitation>();
    	this.friendsFound = new ArrayList<RestfulResource>();
        loadDataFromJson();
        loadListView(this.resources);
    }
    
	private void loadDataFromJson() {
		if(!facebookFriendsJson.equalsIgnoreCase("")){
			// Expects an object whose "data" array holds friends with "name", "uid" and
			// "pic_square" members.
			JsonObject jo = new JsonParser().parse(this.facebookFriendsJson).getAsJsonObject();
			JsonArray friendsDataJsonArray = jo.getAsJsonArray("data");
	        for (int i = 0; i < friendsDataJsonArray.size(); i++) {
	    		JsonObject friendObject = friendsDataJsonArray.get(i).getAsJsonObject();
				LoopInvitation loopInvitation = new LoopInvitation();
	        	// toString on a Gson string element returns its JSON text, quotes included, so the
	        	// quote characters are stripped: a quoted Ann Lee becomes Ann Lee.
	        	loopInvitation.setFriendName(friendObject.get("name").toString().replace("\"",""));
	        	loopInvitation.setFriendId(friendObject.get("uid").toString().replace("\"",""));
	        	loopInvitation.setFriendPicture(friendObject.get("pic_square").toString().replace("\"",""));
	        	resources.add(loopInvitation);
	        }
		}

	}
	
    protected void loadListView(ArrayList<RestfulResource> resources) {
        // Only having no friends at all closes the screen; a search without a match lists none.
        if(this.resources.isEmpty()) {
            Utility.showToastMessage(this, "You don't have any friend.");
            dismissLoading();
            finish();
        } else {
            // Binds whichever list was passed in, either all friends or the search matches, to a
            // fresh adapter on each call.
            final ArrayAdapter<RestfulResource> adapter = new LoopInvitationFacebookAdapter(this, R.layout.loop_invitation_facebook_item, resources);
            myLoopsList.setAdapter(adapter);
            this.listLabel.setVisibility(View.GONE);
            setItemClickListener(editMode);
            dismissLoading();
        }
    }
    
    public void setItemClickListener(Boolean editMode) {
        // Clears any earlier handler before installing the one that forwards taps to
        // onItemClickList.
        myLoopsList.setOnItemClickListener(null);
        myLoopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        	onItemClickList(view, position, myLoopsList);
        }
        });
    }
	
	protected void onItemClickList(View view, int position, ListView currentListView) {
		View listItemView = view;
		ListView listView = currentListView;

		this.loopInvitation = (LoopInvitation) listView.getItemAtPosition(position);
		listItemView.setSelected(true);
		listItemView.setPressed(true);
		// A row with no background has never been tapped, so the first tap highlights it and adds
		// the friend.
		if(listItemView.getBackground() == null){
			listItemView.setBackgroundColor(Color.parseColor("#70caec"));
            this.friendsToInvite.add(this.loopInvitation);
		}else{
			ColorDrawable viewColor  = (ColorDrawable) listItemView.getBackground();
		    int colorId = viewColor.getColor();
		    // Toggles by colour: a highlighted row goes grey and its friend is removed, and any
		    // other colour becomes highlighted and added. Taps one, two and three on a row
		    // therefore give add, remove, add.
		    if(colorId == Color.parseColor("#70caec")){
		    	listItemView.setBackgroundColor(Color.parseColor("#ededed"));
	            this.friendsToInvite.remove(this.loopInvitation);
		    }else{
		    	listItemView.setBackgroundColor(Color.parseColor("#70caec"));
	            this.friendsToInvite.add(this.loopInvitation);
		    }
		}
	}
	
	public void reloadListViews(){
	    Runnable showResults = new Runnable() {
	        @Override
	        public void run() {
	 	        // Shows the full friend list again, posted to the UI thread so it can be called
	 	        // from any thread.
	 	        loadListView(resources);
	        }
	    };
	    runOnUiThread(showResults);
	}
	
	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
        // A batch result closes the screen and reports RESULT_CANCELED to the caller.
        dismissLoading();
        Intent intent = getIntent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// Every keystroke records its time. Each non-empty change starts a thread that waits 3100
		// ms and searches only if no newer keystroke arrived in between.
		this.lastTypedTimestamp = System.currentTimeMillis();

		if(!(newText == null || newText.equals(""))){		
			Thread t = new Thread() {
	
			  public void run() {
			    try {
			        // Keys at 0 ms and 1000 ms start two threads. The first wakes at 3100 ms, sees
			        // only 2100 ms since the last key and does nothing; the second wakes at 4100
			        // ms and searches.
			        sleep(3100);
			    } catch (InterruptedException e) {
			          e.printStackTrace();
			    }
	
			    Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;
	
			    // only search once typing has paused long enough
			    if (timestampDifference >= 3100){
			        if(!progressDialog.isShowing()){
				        showLoading("Searching...");
			        }
			        // Passing autocomplete false skips triggerSearch's own timing check, which
			        // this thread has already made.
			        triggerSearch(newText, false);
			    }
			  }
	
			};
			
			t.start();
		}
		return false;
	}


	/** Called when the user submits the query. This could be due to a key press on the
	 * keyboard or due to pressing a submit button.
	 * 
	 * @param query the query text that is to be submitted
	 * 
	 * @return false to let the framework handle the submit. */
	@Override

	public boolean onQueryTextSubmit(String query) {
		searchItem.collapseActionView();
		showLoading("Searching...");
		// With autocomplete true, the immediate search runs only if 3100 ms have already passed
		// since the last change. The onQueryTextChange call below then also schedules the delayed
		// search for the submitted text.
		triggerSearch(query, true);
        onQueryTextChange(query);

		return false;
	}

	/** Trigger Search
	 * 
	 */
	
	public void triggerSearch(final String query, boolean autocomplete) {
		Long timestampDifference = System.currentTimeMillis() - this.lastTypedTimestamp;

		// Non-autocomplete calls always search; autocomplete calls search only after 3100 ms
		// without typing.
		if (!autocomplete || (autocomplete && (timestampDifference >= 3100))){
			
			if(!this.searching){				
				this.searching = true;				
		        Runnable showResults = new Runnable() {
		            @Override
		            public void run() {
		          		try {
				        	txtQuery = query;
				        	searchTitle.clear();
				        	friendsFound.clear();

							for(RestfulResource resource : resources){
								LoopInvitation loopInvitationResource = (LoopInvitation) resource;
								// Case-insensitive substring match on the friend name, so the
								// query "an" matches both "Ann" and "Joanna".
								if(loopInvitationResource.getFriendName().toLowerCase().contains(txtQuery.toLowerCase())){
				        			friendsFound.add(resource);
				        	   	}
				            }
				            searchItem.collapseActionView();
				            
				            // Shows friendsFound; an empty result gives an empty list rather than
				            // closing the screen, because loadListView tests resources.
				            loadListView(friendsFound);
		        	    } catch(Exception e) {
		        	    	e.printStackTrace();
		        	    }
		            }
		        };
		        runOnUiThread(showResults);
			}
			this.searching = false;
		}
		myLoopsList.setFocusable(false);
	}
	
	@Override
	public void created(RestfulResource resource) {
        // A successful invitation closes the screen with RESULT_OK and returns the launching
        // intent.
        dismissLoading();
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
        finish();
	}
	
	@Override
	public void error(RestfulResource resource) {
        // Any failure closes the screen as a cancel, dismissing the loader first.
        dismissLoading();
        Intent intent = getIntent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
	}
}
