/*
 * Models a care-circle request that is exchanged with a REST service, built on RestfulResource.
 * Incoming JSON can arrive as text, a JsonObject or a JsonElement, and goes through loadFromJson.
 * loadFromJson uses getAttributesMap to route each remote key to a setter by reflection, and turns
 * the nested extraData string into a CareCircleRequestExtraData. Outgoing bodies are assembled by
 * hand in getJsonString and getDeleteJsonString. The URI methods give the list, add and delete
 * paths, with the list path built from the user and circle ids.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CareCircleRequest extends RestfulResource {

    private String requestId;
    private String requestTypeId;
    private String careCircleId;
    private String name;
    private String screenName;
    private String profileImageUrl;
    private String url;
    private String userId;
    /**
     * Holds the nested details. getExtraDataJson and getJsonString dereference it, so it must be
     * set before a request body is built.
     */
    private CareCircleRequestExtraData extraData;

    public CareCircleRequest() {

    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCareCircleId() {
        return careCircleId;
    }

    public void setCareCircleId(String careCircleId) {
        this.careCircleId = careCircleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CareCircleRequestExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(CareCircleRequestExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * loadFromJson only looks up setters that take String, so it picks this overload, and
     * extraData from JSON always arrives here as text.
     */
    public void setExtraData(String extraDataJson) {
        this.extraData = new CareCircleRequestExtraData(extraDataJson);
    }

    /**
     * Throws NullPointerException when extraData was never set or loaded.
     */
    public String getExtraDataJson() {
        return extraData.toJson();
    }

    /**
     * The text must parse to a JSON object, or getAsJsonObject throws before any field is set.
     */
    public CareCircleRequest(String carecircleRequestJson) {
        JsonObject jsonObject = new JsonParser().parse(
                carecircleRequestJson).getAsJsonObject();
        loadFromJson(jsonObject);
    }

    public CareCircleRequest(JsonObject json) {
        loadFromJson(json);
    }

    public CareCircleRequest(JsonElement json) {
        loadFromJson(json.getAsJsonObject());
    }

    public String toJson() {
        return "{}";
    }

    /**
     * Keys are remote JSON names and values are local field names. loadFromJson capitalises each
     * value into a setter name, e.g. caregroupID to careCircleId to setCareCircleId. requestTypeId
     * has no entry, so loading never sets it. A new HashMap is built on each call, so the
     * iteration order is unspecified.
     */
    @Override
    public HashMap<String, String> getAttributesMap() {
        HashMap<String, String> attributesMap = new HashMap<String, String>();
        attributesMap.put("id", "requestId");
        attributesMap.put("caregroupID", "careCircleId");
        attributesMap.put("userID", "userId");
        attributesMap.put("name", "name");
        attributesMap.put("screenName", "screenName");
        attributesMap.put("profileImageUrl", "profileImageUrl");
        attributesMap.put("url", "url");
        attributesMap.put("extraData", "extraData");

        return attributesMap;
    }

    // Copies each mapped JSON value into the matching String setter, found by reflection.
    @Override
    public void loadFromJson(JsonObject json) {
        // Each entry has its own try, so a missing setter or a bad value is printed and skipped
        // while the remaining keys still load. Keys absent from the JSON leave their fields
        // untouched.
        for (Map.Entry<String, String> entry : getAttributesMap().entrySet()) {
            String remoteAttributeName = entry.getKey();
            String localAttributeName = entry.getValue();
            String setterName = "set"
                    + localAttributeName.substring(0, 1).toUpperCase()
                    + localAttributeName.substring(1);
            try {
                Method method = getClass().getMethod(setterName, String.class);
                if (json.get(remoteAttributeName) != null) {
                    String attributeValue = "";
                    if (remoteAttributeName.equalsIgnoreCase("extraData")) {
                        // extraData comes in as a JSON string holding escaped JSON, and toString
                        // keeps the backslash escapes. Removing every quote, plus any
                        // backslash-n-backslash sequence, leaves text such as {\NM\:\Walk\}, which
                        // the CareCircleRequestExtraData constructor turns back into quotes.
                        attributeValue = json
                                .get(remoteAttributeName).toString().replace("\"", "").replace("\\n\\", "");
                    } else {
                        attributeValue = text(json.get(remoteAttributeName));

                    }

                    // A null value (JSON null or the text null) is stored as an empty string.
                    method.invoke(this, (attributeValue.equals("null")) ? "" : attributeValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String primaryKeyName() {
        return "requestId";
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
        return "requestList";
    }

    @Override
    public String getAllUri() {
        // Null ids print as the text null. For example, user u1 and circle 7 give
        // Requests/UserRequests/List/u1/7.
        return String.format("Requests/UserRequests/List/%s/%s", this.getUserId(), this.getCareCircleId());
    }

    @Override
    public String createUri() {
        return "Requests/UserRequests/Add";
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
        return "Requests/UserRequests/Delete";
    }

    @Override
    public String destroyBatchUri() {
        return null;
    }

    @Override
    public String listJsonKeyName() {
        return "requestList";
    }

    /**
     * Returns an empty instance with every field null.
     */
    @Override
    public RestfulResource getNewInstance() {
        return new CareCircleRequest();
    }

    /**
     * requestTypeID and caregroupID are inserted unquoted, so their values must be valid JSON
     * literals such as numbers. With requestTypeId 3, circle 7 and user u1, the body starts
     * {"requestTypeID":3,"caregroupID":7,"userID":"u1",. The resource argument is ignored, and
     * every value comes from this instance.
     */
    @Override
    public String getJsonString(RestfulResource resource) {
        String json = String.format("{\"requestTypeID\":%s,\"caregroupID\":%s,"
                        + "\"userID\":\"%s\",\"extraData\": %s}",
                this.getRequestTypeId(), this.getCareCircleId(), this.getUserId(),
                this.getExtraDataJson());
        // Unset quoted values ("null") become empty; unset raw values stay JSON null.
        return json.replace("\"null\"", "\"\"");
    }

    /**
     * requestID goes in unquoted and userID quoted, e.g. {"requestID":12,"userID":"u1"}. Unlike
     * getJsonString, this leaves a null userId as the quoted text null.
     */
    @Override
    public String getDeleteJsonString() {
        return String.format("{\"requestID\":%s,\"userID\":\"%s\"}",
                this.getRequestId(), this.getUserId());
    }

    /**
     * The search term is ignored, and the list path depends only on the user and circle ids.
     */
    @Override
    public String getAllUri(String term) {
        return this.getAllUri();
    }

    /**
     * Reads the fields directly, so unset values print as null. For example, name Walk and
     * screenName x1 give "Walk Requested By: x1".
     */
    public String getTitleFormatted() {
        return String.format("%s Requested By: %s", this.name, this.screenName);
    }
}
