/*
 * Shows the current user's allergies in five category tables, refetched from the server on every
 * resume, and lets the user delete them during an action-mode edit session. fetchUserAllergies
 * starts a GET_ALL controller whose reply reaches batchLoaded, which sorts, splits items into five
 * lists by category id and calls commitAllergies to rebuild the tables. Tapping Edit starts the
 * action mode, and setItemClickListener makes rows open a confirm dialog that calls
 * deleteUserAllergy, whose destroyed callback reloads. The five lists are shared by all these
 * steps; a row's index in a table is its position in the matching list.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.adapters.allergies.UserAllergiesAdapter;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.allergies.AllergiesView;

import java.util.ArrayList;
import java.util.Collections;

public class AllergiesActivity extends AllergiesView implements ActionBarSherlock.OnCreateOptionsMenuListener
{	
	ArrayAdapter<RestfulResource> adapter;
    /**
     * Item id of the add button; the Edit item has no id of its own and is recognised by its
     * title.
     */
    private static int MENU_ADD = 300;
	ActionMode mMode;
	LayoutInflater mInflater;
	/**
	 * True from the Edit tap until the action mode is destroyed.
	 */
	private Boolean editMode;
	ArrayList<ViewItem> viewItemsList;
	/**
	 * Created empty in onCreate; this is the object the action mode's delete() passes to
	 * deleteUserAllergy.
	 */
	UserAllergy userAllergy;

	/**
	 * Rebuilt by each batchLoaded; commitAllergies iterates all five, so it needs one completed
	 * load first.
	 */
	private ArrayList<UserAllergy> drugsResources;
	private ArrayList<UserAllergy> drugClassResources;
	private ArrayList<UserAllergy> environmentalResources;
	private ArrayList<UserAllergy> foodResources;
	private ArrayList<UserAllergy> userDefinedResources;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        userAllergy = new UserAllergy();
        editMode = false;
        
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	dismissLoading();
    	// Fetching on every resume makes allergies added through AllergyCategoriesActivity appear
    	// when the user returns here.
    	fetchUserAllergies();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Added by title only, so onOptionsItemSelected matches it by title, ignoring case.
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);    
		MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
	      switch (item.getItemId())
	      {	                         
	         default:
	            if ( item.getTitle().toString().equalsIgnoreCase("Edit"))
	 			{		
				    editMode = true;
	            	
	            	// In the action mode, edit() rebuilds the rows as clickable and delete()
	            	// passes the userAllergy field; on destruction editMode is cleared,
	            	// setItemClickListener(false) does nothing, and the rows are rebuilt as plain,
	            	// non-clickable items.
	            	mMode = startActionMode(new CustomActionMode(this) 
    				{	
    					@Override
    					protected void edit() 
    					{
    						commitAllergies(true);
    					}

    					@Override
    					protected void delete()
    					{
    					    deleteUserAllergy(userAllergy);
    					}    					
    				    
    					@Override 
    					public void onDestroyActionMode(ActionMode mode) 
    					{
    						editMode = false;
    						setItemClickListener(editMode);
    						commitAllergies(false);
    					}
    			    });
    				
	            	// Runs after startActionMode so mMode is set before setItemClickListener
	            	// changes its menu.
	            	setItemClickListener(editMode);
	 			}
            	
	         // A separate if, not an else: the add item's title is empty, so the Edit check above
	         // never matches it.
	         if (item.getItemId() == MENU_ADD) 
 			 {	              		 
                 startActivity(new Intent(AllergiesActivity.this, AllergyCategoriesActivity.class));
			 }

		}
	    
		// Returns false for every item, handled or not.
		return false;
	}
	
    private void fetchUserAllergies() 
    {
    	// A fresh query object carrying only the user, separate from the userAllergy field;
    	// registering this activity as listener routes the reply to batchLoaded.
    	UserAllergy userAllergy = new UserAllergy();
    	userAllergy.setUser(user);
    	userAllergy.addResourceListener(this);
    	
		UserAllergyController userAllergyController = new UserAllergyController();
		userAllergyController.setUserAllergy(userAllergy);
        userAllergyController.setAction(UserAllergyController.GET_ALL);
        userAllergyController.start();
        
        // The indicator shown after start() is dismissed at the end of batchLoaded's UI work.
        showLoading("Loading...");  
    }
    
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources)
	{
        // All view and list updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
            	
            	// Hiding every container and replacing every list first makes a category emptied
            	// since the last load disappear; a container is shown again only when one of its
            	// items arrives.
            	drugContainer.setVisibility(View.GONE);
               	drugClassContainer.setVisibility(View.GONE);
               	environmentalContainer.setVisibility(View.GONE);
               	foodContainer.setVisibility(View.GONE);
               	userDefinedContainer.setVisibility(View.GONE);
           	
           		drugsResources = new ArrayList<UserAllergy>();
         		drugClassResources = new ArrayList<UserAllergy>();
         		environmentalResources = new ArrayList<UserAllergy>();
         		foodResources = new ArrayList<UserAllergy>();
         		userDefinedResources = new ArrayList<UserAllergy>();
            	
                // With no items, sorting and bucketing are skipped, listLabel is left as it was,
                // and the tables are rebuilt empty.
                if(resources.size() > 0)
                {
	                // UserAllergiesAdapter serves as the comparator; sorting before bucketing
	                // keeps that order inside each list.
	                Collections.sort(resources, new UserAllergiesAdapter());
	                
	               	for (RestfulResource r : resources)
	               	{
	               		UserAllergy userAllergy = (UserAllergy)r;
	               		
	               		// Category ids map as 4 Drug, 1 DrugClass, 3 Environmental, 2 Food, 5 User
	               		// Defined; any other id is dropped. For example an item with id "2" gets
	               		// the name Food, joins foodResources and makes foodContainer visible.
	               		if(userAllergy.getCategoryId().equals("4"))
	               		{
	               			drugContainer.setVisibility(View.VISIBLE);
	               			userAllergy.setCategoryName("Drug");
		               		drugsResources.add(userAllergy);
	               		}
	               		else if(userAllergy.getCategoryId().equals("1"))
	               		{
	               			drugClassContainer.setVisibility(View.VISIBLE);	               				               			
	               			userAllergy.setCategoryName("DrugClass");
		               		drugClassResources.add(userAllergy);
	               		}  
	               		else if(userAllergy.getCategoryId().equals("3"))
	               		{
	               			environmentalContainer.setVisibility(View.VISIBLE);	
	               			userAllergy.setCategoryName("Environmental");
		               		environmentalResources.add(userAllergy);
	               		}
	               		else if(userAllergy.getCategoryId().equals("2"))
	               		{
	               			userAllergy.setCategoryName("Food");
		               		foodResources.add(userAllergy);
	               			foodContainer.setVisibility(View.VISIBLE);	
	               		}
	               		else if(userAllergy.getCategoryId().equals("5"))
	               		{
	               			userAllergy.setCategoryName("User Defined");
		               		userDefinedResources.add(userAllergy);
	               			userDefinedContainer.setVisibility(View.VISIBLE);	
	               		}
	               		
	               	}
	               	
	               	// Hidden as soon as any item arrived, even if none had a known category.
	               	listLabel.setVisibility(View.GONE);
                }
               	
              	// Rows start non-clickable after each load.
              	commitAllergies(false);
               	dismissLoading(); 
            }
        });
	}

	/**
	 * Clears each table and adds one row per list entry in list order, so a row index equals the
	 * list position the delete listeners use. With clickable true the rows are clickable,
	 * non-simple items; with false they are simple and not clickable; commitHighlightRow follows
	 * each table's rows.
	 */
	private void commitAllergies(boolean clickable) 
	{	
		drugTableView.clear();

		for (UserAllergy r : drugsResources)
       	{
			BasicItem item = new BasicItem(r.getAllergyName());
			item.setSimpleItem(!clickable);
			item.setClickable(clickable);
			drugTableView.addBasicItem(item);
       	}
		
 	    drugTableView.commitHighlightRow();

        drugClassTableView.clear();
 
    	for (UserAllergy r : drugClassResources)
    	{       		
    		BasicItem item = new BasicItem(r.getAllergyName());
    		item.setSimpleItem(!clickable);
    		item.setClickable(clickable);
    		drugClassTableView.addBasicItem(item);
    	}
	    
    	drugClassTableView.commitHighlightRow();
    	
    	environmentalTableView.clear();
 
    	for (UserAllergy r : environmentalResources)
    	{       		
    		BasicItem item = new BasicItem(r.getAllergyName());
    		item.setSimpleItem(!clickable);
    		item.setClickable(clickable);
    		environmentalTableView.addBasicItem(item);
    	}
	    
    	environmentalTableView.commitHighlightRow();
       
    	foodTableView.clear();
    	    	
    	for (UserAllergy r : foodResources)
    	{       		
    		BasicItem item = new BasicItem(r.getAllergyName());
    		item.setSimpleItem(!clickable);
    		item.setClickable(clickable);
    		foodTableView.addBasicItem(item);
    	}
	    
    	foodTableView.commitHighlightRow();   
    	    	
    	userDefinedTableView.clear();
    	    	
    	for (UserAllergy r : userDefinedResources)
    	{       		
    		BasicItem item = new BasicItem(r.getAllergyName());
    		item.setSimpleItem(!clickable);
    		item.setClickable(clickable);
    		userDefinedTableView.addBasicItem(item);
    	}
	    
    	userDefinedTableView.commitHighlightRow();   
	}

	/**
	 * Sets the user and this listener on the given item itself, then asks the controller to
	 * DESTROY it; the reply arrives in destroyed.
	 */
	public void deleteUserAllergy(UserAllergy userAllergy) 
	{		
		userAllergy.setUser(user);
		userAllergy.addResourceListener(this);

		UserAllergyController userAllergyController = new UserAllergyController();
		userAllergyController.setUserAllergy(userAllergy);
		userAllergyController.setAction(UserAllergyController.DESTROY);
		userAllergyController.start();
		
		showLoading("Deleting...");
	}
	
	@Override
	public void destroyed(RestfulResource resource) 
	{
		// Clears the "Deleting..." indicator, then calls the inherited reload().
		dismissLoading();
		reload();
	}
	
	private void setItemClickListener(Boolean editModeState)
	{
		// Only entering edit mode does anything; a false state leaves rows and listeners as they
		// are.
		if (editModeState)
		{
	        commitAllergies(true);
	        
	        // Items with ids 1, 2 and 3 are removed from the action mode menu before the disabled
	        // hint is added.
	        mMode.getMenu().removeItem(1);
	        mMode.getMenu().removeItem(2);
	        mMode.getMenu().removeItem(3);
	        		
	        // Disabled: with id 2 a tap on the hint would otherwise run delete() on no allergy.
	        mMode.getMenu().add(1, 2, 1, "Tap an item to delete").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        
	        // Each listener gets the tapped row index and asks for confirmation; Yes deletes
	        // drugsResources.get(index), relying on rows matching list positions.
	        drugTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) 
				{						
					new AlertDialog.Builder(AllergiesActivity.this)
			        .setMessage("Are you sure you want to delete this allergy?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			
			            	  deleteUserAllergy(drugsResources.get(index));
			              }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  
			            	    // On No, setItemClickListener runs while editMode is still true,
			            	    // so rows are rebuilt clickable and listeners reinstalled; then
			            	    // editMode is cleared, the list refetched and the mode finished,
			            	    // which runs onDestroyActionMode and rebuilds the rows as
			            	    // non-clickable.
			            	    setItemClickListener(editMode);
			            	    editMode = false;
			            	    fetchUserAllergies();
			            	    mMode.finish();
			              }
			        }).show();
				}
			});
	      
	        // Same confirm-and-delete flow as the drug table, indexed into drugClassResources.
	        drugClassTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) 
				{					
					new AlertDialog.Builder(AllergiesActivity.this)
			        .setMessage("Are you sure you want to delete this allergy?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {

			            	  deleteUserAllergy(drugClassResources.get(index));
			              }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  
			            	    setItemClickListener(editMode);
			            	    editMode = false;
			            	    fetchUserAllergies();
			            	    mMode.finish();
			              }
			        }).show();
				}
			});
	        
	        // Same flow, indexed into environmentalResources.
	        environmentalTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) 
				{							
					new AlertDialog.Builder(AllergiesActivity.this)
			        .setMessage("Are you sure you want to delete this allergy?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {

			            	  deleteUserAllergy(environmentalResources.get(index));
			              }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  
			            	    setItemClickListener(editMode);
			            	    editMode = false;
			            	    fetchUserAllergies();
			            	    mMode.finish();
			              }
			        }).show();
				}
			});
	        
	        // Same flow, indexed into foodResources.
	        foodTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) 
				{	
					new AlertDialog.Builder(AllergiesActivity.this)
			        .setMessage("Are you sure you want to delete this allergy?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {

			            	  deleteUserAllergy(foodResources.get(index));
			              }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  
			            	    setItemClickListener(editMode);
			            	    editMode = false;
			            	    fetchUserAllergies();
			            	    mMode.finish();
			              }
			        }).show();
				}
			});
	        
	        // Same flow, indexed into userDefinedResources.
	        userDefinedTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) 
				{					
					new AlertDialog.Builder(AllergiesActivity.this)
			        .setMessage("Are you sure you want to delete this allergy?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {

			            	  deleteUserAllergy(userDefinedResources.get(index));
			              }
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			            	  
			            	    setItemClickListener(editMode);
			            	    editMode = false;
			            	    fetchUserAllergies();
			            	    mMode.finish();
			              }
			        }).show();
				}
			});
        }
	}
	
	@Override
	protected void clearList(ListView listView)
	{
		
		// Clears the checked positions, then makes each currently laid-out child transparent
		// unless its toString() contains "LinearLayout"; getChildCount covers only children on
		// screen, not every adapter row.
		listView.clearChoices();
		
		for(int i = 0; i < listView.getChildCount(); i++)
		{
			if(!listView.getChildAt(i).toString().contains("LinearLayout"))
			{
				listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

			}
		}
	}
}
