/*
 * Models a care group exchanged with a remote service as JSON. It maps remote keys to local
 * fields, builds request bodies for create and delete, and fills itself from a response. While
 * filling, it splits the member list so that a member whose role marks a recipient is kept apart
 * from the rest. Paths for list, add and delete point at the CareGroups endpoints, and the list
 * path carries the inherited user id.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CareCircle extends RestfulResource {
	private String careCircleId = "";
	private String name = "";
	/**
	 * Must be set to create or destroy before getJsonString runs: null there throws, and any other
	 * value yields a body with only the userID.
	 */
	private String jsonStringMode;
	
	private ArrayList<RestfulResource> members = new ArrayList<RestfulResource>();
	/**
	 * loadFromJson puts recipient members here rather than in members, and if several are flagged
	 * the last one wins.
	 */
	private CareCircleMember recipient = new CareCircleMember();
	
	public String getCareCircleId() {
		return careCircleId;
	}

	public void setCareCircleId(String id) {
		this.careCircleId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public HashMap<String , String> getAttributesMap() {
		// Built once and cached in the inherited field; keys are remote names and values are the
		// local property names whose setters loadFromJson calls.
		if (attributesMap == null) {
			attributesMap = new HashMap<String , String>();
			attributesMap.put("id", "careCircleId");
			attributesMap.put("name", "name");
			attributesMap.put("members", "members");
		}
		
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return "careCircleId";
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
		return "CareGroups/List/" + getUserId();
	}
	
	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "CareGroups/AddGroup";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return "";
	}
	
	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return "CareGroups/DeleteGroup";
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}
	
	@Override 
	public String listJsonKeyName() {
		return "careGroupList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new CareCircle();
	}
	
	public ArrayList<RestfulResource> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<RestfulResource> members) {
		this.members = members;
	}
	
	public CareCircleMember getRecipient() {
		return recipient;
	}

	public void setRecipient(CareCircleMember recipient) {
		this.recipient = recipient;
	}

	@Override
	public String getJsonString(RestfulResource resource) {
		String jsonString = "{";
		
		jsonString += "\"userID\":" + jsonString(userId) + ","; 
		
		// Create mode with user id 5 and name Home yields {"userID":"5","groupName":"Home","role":
		// 1} once the trailing comma is dropped.
		if(jsonStringMode.equalsIgnoreCase("create")){
			jsonString += "\"groupName\":" + jsonString(name) + ",";
			jsonString += "\"role\": 1,";
		}
		
		else if(jsonStringMode.equalsIgnoreCase("destroy")){
			jsonString += "\"userID\":" + jsonString(userId) + ",";
			jsonString += "\"groupId\":" + jsonString(careCircleId) + ",";
		}
		
		jsonString += "}";
		
		// drop the trailing comma left before the closing brace
		jsonString = jsonString.replace(",}", "}");
		// A null field goes through String.valueOf as "null" and reaches here quoted, so it is
		// sent as an empty string; a real value of "null" is blanked the same way.
		jsonString = jsonString.replace("\"null\"", "\"\"");
		
		return jsonString;
	}
	
	@Override
	public void loadFromJson(JsonObject jsonObject) {
		for(Map.Entry<String , String> attribute : getAttributesMap().entrySet()) {
			String remoteAttributeName = attribute.getKey();
			String localAttributeName = attribute.getValue();
			// The setter name comes from capitalising the local name: careCircleId gives
			// setCareCircleId.
			String methodName = "set" + localAttributeName.substring(0,1).toUpperCase() + localAttributeName.substring(1);
			
			try {
				// members has no String setter, so it is read from users.careGroupUserList instead
				// of the mapped key; a missing users object makes this throw and the list stays
				// unchanged.
				if(methodName.equalsIgnoreCase("setMembers")){
					JsonArray membersJson = jsonObject.get("users").getAsJsonObject().get("careGroupUserList").getAsJsonArray();
					
					// An empty list leaves members and recipient as they were.
					if(membersJson.size() > 0){
						members = new ArrayList<RestfulResource>();
						
						for(int i=0; i<membersJson.size(); i++){
							CareCircleMember member = new CareCircleMember();
							member.loadFromJson(membersJson.get(i).getAsJsonObject());
							
							if(member.isRecipient()){
								recipient = member;
							}
							else{
								members.add(member);
							}
						}
					}
				}
				else{
					Method method = this.getClass().getMethod(methodName , String.class);
					
					if(jsonObject.get(remoteAttributeName) != null){
						// Strings are read unescaped; a null value is stored as an empty string.
						String attributeValue = text(jsonObject.get(remoteAttributeName));
						if(attributeValue.equals("null")){
							attributeValue = "";
						}
						
						method.invoke(this , attributeValue);
					}
						
					}
			}catch(Exception e) {
				// Each attribute fails on its own: the trace is printed and the loop moves to the
				// next key.
				e.printStackTrace();
			}
		}
	}

	private static String jsonString(String value) {
		// String.valueOf turns null into the text null, so the result is always a quoted JSON
		// string with escapes applied.
		return new JsonPrimitive(String.valueOf(value)).toString();
	}

	public String getJsonStringMode() {
		return jsonStringMode;
	}

	public void setJsonStringMode(String jsonStringMode) {
		this.jsonStringMode = jsonStringMode;
	}
	

}
