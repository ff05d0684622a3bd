/*
 * Models one member of a care group and converts it both ways between JSON and fields. Loading
 * walks a fixed map of remote keys to local names and calls each matching String setter by
 * reflection. Building a request wraps one entry in a userList next to the current user's id,
 * writing groupId and role as bare numbers when they look numeric. Add and delete paths point at
 * the CareGroups user endpoints.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CareCircleMember extends RestfulResource {
	
	/**
	 * All fields start null, and loadFromJson sets only those whose keys are present in the
	 * response.
	 */
	private String memberId, firstName, lastName, username, screenName, role, careCircleId, jsonStringMode, imageUrl, loopId, email, phoneNumber, secretCode;
	
	public CareCircleMember(String jsonString){
		// The text must parse to a JSON object; an array or a primitive makes getAsJsonObject
		// throw.
		JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		loadFromJson(jsonObject);
	}
	
	public CareCircleMember(JsonObject jsonObject){
		loadFromJson(jsonObject);
	}
	
	public CareCircleMember(JsonElement jsonElement){
		loadFromJson(jsonElement.getAsJsonObject());
	}
	
	public CareCircleMember(){}
	
	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCareCircleId() {
		return careCircleId;
	}

	public void setCareCircleId(String careCircleId) {
		this.careCircleId = careCircleId;
	}
	
	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	public String toJson () {
		return "{}";
	}

	@Override
	public HashMap<String , String> getAttributesMap() {
		// Rebuilt on every call. Keys are remote names and values are local ones: cellNumber fills
		// phoneNumber, careGroupId fills careCircleId, and userID needs a public setUserId on this
		// class or a parent.
		HashMap<String , String> attributesMap = new HashMap<String , String>();
		
		attributesMap.put("id", "memberId");
		attributesMap.put("firstName", "firstName");
		attributesMap.put("lastName", "lastName");
		attributesMap.put("careGroupId", "careCircleId");
		attributesMap.put("userName", "username");
		attributesMap.put("role", "role");
		attributesMap.put("userID", "userId");
		attributesMap.put("screenName", "screenName");
		attributesMap.put("imageUrl", "imageUrl");
		attributesMap.put("loopId", "loopId");
		attributesMap.put("email", "email");
		attributesMap.put("cellNumber", "phoneNumber");
		
		return attributesMap;
	}
	
	@Override
	public void loadFromJson(JsonObject jsonObject) {
		for(Map.Entry<String , String> attribute : getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			String methodName = "set" + localAttributeName.substring(0,1).toUpperCase() + localAttributeName.substring(1);
			
			try {
				// A name with no public String setter makes getMethod throw; the catch prints the
				// trace and the other keys still load.
				Method method = this.getClass().getMethod(methodName , String.class);
				
				// Keys absent from the object are skipped, so the field keeps its earlier value.
				if(jsonObject.get(remoteAttributeName) != null){
					// Strings are read unescaped; a null value is stored as an empty string.
					String attributeValue = text(jsonObject.get(remoteAttributeName));
					if(attributeValue.equals("null")){
						attributeValue = "";
					}
					
					method.invoke(this , attributeValue);
				}
					
				}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public String primaryKeyName() {
		return "memberId";
	}
	
	@Override
	public String remotePrimaryKeyName() {
		return "id";
	}
	
	@Override
	public String loadUri() {
		return null;
	}
	
	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		return "";
	}
	
	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "CareGroups/AddGroupUser";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}
	
	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "CareGroups/DeleteGroupUser";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}
	
	@Override 
	public String listJsonKeyName() {
		return "";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new CareCircleMember();
	}
	
	public String getFullName() {
		// A missing part prints as the word null: firstName A with no lastName gives "A null".
		return String.format("%s %s", getFirstName(), getLastName());
	}

	@Override
	public String getJsonString(RestfulResource resource) {
		String jsonString = "{";
		
		// The outer userID is the signed-in user's id from the inherited user object, while in
		// destroy mode the inner userID is this member's own userId.
		jsonString += "\"userID\":" + jsonString(user.getUserId()) + "," ;
		jsonString += "\"userList\": [" ;
		jsonString += "{";
		
		// jsonStringMode must be set first, because null throws here. The email key carries
		// username, not the email field.
		if(jsonStringMode.equalsIgnoreCase("create")){
			jsonString +=  "\"email\": " + jsonString(username) + ",";
			jsonString +=  "\"secretCode\": " + jsonString(secretCode) + ",";
		}
		else if(jsonStringMode.equalsIgnoreCase("destroy")){
			jsonString += "\"userID\": " + jsonString(userId) + ","; 
		}
		
		// Example in create mode with user id 5, username a@b, no secret code, careCircleId 7 and
		// role 2: {"userID":"5","userList": [{"email": "a@b","secretCode": "","groupId": 7,"role":
		// 2}]}.
		jsonString += "\"groupId\": " + jsonNumber(careCircleId) + ",";
		jsonString +=  "\"role\": " + jsonNumber(role);
		
		jsonString += "}";
		jsonString += "]"; 
		jsonString += "}";
		
		// A null string field, quoted as "null", ends up sent as ""; a null number stays null.
		jsonString = jsonString.replace("\"null\"", "\"\"");
		
		return jsonString;
	}

	private static String jsonString(String value) {
		return new JsonPrimitive(String.valueOf(value)).toString();
	}

	private static String jsonNumber(String value) {
		// Values matching the JSON number grammar go out bare: "7" gives 7 and "-1.5e3" stays as
		// it is, while "012" or "abc" fail the pattern and are quoted.
		if (value == null || value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
			return String.valueOf(value);
		}
		return jsonString(value);
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
	
	public Boolean isRecipient(){
		// Role 0 marks the care recipient; role must be non-null or this throws.
		return role.equalsIgnoreCase("0");
	}

	public String getJsonStringMode() {
		return jsonStringMode;
	}

	public void setJsonStringMode(String jsonStringMode) {
		this.jsonStringMode = jsonStringMode;
	}
	
	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLoopId() {
		return loopId;
	}

	public void setLoopId(String loopId) {
		this.loopId = loopId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
