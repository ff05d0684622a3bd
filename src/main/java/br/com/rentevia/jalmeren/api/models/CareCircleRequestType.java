/*
 * Models a canned request type read from a REST list, with an id, a name and a URL. JSON in any of
 * three forms passes through loadFromJson, which uses getAttributesMap to route the id, name and
 * url keys to String setters by reflection. Only listing has a path. The create and destroy paths
 * and the request bodies are empty, and the batch, update and load URIs are null. getAllUri(term)
 * ignores its argument.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CareCircleRequestType extends RestfulResource {

    private String requestTypeId;
    private String name;
    private String url;

    /**
     * Starts every field as an empty string. The JSON constructors skip this, so a key absent from
     * the JSON leaves its field null there.
     */
    public CareCircleRequestType() {
        this.requestTypeId = "";
        this.name = "";
        this.url = "";
    }

    public String getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The text must parse to a JSON object, or getAsJsonObject throws before any field is set.
     */
    public CareCircleRequestType(String carecircleRequestTypeJson) {
        JsonObject jsonObject = new JsonParser().parse(
                carecircleRequestTypeJson).getAsJsonObject();
        loadFromJson(jsonObject);
    }

    public CareCircleRequestType(JsonObject json) {
        loadFromJson(json);
    }

    public CareCircleRequestType(JsonElement json) {
        loadFromJson(json.getAsJsonObject());
    }

    public String toJson() {
        return "{}";
    }

    /**
     * The remote id maps to requestTypeId, and the other two keys map to fields of the same name.
     * Setter names come from capitalising the values, e.g. setRequestTypeId.
     */
    @Override
    public HashMap<String, String> getAttributesMap() {
        HashMap<String, String> attributesMap = new HashMap<String, String>();
        attributesMap.put("id", "requestTypeId");
        attributesMap.put("name", "name");
        attributesMap.put("url", "url");

        return attributesMap;
    }

    // Copies each mapped JSON value into the matching String setter, found by reflection.
    @Override
    public void loadFromJson(JsonObject json) {
        // Each key is tried on its own: an error is printed and the loop moves on. Absent keys
        // leave their fields as they were.
        for (Map.Entry<String, String> entry : getAttributesMap().entrySet()) {
            String remoteAttributeName = entry.getKey();
            String localAttributeName = entry.getValue();
            String setterName = "set"
                    + localAttributeName.substring(0, 1).toUpperCase()
                    + localAttributeName.substring(1);
            try {
                Method method = getClass().getMethod(setterName, String.class);
                if (json.get(remoteAttributeName) != null) {
                    String attributeValue = text(json.get(remoteAttributeName));

                    // A null value becomes an empty string.
                    method.invoke(this, (attributeValue.equals("null")) ? "" : attributeValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String primaryKeyName() {
        return "requestTypeId";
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
        // Uses the same requestList key as CareCircleRequest, for single and list responses alike.
        return "requestList";
    }

    @Override
    public String getAllUri() {
        // A fixed path with no ids, unlike CareCircleRequest's per-user, per-circle list.
        return "Requests/CannedRequests/List";
    }

    @Override
    public String createUri() {
        return "";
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
        return "";
    }

    @Override
    public String destroyBatchUri() {
        return null;
    }

    @Override
    public String listJsonKeyName() {
        return "requestList";
    }

    @Override
    public RestfulResource getNewInstance() {
        return new CareCircleRequestType();
    }

    /**
     * Returns an empty body whatever resource is passed, and getDeleteJsonString likewise gives a
     * fixed empty object.
     */
    @Override
    public String getJsonString(RestfulResource resource) {
        return "";
    }

    @Override
    public String getDeleteJsonString() {
        return "{}";
    }

    @Override
    public String getAllUri(String term) {
        return this.getAllUri();
    }
}
