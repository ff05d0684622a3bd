/*
 * Serves as the signed-in home screen: it checks the stored user id, runs one-time setup steps,
 * asks a UserController to load the profile, and builds four image-labelled lists whose taps are
 * routed by selectItem using the list index and the row position. The profile arrives in loaded(),
 * which stores its fields in preferences, can end the session on one OEM build when the
 * subscription expiry has passed, sets the welcome name and starts DownloadImageTask to fetch the
 * photo and crop it to a circle. State is shared through preferences, read and written with
 * BaseView helpers, and through the static imageUrl that the header click passes to the profile
 * screen. switchUser and signOut rewrite those preferences before restarting into this screen or
 * the login screen.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.jalmeren.jalmeren.CustomListAdapter;
import com.jalmeren.jalmeren.OemMainAcitivity;
import com.jalmeren.jalmeren.SpeechToText;
import com.jalmeren.harvardoem.FindProvidersActivity;
import com.jalmeren.jalmeren.activities.myprofile.DevicesAndAppsActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomsActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.db.reminders.ReminderDBHelper;
import com.jalmeren.jalmeren.db.reminders.ReminderSchema;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.CalendarManager;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.services.StartupReceiver;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Receives the loaded profile through the UserListener callback loaded(), after onCreate registers
 * this instance on the inherited user resource.
 */
public class OemMain extends BaseView implements UserListener{
	
	private static final String 	TAG 				= "[OemMain]";
	
	/**
	 * Dashboard icons, paired by index with the main_page_elements names inside CustomListAdapter.
	 */
	Integer[] 						mainPageImages 		= {R.drawable.watson_icon};
	Integer[] 						mainGroupImages 	= {
														   R.drawable.symptom_checker2x
															};
	
	/**
	 * Second-group icons, paired by position with the second_elements names.
	 */
	Integer[] 						secondGroupImages	= {
														R.drawable.summary_report_2x,
														R.drawable.local_clinics,
														R.drawable.telemedicine,
														R.drawable.nurse_hotline
													};
	
	/**
	 * Third-group icons, paired by position with the third_elements names, after onCreate has
	 * optionally removed the switch-back entry.
	 */
	Integer[] 						thirdGroupImages 	= {
														R.drawable.sign_out,
														R.drawable.termsofuse2x,
														R.drawable.privacy2x
														};
	
	/**
	 * Filled from string-array resources in onCreate. lvThirdGroupNames may be replaced there by a
	 * shorter copy.
	 */
	private String[] 				lvMainPageNames,
	  								lvMainGroupNames,
	  								lvMSecondGroupNames,
	  								lvThirdGroupNames;
	
	/**
	 * The dashboard plus three menu lists. Each list's click listener passes its own fixed index,
	 * 0 to 3, to selectItem.
	 */
	private ListView 				lvMainPage,
									lvMainGroup,
									lvSecondGroup,
									lvThirdGroup;
	
