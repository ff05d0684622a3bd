/*
 * Fills an editable profile screen from a UserProfile and rewrites its height and weight text when
 * the unit system changes. onCreate must run first: it sets the layout, looks up every widget into
 * the protected fields and fills the wheel label arrays, and the other methods then read and write
 * those shared fields. fetchUserProfile copies the profile values into the text fields and then
 * hands gender, pregnancy and units to their own setters. handleUnitSystem and feetToInches parse
 * the unit-suffixed text those setters wrote. The blood type and birth date wheels, and the
 * BaseView entry callbacks, write their values back into the same text fields.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.views.BaseView;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MyProfileView extends BaseView {
	
	/**
	 * Wraps this activity so that the action bar options and the content view set in onCreate go
	 * through ActionBarSherlock.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected WheelView bloodTypesWheel;
    	
	/**
	 * Label arrays with fixed sizes that initStrings fills: whole feet, inches with a leading dot,
	 * whole pounds and tenths of a pound with a leading dot.
	 */
	protected String[] foot = new String[11];
    protected String[] inches = new String[12];
    protected String[] pounds = new String[400];
    protected String[] dotPounds = new String[10];	

    protected WheelView monthWheel;
    protected WheelView dayWheel;
    protected WheelView yearWheel;
    
    protected WheelView poundsWheel;
    protected WheelView dotPoundsWheel;
    protected WheelView feetWheel;
    protected WheelView inchesWheel;
    
    protected View bloodtypeInflater;
    protected View heightInflater;
    protected View weightInflater;
        	
	protected EditText screenName;
	protected EditText firstName;
	protected EditText lastName;
	protected EditText zipCode;
	protected EditText cellPhone;
	protected EditText address;	
	protected ImageView userImage;
	
	protected EditText directEmail;
	protected EditText secretCode;

	protected EditText profileEmail;
	protected EditText bloodType;	
	protected EditText city;
	protected EditText state;
	protected EditText country;
	protected EditText weight;
	protected EditText height;
	protected SegmentedRadioGroup gender;
	protected RadioButton genderMale;
	protected RadioButton genderFemale;
	protected SegmentedRadioGroup pregnant;
	protected RadioButton pregnantNo;
	protected RadioButton pregnantYes;
	protected SegmentedRadioGroup unitSystem;
	protected RadioButton unitUs;
	protected RadioButton unitMetric;
	protected UITableView tableView;
	protected TextView email;
	protected TextView birthDate;
	protected TextView language;
	protected Button save;	
	protected TableRow changePasswordTable;
	protected TableRow tableRowLanguage;	
	protected TableRow tableRowUnit;
	protected TableRow tableRowHeight;
	protected TableRow tableRowWidth;
	protected TableRow tableRowBloodType;
	protected TableRow tableRowPregnant;
	protected TableRow graySep1;
	protected TableRow graySep2;
	
	protected LinearLayout layoutDirectEmailLabel;
	protected TableLayout layoutBottomItems;

	
	/**
	 * Indexed by the month wheel's current item, so item 0 is January, the same numbering
	 * Calendar.MONTH uses.
	 */
	String months[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content view so that the split action bar option applies to the layout
		// inflated next.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		// Must come before every findViewById below, since the lookups search this inflated
		// layout.
		mSherlock.setContentView(R.layout.my_profile);
        				
		screenName = (EditText) findViewById(R.id.screenName);
		email = (TextView) findViewById(R.id.emailField);
		userImage = (ImageView) findViewById(R.id.userImage);

		birthDate = ((TextView) findViewById(R.id.birthDate));
		zipCode = (EditText) findViewById(R.id.zipCode);
		cellPhone = (EditText) findViewById(R.id.cellPhone);
		
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);		
		address = (EditText) findViewById(R.id.address);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		country = (EditText) findViewById(R.id.country);
		language = (TextView) findViewById(R.id.language);
		
		directEmail = (EditText) findViewById(R.id.directEmail);
		secretCode = (EditText) findViewById(R.id.secretCode);

		profileEmail = (EditText) findViewById(R.id.profileEmail);				
		height = (EditText) findViewById(R.id.height);	
   		weight = (EditText) findViewById(R.id.weight);
   		bloodType = (EditText) findViewById(R.id.bloodType);
   		
   		gender = (SegmentedRadioGroup) findViewById(R.id.gender);
   		genderMale = (RadioButton) findViewById(R.id.gender_male);
   		genderFemale = (RadioButton) findViewById(R.id.gender_female);
   		pregnant = (SegmentedRadioGroup) findViewById(R.id.pregnant);
   		pregnantNo = (RadioButton) findViewById(R.id.pregnant_no);
   		pregnantYes = (RadioButton) findViewById(R.id.pregnant_yes);

   		unitSystem = (SegmentedRadioGroup) findViewById(R.id.unit_measure);
   		unitUs = (RadioButton) findViewById(R.id.unit_us);
   		unitMetric = (RadioButton) findViewById(R.id.unit_metric);

   		tableView = (UITableView) findViewById(R.id.tableView);   		   		
   		changePasswordTable = (TableRow) findViewById(R.id.changePasswordTable);   		
   		tableRowLanguage= (TableRow) findViewById(R.id.tableRowLanguage);
   		tableRowUnit= (TableRow) findViewById(R.id.tableRowUnit);
   		tableRowHeight= (TableRow) findViewById(R.id.tableRowHeight);
   		tableRowWidth= (TableRow) findViewById(R.id.tableRowWidth);
   		tableRowBloodType= (TableRow) findViewById(R.id.tableRowBloodType);
   		graySep1= (TableRow) findViewById(R.id.graySep1);
   		graySep2= (TableRow) findViewById(R.id.graySep2);
   		layoutDirectEmailLabel= (LinearLayout) findViewById(R.id.layoutDirectEmailLabel);
   		layoutBottomItems= (TableLayout) findViewById(R.id.layoutBottomItems);
   		   		
   		// The pregnant row is looked up by the id pregnant1, not by a tableRow id like the rows
   		// above.
   		tableRowPregnant=(TableRow) findViewById(R.id.pregnant1);
				
		// Runs last, after all views are bound; the arrays it fills don't depend on the views.
		initStrings();
	}

	/**
	 * Writes labels by index, so foot[5] is "5", inches[3] is ".3" and dotPounds[7] is ".7".
	 */
	protected void initStrings(){
		//Set the pop up strings
        for (int i = 0; i < 11; i++) {
        	foot[i] = Integer.toString(i);
        }
        for (int i = 0; i < 12; i++) {
        	inches[i] = "." + Integer.toString(i);
        }
        for (int i = 0; i < 399; i++) {
        	pounds[i] = Integer.toString(i);            
        }
        for (int i = 0; i < 10; i++) {
        	dotPounds[i] = "." + Integer.toString(i);
        }
	}
	
	/**
	 * Email is always refreshed, while the remaining fields are overwritten only when
	 * fetchEditData is false.
	 */
	protected void fetchUserProfile(UserProfile profile, Boolean fetchEditData){
		email.setText(profile.getEmail());
		// When fetchEditData is true, every field keeps whatever it already holds (the user's edits
		// restored after a photo pick).
		if(fetchEditData)
			return;
		screenName.setText (profile.getScreenName());
		firstName.setText(profile.getFirstName());
		lastName.setText(profile.getLastName());
		// The literal text "null" marks a missing birth date, and in that case birthDate keeps its
		// current text. A value that isn't a number, such as "abc", fails Long.parseLong, and the
		// catch shows it unchanged.
		if(!profile.getBirthDate().equals("null")){
			try {
				Calendar userDateOfBirth = Calendar.getInstance();
				userDateOfBirth.setTimeInMillis(Long.parseLong(profile.getBirthDate()));
				// The stored value is epoch milliseconds, shown as a three-letter month, two-digit
				// day and four-digit year.
				birthDate.setText(new SimpleDateFormat("MMM dd, yyyy").format(new Timestamp(userDateOfBirth.getTimeInMillis())));
			}catch (Exception e) {
				e.printStackTrace();
				birthDate.setText(profile.getBirthDate());		
			}
		}

		address.setText (profile.getAddress());
		city.setText (profile.getCity());
		state.setText (profile.getState());
		country.setText (profile.getCountry());
		
		secretCode.setText(profile.getSecretCode());
		// Only the part before the direct domain suffix is shown for editing; a value without that
		// suffix is shown whole.
		directEmail.setText(profile.getDirectEmail().replace("@direct.jalmeren.info", ""));
		
		// A language code of "2" shows Spanish, and any other value shows English.
		language.setText(profile.getLanguage().equalsIgnoreCase("2") ?  "Spanish" : "English");
		zipCode.setText (profile.getZipCode());
		cellPhone.setText (profile.getCellNumber());
		profileEmail.setText (profile.getProfileEmail());
		bloodType.setText (profile.getBloodType());

		// Run last, because setWeightHeightAndUnitMeasure also sets the unit buttons that
		// handleUnitSystem later reads.
		setGender(profile.getGender());
		setPregnant(profile.getPregnant());
		setWeightHeightAndUnitMeasure(profile);
	}
	
	/**
	 * "0" checks male and "1" checks female. Null or any other value leaves both buttons as they
	 * were, and the string check keeps parseInt from ever seeing text it can't parse.
	 */
	protected void setGender(String gender){
		if(gender!= null){
			if(gender.equals("0")||gender.equals("1")){
				switch (Integer.parseInt(gender)) {
					case 0:
						genderMale.setChecked(true);
						genderFemale.setChecked(false);
					break;
					case 1:
						genderMale.setChecked(false);
						genderFemale.setChecked(true);
					break;
				}
			}
		}
	}
	
	/**
	 * "0" checks No and "1" checks Yes. Null or any other value leaves both buttons unchanged.
	 */
	protected void setPregnant(String pregnant){
		if(pregnant!=null){
			if(pregnant.equals("0")||pregnant.equals("1")){
				switch (Integer.parseInt(pregnant)) {
					case 0:
						pregnantYes.setChecked(false);
						pregnantNo.setChecked(true);
					break;
					case 1:
						pregnantYes.setChecked(true);
						pregnantNo.setChecked(false);
					break;
				}
			}
		}
	}
	
	/**
	 * For US units, height uses the profile's feet-and-inches mask. Otherwise the height is parsed
	 * as a float, so "170" shows as "170.0 cm". A non-numeric metric height throws
	 * NumberFormatException out of this method.
	 */
	protected void setWeightHeightAndUnitMeasure(UserProfile profile){
		Boolean measurementUs;//0 US, otherwise metric
		// String.valueOf turns a null system into "null", which counts as metric.
		// Only "0" means US.
		measurementUs = (String.valueOf(profile.getMeasurementSystem()).equals("0")) ? true : false;
		
		if(measurementUs){
			//Units are US!
			height.setText(profile.getHeightAsFeetAndInchesWithMask());
			// The " lbs" and " kg" suffixes written here are the separators that handleUnitSystem
			// splits on later.
			weight.setText (profile.getWeight() + " lbs");
			// The listener on unitSystem is cleared before the buttons are toggled, so these
			// programmatic changes reach no handler.
			unitSystem.setOnCheckedChangeListener(null);
			unitUs.setChecked(true);
			unitMetric.setChecked(false);
		}else{
			//Units are Metric!
			height.setText(Float.parseFloat(profile.getHeight()) + " cm");
			weight.setText (profile.getWeight() + " kg");
			unitSystem.setOnCheckedChangeListener(null);
			unitUs.setChecked(false);
			unitMetric.setChecked(true);
		}		
	}
	
	/**
	 * Treats the given text as being in the old units and converts it to the unit now checked.
	 * With US checked, "70 kg" splits to "70" and "170 cm" to "170". With metric checked, "154
	 * lbs" gives "154", and 5' 7" splits into feet "5" and inches "7". Any exception is only
	 * printed. Weight is written first, so a failure on height leaves the weight already
	 * converted.
	 */
	protected void handleUnitSystem(String myweight, String myheight){
		String value = null;
		if (unitUs.isChecked()){
			try{
				value = myweight.split(" kg")[0];
				weight.setText(user.convertWeightFromMetricToUs(value)+" lbs");
				
				value = myheight.split(" cm")[0];				
				// Each dot in the converted height becomes a feet mark, so a result of the form
				// 5.7 is shown as 5' 7" once the closing quote is added.
				value = user.convertHeightFromMetricToUS(value).replace(".", "' ");
				height.setText(value+"\"");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try{
				value = myweight.split(" lbs")[0];
				weight.setText(user.convertWeightFromUsToMetric(value)+ " kg");
				value = myheight.split("'")[0];
				value = value.trim();
				// A height with no apostrophe has no index 1 here; the exception is caught below,
				// and only the weight gets changed.
				String inchesValue = myheight.split("'")[1].replace("\"", "").trim();
				height.setText(user.convertHeightFromUsToMetric(value, inchesValue)+" cm");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Splits text such as 5' 7" into feet "5" and inches "7" and returns user.inchesConverter's
	 * result as a string. Text without an apostrophe throws ArrayIndexOutOfBoundsException to the
	 * caller.
	 */
	protected String feetToInches(String height){
		String feet,inches;
		
		feet = height.split("'")[0];
		feet = feet.trim();
		inches = height.split("'")[1].replace("\"", "").trim();
		return String.valueOf(user.inchesConverter(feet, inches));
	}
	
	/**
	 * Inflates with no parent, so the caller has to attach the returned view itself. The layout
	 * must contain wheel_container. Each call replaces bloodTypesWheel with a new wheel.
	 */
	protected View initView(int id){		
		View updateView = LayoutInflater.from(this).inflate(id, null, false);
		//Create the Blood Types Wheel
		createBloodTypesWheels(updateView);
		return updateView; 
	}
		
	private void createBloodTypesWheels(View view) {
		LinearLayout wheelLayout = (LinearLayout)view.findViewById(R.id.wheel_container);
		
		ArrayWheelAdapter<String> bloodTypesAdapter = new ArrayWheelAdapter<String>(this, User.BLOOD_TYPES);
		bloodTypesWheel = new WheelView(this);
		bloodTypesWheel.setId(R.id.bloodTypeWheel);
		// Zero width with weight 1 lets the wheel take the container's free width.
		bloodTypesWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bloodTypesWheel.setViewAdapter(bloodTypesAdapter); 
        // Not cyclic, so scrolling stops at the first and last blood type.
        bloodTypesWheel.setCyclic(false);
        bloodTypesWheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheelLayout.addView(bloodTypesWheel);    			
	}

	/**
	 * Reads the wheel from the most recent initView call, so initView must have run first or
	 * bloodTypesWheel is null.
	 */
	protected void getBlodTypesWheel(){
		String selected = "";
		selected += User.BLOOD_TYPES[bloodTypesWheel.getCurrentItem()];
		bloodType.setText(selected);		
	}

    /**
     * Builds text such as "March 9, 1990", with the full month name and an unpadded day, from the
     * three wheels.
     */
    protected void getBirthDateWheel() {
    	final Calendar calendar = Calendar.getInstance();
        
    	String selected = "";
    	selected += months[monthWheel.getCurrentItem()];
    	selected += " ";
    	selected += dayWheel.getCurrentItem()+1;
    	selected += ", ";
    	// The int sum is computed before it is appended, and year item 0 is the current year minus
    	// 70, so item 5 is 65 years back.
    	selected += calendar.get(Calendar.YEAR)-70 + yearWheel.getCurrentItem();
    	birthDate.setText(selected);
    }
    
    //Updates the days wheel underneath the year/month wheels
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Here year item 0 is the current year, and each item adds one year.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        
        // Counts the days of the chosen month from its first day, so February gives 29 in a leap
        // year and 28 otherwise.
        int maxDays = new GregorianCalendar(calendar.get(Calendar.YEAR), month.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // The new adapter covers days 1 to maxDays and is given today's day of the month minus
        // one.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
        
        // Clamps the kept day to the new month. Day 31 moved into a 30-day month becomes 30,
        // stored as index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

	/**
	 * Replaces birthDate with the chosen date, overwriting any text from the wheels or from the
	 * profile.
	 */
	@Override
	protected void handleDateEntry(Calendar calendar) {
		// Same format as fetchUserProfile.
		birthDate.setText(new SimpleDateFormat("MMM dd, yyyy").format(new Timestamp(calendar.getTimeInMillis())));
	}

	/**
	 * Written verbatim, so callers must keep the formats that handleUnitSystem splits, such as 5'
	 * 7" for US height.
	 */
	@Override
	protected void handleHeightEntry(String height) {
		this.height.setText(height);
	}

	/**
	 * Written verbatim, so the " lbs" or " kg" suffix has to come with the value for unit
	 * conversion to strip it.
	 */
	@Override
	protected void handleWeightEntry(String weight) {
		this.weight.setText(weight);
	}
	
}
