/*
 * Shows the app's landing screen. It saves the configured OEM id, sends a user with a stored
 * userId straight to OemMain, and otherwise offers sign-in or sign-up. For the IBM OEM name it
 * plays a welcome sound once per install and keeps flipping the background through a Runnable that
 * reposts itself on handler h. Other OEMs hide the flipper and show oem_icon instead. Sign-up goes
 * through validateUser, which asks IBM and Harvard OEM users for a registration code first.
 * onDestroy ends the flip loop and releases the sound player.
 */
package com.jalmeren.jalmeren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.activities.EmailSignupActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;

public class OemMainAcitivity extends Activity{
	
	private static final String TAG = "[OemMainActivity]";
	/**
	 * Delay between background flips in milliseconds: 4000 ms is 4 seconds.
	 */
	static final int ANIMATION_TIME = 4000;


	private Button btnSignIn;
	private Button btnJoin;
	
	protected ViewFlipper backgroundViewFlipper;
	protected MediaPlayer mPlayer;
	/**
	 * Created when the activity is constructed on the main thread, so posted flips run on the UI
	 * thread; onDestroy empties its queue.
	 */
	private final Handler h = new Handler();
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_harvard_main);
        
        this.btnSignIn = (Button) findViewById(R.id.sign_in);
        this.btnJoin = (Button) findViewById(R.id.join_now);
        
        backgroundViewFlipper = (ViewFlipper) findViewById(R.id.switcher);
        ImageView imageLogo = (ImageView) findViewById(R.id.imageView1);
        
        // If oem_id is missing or not a number, 0 is kept and still written to OEM_SETTINGS below.
        int oemId = 0;
        try{
        	String oemIdValue = getResources().getString(R.string.oem_id);
        	oemId = Integer.parseInt(oemIdValue);
        }catch(Exception e){
        	//If the oemId is not present then oemId remains zero.
        }
        
        try{
        	if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name))){

        		// The flag defaults to true on a fresh install and is committed as false before
        		// the sound starts, so the sound plays once per install.
        		SharedPreferences sharePrefs = getSharedPreferences("firstRun", MODE_PRIVATE);
                boolean firstRun = sharePrefs.getBoolean("firstRun", true);

                if (firstRun) 
                {
                	Editor edit = sharePrefs.edit();
                    edit.putBoolean("firstRun", false);
                    edit.commit();
                	// This is the only place mPlayer is assigned, so it stays null on later
                	// launches and for other OEMs; the button handlers wrap stop() in try/catch
                	// for that case.
                	mPlayer = MediaPlayer.create(this, R.raw.welcome_play);
                	mPlayer.start();
                }
        	}
        	
        	//Setting the OEM id to preference
        	SharedPreferences sp = getSharedPreferences("OEM_SETTINGS", MODE_PRIVATE);
	        // Written on every launch and before the redirect below, so the id is saved even when
	        // the user is already signed in.
	        Editor editor = sp.edit();
	        editor.putInt("OEM_ID", oemId);
	        editor.commit();
	        
	        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
	        String userId = settings.getString("userId", "");
	            
	        // Any non-empty userId counts as signed in. OemMain opens with CLEAR_TOP and
	        // NO_HISTORY and this screen finishes, though onCreate still runs to its end.
	        if(!"".equals(userId)){
	        	Intent intent = new Intent(this, OemMain.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	            startActivity(intent);
	            finish();	    		             
	        }
	        
        }catch(Exception e){
        }
        
        // The same OEM-name comparison chooses between the animated background and a static logo.
        if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name))){
	        // Flipping the background images
	        try {
	            Runnable r = new Runnable() {
	                @Override
	                public void run() {
	                    // The repost comes first, so the loop keeps firing every 4 s until
	                    // onDestroy removes it from h.
	                    h.postDelayed(this, ANIMATION_TIME);
	                    
	                    if(backgroundViewFlipper.getCurrentView() == backgroundViewFlipper.getRootView()){
	                    	backgroundViewFlipper.showNext();
	                    }else{
	                    	backgroundViewFlipper.showPrevious();
	                    }
	                    
	                }
	            };
	            h.postDelayed(r, ANIMATION_TIME);
	        }catch(Exception e) {
	        	e.getMessage();
	        }
        }else{
        	// For other OEMs there is no flip loop, only the OEM icon.
        	backgroundViewFlipper.setVisibility(View.GONE);
        	imageLogo.setImageResource(R.drawable.oem_icon);
        }
        
        btnSignIn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Silences the welcome sound if it is still playing before this screen is left.
				try
				{	mPlayer.stop();	}
				catch(Exception e){}
				Intent intent = new Intent(OemMainAcitivity.this, EmailSigninActivity.class);
	        	// NO_HISTORY plus finish() keep this screen off the back stack, so Back from
	        	// sign-in does not return here.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				finish();
			}
			
		});
        btnJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{	mPlayer.stop();	}
				catch(Exception e){}
				// Sign-up may need a registration code first, so the join button goes through
				// validateUser instead of starting the activity directly.
				validateUser(); 
			}
		});
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background flipping reposts itself until removed here; the welcome sound is freed.
        h.removeCallbacksAndMessages(null);
        if (mPlayer != null)
        	mPlayer.release();
    }
    
    /**
     * Decides whether sign-up needs a registration code. IBM and Harvard OEM names get a
     * password-style input dialog; every other OEM goes straight to EmailSignupActivity.
     */
    private void validateUser(){
   
        if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.ibm_oem_name)) || 
        		getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.harvard_oem_name)))
        {
	           AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                builder.setTitle(getResources().getString(R.string.oem_name));
	                builder.setMessage("Please enter Registration Code");

	                final EditText input = new EditText(this);
	                // Combining TEXT with PASSWORD variation masks the code as it is typed.
	                input.setInputType(InputType.TYPE_CLASS_TEXT | 
	                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
	                builder.setView(input);     

	                builder.setPositiveButton("OK",
	                        new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog,
	                                    int which) {

	                                Intent intent = new Intent(OemMainAcitivity.this, EmailSignupActivity.class);
	                                String value = input.getText().toString();
	                                
	                               //Match the given value against the registration ids from the resources.
	                               //Only on match the Email SIGN UP activity is launched.
	                                if(getResources().getString(R.string.ibm_oem_registration_ids).toLowerCase().contains(value.toLowerCase()) 
	                                		&& !value.isEmpty()){
	                                	startActivity(intent);
        	                    		finish();
	                                }else{
	                                	Toast.makeText(OemMainAcitivity.this, "Please enter a valid Registration code", Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        
	                        });

	                builder.setNegativeButton("Cancel",
	                        new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog,
	                                    int which) {
	                                // Cancel only closes the dialog; the user stays on the landing
	                                // screen.
	                                dialog.cancel();
	                            }
	        });	    
	        builder.show();
        }
        else
        {
        	// Other OEMs sign up with no code check.
        	Intent intent = new Intent(OemMainAcitivity.this, EmailSignupActivity.class);
        	startActivity(intent);
    		finish();
        }
           
   }
}
