/*
 * Serves as the entry screen: when already logged in it forwards to OemMain, otherwise it animates
 * a background flipper and switches a menu flipper between the main, sign-in and sign-up panels.
 * Email sign-in opens EmailSigninActivity directly. Email sign-up first goes through a
 * terms-of-service screen whose result is handled in onActivityResult. Facebook paths open a
 * session, fetch the user and sign in through UserController, with signedUp and error receiving
 * the controller's results.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.services.CalendarService;
import com.jalmeren.jalmeren.views.MainView;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MainActivity extends MainView {
	
	
	/**
	 * LOGIN_EMAIL is the result code the terms screen returns for request 44 to continue to email
	 * sign-up.
	 */
	static final int LOGIN_EMAIL = 201, LOGIN_FACEBOOK = 202;
	public boolean permissionDenied;
	static final int ANIMATION_TIME = 6000;
	/**
	 * Types passed to startFacebookLogin to choose between the sign-in and sign-up paths.
	 */
	static final int SIGNIN = 101, SIGNUP = 102;
	/**
	 * Facebook read permissions that getReadPermissions checks for; all of them must be granted
	 * before sign-up continues.
	 */
	private List<String> readPermissions = Arrays.asList("email", "user_birthday");
	public boolean emailAllowed = false;
	private final Handler handler = new Handler();
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch from a notification carries schedule_id; a positive id cancels that
        // notification, and a zero or missing id is ignored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int schedule_id = extras.getInt("schedule_id", 0);
            if(schedule_id > 0){
                CalendarService.cancelNotification(schedule_id, this);
            }
        }

        BugSenseHandler.initAndStartSession(getBaseContext(), "YOUR_BUGSENSE_API_KEY");

    	
        if(isLoggedIn()){
            Intent intent = new Intent(this, OemMain.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so back cannot return to this
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
	        Runnable flipRunnable = new Runnable(){
		        @Override
		        public void run(){
		            // Reposting first keeps the flip repeating every ANIMATION_TIME ms (6 s) until
		            // onDestroy removes the callbacks.
		            handler.postDelayed(this, ANIMATION_TIME);
	  				if(backgroundViewFlipper.getCurrentView() == backgroundViewFlipper.getRootView()) {
	  				    backgroundViewFlipper.showNext();
	  				} else {
	  				    backgroundViewFlipper.showPrevious();
	  				}
		        }
	        };
	        handler.postDelayed(flipRunnable, ANIMATION_TIME);
	        
		 	loginButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			// Forward moves slide in from the right, and the shared back listener below
	    			// uses the mirrored animations.
	    			menuViewFlipper.setInAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.right_in));
	    			menuViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.left_out));
	    			menuViewFlipper.setDisplayedChild(menuViewFlipper.indexOfChild(signinView));
	    		}
	    	});
		 	
		 	signupButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			menuViewFlipper.setInAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.right_in));
	    			menuViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.left_out));
	    			menuViewFlipper.setDisplayedChild(menuViewFlipper.indexOfChild(signupView));
	    		}
	    	});
		 	
		 	
		 	View.OnClickListener backClickListener = new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			menuViewFlipper.setInAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.left_in));
	    			menuViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.right_out));
	    			menuViewFlipper.setDisplayedChild(menuViewFlipper.indexOfChild(mainView));
	    		}
	    	};
	    	
		 	signinBack.setOnClickListener(backClickListener);
		 	signupBack.setOnClickListener(backClickListener);
	    	
	    	emailLoginButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	        		Intent intent = new Intent(MainActivity.this, EmailSigninActivity.class);
	        		// NO_HISTORY keeps the sign-in screen out of the back stack once it is left.
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        		startActivity(intent); 
	    		}
	    	});
        	
        	emailSignupButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			showTermsOfService("email");
	    		}
	    	});
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; while it is true, the Facebook sign-up path is skipped.
        permissionDenied = false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background flipping reposts itself until removed here.
        handler.removeCallbacksAndMessages(null);
    }
    
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory( Intent.CATEGORY_HOME );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        
        startActivity(intent);
    } 
    
    private void showTermsOfService(String loginType){
        Intent intent = new Intent(MainActivity.this, TermsOfUseActivity.class);
        intent.putExtra("loginType", loginType);
        // Request code 44 is the one matched in onActivityResult.
        startActivityForResult(intent, 44);
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// For the terms screen only LOGIN_EMAIL continues, and any other result leaves the user
    	// here.
    	if(requestCode == 44){
    		if(resultCode == LOGIN_EMAIL){
        		Intent intent = new Intent(this, EmailSignupActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		startActivity(intent);    			
    		}
    	}else{
    		// Every other request code goes to the active Facebook session, which needs it to
    		// finish its login and permission flows.
    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    	}
    }
    
    private void mainSignin(GraphUser fbUser){

    	this.user = new User();
        // Appending "" turns a missing email into the text "null", which the check below filters
        // out.
        String m_email = fbUser.asMap().get("email") + "";
        if(!m_email.equalsIgnoreCase("null")){
            this.user.setEmail(m_email);
        }

        // Leaves this activity as the only listener for the controller's result.
        this.user.clearResourceListeners();

    	this.user.setFacebookId(fbUser.getId());
    	this.user.addResourceListener(this);

    	UserController userController = new UserController();
    	userController.setUser(this.user);
    	userController.setAction(UserController.FACEBOOK_SIGN_IN);
    	userController.start();
    	
    	showLoading("Signing in using Facebook...");
    }

    
    private void mainSignup(){

    }
    
    private void startFacebookLogin(final int type) {
    	// Passing true lets the session show the login UI; when the callback runs, the logged-in
    	// user is fetched and routed by type.
    	Session.openActiveSession(this, true, new Session.StatusCallback() {
    		@Override
    		public void call(Session session, SessionState state, Exception exception) {
    			Request.executeMeRequestAsync(session,
    					new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser fbUser, Response response) {
						// A failed request yields a null user and is ignored.
						if (fbUser != null) {
	    					switch(type){
	    					case SIGNIN:
	        	            	showLoading("Signing in using Facebook...");
	        	            	mainSignin(fbUser);
	        	            	break;
	    					case SIGNUP:
								if(!permissionDenied){
		        	            	showLoading("Signing up using Facebook...");
		        	            	mainSignup();
								}
	        	            	break;
	    					}
						}
					}
    			}); // instantiate and execute user request
    		}
    	});
    }
    
    @Override
    public void signedIn(User user) {
	}				
	
	@Override
	public void signedUp(final User user){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Proceeds only when getReadPermissions found the permissions granted; otherwise
				// nothing happens.
				if(emailAllowed ){
					JsonObject readUser = new JsonObject();
					setFacebookData(readUser);
				    // Preferences are written before the profile screen opens, and that screen is
				    // marked as a first visit.
				    storeBasicData(user); //store basic data for the user

					Intent intent = new Intent(MainActivity.this, MyProfileActivity.class);
					intent.putExtra("firstTime",true);
					MainActivity.this.startActivity(intent);
					MainActivity.this.overridePendingTransition(R.anim.top_in, R.anim.bottom_out);			
					
				}
			}
		});
	}
	
	@Override
	public void signedOut(User user) {
	
	}
	
	@Override
	public void error(RestfulResource resource) {
    	// Shows the server error and restarts MainActivity; CLEAR_TOP removes any activities above
    	// an instance already in the task.
    	final String message = resource.getRemoteError();
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Utility.showToastMessage(MainActivity.this, message);
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	
	public void getReadPermissions(){
		Session session = Session.getActiveSession();

		// Nothing happens without an open session.
		if (session != null && session.isOpened()) {
		    // Check for read permissions    
		    List<String> permissions = session.getPermissions();
		    if (!isSubsetOf(readPermissions, permissions)) {
		        try{
		            Session.NewPermissionsRequest newPermissionsRequest = new Session
		                    .NewPermissionsRequest(this, readPermissions);
		            // Requesting permissions hands control to Facebook, whose answer comes back
		            // through onActivityResult.
		            session.requestNewReadPermissions(newPermissionsRequest);
		        }catch(Exception e){e.printStackTrace();}
		    }else{
		    	emailAllowed = true;
		    	mainSignup();
		    }
		}	
	}
	
	/**
	 * Returns true when every element of subset is in superset, so an empty subset gives true.
	 * Checking email and user_birthday against only email gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

	public void setFacebookData(JsonObject readUser){
	}
	
	public void storeBasicData(User u){
		storePreferences("email", u.getEmail());
		storePreferences("userId", u.getUserId());
		storePreferences("logged", true);
		// Stored as a string timestamp 5 minutes (300000 ms) before now.
		storePreferences("userUsageTimestamp", (System.currentTimeMillis()-(5*60*1000))+"");
		// When the saved email equals passcode_email ignoring case, passcode_email_pwd is copied
		// into passcode.
		if(restorePreferences("email").equalsIgnoreCase(restorePreferences("passcode_email"))){
			storePreferences("passcode", restorePreferences("passcode_email_pwd"));
		}
	}
}
