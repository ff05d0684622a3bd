/*
 * Shows the user's care circles as swipeable pages, one per circle, with the care recipient in the
 * centre and the other members placed around a CircleLayout, and lets the user add, contact or
 * remove people and circles. On each resume where reloadData is set, fetchCareCircles asks a
 * CareCircleController for all circles, and batchLoaded builds the pages with loadListViews(true),
 * which also starts a profile image download per person. Each downloaded callback lowers
 * downloadCount; when it reaches zero the pages are rebuilt from cached images without new
 * downloads and the loading indicator closes. Removals and circle deletions end in destroyed,
 * which fetches again, and currentCareCircleId carries the circle to return to across that
 * rebuild.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.CareCircleController;
import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.adapters.carecircles.CareCirclesWizardPagerAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.carecircles.CareCirclesListView;

import java.io.File;
import java.util.ArrayList;

import ru.cynovan.widget.CircleLayout;

public class CareCirclesListActivity extends CareCirclesListView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	private static final String TAG = "[CareCircles]";
	/**
	 * Holds the circles from the last batch, each cast to CareCircle when read; page index i in
	 * the pager always shows resources.get(i).
	 */
	private ArrayList<RestfulResource> resources;
	/**
	 * Number of started Downloaders whose downloaded callback has not yet arrived; loading stays
	 * visible and currentCareCircleId is kept while it is above zero.
	 */
	private int downloadCount;
	/**
	 * Decides whether onResume fetches again: true after onCreate and after opening the add-member
	 * screen, false after the requests screen returns RESULT_OK.
	 */
	private Boolean reloadData;
	/**
	 * Id of the circle whose page should be shown after the next rebuild; an empty string means
	 * start at the first page.
	 */
	private String currentCareCircleId = "";
	/**
	 * Passed as the request code when opening RequestsListActivity and matched in
	 * onActivityResult.
	 */
	public static final int REQUESTS_RESULT_CODE = 1;
	/**
	 * Request code for LoopShowActivity; onActivityResult takes no action for it.
	 */
	public static final int MOMENTS_RESULT_CODE = 2;

	/**
	 * Groups the image and name views looked up from one inflated recipient or member item while
	 * it is filled in.
	 */
	public class CareCircleViewHolderAdapter extends ViewHolderAdapter {
		public ImageView image;
		public TextView name;
		public LinearLayout linearLayout;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the action bar content with a custom layout while keeping the home icon shown.
		ActionBar ab = getSherlock().getActionBar();
		ab.setCustomView(R.layout.care_circles_actionbar_top);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM );
		
		// Starts empty so the page listener and the new-circle button can read its size before any
		// data arrives.
		resources = new ArrayList<RestfulResource>();
		newCircleImageView = (ImageView) findViewById(R.id.new_circle);
		setTopRightIcon();
		
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
 
			@Override
			public void onPageSelected(int current) {
				// Pages are built in the same order as resources, so the selected page index can
				// be used directly to find its circle.
				if(resources != null && resources.size() > 0) {
					CareCircle currentResource = (CareCircle)resources.get(current);
					selectedCareCircleId = currentResource.getCareCircleId();
				}
			}
			
		});
		
		// Makes the first onResume load the circles.
		reloadData = true;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when reloadData is false, so the pages from the last load stay as they are.
		if(reloadData) fetchCareCircles();
	}
	
	private void downloadImage(CareCircleMember careCircleMember) {
		String imageUrl = careCircleMember.getImageUrl();
		// Uses the same name pattern that loadListViews looks for in the cache directory, so a
		// finished download is picked up by the next rebuild.
		String filename = "care_circle_member_icon_" + careCircleMember.getMemberId() + ".jpg";
		
		Downloader d = new Downloader();
		d.setResource(careCircleMember);
		d.setUrl(imageUrl);
		d.setFileName(filename);
		d.setContext(this);
		// This activity receives the downloaded callback, which undoes the increment below.
		d.setDownloadedDelegate(this);
		d.start();
		
		downloadCount++;
	}
	
	private void fetchCareCircles() {
		// The indicator stays up until loadListViews or downloaded dismisses it once no downloads
		// are pending.
		showLoading("Loading Care Teams...");
		
		CareCircle request = new CareCircle();
		request.setUser(user);
		// Registering this activity routes the controller's batchLoaded, created and destroyed
		// callbacks here.
		request.addResourceListener(this);
		
		CareCircleController cc = new CareCircleController();
		cc.setCareCircle(request);
		cc.setAction(CareCircleController.GET_ALL);
		cc.start();
	}
	
	@Override
	public void batchLoaded(final RestfulResource restfulResource, final ArrayList<RestfulResource> batch) {
		// The views are rebuilt inside loadListViews, so the work is moved onto the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(restfulResource instanceof CareCircle) {
					resources = new ArrayList<RestfulResource>();				
					// An empty batch leaves resources empty, so loadListViews hides the pager and
					// shows listLabel instead.
					if(batch.size() > 0) resources = batch;
					loadListViews(true);
				}
			}
			
		});
	}
	
	/**
	 * Switches the signed-in identity stored in preferences and restarts the app at OemMain in a
	 * fresh task. The first account used is kept as the parent: if no parent is stored yet, the
	 * current user's id, email and profile image become the parent; otherwise the stored parent
	 * values are reused. With careRecipientUser false the recipient's id and email become the
	 * active user; with true the parent becomes active again and the parent keys are blanked.
	 */
	private void switchUser(boolean careRecipientUser, String careRecipientUserId, String careRecipientEmail) {
		try {
	        String userId = "";
	        String email = "";
	        String parentCareReceiverImageUrl = "";
	        
	        userId = restorePreferences("parentCareReceiverUserId");					
	        if(userId.equalsIgnoreCase("")) {
	        	userId = user.getUserId(); 
	        	email = user.getEmail();
	        	parentCareReceiverImageUrl = restorePreferences("profileImageUrl");
	        } else {
				userId = restorePreferences("parentCareReceiverUserId");
				email = restorePreferences("parentCareReceiverEmail");
				parentCareReceiverImageUrl = restorePreferences("parentCareReceiverLocalImageUrl");
	        }
			// Wipes preferences before writing the new identity, which is why the parent values
			// were read into locals first and written back below.
			clearPreferences(false);
			storePreferences("fbScreenName", "");
			
	    	if(!userId.equalsIgnoreCase("")) {
	    		storePreferences("parentCareReceiverUserId", userId);
	    		storePreferences("parentCareReceiverEmail", email);
		        storePreferences("parentCareReceiverLocalImageUrl", parentCareReceiverImageUrl);
	    	}
			    	
	        if(careRecipientUser) {
				storePreferences("email", email);
				storePreferences("userId", userId);
				storePreferences("parentCareReceiverEmail", "");		
				storePreferences("parentCareReceiverUserId", "");
				storePreferences("parentCareReceiverLocalImageUrl", "");
	        } else {	
				storePreferences("email", careRecipientEmail);
				storePreferences("userId", careRecipientUserId);
				storePreferences("parentCareReceiverLocalImageUrl", parentCareReceiverImageUrl);
	        }
	
			storePreferences("logged", true);
			// Records the usage time as five minutes (300000 ms) before now.
			storePreferences("userUsageTimestamp", (System.currentTimeMillis() - 300000) + "");
			Intent oemIntent = new Intent(this, OemMain.class);
			// NEW_TASK with CLEAR_TASK removes this activity and the rest of the old back stack,
			// so the app restarts under the new identity.
			oemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Bundle extras = new Bundle();
			oemIntent.putExtras(extras);
			startActivity(oemIntent);
		} catch (Exception e) {
		}	


	}
	
	/**
	 * Rebuilds every page from resources; with loadListeners true it also starts a download for
	 * the recipient and each member, which drives the later rebuild with false. With no circles it
	 * only swaps the pager for the empty label.
	 */
	protected void loadListViews(boolean loadListeners) {
		if(resources.size() > 0)  {
			CareCirclesWizardPagerAdapter pagerAdapter = new CareCirclesWizardPagerAdapter(CareCirclesListActivity.this);
			
			for(int i = 0; i < resources.size(); i++) {
				final CareCircle circle = (CareCircle)resources.get(i);
				final CareCircleMember recipient = circle.getRecipient();
		        // A recipient without a member id is treated as missing, and its slot becomes an
		        // add-recipient prompt.
		        final Boolean hasRecipient = recipient.getMemberId() != null && !recipient.getMemberId().isEmpty();
				
				RelativeLayout frameLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.care_circle_page, null);
				CircleLayout cl = (CircleLayout) frameLayout.findViewById(R.id.circle_layout_container);

				View contentView = frameLayout.findViewById(R.id.layout_recipient);
				contentView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Dialog items map by position: 0 switches to the recipient's account, 1
						// emails, 2 calls and 3 removes the recipient.
						if(hasRecipient) {
							AlertDialog.Builder builder = new AlertDialog.Builder(CareCirclesListActivity.this);
							builder
								.setTitle(recipient.getScreenName())
								.setItems(R.array.care_recipient_actions, new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int which) {
							        	   switch(which) {
							        	   case 0: switchUser(false, recipient.getUserId(), recipient.getEmail()); break;
							        	   case 1: sendEmailTo(recipient.getEmail()); break;
							        	   case 2: call(recipient.getPhoneNumber()); break;
							        	   case 3: {	        		   
								        		   showLoading("Removing...");
								        		   
										    	   CareCircleMember ccm = new CareCircleMember();
										    	   ccm.addResourceListener(CareCirclesListActivity.this);
										    	   ccm.setCareCircleId(recipient.getCareCircleId());
										    	   ccm.setRole(recipient.getRole());
										    	   ccm.setUser(user);
										    	   ccm.setUserId(recipient.getUserId());
										    	   // The destroy request carries the circle id, role
										    	   // and user id of the person to remove; the destroyed
										    	   // callback then refetches all circles.
										    	   ccm.setJsonStringMode("destroy");
										    	   
									       		   CareCircleMemberController ccmc = new CareCircleMemberController();
									       		   ccmc.setAction(CareCircleMemberController.DESTROY);
									       		   ccmc.setCareCircleMember(ccm);
									       		   ccmc.start();
									       		   
									       		   // Remembers this circle so that the rebuild after
									       		   // the refetch lands on the same page.
									       		   currentCareCircleId = recipient.getCareCircleId();
							        	   		} 
							        	   break;
							        	   }
							           }
							    	}).setNegativeButton("Cancel", null).show();
						} else {
							showCareMemberDialog( circle.getCareCircleId(), true );
						}
						
					}
				});
				
				CareCircleViewHolderAdapter viewHolder = new CareCircleViewHolderAdapter();
				viewHolder.name = (TextView) contentView.findViewById(R.id.name);
				viewHolder.image = (ImageView) contentView.findViewById(R.id.image);
				
				viewHolder.name.setText(hasRecipient ? recipient.getScreenName() : "Tap to add Care Recipient");
				
				// Falls back to a default avatar when no image for this member id is cached yet;
				// either bitmap is cropped to a circle before display.
				File imageFile = new File(getCacheDir().toString() + "/" + "care_circle_member_icon_" + recipient.getMemberId() + ".jpg");
				
				Bitmap circularImage;
				
				if(imageFile.exists()) {
					Bitmap bitmap = Utility.decodeFile(imageFile, 100);
					circularImage = Utility.getCircularBitmap(bitmap);
					viewHolder.image.setImageBitmap(circularImage);
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anonymous_white_bg);
					circularImage = Utility.getCircularBitmap(bitmap);
					viewHolder.image.setImageBitmap(circularImage);
				}
				
				if(loadListeners) downloadImage(recipient);
				
				for(int t = 0; t < circle.getMembers().size(); t++) {
					final CareCircleMember careCircleMember = (CareCircleMember)circle.getMembers().get(t);

					// Tablets get a separate item layout for the circle entries.
					View view = getLayoutInflater().inflate( ( Utility.isTablet( getApplicationContext() ) ? R.layout.care_circle_list_item_tablet : R.layout.care_circle_list_item ), null);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

				    		AlertDialog.Builder builder = new AlertDialog.Builder(CareCirclesListActivity.this);
							builder
								.setItems(R.array.care_member_action_options, new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int which) {
							        	   // Dialog items map by position: 0 emails, 1 calls and 2
							        	   // removes the member from this circle.
							        	   switch(which) {
							        	   case 0: {
							        		   sendEmailTo(careCircleMember.getEmail());
							        		   break;
							        	   }
							        	   case 1: {
							        		   call(careCircleMember.getPhoneNumber());
							        		   break;
							        	   }
							        	   case 2: {
							        		   showLoading("Removing...");
							        		   
									    	   CareCircleMember ccm = new CareCircleMember();
									    	   ccm.addResourceListener(CareCirclesListActivity.this);
									    	   ccm.setCareCircleId(careCircleMember.getCareCircleId());
									    	   ccm.setRole(careCircleMember.getRole());
									    	   ccm.setUser(user);
									    	   ccm.setUserId(careCircleMember.getUserId());
									    	   ccm.setJsonStringMode("destroy");
									    	   
								       		   CareCircleMemberController ccmc = new CareCircleMemberController();
								       		   ccmc.setAction(CareCircleMemberController.DESTROY);
								       		   ccmc.setCareCircleMember(ccm);
								       		   ccmc.start();
	
								       		   currentCareCircleId = careCircleMember.getCareCircleId();
								       		   break;
							        	   }
							           }
							           }
							    	}).setNegativeButton("Cancel", null).show();
						}
						
					});
					
					// A fresh holder for each member item, so the recipient's holder above is no
					// longer touched.
					viewHolder = new CareCircleViewHolderAdapter();
					viewHolder.name = (TextView) view.findViewById(R.id.name);
					viewHolder.image = (ImageView) view.findViewById(R.id.image);
					
					viewHolder.name.setText(careCircleMember.getScreenName());
					
					String profileImageName = "care_circle_member_icon_" + careCircleMember.getMemberId() + ".jpg";
					String profileImagePath = getCacheDir().toString() + "/" + profileImageName;
					File profileImagePathFile = new File(profileImagePath);
					
					if(profileImagePathFile.exists()) {
						Bitmap bitmap = Utility.decodeFile(profileImagePathFile, 100);
						circularImage = Utility.getCircularBitmap(bitmap);
						viewHolder.image.setImageBitmap(circularImage);
					} else {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anonymous_white_bg);
						circularImage = Utility.getCircularBitmap(bitmap);
						viewHolder.image.setImageBitmap(circularImage);
					}
					
					cl.addView(view);
					
					// Download Profile Image
					if(loadListeners) downloadImage(careCircleMember);
				}
				
				// Add Care Member entry
				if(circle.getMembers().size() < 8) {
					View addMemberView = getLayoutInflater().inflate( ( Utility.isTablet( getApplicationContext() ) ? R.layout.care_circle_add_item_tablet : R.layout.care_circle_add_item ), null);
					addMemberView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showCareMemberDialog(circle.getCareCircleId(), false);
						}
					});
					
					cl.addView(addMemberView);
					
					// With no members, a second add entry is placed and the first hidden, so the
					// only visible add entry sits in the second layout slot instead of the first.
					if(circle.getMembers().size() == 0) {
						View addMemberViewRightSide = getLayoutInflater().inflate( ( Utility.isTablet( getApplicationContext() ) ? R.layout.care_circle_add_item_tablet : R.layout.care_circle_add_item ), null);
						addMemberViewRightSide.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showCareMemberDialog(circle.getCareCircleId(), false);
							}
						});
						cl.addView(addMemberViewRightSide);
						addMemberView.setVisibility(View.GONE);						
					}
				}
				
				// Requests
				Button requestsButton = (Button) frameLayout.findViewById(R.id.requests_button);
				requestsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
				    	Intent intent = new Intent(CareCirclesListActivity.this, RequestsListActivity.class);
				    	// Both buttons read the recipient from the circle when clicked, not when
				    	// the page is built.
				    	intent.putExtra("userId", circle.getRecipient().getUserId());
				    	intent.putExtra("careCircleId", circle.getCareCircleId());
				    	startActivityForResult(intent, REQUESTS_RESULT_CODE);
					}
				});
				
				// Moments
				Button momentsButton = (Button) frameLayout.findViewById(R.id.moments_button);
				momentsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
				    	Intent intent = new Intent(CareCirclesListActivity.this, LoopShowActivity.class);
				    	intent.putExtra("loopId", circle.getRecipient().getLoopId());
				    	intent.putExtra("userId", circle.getRecipient().getUserId());
				    	startActivityForResult(intent, MOMENTS_RESULT_CODE);
					}
				});

				// Adds the page at index i, matching the circle's position in resources.
				pagerAdapter.addView(frameLayout, i);
			}
			
			// Defaults the selected circle to the first page; the page listener updates it as the
			// user swipes.
			selectedCareCircleId = ((CareCircle)resources.get(0)).getCareCircleId();
			
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.notifyDataSetChanged();

			pageIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			listLabel.setVisibility(View.GONE);
			
			int currentItem = 0;
			// Searches for the remembered circle only when there is more than one page; if the id
			// is not found the pager stays on page 0. For ids [a, b, c] and currentCareCircleId
			// "b", currentItem becomes 1.
			if(resources.size() > 1 && currentCareCircleId != null && !currentCareCircleId.isEmpty()) {
				for(int i = 0; i < resources.size(); i++) {
					CareCircle tmp = (CareCircle) resources.get(i);
					if(tmp.getCareCircleId().equalsIgnoreCase(currentCareCircleId)) {
						currentItem = i;
					}
				}
			}
			viewPager.setCurrentItem(currentItem);
			pageIndicator.setCurrentItem(currentItem);
		} else {
			pageIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			listLabel.setVisibility(View.VISIBLE);
		}
		
		// When downloads are still pending, loading stays visible and the remembered circle is
		// kept for the rebuild that downloaded triggers.
		if(downloadCount == 0) {
			dismissLoading();
			currentCareCircleId = "";
		}
	}
	
	/**
	 * Asks whether to add an existing or a new user to the given circle, as recipient or member,
	 * then opens AddCareCircleMemberActivity.
	 */
	private void showCareMemberDialog( final String dialogCareCircleId, final Boolean isCareRecipient ) {
		View customTitle = getLayoutInflater().inflate( (isCareRecipient ? R.layout.care_circles_recipient_title :  R.layout.care_circles_member_title), null );
		AlertDialog.Builder builder = new AlertDialog.Builder(CareCirclesListActivity.this);
		builder
			.setCustomTitle(customTitle)
			.setItems(R.array.care_circles_options, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   
		        	   // Setting reloadData makes the resume after the add screen refetch circles,
		        	   // and currentCareCircleId brings the pager back to this circle.
		        	   reloadData = true;
		        	   currentCareCircleId = dialogCareCircleId;
			    	   Intent intent = new Intent(CareCirclesListActivity.this, AddCareCircleMemberActivity.class);	
				       intent.putExtra("careCircleId", dialogCareCircleId);
				       intent.putExtra("careRecipient", isCareRecipient);
		        	   
		        	   switch (which) {
		        	   // Item 0 adds an existing user and item 1 a new one.
		        	   case 0: intent.putExtra("existingUser", true); break;
		        	   case 1: intent.putExtra("existingUser", false); break;
		        	   }
		        	   
		        	   startActivity(intent);
		           }
		    	}).setNegativeButton("Cancel", null).show();
	}

	@Override
	public void destroyed(RestfulResource restfulResource) {
		fetchCareCircles();
	}
	
	@Override
	public void downloaded(final String fileName) {
		// Each call matches one downloadImage increment; only the last pending download triggers a
		// rebuild.
		downloadCount--;
		
		if(downloadCount == 0) {
			// Rebuilds with loadListeners false, so no new downloads start and this callback does
			// not loop.
			reloadListViews();
			dismissLoading();
		}
	}

	@Override
	public void created(RestfulResource restfulResource) {
		dismissLoading();
		
		if(restfulResource instanceof CareCircle) {
			// The new circle's id is read from the "id" field of the response JSON.
			final String createdCareCircleId = restfulResource.getJson().get("id").getAsString();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					fetchCareCircles();
		        	// Prompts at once to add a recipient to the newly created circle.
		        	showCareMemberDialog( createdCareCircleId, true );
				}
				
			});
		}
	}
	
	/**
	 * Posts a rebuild to the UI thread without starting downloads, for use from non-UI callbacks.
	 */
	public void reloadListViews() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadListViews(false);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  switch(requestCode) {
	  case REQUESTS_RESULT_CODE:
		  if(resultCode == RESULT_OK) {
			  // The requests screen reporting RESULT_OK keeps the next onResume from refetching.
			  reloadData = false;
		  }
		  break;
	  case MOMENTS_RESULT_CODE: break;
	  }
	}
	
	private void sendEmailTo( String email ) {
    	if( ( email != null ) && !email.isEmpty() ) {			
    		Intent i = new Intent( Intent.ACTION_SEND );
    		// The message/rfc822 type makes the chooser offer mail apps.
    		i.setType( "message/rfc822" );
    		i.putExtra( Intent.EXTRA_EMAIL,  new String[] { email } );
    		i.putExtra( Intent.EXTRA_SUBJECT, "" );
    		i.putExtra( Intent.EXTRA_TEXT, "" );
    		try {
    			startActivity( Intent.createChooser( i, "Send mail" ) );
    		} catch ( ActivityNotFoundException ex ) {
    			// Thrown when no installed app can handle the send intent.
    			Utility.showToastMessage( this, "There are no email clients installed." );
    		}
    	} else {
    		Utility.showToastMessage( this, "The user has not specified an email address." );
    	}
	}
	
	private void call( String phoneNumber ) {
		// A null or empty number shows a toast instead of placing a call, as for email.
		if( ( phoneNumber != null ) && !phoneNumber.isEmpty() ) {
		    Intent callIntent = new Intent( Intent.ACTION_CALL );
		    // ACTION_CALL starts the call directly instead of opening the dialer first.
		    callIntent.setData( Uri.parse( "tel:" + phoneNumber ) );
			startActivity( callIntent );
		} else {
			Utility.showToastMessage( this, "The user has not specified a phone number." );
		}
	}
	
	/**
	 * Wires the action bar's new-circle icon to a dialog of circle actions.
	 */
	protected void setTopRightIcon() {
		newCircleImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
	    		AlertDialog.Builder builder = new AlertDialog.Builder(CareCirclesListActivity.this);
				// With no circles loaded, a different options array is shown; item 0 creates a
				// circle and item 1 deletes the circle on the selected page.
				builder.setItems(resources.size() > 0 ? R.array.new_care_circle_options : R.array.new_care_circle_option, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   
			        	   CareCircle cc = new CareCircle();
			        	   cc.setUserId(user.getUserId());

			        	   CareCircleController ccc = new CareCircleController();
			        	   
			        	   switch (which) {
				        	case 0: {
				        		cc.addResourceListener(CareCirclesListActivity.this);
				        		cc.setJsonStringMode("create");
				        		// New circles are always created with the name "Care Team"; the
				        		// created callback then refetches and asks for a recipient.
				        		cc.setName("Care Team");
			        	   		ccc.setCareCircle(cc);
			        	   		ccc.setAction(CareCircleController.CREATE);
				        		break;
				        	}
				        	case 1: {
				        		cc.addResourceListener(CareCirclesListActivity.this);
				        		// Deletes the circle whose page is currently selected, as tracked
				        		// by the page listener.
				        		cc.setCareCircleId(selectedCareCircleId);
				        		cc.setJsonStringMode("destroy");
				        		
			        	   		ccc.setCareCircle(cc);
			        	   		ccc.setAction(CareCircleController.DESTROY);
				        		break;
				        	}
			        	   }
			        	   // Starts the controller for either choice; with this activity
			        	   // registered, the result comes back through created or destroyed.
			        	   ccc.start();
			           }
			    	}).setNegativeButton("Cancel", null).show();
			}
		});
	}

}
