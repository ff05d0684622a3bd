/*
 * Holds one user's profile as strings and syncs it with a REST service through the inherited get
 * and post calls. load fetches Profile/<userId> and copies the response into the fields, filling
 * defaults for zero weight or height and for absent optional keys; it also reads the measurement
 * system from the "ms" key in extraData. update writes the current measurement system back into
 * extraData, serialises every field to JSON and posts it to Profile/Update; save only delegates to
 * it. The display getters derive feet-and-inches, centimetre, BMI, weight and age values, choosing
 * US or metric units from measurementSystem. Getters that dereference a field need it set first,
 * by load or a setter.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class UserProfile extends RestfulResource {
	public static final String PROFILE_URI = "Profile";
	public static final String UPDATE_PROFILE_URI = "Profile/Update";

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    private String firstName;
    private String lastName;
    private String screenName;
    private String birthDate;
    private String gender;
    private String bloodType;
    private String pregnant;
    private String zipCode;
    private String cellNumber;
    private String height;
    private String weight;
    /**
     * Only the exact text "0" selects US units; getWeightWithMask and getBMI treat any other value
     * as metric. load overwrites this default with extraData's "ms" when that parses.
     */
    private String measurementSystem = "0"; // 0- US system (default), 1 - Metric System
    private String imageURL;
    private String email;
    private String profileEmail;
    private String providerId;
    private String providerStatus;
    private String subscriptionExpiration;
    /**
     * load sets each of these to "" when its key is absent from the response.
     */
    private String city, state, address, country, language;
    private String directEmail;
    private String secretCode;
    /**
     * Not read by load; update sends it as the quoted text "true" or "false".
     */
    private boolean updateDirectEmail;

    private boolean recieveNotifications;

    /**
     * Expected to hold JSON object text; if it does not parse as an object, update replaces it
     * with an object holding only ms.
     */
    private String extraData = "";

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getScreenName() {
		// Calls equalsIgnoreCase on the field, so screenName must be non-null here.
		return screenName.equalsIgnoreCase("null") ? "" : screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBloodType() {
		return bloodType.equalsIgnoreCase("null") ? "" : bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getPregnant() {
		return pregnant;
	}

	public void setPregnant(String pregnant) {
		this.pregnant = pregnant;
	}

	public String getZipCode() {
		return zipCode.equalsIgnoreCase("null") ? "" : zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public void setProfileEmail(String email) {
        profileEmail = email;
    }

    public String getProfileEmail() {
        return profileEmail;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() { return country; }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDirectEmail() {
        return directEmail;
    }

    public void setDirectEmail(String email) {
        this.directEmail = email;
    }

    public void setSecretCode(String code) {
        secretCode = code;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public boolean getRecieveNotifications() {
        return recieveNotifications;
    }

    public void setRecieveNotifications(boolean recieve) {
        recieveNotifications = recieve;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderStatus(String providerStatus) {
        this.providerStatus = providerStatus;
    }

	/**
	 * height in inches (US system) or centimeters (metric system)
	 */
	public String getHeight() {
		return height;
	}

    public void setHeight(String height) {
        this.height = height;
    }

	/**
	 * Height in feet and inches. Like: 5.6 (5 feet and 6 inches). NULL if measurementSystem is different than 0.
	 */
	public String getHeightAsFeetAndInches() {

		// Stays null when the system isn't "0" or when height does not parse as a number, since
		// the exception is caught.
		String heightFloat = null;

		if (measurementSystem.equals("0")) {
			try {

				float floatHeight = Float.parseFloat(height);
				// Divides inches by 12 and splits the decimal text, e.g. height "70" gives
				// 5.8333335, so whole feet 5 and fraction 0.8333335.
				String stringHeight = "" + (floatHeight / 12f);
				int feets = Integer.parseInt(stringHeight.split("\\.")[0]);
				float inches = Float.parseFloat("0." + stringHeight.split("\\.")[1]);
				// Rounds the fraction back to whole inches: 0.8333335 × 12 = 10.000002, rounded to
				// 10, so "70" yields "5.10" and "72" (6.0) yields "6.0".
				inches = Math.round(Math.round(inches * 12.0f));

                String sFeets = String.valueOf(feets).split("\\.")[0];
                String sInches = String.valueOf(inches).split("\\.")[0];

		        heightFloat = sFeets + "." + sInches;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return heightFloat;
	}

	/**
	 * Height in feet and inches. Like: 5.6 (5 feet and 6 inches). To: 5' 6". Use this value to display in UI. Empty if
	 * measurementSystem is different than 0.
	 */
	public String getHeightAsFeetAndInchesWithMask() {
		String heightWithMask = ""; // mask
		if (measurementSystem.equals("0")) {
			try {

				// Reuses the dotted form and rewrites it, e.g. "5.10" becomes 5' 10". If that form
				// is null, String.valueOf gives "null", the [1] index throws, and the catch leaves
				// the result "".
				String heightAsFeedAndInches = getHeightAsFeetAndInches();
				String feets = String.valueOf(heightAsFeedAndInches).split("\\.")[0];
				String inches = String.valueOf(heightAsFeedAndInches).split("\\.")[1];
				heightWithMask += feets + "' " + inches + "\"";

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return heightWithMask;
	}

	/**
	 * in centimeters
	 */
	public String getHeightAsCmWithMask() {
		// Appends " cm" whatever measurementSystem is, e.g. "180" gives "180 cm".
		String heightWithMask = ""; // mask
		heightWithMask += height;
		heightWithMask += " cm";
		return heightWithMask;
	}
	
	/**
	 * Return float representing possible values: 1.00, 0.86, 0.86, 1.01
	 */
	public float getHeightAsMeterAndCm(){
		float heightFloat;
		// Branches on the text length, not the value: "186" becomes 1.86, a two-character value
		// such as "86" becomes 0.86 after any ' is removed, and one character such as "1" parses
		// as 1.0. Unparseable text throws NumberFormatException, which this method does not catch.
		if (height.length()>2){
			heightFloat = Float.parseFloat(height)/100;
		}else if(height.length()==2){
			heightFloat = Float.parseFloat("0."+height.replace("'", ""));
		}else{
			heightFloat = Float.parseFloat(height);
		}
		
		return heightFloat;
	}

	/**
	 * weight in pounds (US system) or kilograms (metric system)
	 */
	public String getWeight() {
		return weight;
	}

	public String getWeightWithMask() {
		String weightWithMask = ""; // mask
		weightWithMask += weight;
		// E.g. "150.0" gives "150.0 lbs" in the US system and "150.0 kg" otherwise.
		weightWithMask += measurementSystem.equals("0") ? " lbs" : " kg"; //units define
		return weightWithMask;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * measurementSystem key define what is the current user measurement system: 0 :- US - default. 1: Metric system.
	 */
	public String getMeasurementSystem() {
		return measurementSystem;
	}

	public void setMeasurementSystem(String measurementSystem) {
		this.measurementSystem = measurementSystem;
	}

	public String getImageURL() {		
		// Spaces are percent-encoded, and any quotes are removed.
		return imageURL.replace(" ", "%20").replace("\"", "").trim();
	}
	
	public String getImageName(){
		// Takes the text between the last / and the last dot, e.g. "img/photo.jpg" gives "photo";
		// it expects a dot after the last slash.
		return hasProfileImage() ? imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.lastIndexOf(".")) : "";
	}
	
	public boolean hasProfileImage(){
		// Rejects anything of three characters or fewer and any URL containing "null", which
		// covers the text load stores for a JSON null.
		return imageURL != null && !imageURL.isEmpty() && imageURL.length()>3 && !imageURL.contains("null"); 
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getCellNumber() {
		return cellNumber;
	}
	
	public String getSubscriptionExpiration() { return subscriptionExpiration; }
	
	public String getProviderId() { return providerId; }
	
	public void setExtraData(String extraDataString) {
		extraData = extraDataString;
	}

	/**
	 * return extra data as a JSON string.
	 */
	public String getExtraData() {
		return  extraData.toString();
	}
	
	public String getProviderStatus(){
		return providerStatus;
	}
	
	/**
	 * Return the BMI (Body Mass Index)
	 */
	public String getBMI() {
		float fbmi;

		// US: pounds over inches squared times 703; weight 150 and height 70 give 150 / 4900 × 703
		// ≈ 21.52, returned as "21.5". Parse failures are not caught here.
		if (measurementSystem.equals("0")) {
			float wei = Float.parseFloat(weight);
			float hei = Float.parseFloat(height);
			fbmi = (wei / (hei * hei)) * 703.0f;
		} else {
			// Metric: height in centimetres becomes metres first, so 70 kg at 175 cm gives 70 /
			// 3.0625 ≈ 22.86, returned as "22.9".
			float wei = Float.parseFloat(weight);
			float hei = Float.parseFloat(height) / 100;
			fbmi = wei / (hei * hei);
		}

		// One decimal, with a dot (US locale).
		return String.format(Locale.US, "%.1f", fbmi);
	}

	/**
	 * Get age
	 */
	public int getAge() {
		int age = 0;
		try {
			try {
				Calendar calendar = Calendar.getInstance();
				// birthDate is read as epoch milliseconds; text such as "null" fails to parse and
				// the caught exception leaves age at 0.
				calendar.setTimeInMillis(Long.parseLong(birthDate));
				Calendar today = Calendar.getInstance();
				// Starts from the year difference, then subtracts one if this year's birthday
				// hasn't come yet. E.g. a difference of 34 in the same month, with today's day 10
				// before the birth day 15, gives 33. Both calendars use the default time zone.
				age = today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);

				if (today.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
					age--;
				} else if (today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
						&& today.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
					age--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ex) {
			
		}
		return age;
	}

	@Override
	public boolean load() {
		// user must be set before this call. Once get returns true, the fields are read from the
		// inherited json object.
		boolean success = get(PROFILE_URI + "/" + user.getUserId());

		if (success) {
			// JsonElement.toString keeps the JSON quotes, so they are stripped. A JSON null
			// becomes the text "null", which several getters map back to ""; the names read it as "".
			firstName = json.get("firstName").isJsonNull() ? "" : json.get("firstName").toString().replace("\"", "");
			lastName = json.get("lastName").isJsonNull() ? "" : json.get("lastName").toString().replace("\"", "");
			// screenName through cellNumber are read with no presence check, so the response must
			// contain each of these keys.
			screenName = json.get("screenName").toString().replace("\"", "");
			birthDate = json.get("birthdate").toString().replace("\"", "");
			gender = json.get("gender").toString().replace("\"", "");
			pregnant = json.get("pregnant").toString().replace("\"", "");
			bloodType = json.get("bloodType").toString().replace("\"", "");
			zipCode = json.get("zipCode").toString().replace("\"", "");
			weight = json.get("weight").toString().replace("\"", "");
			// Only the exact text "0.0" is replaced: weight falls back to 150.0 and height to 70,
			// which getHeightAsFeetAndInches shows as 5.10.
			if(weight.equalsIgnoreCase("0.0")){
				weight = "150.0"; //average weight person;
			}
			height = json.get("height").toString().replace("\"", "");
			if(height.equalsIgnoreCase("0.0")){
				height = "70"; //average height person;
			}
			imageURL = json.get("imageURL").toString().replace("\"", "");
			email = json.get("email").toString().replace("\"", "");
			subscriptionExpiration = json.get("subscriptionExpiration").toString().replace("\"", "");
			cellNumber = json.get("cellNumber").toString().replace("\"", "");
			// These three keys must be present; a JSON null (a user without a provider) reads as "".
			providerId = text(json.get("providerId")).replace("\"", "");
			providerStatus = text(json.get("providerStatus")).replace("\"", "");
			profileEmail = text(json.get("profileEmail")).replace("\"", "");

            // Optional keys: an absent key gives "", but a key present with a JSON null becomes
            // the text "null", which only directEmail maps back to "".
            if (json.get("address") != null) {
                address =  json.get("address").toString().replace("\"", "");
            } else {
                address = "";
            }

            if (json.get("city") != null) {
                city =  json.get("city").toString().replace("\"", "");
            } else {
                city = "";
            }

            if (json.get("state") != null) {
                state =  json.get("state").toString().replace("\"", "");
            } else {
                state = "";
            }

            if (json.get("country") != null) {
                country =  json.get("country").toString().replace("\"", "");
            } else {
                country = "";
            }

            if (json.get("secretCode") != null) {
                secretCode =  json.get("secretCode").toString().replace("\"", "");
            } else {
                secretCode = "";
            }

            if (json.get("directEmailAddress") != null) {
                directEmail =  json.get("directEmailAddress").toString().replace("\"", "");

                if (directEmail.equalsIgnoreCase("null")) {
                    directEmail = "";
                }
            } else {
                directEmail = "";
            }

            if (json.get("languageId") != null) {
                language =  json.get("languageId").toString().replace("\"", "");
            } else {
                language = "";
            }
			
			try {
				// extraData must be a JSON string whose content is object text with an "ms" key.
				// extraData is assigned before parsing, so if the inner text has no object or no
				// ms, extraData takes the new text while measurementSystem keeps its previous
				// value.
				extraData = json.get("extraData").getAsString();
				measurementSystem = new JsonParser().parse(extraData).getAsJsonObject().get("ms").toString().replace("\"", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs on both outcomes, with the result of get.
		notifyLoaded(success);
		
		return success;
	}

	// RestfulResource object
	@Override
	public boolean save() {
		// No separate create path exists; saving always posts an update.
		return update();
	}

	@Override
	public boolean update() {
		
		try{

			// Replaces ms while keeping the other keys, e.g. {"ms":"0","x":1} with system "1"
			// becomes {"x":1,"ms":"1"}. This must run before the later parse of getExtraData,
			// which needs object text.
			JsonObject jo = new JsonParser().parse(getExtraData()).getAsJsonObject();
			jo.remove("ms");
			jo.addProperty("ms", getMeasurementSystem());
			extraData = jo.toString();
		}catch(Exception e){
			// Fallback writes the value unquoted, so ms becomes a JSON number here but a string
			// from addProperty; load's quote stripping reads both the same way.
			extraData = "{\"ms\":"+getMeasurementSystem()+"}";
		}
		
		String jsonString;
		
		// Each value is escaped and quoted, so a null field is sent as the text "null" and numbers
		// such as height go out as strings.
		jsonString = "{\"userID\": \"" + escape(getUserId()) + "\", " + "\"screenName\":\"" + escape(screenName) + "\", " + "\"firstName\":\"" + escape(firstName) + "\", "
				+ "\"lastName\":\"" + escape(lastName) + "\", " + "\"birthdate\":\"" + escape(birthDate) + "\", " + "\"bloodType\":\"" + escape(bloodType) + "\", "
				+ "\"gender\":\"" + escape(gender) + "\", " + "\"pregnant\":\"" + escape(pregnant) + "\", " + "\"zipCode\":\"" + escape(zipCode) + "\", "
				+ "\"cellNumber\":\"" + escape(cellNumber) + "\", " +
                      "\"height\":\"" + escape(height) + "\", " + "\"weight\":\"" + escape(weight) + "\", " +
				      "\"imageURL\":\"" + escape(imageURL) + "\", " + "\"providerId\":\"" + escape(providerId) + "\", " +
                         "\"providerStatus\":\"" + escape(providerStatus) + "\", " + "\"profileEmail\":\"" + escape(profileEmail) + "\", " +
                         "\"address\":\"" + escape(address) + "\", " + "\"profileEmail\":\"" + escape(profileEmail) + "\", " +
                         "\"city\":\"" + escape(city) + "\", " + "\"state\":\"" + escape(state) + "\", " + "\"country\":\"" + escape(country) + "\", " +
                         "\"secretCode\":\"" + escape(secretCode) + "\", " +
                         "\"directEmailAddress\":\"" + escape(directEmail) + "\", " + "\"updateDirectEmail\":\"" +
                         (updateDirectEmail ? "true" : "false") + "\", " +
                         "\"languageId\":\"" + escape(language) + "\"}";

		// The hand-built text is reparsed so that extraData can be attached as a nested object
		// rather than as a quoted string.
		JsonObject jo = new JsonParser().parse(jsonString).getAsJsonObject();
		JsonObject element = new JsonParser().parse(getExtraData()).getAsJsonObject();
		jo.add("extraData", element);
		
		jsonString = jo.toString(); 
		// The result of post is passed to notifyUpdated and returned.
		boolean success = post(UPDATE_PROFILE_URI, jsonString);
		
		notifyUpdated(success);
		
		return success;
	}

	// Escapes a value for use inside a quoted JSON string; null becomes "null"
	private static String escape(Object value) {
		// Escapes backslashes before quotes so that the added backslashes are not doubled; e.g.
		// a"b becomes a\"b.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built on the first call and reused afterwards. The left-hand names mostly match response
		// keys and the right-hand names match fields, as in directEmailAddress to directEmail.
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("userID", "userId");
			attributesMap.put("screenName", "screenName");
			attributesMap.put("firstName", "firstName");
			attributesMap.put("lastName", "lastName");
			attributesMap.put("birthdate", "birthdate");
			attributesMap.put("bloodType", "bloodType");
			attributesMap.put("gender", "gender");
			attributesMap.put("pregnant", "pregnant");
			attributesMap.put("zipCode", "zipCode");
			attributesMap.put("height", "height");
			attributesMap.put("weight", "weight");
			attributesMap.put("extraData", "extraData");
			attributesMap.put("imageURL", "imageURL");
            attributesMap.put("email", "email");
            attributesMap.put("address", "address");
            attributesMap.put("city", "city");
            attributesMap.put("state", "state");
            attributesMap.put("country", "country");
            attributesMap.put("language", "language");
            attributesMap.put("directEmailAddress", "directEmail");
            attributesMap.put("secretCode", "secretCode");
		}

		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		
		// This hook and the URI and key-name hooks below return null; load and update pass their
		// own paths to get and post.
		return null;
	}

    @Override
    public String remotePrimaryKeyName() {
        return null;
    }

    @Override
	public String loadJsonKeyName() {
		
		return null;
	}

	@Override
	public String createUri() {
		
		return null;
	}

	@Override
	public String updateUri() {
		
		return null;
	}

	@Override
	public String destroyUri() {
		
		return null;
	}

	@Override
	public String loadUri() {
		
		return null;
	}

	@Override
	public String getAllUri() {
		
		return null;
	}

	@Override
	public String listJsonKeyName() {
		
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {

		// The new instance has no user and starts with measurementSystem "0" and empty extraData.
		return new UserProfile();
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

    @Override
    public String createBatchUri() {
        return null;
    }

    @Override
    public String updateBatchUri() {
        return null;
    }

    @Override
    public String destroyBatchUri() {
        return null;
    }

    /**
     * Only update reads this flag; load never changes it.
     */
    public boolean isUpdateDirectEmail() {
        return updateDirectEmail;
    }

    public void setUpdateDirectEmail(boolean updateDirectEmail) {
        this.updateDirectEmail = updateDirectEmail;
    }
}
