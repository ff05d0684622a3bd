/*
 * Attaches click handlers to the three table views inherited from AboutView. Each tapped row
 * starts an activity, opens a page through the inherited openWebView, composes an email or opens
 * this app's store listing. Rows are told apart only by index, so each switch must follow its
 * table's row order; openEmail backs every email action.
 */
package com.jalmeren.jalmeren.activities.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.about.AboutView;

public class AboutActivity extends AboutView
{
	Bundle extras;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // General table: 0 news, 1 tutorials, 2 website, 3 suggestions email, 4 problem-report
        // email, 5 store listing; other indexes do nothing.
        genieTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) 
			{
				switch(index)
				{
					case 0:
					{
						startActivity(new Intent(AboutActivity.this, NewsActivity.class));
						break;
					}
					case 1:
					{
						startActivity(new Intent(AboutActivity.this, TutorialsActivity.class));

						break;
					}
					case 2:
					{
						openWebView(getResources().getString(R.string.oem_website_link), getResources().getString(R.string.oem_name), R.drawable.earth);
						break;
					}
					case 3:
					{
						// Suggestions and problem reports go to the same support address with an
						// empty body and differ only in subject.
						openEmail("Suggestions", "", getResources().getString(R.string.oem_support_email));	
						break;
					}
					case 4:
					{
						openEmail("Problem Report", "", getResources().getString(R.string.oem_support_email));	
						break;
					}
					case 5:
					{
				      	// The market scheme plus this app's own package name points the store at
				      	// this app's listing.
				      	Uri uri = Uri.parse("market://details?id=" + getPackageName());
				        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				        try {
				            startActivity(goToMarket);
				        } catch (ActivityNotFoundException e) {
				            Utility.showToastMessage(AboutActivity.this, "Couldn't launch the market");
				        }					}
					
					default:
							break;
				}
			}
		});
        
        // Every row of the recommendation table sends the same email, so the index is ignored.
        reccomendationTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) 
			{	
				String body = "<font color='#158B15'>Hi,<br><br>I downloaded this new Medical App and I am pretty impressed. You can download it from Google Play by Searching for " + getResources().getString(R.string.oem_name) + ".</font>";
				// The recipient is left empty so the user chooses whom to recommend to; the HTML
				// body is converted inside openEmail.
				openEmail(getResources().getString(R.string.oem_name) + " Android App", body, "");
			}
		});
        
        legalTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) 
			{
				switch(index)
				{
				
				case 0:
				{
					openWebView(getResources().getString(R.string.oem_terms_of_use), "Terms of Use", R.drawable.shield_1);
					break;
				}
				case 1:
				{
					openWebView(getResources().getString(R.string.oem_privacy_policy), "Privacy Policy", R.drawable.key1);
					break;
				}
						
				default:
						break;
				
				}
				
			}
		});
        
    }
	/**
	 * ACTION_SENDTO with a mailto: URI targets email apps, and the message is HTML turned into
	 * styled text by Html.fromHtml. Any exception, such as no activity handling the intent, ends
	 * in a toast instead.
	 */
	private void openEmail(String subject, String message, String to){
		

		try{
		
			 Intent intent = new Intent(Intent.ACTION_SENDTO);
			
			 intent.setType("text/html");
			 intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			 intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
			 intent.setData(Uri.parse("mailto:" + to));
			 
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);

		} catch(Exception  e) {
			
			    Toast.makeText(getApplicationContext(), "This action can only be accomplished with an email application installed on this device.", Toast.LENGTH_SHORT).show();
		}
		
	}
}
