/*
 * Shows and edits the user's profile in two modes, chosen by the boolean intent extra "firstTime".
 * Outside first-time mode, onCreate asks UserController to load the profile, and loaded() fills
 * the form and records height and weight baselines. In first-time mode the form is filled from
 * intent extras and Facebook parameters, and many rows are hidden. Save runs as a chain of
 * callbacks: an optional image upload reaches created(), then fetchUserProfileData sends an
 * update, then updated() records changed height and weight vitals or a care circle membership, and
 * created() finishes the save. Picking a photo restarts this activity and carries the form's
 * values across in "current..." extras.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TableRow;

import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.controllers.FileUploadController;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.FileUpload;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.myprofile.MyProfileView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyProfileActivity extends MyProfileView {
	private static final String TAG = "[MyProfileActivity]";
	
	/**
	 * Read from the intent in onCreate and passed on when the activity restarts after a photo
	 * pick. It hides rows, drops the Cancel item and the pregnancy row, changes the back key's
	 * behaviour and turns off updateDirectEmail.
	 */
	Boolean firstTime = false;
	/**
	 * Height and weight baselines in US units (inches, and the US weight string), set in loaded().
	 * updated() compares against them to decide whether to record vitals. Until loaded() runs they
	 * stay 0 and empty.
	 */
	int currentHeight = 0;
	String currentWeight = "";
	/** Set by the first result of a save that opens OemMain, so a second vital's does not open it again. */
	private final AtomicBoolean homeOpened = new AtomicBoolean();
	
	/**
	 * Empty means no new image was picked, and Save then skips the upload. It is set from the
	 * picker result or from the "imageFilePath" extra after a restart.
	 */
	private String imageFilePath = "";
	/**
	 * The care circle fields are filled only in first-time mode, from extras. The user's id
	 * replaces the stored userId in both the upload and the profile save.
	 */
	private Boolean isCareCircleUser = false;
	private User careCircleUser;
	private String careCircleId;
	private Boolean  careRecipient;
	/**
	 * Image URL of the stored profile, set in loaded(). When it is non-empty, fetchUserProfileData
	 * sends it in place of its imageUrl argument.
	 */
	private String _profileImageUrl = "";
	/**
	 * The language dialog sets "1" or "2". "2" is shown as Spanish and any other value as English.
	 */
	private String languageId = "0";
	private Boolean directEmailAddressSpecified = false;
	/**
	 * Kept in a field so loaded() can attach the same listener again after filling the form.
	 */
	private RadioGroup.OnCheckedChangeListener unitListener;
	
	/**
	 * Registers all view listeners after choosing the data source. First-time mode fills the form
	 * locally, and any other mode starts an asynchronous profile load whose result arrives in
	 * loaded() or error().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In first-time mode the indicator is dismissed at once. Otherwise it stays up until
		// loaded() or error() dismisses it.
		this.showLoading("Downloading Profile...");
		
		if (this.getIntent().hasExtra("firstTime") && this.getIntent().getBooleanExtra("firstTime", false)) {
			this.dismissLoading();
			this.firstTime = true;
			// Adding "" turns a null preference into "null", so only the exact text "true" counts
			// as logged in.
			if((restorePreferences("logged")+"").equals("true")) {
				this.populateProfileByFacebook();		
			}
			
			if (this.getIntent().hasExtra("careCircles")) {
				this.isCareCircleUser = this.getIntent().getBooleanExtra("careCircles", false);
			}
			
			if (this.isCareCircleUser) {
				this.careCircleUser = new User();
				// Builds a separate User from extras. Only its id and email are read later, by the
				// upload, the profile save and the membership request.
				this.careCircleUser.setUserId(this.getIntent().getExtras().getString("userId"));
				this.careCircleUser.setEmail(this.getIntent().getExtras().getString("userEmail"));
				this.careCircleUser.setPassword(this.getIntent().getExtras().getString("userPassword"));
				this.careCircleId = this.getIntent().getExtras().getString("careCircleId");
				this.careRecipient = this.getIntent().getBooleanExtra("careRecipient", false);
			}
			
			// After a photo-pick restart this refills the form from the "current..." extras.
			this.checkCurrentScreenNameForPhotoUpload();
		} else {
			// The activity must be a listener before start(), so the loaded profile reaches
			// loaded() or the failure reaches error().
			user.addResourceListener(this);
			UserController userController = new UserController();
			userController.setUser(user);
			userController.setAction(UserController.LOAD_PROFILE);
			userController.start();
		}
		// First-time mode shows only the basic identity and address fields. Unit, height, weight,
		// blood type, language, pregnancy, the separators, the direct email label and the bottom
		// items are hidden.
		this.tableRowUnit.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.tableRowHeight.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.tableRowWidth.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.tableRowBloodType.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.tableRowLanguage.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.tableRowPregnant.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.graySep1.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.graySep2.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.layoutDirectEmailLabel.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.layoutBottomItems.setVisibility(this.firstTime?View.GONE:View.VISIBLE);
		this.populateProfileByFacebook();
		
		this.userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickDialog();
			}
		});
	
		this.height.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				
				// The unit radio decides whether the height picker works in metric (true) or US.
				// With neither radio checked, nothing opens.
				if (unitUs.isChecked()) {
					heightEntry(false, height.getText().toString());
				} else if (unitMetric.isChecked()) {
					heightEntry(true, height.getText().toString());
				}
			}
		});
		
		this.weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				
				if (unitUs.isChecked()) {
					weightEntry(false, weight.getText().toString());
				} else if (unitMetric.isChecked()) {
					weightEntry(true, weight.getText().toString());
				}
			}
		});
		
		this.bloodType.setOnClickListener(this.handleClick(R.layout.bloodtype_wheel));
		
		this.birthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				// If the field is empty or cannot be parsed, dateOfBirth keeps the current time,
				// so the picker opens on today.
				Calendar dateOfBirth = Calendar.getInstance();
				try {
					dateOfBirth.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(birthDate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				birthDateEntry(true, dateOfBirth, "Date Entry");
			}
		});
		
		this.gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handlePregnancy();
			}
		});
		
		if(this.firstTime){
			changePasswordTable.setVisibility(View.GONE);
		}
		
		this.gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handlePregnancy();
			}
		});
		
		// The assignment stores the listener in unitListener as well as attaching it. Switching
		// units converts the current weight and height text.
		this.unitSystem.setOnCheckedChangeListener(unitListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handleUnitSystem(weight.getText().toString(), height.getText().toString());
			}
		});
		this.userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickDialog();
			}
		});
		
		this.changePasswordTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toChangePassword = new Intent(MyProfileActivity.this, ChangePasswordActivity.class);
				startActivityForResult(toChangePassword, 1);
			}
		});
		
		// These fields are not focusable, so a tap runs the click listeners that open pickers
		// instead of bringing up the keyboard.
		this.birthDate.setFocusable(false);
		this.height.setFocusable(false);
		this.weight.setFocusable(false);
		this.bloodType.setFocusable(false);
		
		// A Facebook screen name in preferences hides the change-password row. Adding "" maps null
		// to "null", which is excluded together with the empty string.
		if(!(restorePreferences("fbScreenName") + "").equals("") && !(restorePreferences("fbScreenName") + "").equals("null")) changePasswordTable.setVisibility(View.GONE);
		if(!restorePreferences("email").isEmpty()) { this.email.setText(restorePreferences("email")); }
		// After a restart from the photo picker, the new image is shown in place of the stored
		// one.
		if (this.getIntent().hasExtra("imageFilePath")) {
			this.setProfileImageFronIntent();
		}
		
		// In care circle mode the email field shows the member's email from the intent, replacing
		// the stored email set just above.
		if (this.isCareCircleUser) {  
			this.email.setText(this.getIntent().getExtras().getString("userEmail"));
		}
		
		this.tableRowLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyProfileActivity.this)
				.setTitle("Select Language")
				.setItems(R.array.language_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int index) {
						 // Item 0 stores "1" (English) and item 1 stores "2" (Spanish). Any other
						 // index leaves languageId unchanged.
						 switch(index) {
						 	case 0: 
						 		languageId = "1";
						 		break;
						 	case 1: 
						 		languageId = "2";
						 		break;
						 }
						 language.setText(languageId.equalsIgnoreCase("2") ? "Spanish" : "English");
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
			}
		});
	}
	
	/**
	 * Check current Screen Name and auto-fill data if from Photo Upload
	 *  
	 * */
	private Boolean checkCurrentScreenNameForPhotoUpload() {
		// Fills the form only when the "currentScreename" extra is present and the screen name
		// field is still empty. It returns whether it filled anything. It reads the keys that
		// onActivityResult writes as a set, and "currentGender", "currentMeasurementSystem" and
		// "currentLanguage" must be present, because equalsIgnoreCase is called on them.
		Boolean currentScreenName = false;
		if (getIntent().hasExtra("currentScreename") && screenName.getText().toString().equals("")) {
			screenName.setText(getIntent().getExtras().getString("currentScreename"));
			currentScreenName = true;
			firstName.setText(getIntent().getExtras().getString("currentFirstName"));
			lastName.setText(getIntent().getExtras().getString("currentLastName"));
			birthDate.setText(getIntent().getExtras().getString("currentBirthDate"));
			// Gender "0" checks male and "1" checks female. Any other value leaves both unchecked.
			genderMale.setChecked(getIntent().getExtras().getString("currentGender").equalsIgnoreCase("0") ? true : false);
			genderFemale.setChecked(getIntent().getExtras().getString("currentGender").equalsIgnoreCase("1") ? true : false);
			handlePregnancy();
			
			address.setText(getIntent().getExtras().getString("currentAddress"));
			city.setText(getIntent().getExtras().getString("currentCity"));
			state.setText(getIntent().getExtras().getString("currentState"));
			zipCode.setText(getIntent().getExtras().getString("currentZipcode"));
			country.setText(getIntent().getExtras().getString("currentCountry"));
			cellPhone.setText(getIntent().getExtras().getString("currentCellNumber"));
			profileEmail.setText(getIntent().getExtras().getString("currentProfileEmail"));
			unitMetric.setChecked(getIntent().getExtras().getString("currentMeasurementSystem").equalsIgnoreCase("1") ? true : false);
			unitUs.setChecked(getIntent().getExtras().getString("currentMeasurementSystem").equalsIgnoreCase("0") ? true : false);
			languageId = getIntent().getExtras().getString("currentLanguage");
			language.setText(languageId.equalsIgnoreCase("2") ? "Spanish" : "English");
			
			height.setText(getIntent().getExtras().getString("currentHeight"));
			weight.setText(getIntent().getExtras().getString("currentWeight"));
			bloodType.setText(getIntent().getExtras().getString("currentBloodType"));
			
			directEmail.setText(getIntent().getExtras().getString("currentDirectEmail"));
			secretCode.setText(getIntent().getExtras().getString("currentSecretCode"));
		}
		
		return currentScreenName;
	}
	
	/**
	 * Item 0 calls openImageFile with 256 by 256. Item 1 starts the camera with request code 100,
	 * which onActivityResult handles together with 200. Both items cancel pending posts of
	 * userPasscodeRunnable on userPasscodeHandler before leaving the screen.
	 */
	private void showPickDialog() {
		new AlertDialog.Builder(MyProfileActivity.this)
		.setItems(R.array.get_image_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						openImageFile(true, 256, 256);
						userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
						break;
					case 1:
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent,100);
						userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
						break;
				}			
			}
		}).show();
	}
	
	/**
	 * Auto populate profile fields based on FBParams
	 * 
	 * */
	public void populateProfileByFacebook() {
		// Does nothing without the "fbParams" extra. The JSON screen name, with its quotes
		// stripped, is replaced at once by the stored "fbScreenName" preference.
		if(this.getIntent().hasExtra("fbParams")) {
			JsonParser jsonParser = new JsonParser();
			JsonObject profileFbParams =  jsonParser.parse(this.getIntent().getExtras().getString("fbParams")).getAsJsonObject();
				
			screenName.setText((""+profileFbParams.get("fbScreenName")).replace("\"",""));
			screenName.setText(restorePreferences("fbScreenName"));
			
			if((restorePreferences("birthday")!=null && !restorePreferences("birthday").equals("")) 
					&& !(restorePreferences("birthday").equals("null"))){

				// The stored birthday is in "MM/dd/yyyy" and is shown as "MMM dd, yyyy" in the
				// device's language, as the save reads it back, e.g. "03/07/1985" becomes
				// "Mar 07, 1985" in English. A parse failure leaves the field unchanged.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
				
				SimpleDateFormat dateParser = new SimpleDateFormat("MM/dd/yyyy");	
				
				Calendar dateOfBirth = Calendar.getInstance();	
				try {
					dateOfBirth.setTime(dateParser.parse(this.restorePreferences("birthday")));
					birthDate.setText(dateFormatter.format(dateOfBirth.getTimeInMillis()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
				
			// A gender preference of "Female", in any case, selects "1". Any other non-empty value
			// other than "null" selects "0".
			if((restorePreferences("gender")!=null && !restorePreferences("gender").equals("")) 
						&& !(restorePreferences("gender").equals("null"))){
					
				if(this.restorePreferences("gender").equalsIgnoreCase("Female")) {
					this.setGender("1");
				}
				else {
					this.setGender("0");
				}
			}		
			this.handlePregnancy();
		}
	}
	/**
	 * Request code 1 is the password change, 100 the camera and 200 the other image source. Code 2
	 * is used when this activity is started again, and it reshows an image passed in by extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==1) {
			if (resultCode == RESULT_OK) {
				Utility.showToastMessage(this, "Password successfully changed");
			}
		} else if(requestCode == 200 || requestCode == 100){
			if (resultCode == RESULT_OK) {
				try {
					Bitmap bitmap = null;
					Boolean allowRotation = true;
					
					int orientation = 0;
					
					// When the result carries a URI, a path that exists as a file is used as is
					// and blocks the camera thumbnail below. Otherwise the full bitmap is loaded
					// through the ContentResolver.
					if(data.getData() != null ) {
						
						// Use the file directly if it exists, otherwise load the bitmap
						// through the ContentResolver
						this.imageFilePath = data.getData().getPath();
						File fileImage = new File(imageFilePath);
						if(fileImage.exists()){
							allowRotation = false;
						}else{
							Uri  dataUri = data.getData();
							bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),dataUri);	
						}
						
						// On Samsung devices the ORIENTATION column is read from the media store.
						// It stays 0 when the query returns null or no row, and it is later passed
						// as "imageOrientation".
						if(Utility.isSamsung()){
							String[] arrCol = {MediaStore.Images.ImageColumns.ORIENTATION};

							Uri imageUri = data.getData();
							Cursor cur = managedQuery(
								imageUri,
								arrCol, // Which columns to return
								null,       // WHERE clause; which rows to return (all rows)
								null,       // WHERE clause selection arguments (none)
								null); // Order-by clause (none)
							if(cur != null){
								if(cur.moveToFirst()) {
									orientation = cur.getInt(cur.getColumnIndex(arrCol[0]));
								}
							}
						}
					}
					
					//Check if image comes from Intent CAMERA
					if(allowRotation && data.hasExtra("data")){
						Bundle extras = data.getExtras();
						bitmap = (Bitmap) extras.get("data");
					}
					
					// If Bitmap exists, store image and convert it to URI
					if(bitmap != null){
						this.imageFilePath = Utility.getRealPathFromURI(Utility.getImageUri(this, bitmap), this);
						bitmap.recycle();
						System.gc();
					}
					
					// Restarts this activity with the original extras plus the picked image and
					// every form value, then finishes this instance. The new instance refills the
					// form through checkCurrentScreenNameForPhotoUpload. Gender is written as "0"
					// only when male is checked, so an unchecked pair comes back as female.
					Intent myProfileIntent = new Intent(MyProfileActivity.this, MyProfileActivity.class);
					myProfileIntent.putExtras(getIntent().getExtras());
					myProfileIntent.putExtra("imageFilePath", this.imageFilePath);
					myProfileIntent.putExtra("imageOrientation", orientation + "");
					myProfileIntent.putExtra("fromCamera",(requestCode == 100));
					myProfileIntent.putExtra("firstTime", firstTime);
					
					myProfileIntent.putExtra("currentFirstName", this.firstName.getText().toString());
					myProfileIntent.putExtra("currentLastName", this.lastName.getText().toString());
					myProfileIntent.putExtra("currentScreename", this.screenName.getText().toString());
					myProfileIntent.putExtra("currentBirthDate", this.birthDate.getText().toString());
					myProfileIntent.putExtra("currentGender", this.genderMale.isChecked() ? "0" : "1");
					myProfileIntent.putExtra("currentAddress", this.address.getText().toString());
					myProfileIntent.putExtra("currentCity", this.city.getText().toString());
					myProfileIntent.putExtra("currentState", this.state.getText().toString());
					myProfileIntent.putExtra("currentZipcode", this.zipCode.getText().toString());
					myProfileIntent.putExtra("currentCountry", this.country.getText().toString());
					myProfileIntent.putExtra("currentCellNumber", this.cellPhone.getText().toString());
					myProfileIntent.putExtra("currentProfileEmail", this.profileEmail.getText().toString());
					myProfileIntent.putExtra("currentMeasurementSystem", this.unitMetric.isChecked() ? "1" : "0");
					myProfileIntent.putExtra("currentLanguage", this.languageId);
					
					myProfileIntent.putExtra("currentHeight", this.height.getText().toString());
					myProfileIntent.putExtra("currentWeight", this.weight.getText().toString());
					myProfileIntent.putExtra("currentBloodType", this.bloodType.getText().toString());
					
					myProfileIntent.putExtra("currentDirectEmail", this.directEmail.getText().toString());
					myProfileIntent.putExtra("currentSecretCode", this.secretCode.getText().toString());
					
					startActivityForResult(myProfileIntent, 2);
					this.finish();
				} catch(Exception e){
					e.printStackTrace();
					TestFlight.log("MyProfileActivity image crash 1: " + resultCode);
					TestFlight.log("MyProfileActivity image crash 2: " + requestCode);  
				}
			}
		} else if (requestCode == 2) {
			if (this.getIntent().hasExtra("imageFilePath")) {
				this.setProfileImageFronIntent();
			}
		}
	}
	
	/**
	 * Cancel is offered only outside first-time mode. Save is always present.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!this.firstTime) menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	/**
	 * Items are matched by title text, so the titles here must match those added in
	 * onCreateOptionsMenu. With no new image, the profile is saved directly and the empty path
	 * serves as the image URL. Otherwise the upload runs first and created() continues the save.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Save")) {
			if(this.imageFilePath.isEmpty()) { fetchUserProfileData(this.imageFilePath); }
			else { fetchUserProfileImage(); }
		}
		
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) finish();
		return false;
	}
	
	/**
	 * Uploads the image at imageFilePath. A care circle member's id replaces the user's, and the
	 * finished upload reaches created() as a FileUpload.
	 */
	private void fetchUserProfileImage() {
		FileUpload fileUpload = new FileUpload();
		fileUpload.setUser(this.user);
		if (this.isCareCircleUser) fileUpload.setUserId(this.careCircleUser.getUserId());
		fileUpload.addResourceListener(this);
		fileUpload.setFileUploadPath(this.imageFilePath);
		
		FileUploadController fileUploadController = new FileUploadController();
		fileUploadController.setAction(FileUploadController.CREATE);
		fileUploadController.setFileUpload(fileUpload);
		fileUploadController.start();
		this.showLoading("Saving image...");
	}
	
	/**
	 * Builds a UserProfile from the form and preferences, then validates it. Only when every check
	 * passes does it start the asynchronous UPDATE, whose result arrives in updated().
	 */
	private void fetchUserProfileData(String imageUrl) {
		this.showLoading("Updating...");
		
		UserProfile userProfile = new UserProfile();
		userProfile.setUserId(this.isCareCircleUser ? this.careCircleUser.getUserId() : this.restorePreferences("userId"));
		userProfile.setProviderId(restorePreferences("providerId"));
        userProfile.setProviderStatus(restorePreferences("providerStatus"));
        userProfile.setExtraData(restorePreferences("extraData"));
		
		userProfile.setScreenName(this.screenName.getText().toString());
		Calendar dateOfBirth = Calendar.getInstance();
		try{
			// The displayed date is parsed with the default locale and the time is set to noon.
			// For example "Mar 07, 1985" is sent as the milliseconds of noon on that day. A shift
			// of up to 12 hours either way stays on the same date. If parsing fails, the current
			// time is sent.
			dateOfBirth.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(birthDate.getText().toString()));
			dateOfBirth.set(Calendar.HOUR_OF_DAY, 12);
		} catch(ParseException e) {
			e.printStackTrace();
		}
		
		if (this._profileImageUrl.equalsIgnoreCase("")) {
			userProfile.setImageURL(imageUrl);
		} else {
			userProfile.setImageURL(this._profileImageUrl);
		}
		
		userProfile.setBirthDate(dateOfBirth.getTimeInMillis()+"");
		userProfile.setZipCode(this.zipCode.getText().toString());
		userProfile.setCellNumber(this.cellPhone.getText().toString());
		
		userProfile.setFirstName(this.firstName.getText().toString());
		userProfile.setLastName(this.lastName.getText().toString());
		userProfile.setAddress(this.address.getText().toString());
		userProfile.setCity(this.city.getText().toString());
		userProfile.setState(this.state.getText().toString());
		userProfile.setCountry(this.country.getText().toString());
		userProfile.setSecretCode(this.secretCode.getText().toString());
	  	
		String directEmailData = this.directEmail.getText().toString().replace("@direct.jalmeren.info", "");
		userProfile.setDirectEmail(directEmailData.isEmpty()?"":directEmailData+"@direct.jalmeren.info");
		userProfile.setUpdateDirectEmail(!this.firstTime && !directEmailData.isEmpty());
		
		userProfile.setLanguage(this.languageId);
		
		// Checks run in a fixed order and stop at the first failure, which shows a dialog and
		// sends nothing. The birth date check reads the field text, not the parsed value.
		if(userProfile.getScreenName().toString().isEmpty()) {
			this.showDialogError("Please specifiy Screen Name.");
		} else if(userProfile.getFirstName().toString().isEmpty()) {
			this.showDialogError("Please specifiy First Name.");
		} else if(userProfile.getLastName().toString().isEmpty()) {
			this.showDialogError("Please specifiy Last Name.");
		} else if(this.birthDate.getText().toString().isEmpty()) {
			this.showDialogError("Please specifiy Birthdate.");
		} else if (userProfile.getZipCode().toString().isEmpty()) { 
			this.showDialogError("Please specifiy Zip Code.");
		} else {
			String profileEmailData = profileEmail.getText().toString().trim();
			if (!Utility.checkEmail(profileEmailData)) { 
				this.showDialogError("Please specifiy a valid Email Address.");
			}
			else {
				userProfile.setProfileEmail(profileEmailData);
		        
				userProfile.setProviderId(userProfile.getProviderId());
				userProfile.setBloodType(this.bloodType.getText().toString());
				userProfile.setGender(this.genderMale.isChecked() ? "0" : "1");
				userProfile.setPregnant(this.pregnantYes.isChecked() ? "1" : "0");
				userProfile.setMeasurementSystem(this.unitMetric.isChecked() ? "1" : "0");
				String weight = this.weight.getText().toString();
				String height = this.height.getText().toString();
	
				// If either field has text, the value before the first space is sent, e.g. "70 kg"
				// becomes "70". An empty weight is sent as "".
				if (!weight.isEmpty() || !this.height.getText().toString().isEmpty()) {
					weight = weight.split(" ")[0];
					userProfile.setWeight(weight);
					if (this.unitMetric.isChecked()) {
						height = height.split(" ")[0];
						userProfile.setHeight(height);
					} else {
						height.replace("\"","").trim().replace("' ", ".");
						// For US units the height sent is feetToInches applied to the height
						// field's full text.
						userProfile.setHeight(this.feetToInches(this.height.getText().toString()));
					}
				}	
				
				userProfile.addResourceListener(this);
				UserProfileController userProfileController = new UserProfileController();
				userProfileController.setUserProfile(userProfile);
				userProfileController.setAction(UserProfileController.UPDATE);
				userProfileController.start();
			}
		}
	}
	
	/**
	 * Runs on the UI thread and cannot be cancelled. Its OK button dismisses the loading indicator
	 * that fetchUserProfileData showed.
	 */
	private void showDialogError(final String message) {
		this.runOnUiThread(new Runnable() {
  			@Override
  			public void run() {
  				new AlertDialog.Builder(MyProfileActivity.this).setMessage(message)
				.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissLoading();
					}
				}).show();
				}
		});
	}
	
	/**
	 * Builds a click listener that hides the keyboard, clears the view's selection and opens the
	 * dialog for the given layout id. Only the blood type field uses it.
	 */
	private View.OnClickListener handleClick(final int id) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				v.setSelected(false);
				MyProfileActivity.this.inflate(id);
			}
		};
	}
	
	/**
	 * The dialog title is always "Blood Type". Done calls getBlodTypesWheel, and Cancel closes
	 * with no change.
	 */
	private void inflate(final int id) {
		View view = this.initView(id);
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle("Blood Type")
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {
            	   getBlodTypesWheel();
               }
         })
         .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
         }).setCancelable(false).show();
    }
	
	/**
	 * The same toast appears for any failed request from this screen, including the initial
	 * profile load.
	 */
	@Override
	public void error(RestfulResource resource) {
		this.dismissLoading();
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showToastMessage(MyProfileActivity.this, "Unable to save Profile.");
			}
		});
	}
	
	/**
	 * Runs on the load result. The measurement system is stored under "ms" before the UI work, and
	 * the user is reset from preferences with its listeners cleared.
	 */
	@Override
	public void loaded(final RestfulResource resource) {
		storePreferences("ms", ((UserProfile)resource).getMeasurementSystem());
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				user.setEmail(restorePreferences("email"));
				user.setPassword(restorePreferences("password"));
				user.setUserId(restorePreferences("userId"));
				UserProfile profile = ((UserProfile)resource);
				user.clearResourceListeners();
				
				// A metric profile ("1") is converted to US inches and US weight, matching how
				// updated() converts the saved profile before comparing. For example, 70.4 inches
				// from a US profile rounds to a baseline of 70.
				if (profile.getMeasurementSystem() != null) {
					if (profile.getMeasurementSystem().equals("1")) {
						currentHeight = Math.round(user.convertHeightFromMetricToUSInches(profile.getHeight()));
						currentWeight = user.convertWeightFromMetricToUs(profile.getWeight()) + "";
					} else {
						try {
							currentHeight = Math.round(Float.parseFloat(profile.getHeight()));
						} catch (NumberFormatException e) {
							// No stored height ("null" or empty): the baseline stays 0, as in updated().
						}
						currentWeight = profile.getWeight();
					}
				}
 
				// A picked image from a restart takes priority. Otherwise the cached file
				// "profile_image_" + imageName + ".jpg" in the cache directory is shown. If that
				// file is missing and the URL is non-empty, it is downloaded, and downloaded()
				// shows it.
				if (getIntent().hasExtra("imageFilePath")) {
					setProfileImageFronIntent();
				} else {
					final String imageUrl = profile.getImageURL();
					_profileImageUrl = imageUrl; 
					final String imageName = profile.getImageName();
					final String profileIconName = "profile_image_"+ imageName + ".jpg";
	              	final String profileIconPath = getCacheDir().toString() + "/" + profileIconName;
	              	File file = new File(profileIconPath);
	              	
	              	if(!file.exists() && !imageUrl.equalsIgnoreCase("")) {
	              		Downloader downloader = new Downloader();
	              		downloader.setResource(resource);
	              		downloader.setUrl(imageUrl);
	              		downloader.setFileName(profileIconName);
	              		downloader.setContext(MyProfileActivity.this);
	              		downloader.setDownloadedDelegate(MyProfileActivity.this);
	              		downloader.start();
	              		showLoading("Downloading Image...");
	              	} else if(file.exists()) {
	              		userImage.setImageBitmap(Utility.decodeFile(new File(profileIconPath), 100)); 
	              	}
			     }
				languageId = profile.getLanguage();
				// The flag passed on says whether the form was already filled from photo-pick
				// extras.
				fetchUserProfile(profile, checkCurrentScreenNameForPhotoUpload());
				// Filling the form detached the unit listener; the user's switches convert again.
				unitSystem.setOnCheckedChangeListener(unitListener);
				handlePregnancy();
				
				// Once the profile has a direct email, the field is disabled so it cannot be
				// edited again.
				directEmailAddressSpecified = !profile.getDirectEmail().toString().isEmpty();
				directEmail.setEnabled(!directEmailAddressSpecified);
				
				dismissLoading();
			}
		});
	}
	
	protected void setProfileImageFronIntent() {
		// Adding "" turns a missing extra into the text "null". On Samsung devices, gallery images
		// are rotated using the orientation stored in the extras, while camera images and other
		// devices decode the file as is.
		this.imageFilePath = getIntent().getExtras().get("imageFilePath") + "";
		Uri pathImage = Uri.parse(this.imageFilePath);
		if (Utility.isSamsung() && !getIntent().getBooleanExtra("fromCamera", false)) {
			File imageFile = new File(this.imageFilePath);
			userImage.setImageBitmap(Utility.corretImageOrientationSamsung(
					imageFile, true, getIntent().getExtras().get("imageOrientation") + ""));
		} else {
			userImage.setImageBitmap(Utility.decodeFile(new File(pathImage.getPath()), 100)); 
		}
	}
	
	/**
	 * Runs when the profile update succeeds. Care circle mode creates a membership with role "0"
	 * for a care recipient and "1" otherwise, and created() then finishes. Any other mode may
	 * record height and weight vitals.
	 */
	@Override
	public void updated(RestfulResource resource) {
		UserProfile profile = (UserProfile)resource;
		
		if (this.isCareCircleUser) {
			if (resource instanceof UserProfile) {
				CareCircleMember careCircleMember = new CareCircleMember();
				careCircleMember.addResourceListener(this);
				careCircleMember.setCareCircleId(this.careCircleId);
				careCircleMember.setUsername(this.careCircleUser.getEmail());
				careCircleMember.setSecretCode("CARE_CIRCLE_SECRET_CODE_PLACEHOLDER");
				careCircleMember.setUser(this.user);
				careCircleMember.setRole(this.careRecipient ? "0" : "1");
				careCircleMember.setJsonStringMode("create");
				
				CareCircleMemberController controller = new CareCircleMemberController();
				controller.setAction(CareCircleMemberController.CREATE);
				controller.setCareCircleMember(careCircleMember);
				controller.start();
			}
		} else {
			// Cleared for each save, so that exactly one created() call from this save opens
			// OemMain, even when two vitals each report back.
			homeOpened.set(false);
			final String sUnit = profile.getMeasurementSystem().equals("0") ? "lbs" : "kg";
			Boolean heightHistory = false;
			Boolean weightHistory = false;
			
			int profileHeight = 0;
			String profileWeight = "";
		
			// The saved values are converted to US units exactly as in loaded(), so they can be
			// compared with the baselines.
			if (profile.getMeasurementSystem().equals("1")) {
				if (profile.getHeight() != null) 
					profileHeight = Math.round(this.user.convertHeightFromMetricToUSInches(profile.getHeight()));
				
				if (profile.getWeight() != null && !profile.getWeight().isEmpty()) 
					profileWeight = this.user.convertWeightFromMetricToUs(profile.getWeight()) + "";
			} else {
				if (profile.getHeight() != null) profileHeight  = Math.round(Float.parseFloat(profile.getHeight()));
				if (profile.getWeight() == null) profileWeight = ""; else profileWeight = profile.getWeight();
			}
			
			// A height vital (type "7") is created only when the rounded height differs from the
			// baseline. Its unit argument is "1" for US profiles and "0" for metric ones.
			if (profileHeight != this.currentHeight) {
				Vital heightVital = new Vital();
				heightVital.setUserId(this.restorePreferences("userId"));
				heightVital.addResourceListener(this);
				heightVital.setVitalTypeId("7");
				heightVital.setVitalDate(System.currentTimeMillis() + "");
				heightVital.setHeightVitalData(profile.getHeight(), profile.getMeasurementSystem().equals("0") ? "1" : "0");
						
				VitalController heightvitalController = new VitalController();
				heightvitalController.setAction(VitalController.CREATE);
				heightvitalController.setVital(heightVital);
				heightvitalController.start();
				heightHistory = true;
			}
			
			// A weight vital is recorded only for a weight given in the form.
			if (!profileWeight.isEmpty() && !profileWeight.equalsIgnoreCase(this.currentWeight)) {
				Vital weightVital = new Vital();
				weightVital.setUserId(this.restorePreferences("userId"));
				weightVital.addResourceListener(this);
				weightVital.setVitalTypeId("6");
				weightVital.setVitalDate(System.currentTimeMillis() + "");
				weightVital.setWeightVitalData(profile.getWeight(), profile.getBMI(), sUnit);
					
				VitalController weightvitalController = new VitalController();
				weightvitalController.setAction(VitalController.CREATE);
				weightvitalController.setVital(weightVital);
				weightvitalController.start();
				weightHistory = true;
			}
			
			// With no vital to wait for, created() is called directly, so the save still ends by
			// opening OemMain.
			if (!heightHistory && !weightHistory) {
				this.created(resource);
			}
		}
	}
	
	@Override
	public void created(RestfulResource resource) {
		this.dismissLoading();
		
		// A finished image upload continues the save with the uploaded URL. Any other result
		// finishes the care circle flow or opens OemMain, once per save, with the activity stack
		// cleared above it.
		if(resource instanceof FileUpload) {
			FileUpload fileUploaded = ((FileUpload)resource);
			String imageURL = fileUploaded.getUrl();
			// The uploaded URL goes into the profile save, which shows its own loading indicator
			// and continues in updated().
			fetchUserProfileData(imageURL);
		} else if (this.isCareCircleUser) {
			this.finish();
		} else if (homeOpened.compareAndSet(false, true)) {
			Bundle extra = new Bundle();
			Intent i = new Intent(MyProfileActivity.this, OemMain.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtras(extra);
			startActivity(i);
		}
	}
	
	/**
	 * In first-time mode the back key opens the home screen instead of closing this activity, so
	 * the form stays open underneath.
	 */
	@Override
	public void onBackPressed() {
		if (this.firstTime) {
		 	Intent i = new Intent(Intent.ACTION_MAIN);
	    	i.addCategory(Intent.CATEGORY_HOME);
	    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	startActivity(i);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The downloader calls this off the UI thread, so decoding and setting the image are posted to
	 * it.
	 */
	@Override
	public void downloaded(final String fileName) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				userImage.setImageBitmap(Utility.decodeFile(new File(fileName), 100)); 
			}
		});
	}
	
	/**
	 * The pregnancy row shows only for female, and never in first-time mode, which hides it. The
	 * gender row switches between the middle and bottom rounded backgrounds, because it becomes
	 * the last row when the pregnancy row is hidden.
	 */
	protected void handlePregnancy() {
		if (this.genderFemale.isChecked() && !this.firstTime) {
			tableRowPregnant.setVisibility(View.VISIBLE);
			TableRow tr = ((TableRow)findViewById(R.id.tableRowGender));
			tr.setBackgroundResource(br.com.dina.ui.R.drawable.background_view_rounded_middle_default);
		} else {
			TableRow tr = ((TableRow)findViewById(R.id.tableRowGender));
			tr.setBackgroundResource(br.com.dina.ui.R.drawable.background_view_rounded_bottom_default);
			tableRowPregnant.setVisibility(View.GONE);
		}
	}
}
