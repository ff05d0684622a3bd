/*
 * Maps each row of the tutorials table inherited from TutorialsView to a bundled HTML page, opened
 * through the inherited openWebView with a screen title and an icon drawable. The row index is the
 * only key, so the cases must keep the table's row order, and indexes above 15 reach the default
 * and do nothing.
 */
package com.jalmeren.jalmeren.activities.about;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.about.TutorialsView;

public class TutorialsActivity extends TutorialsView
{
	Bundle extras;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        genieTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				switch(index)
				{
					case 0:
					{
						// The only entry that passes -1 in place of a drawable id.
						openWebView("file:///android_asset/Introductions.html", "Introductions", -1);
						break;
					}
					case 1:
					{
						openWebView("file:///android_asset/UserProfile.html", "User Profile", R.drawable.profile);

						break;
					}
					case 2:
					{
						openWebView("file:///android_asset/Medications.html", "Medications", R.drawable.pill_green);
						break;
					}
					case 3:
					{
						openWebView("file:///android_asset/Allergies.html", "Allergies", R.drawable.allergies);
						break;
					}
					case 4:
					{
						openWebView("file:///android_asset/Conditions.html", "Conditions", R.drawable.conditions);
						break;
					}
					case 5:
					{
						openWebView("file:///android_asset/DrugInteractions.html", "Drug Interactions", R.drawable.prescription72x72);
						break;
					}
					case 6:
					{
						openWebView("file:///android_asset/RemindersAndToDoList.html", "Reminders & To Do List", R.drawable.alarmclock);
						break;
					}
					case 7:
					{
						openWebView("file:///android_asset/HealthHistory.html", "Health History", R.drawable.health_history);
						break;
					}
					case 8:
					{
						openWebView("file:///android_asset/Reports.html", "Reports", R.drawable.insurance_plan);
						break;
					}
					case 9:
					{
						openWebView("file:///android_asset/Caregiver.html", "Caregiver", R.drawable.switch_user);
						break;
					}
					case 10:
					{
						openWebView("file:///android_asset/SymptomChecker.html", "Symptom Checker", R.drawable.symptoms);
						break;
					}
					case 11:
					{
						openWebView("file:///android_asset/ProviderSearch.html", "Provider Search", R.drawable.find_providers);
						break;
					}
					case 12:
					{
						openWebView("file:///android_asset/LoopSocial.html", "Loop Social", R.drawable.social);
						break;
					}
					case 13:
					{
						openWebView("file:///android_asset/FirstAid.html", "First Aid", R.drawable.first_aid);
						break;
					}
					case 14:
					{
						openWebView("file:///android_asset/Calculations.html", "Calculations", R.drawable.calculator128x128);
						break;
					}
					case 15:
					{
						// Index 15 is the last mapped row; its page shares the earth icon with the
						// website row on the About screen.
						openWebView("file:///android_asset/News.html", "News, Videos & Blogs", R.drawable.earth);
						break;
					}
					
					// Unmapped indexes are ignored, not reported.
					default:
							break;
				}


			}
		});
        

        
        
    }
	
}