	protected TextView 				welcome;
	protected ImageView 			profileImage;
	/**
	 * Set in loaded() and read by the header click listener, so it stays null until a profile has
	 * loaded. Because it is static, the value also outlives this activity instance.
	 */
	static String 					imageUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oem_main);
        
        // Starts empty so that a failed preference read leads into the login redirect below.
        String userId = "";
        try {
			SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
			userId = pref.getString ("userId", "");
		} catch (Exception e1) {
		}
		
	    // With no stored user id there is no session, so the login screen is started with
	    // CLEAR_TOP and NO_HISTORY and this activity is finished.
	    if (userId.equals("")) {
			Intent intent = new Intent(this, OemMainAcitivity.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
		}

		// One-time step guarded by a stored flag: the calendar is truncated only while
		// calendarRemoved is not "true", and the flag is then set so later launches skip this
		// step.
		String calendarRemoved = restorePreferences("calendarRemoved");
		if (!calendarRemoved.equals("true")) {
			CalendarManager.truncateGenieCalendar(this);
			storePreferences("calendarRemoved", "true");
		}

		@SuppressWarnings("unused")
		ReminderDBHelper reminderDBHelper = new ReminderDBHelper(this);
		
		StartupReceiver.createCalendarAlarm(this);
		
		// The device token is never sent from an emulator. On a device it is sent only while the
		// sendDeviceToken flag is true, and the flag is then stored as false so the send happens
		// once per setting of the flag.
		boolean isEmulator = Utility.isEmulator(this);
		if(!isEmulator){
			Boolean sendDeviceToken = restorePreferencesBoolean("sendDeviceToken");
			if(sendDeviceToken==true){
				sendDeviceToken(true);
				storePreferences("sendDeviceToken", false);
			}	
		}
		
		// The loading indicator stays up until loaded() calls dismissLoading. The listener is
		// registered before the controller starts so that loaded() can receive the result.
		showLoading("Loading...");
		user.addResourceListener(this);
		UserController controller = new UserController();
	    controller.setUser(user);
	    controller.setAction(6);
	    controller.start();
		
	    // Get String resource for Main page and Menu
	    lvMainGroupNames = getResources().getStringArray(R.array.main_elements);
	    lvMSecondGroupNames = getResources().getStringArray(R.array.second_elements);
	    lvThirdGroupNames = getResources().getStringArray(R.array.third_elements);
	    lvMainPageNames = getResources().getStringArray(R.array.main_page_elements);
	    
	    // Populate header
	    welcome = (TextView)findViewById(R.id.profile_name);
	    profileImage = (ImageView)findViewById(R.id.profile_image);
	    
	    // Populate dashboard
	    CustomListAdapter adapter = new CustomListAdapter(this, lvMainPageNames, mainPageImages);
	    // The adapter shows each dashboard name with the icon at the same index.
	    lvMainPage = (ListView)findViewById(R.id.main_page);
	    lvMainPage.setAdapter(adapter);
	    
	    lvMainPage.getChildCount();
	    
	    // Populate Menu
	    adapter = new CustomListAdapter(this, lvMainGroupNames, mainGroupImages);
	    lvMainGroup = (ListView) findViewById(R.id.left_drawer);
	    lvMainGroup.setAdapter(adapter);
	    
	    adapter = new CustomListAdapter(this, lvMSecondGroupNames, secondGroupImages);
	    lvSecondGroup = (ListView) findViewById(R.id.second_group);
	    lvSecondGroup.setAdapter(adapter);
	    
	    // An empty parentCareReceiverUserId means no other account is stored to switch back to, so
	    // that label is dropped by exact text match. For example, names [A, B, Switch back to
	    // logged in user] become [A, B]. If no entry matches the text exactly, the array keeps its
	    // contents.
	    String parentCareReceiverUserId = restorePreferences("parentCareReceiverUserId");
		if(parentCareReceiverUserId.equalsIgnoreCase("")){
			// remove the switch option
			List<String> list = new ArrayList<String>();
			Collections.addAll(list, lvThirdGroupNames);
			list.remove("Switch back to logged in user");
			lvThirdGroupNames = list.toArray(new String[list.size()]);
		}
	    
	    adapter = new CustomListAdapter(this, lvThirdGroupNames, thirdGroupImages);
	    lvThirdGroup = (ListView) findViewById(R.id.third_group);
	    lvThirdGroup.setAdapter(adapter);
	    
	    // Each menu list's height is fixed to the total of its measured rows, so every row is laid
	    // out at full height.
	    setListViewHeightBasedOnChildren(lvMainGroup);
	    setListViewHeightBasedOnChildren(lvSecondGroup);
	    setListViewHeightBasedOnChildren(lvThirdGroup);
	    
	    // The action bar colour comes from a string resource. parseColor accepts forms such as
	    // #RRGGBB and throws IllegalArgumentException on any other text.
	    ActionBar actionBar = getActionBar();
	    Color osColor = new Color();
	    String stringColorId = getResources().getString(R.string.current_oem_menu_color);
	    int oemColor = osColor.parseColor(stringColorId);
	    actionBar.setBackgroundDrawable(new ColorDrawable(oemColor));
	    
	    LinearLayout app_layer = (LinearLayout)findViewById(R.id.profile_view);
	    // Tapping the header opens the profile screen with the last loaded image URL, which is
	    // null if loaded() has not yet run.
	    app_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OemMain.this, MyProfileActivity.class);
				intent.putExtra("profileImageUrl", imageUrl);
				startActivity(intent);
			}
		});
	    
	    // Every list listener below follows this pattern, differing only in the list index it
	    // passes.
	    lvMainPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(0, position);
			}
	    });
	    
	    lvMainGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(1, position);
			}
	    });
	    
	    lvSecondGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(2, position);
			}
	    });
	    
	    lvThirdGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(3, position);
			}
	    });
	    
	    if (getIntent().hasExtra("todo")) {
	    	boolean todoListItems = getIntent().getBooleanExtra("todo", false);
       		if (todoListItems) {
     			Intent intent = new Intent(this, ToDoListActivity.class);
     			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
     			startActivity(intent);
     		}
	    }
	}
    
    /**
     * Swaps the stored session between the current user and a stored care receiver, then restarts
     * this screen in a fresh task. With no stored parent id, the current user's id, email and
     * local image become the parent record; otherwise the existing parent record is read back.
     * With loggedinUser true, the parent becomes the signed-in user and the parent keys are
     * blanked; with false, email and userId are stored as empty strings. Any exception is
     * swallowed, leaving the preferences as far as they got.
     */
    private void switchUser(boolean loggedinUser){
		try{
			String userId="",email="", parentCareReceiverUserId="", parentCareReceiverEmail="", parentCareReceiverImageUrl="";
			if(restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
				parentCareReceiverUserId = user.getUserId();
				parentCareReceiverEmail = user.getEmail();
				parentCareReceiverImageUrl = restorePreferences("profileLocalImageUrl");
			}else{
				parentCareReceiverUserId = restorePreferences("parentCareReceiverUserId");
				parentCareReceiverEmail = restorePreferences("parentCareReceiverEmail");
				parentCareReceiverImageUrl = restorePreferences("parentCareReceiverLocalImageUrl");
			}
			// The parent values are copied into locals above because this clear would otherwise
			// wipe them.
			clearPreferences(false);
			storePreferences("fbScreenName", "");
			// The parent keys are written back only when a parent id is known.
			if(!parentCareReceiverUserId.equalsIgnoreCase("")){
				storePreferences("parentCareReceiverUserId",parentCareReceiverUserId);
				storePreferences("parentCareReceiverEmail",parentCareReceiverEmail);
				storePreferences("parentCareReceiverLocalImageUrl",parentCareReceiverImageUrl);
			}
			if(loggedinUser){
				storePreferences("email", parentCareReceiverEmail);
				storePreferences("userId", parentCareReceiverUserId);
				storePreferences("parentCareReceiverEmail","");
				storePreferences("parentCareReceiverUserId", "");
				storePreferences("parentCareReceiverLocalImageUrl", "");
			}else{
				storePreferences("email", email);
				storePreferences("userId", userId);
			}
			storePreferences("logged",true);
			// usage timestamp set five minutes in the past
			long userUsageTimestamp = System.currentTimeMillis();
			// Stored as a decimal string of milliseconds. For example, a current time of 1,000,000
			// ms stores 1,000,000 − 300,000 = 700,000.
			storePreferences("userUsageTimestamp", new StringBuilder(String.valueOf(userUsageTimestamp - (1000 * 60 * 5))).toString());
			
			Intent intent = new Intent(this,OemMain.class);
			// NEW_TASK combined with CLEAR_TASK drops the current back stack, so the new instance
			// reads the switched userId in its onCreate.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			
		}catch(Exception ex){
			
		}
		
	}
    
    /**
     * This BaseView entry hook, like the height and date hooks below, has no effect on this
     * screen.
     */
    @Override
	protected void handleWeightEntry(String weight) {
		
	}
    
    @Override
	protected void handleHeightEntry(String height) {
		
	}

    /**
     * Back presses are consumed with no action, so the back button cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
       
    }
    
	/**
	 * Preference writes and the start of the image download run on the calling thread. The expiry
	 * check and the welcome text are posted through runOnUiThread because they touch views and can
	 * start activities.
	 */
	@Override
	public void loaded(RestfulResource resource) {
    	// The cast assumes the resource is a UserProfile; any other type throws
    	// ClassCastException.
    	final UserProfile profile = (UserProfile)resource;
    	storePreferences("ms", ((UserProfile)resource).getMeasurementSystem());
    	storePreferences("weight", ((UserProfile)resource).getWeight());
    	storePreferences("providerId", ((UserProfile)resource).getProviderId());
    	storePreferences("providerStatus", ((UserProfile)resource).getProviderStatus());
    	storePreferences("extraData", ((UserProfile)resource).getExtraData());
    	runOnUiThread(new Runnable(){
    		public void run(){
    			// validate if user has active subscription   			
    			String swellProSubscriptionExp = ((UserProfile)resource).getSubscriptionExpiration();
				String providerId = ((UserProfile)resource).getProviderId();
				
    			// check whether this is the subscription-based OEM build
    			if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.banglalink_oem_name))) {
    				// A missing or empty expiry falls back to a fixed millisecond value, and an
    				// unparsable one keeps the same value through the catch below. A profile
    				// without a usable expiry is therefore compared against that fixed instant.
    				if(swellProSubscriptionExp==null || "".equals(swellProSubscriptionExp))
    					swellProSubscriptionExp = "1444692663000";

    				Date today = new Date();
    				Timestamp tSpExp = new java.sql.Timestamp(1444692663000L);
    				try {
    					tSpExp = new java.sql.Timestamp(Long.parseLong(swellProSubscriptionExp));
    				}catch(Exception ex){
    				}
    			
    				long sp = tSpExp.getTime();
    				long td = today.getTime();

    				// The subscription counts as expired when the expiry instant is earlier than
    				// now. For example, expiry 1,000 ms and now 2,000 ms gives 1000 < 2000, so the
    				// user is sent to the login screen.
    				boolean isSwellProExpired = sp<td;
    				// Only userId is cleared, which is the key onCreate checks before redirecting
    				// to login; all other preferences are kept.
    				if(isSwellProExpired){
    					Toast t = Toast.makeText(getApplicationContext(),
    							getResources().getString(R.string.banglalink_subscription_message),
    							Toast.LENGTH_LONG);//Log out
    					t.setDuration(Toast.LENGTH_LONG);
    					t.show();
    					storePreferences("userId", "");
    					Intent intent = new Intent(OemMain.this, OemMainAcitivity.class);
    					intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    					startActivity(intent);
    					finish();
    				}
    			}
				
				String welcome_text = "";
				
				String screenName = profile.getScreenName();
				
				// A screen name equal to the text "null", ignoring case and surrounding spaces, is
				// not shown.
				if(!screenName.trim().equalsIgnoreCase("null")){
					welcome.setText(welcome_text+screenName);
				}
				// Later sources override earlier ones: a non-empty stored fbScreenName, while
				// logged is "true", replaces the profile name, and an fbParams extra replaces
				// both.
				if(restorePreferences("fbScreenName")!=null&&!restorePreferences("fbScreenName").equals("")&&restorePreferences("logged").equals("true")){
					welcome.setText(welcome_text+restorePreferences("fbScreenName"));
				}
				if(getIntent().hasExtra("fbParams")){
					JsonParser parser = new JsonParser();
					String content = getIntent().getExtras().getString("fbParams");
					JsonObject json = parser.parse(content).getAsJsonObject();
					// A Gson string element's toString keeps its JSON quotes, so "xyz" would
					// display with quotes unless they are stripped here.
					welcome.setText(welcome_text+json.get("fbScreenName").toString().replace("\"", ""));
				}
		    }
    	});
    	// Stored before the download starts so the header click can forward it. loadProfileImage
    	// skips an empty URL.
    	imageUrl = profile.getImageURL();
    	loadProfileImage(imageUrl);
    	storePreferences("profileImageUrl", imageUrl);
    	// The loading indicator is dismissed as soon as the download has been started, not when it
    	// finishes.
    	dismissLoading();
    }
   
    /**
     * Routes a tap by list index and row position; a position with no case does nothing. For
     * example, list 3, row 3 calls switchUser(true), which makes the stored care receiver the
     * signed-in user again.
     */
    private void selectItem(int listView, int item) {
		switch (listView) {
		case 0:		// Dashboard list
			switch (item) {
			case 0:
				Intent intent = new Intent(this, SpeechToText.class);
				startActivity(intent);
				break;
			}
			break;
		case 1:		// Main Menu list
			switch (item) {
		    case 0:
		    	Intent intent = new Intent(this, SymptomsActivity.class);
				startActivity(intent);
		      break;
		    case 1:
		    	Intent intent1 = new Intent(this, PersonalHealthRecords.class);
				startActivity(intent1);
		      break;
		    case 2:
		  		Intent intent2 = new Intent(this, HealthInformation.class);
		  		startActivity(intent2);
		      break;
		    case 3:
		    	Intent intent3 = new Intent(this, FindProvidersActivity.class);
				startActivity(intent3);
		      break;
			}
	    	break;
		case 2:		// Second Group
			switch (item) {
		    case 0:
		    	openWebView("https://www.health-app.example/oem/partner/overview.html", "Overview", R.drawable.summary_report_2x);
		      break;
		    // Opens the same provider search screen as row 3 of the main menu.
		    case 1:
		    	// Find Providers
		    	Intent intent1 = new Intent(this, com.jalmeren.harvardoem.FindProvidersActivity.class);
		    	startActivity(intent1);
		      break;
		    case 2:
		    	// Shows an information dialog only; its OK button displays a toast and starts no
		    	// other app.
		    	launchHealthOnline();
		      break;
		    case 3:
		    	// Asks for confirmation before the call is placed.
		    	makeNurseCall();
		      break;
		    case 4:
				Intent intent2 = new Intent(this, DevicesAndAppsActivity.class);
				startActivity(intent2);
				break;
			}
	    	break;
		case 3:		// Third Group
			switch (item) {
			case 0:
				signOut();
				break;
			case 1:
				// Term of Use
				openWebView("https://www.health-app.example/oem/partner/termsofuse.html", "Details of Partner Study", R.drawable.summary_report_2x);
				break;
			case 2:
				// Privacy Policy
				openWebView("http://www.health-app.example/mobile/PrivacyPolicy.html", "Privacy", R.drawable.summary_report_2x);
				break;
			case 3:
				boolean loggedinUser =true;
				switchUser(loggedinUser);
				break;
			}
			break;
		}
	}
    
    /**
     * Only the OK button changes state; Cancel just closes the dialog.
     */
    private void signOut() {
    	AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Sign out");
		adb.setMessage("Are you sure you want to sign out?");
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// reset preferences and move to login page
				clearPreferences(true);
				// The signed-out user's reminders and their notifications go too.
				new ReminderSchema().deleteAll();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
				// This screen is finished after the login screen starts, so pressing back on the
				// login screen does not return here.
				Intent intent = new Intent(OemMain.this, OemMainAcitivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				finish();
			}});
		adb.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
			adb.show();
	}
    
    @Override
	protected void handleDateEntry(Calendar c) {}
    
    /**
     * Fetches a bitmap off the UI thread and hands it, cropped to a circle, to the given ImageView
     * on the UI thread. A failed fetch or decode yields null, which getCroppedBitmap passes
     * through, so setImageBitmap(null) clears the view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            // decodeStream returns null for data it cannot decode.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // 100 is passed as the radius argument, which getCroppedBitmap uses as the output
            // width and height in pixels.
            bmImage.setImageBitmap(getCroppedBitmap(result,100));
        }
    }
	
	/**
	 * An empty URL starts no download and leaves the current image in place.
	 */
	private void loadProfileImage(String profileImageUrl) {
		if (!profileImageUrl.equalsIgnoreCase("")) {
			new DownloadImageTask((ImageView) findViewById(R.id.profile_image)).execute(profileImageUrl);
		}
	}
	
	/**
	 * Scales the bitmap to a radius-by-radius square, draws a filled circle, then paints the
	 * bitmap with SRC_IN so that only pixels inside the circle keep the picture. For example,
	 * radius 100 gives a 100 by 100 output with a circle of radius 50.1 centred at (50.7, 50.7).
	 * Null input, or any exception, returns null.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
	   Bitmap sbmp;
	   
	   if(bmp == null)
		   return null;
	   
	   try{
		   if(bmp.getWidth() != radius || bmp.getHeight() != radius) {
		        // With filter set to false, scaling uses nearest-neighbour sampling.
		        sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		   } else{
			    sbmp = bmp;
		   }
		   
		   Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
		            sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		   Canvas canvas = new Canvas(output);
	
		   final int color = Color.parseColor("#BAB399");
		   final Paint paint = new Paint();
	       final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());
	
	       paint.setAntiAlias(true);
	       paint.setFilterBitmap(true);
	       paint.setDither(true);
	       // Fully transparent background, so the corners outside the circle stay transparent in
	       // the ARGB_8888 output.
	       canvas.drawARGB(0, 0, 0, 0);
	       paint.setColor(color);
	       canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getHeight() / 2 + 0.7f, sbmp.getWidth() / 2 + 0.1f, paint);
	       // SRC_IN keeps the source bitmap only where the circle already has alpha, so the
	       // circle's fill colour does not show through the picture.
	       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	       canvas.drawBitmap(sbmp, rect, rect, paint);
	
	       return output;
	   }catch(Exception ex){
		   
	   }
	   
	   return null;
    }
	
	/**
	 * Measures every row through the adapter and sets the list height to the rows' total plus one
	 * divider between each pair of rows. For example, three 48 px rows with a 2 px divider give
	 * 144 + 2 × 2 = 148 px. A list with no adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so an adapter that recycles
            // views can reuse one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Applying the new params and requesting layout makes the list take the computed height on
        // the next layout pass.
        listView.requestLayout();
    }
	
	/**
	 * Informational dialog; neither button launches anything, and OK only shows a toast.
	 */
	private void launchHealthOnline() {
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Anthem Health Online");
		adb.setMessage("Connect with a doctor right away 24 hours a day, 7 days a week online without an appointment. You can use the LiveHealth Online app for iOS or Android or your computer’s webcam. The most common problems they treat are sinusitis, bronchitis, urinary tract infections, and rashes. What you could expect to pay: Free, yes free for all Example Corp employees except those who have a HSA (health savings account). For those without a HSA it is $49.");
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(OemMain.this, "Please launch Health Online App.", Toast.LENGTH_LONG).show();
			}});
		adb.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		adb.show();
	}
	
	/**
	 * ACTION_CALL dials straight away without a dialer step. It needs the CALL_PHONE permission,
	 * and without that permission startActivity throws SecurityException.
	 */
	private void makeNurseCall(){
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("When to call NurseLine?");
		adb.setMessage("This is a \"Free service for Example Corp employees.\" Call the 24/7 NurseLine to talk with a live nurse from Anthem who can answer your health questions and advise what care option may be best for your situation.");
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("Call Nurse", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
            	callIntent.setData(Uri.parse("tel:18005550100"));
            	startActivity(callIntent);
			}});
		adb.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		adb.show();
	}
}
