/*
 * Lists the five allergy categories and opens the matching entry activity for the tapped row,
 * always with request code 1. When that activity returns RESULT_OK or RESULT_CANCELED, this screen
 * finishes too, so the user lands back on the screen beneath it.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.allergies.AllergyCategoriesView;

public class AllergyCategoriesActivity extends AllergyCategoriesView
{

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		// Row order here fixes the indexes the click switch relies on: 0 Drugs through 4 User
		// Defined.
		categoriesTableView.addBasicItem(R.drawable.allergy_drug, "Drugs", "Specify medications you are allergic to (i.e. Warfarin)");
		categoriesTableView.addBasicItem(R.drawable.allergy_drug_class, "Drug Class", "Example: The penicillin drug class will flag all drugs containing penicillin");
		categoriesTableView.addBasicItem(R.drawable.allergy_env, "Environmental", "For record keeping - Not used for interaction check");
		categoriesTableView.addBasicItem(R.drawable.allergy_food, "Food", "For record keeping - Not used for interaction check");
		categoriesTableView.addBasicItem(R.drawable.allergy_env, "User Defined", "Define your own allergies");
		
        categoriesTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) 
			{
				switch(index)
				{
					case 0:
					{
						// Request code 1 is the only one onActivityResult checks.
						Intent intent = new Intent(AllergyCategoriesActivity.this, DrugsAllergiesActivity.class);
						startActivityForResult(intent, 1);
						break;
					}
					case 1:
					{
						Intent intent = new Intent(AllergyCategoriesActivity.this, DrugClassAllergiesActivity.class);
						startActivityForResult(intent, 1);
						break;
					}
					case 2:
					{
						Intent intent = new Intent(AllergyCategoriesActivity.this, EnvironmentalAllergiesActivity.class);
						startActivityForResult(intent, 1);
						break;
					}
					case 3:
					{
						Intent intent = new Intent(AllergyCategoriesActivity.this, FoodAllergiesActivity.class);
						startActivityForResult(intent, 1);
						break;
					}
					case 4:
					{
						Intent intent = new Intent(AllergyCategoriesActivity.this, UserDefinedAllergiesActivity.class);
						// Has no break of its own and continues into default, which only breaks.
						startActivityForResult(intent, 1);
					}
							
					default:
							break;
					
				}

			}
		});
		
		// Called once all five rows and the listener are in place.
		categoriesTableView.commit();
		
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Both results finish this screen; for the add flow from AllergiesActivity, that screen's
    	// onResume then refetches the list. Other result codes leave this screen open.
    	if (requestCode == 1) 
    	{
    		if (resultCode == RESULT_OK) 
    		{
    			finish();
             }
    		
             if (resultCode == RESULT_CANCELED) 
             {    
             	finish();
             }
    	}
    }
}
