/*
 * Holds the compact details of a care-circle request, stored under the short JSON keys NM, N, S, E
 * and TID. The String constructor parses the backslash-quoted form that
 * CareCircleRequest.loadFromJson passes in. toJson writes the form embedded in
 * CareCircleRequest.getJsonString. loadFromJson offers a reflective path that picks each setter by
 * its field's declared type.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CareCircleRequestExtraData {

    private String name;
    private String notes;
    /**
     * Declared as Integer, so it can be null, which toJson prints as a bare null.
     */
    private Integer typeId;
    private String startDate;
    private String endDate;

    public CareCircleRequestExtraData() {

    }

    /**
     * Every backslash becomes a quote before parsing, so {\NM\:\Walk\} reads as {"NM":"Walk"}. All
     * five keys must be present: a missing one makes get return null and the getAs call then
     * throws. TID must hold an integer.
     */
    public CareCircleRequestExtraData(String careCircleRequestExtraDataJson) {
        JsonObject jsonObject = new JsonParser().parse(
                careCircleRequestExtraDataJson.replace("\\", "\"")).getAsJsonObject();
        this.name = jsonObject.get("NM").getAsString();
        this.notes = jsonObject.get("N").getAsString();
        this.startDate = jsonObject.get("S").getAsString();
        this.endDate = jsonObject.get("E").getAsString();
        this.typeId = jsonObject.get("TID").getAsInt();
    }

    /**
     * Name and notes are quoted (and escaped), while S, E and TID are written raw. An unset name or
     * notes prints as "null", which CareCircleRequest.getJsonString later empties; an unset S, E or
     * TID stays a bare null.
     */
    public String toJson() {
        // With name Walk, notes unset, startDate 5, endDate unset and typeId 2, this gives
        // {"NM":"Walk", "N":"null", "S":5, "E":null, "TID":2}.
        return "{\"NM\":" + new JsonPrimitive(this.getName() + "") + ", \"N\":" + new JsonPrimitive(this.getNotes() + "")
                + ", \"S\":" + this.getStartDate() + ", \"E\":" + this.getEndDate()
                + ", \"TID\":" + this.getTypeId() + "}";
    }

    /**
     * Remote keys map to local field names, and loadFromJson derives setters from the values, e.g.
     * TID to typeId to setTypeId.
     */
    public HashMap<String, String> getAttributesMap() {
        HashMap<String, String> attributesMap = new HashMap<String, String>();
        attributesMap.put("NM", "name");
        attributesMap.put("N", "notes");
        attributesMap.put("TID", "typeId");
        attributesMap.put("S", "startDate");
        attributesMap.put("E", "endDate");

        return attributesMap;
    }

    // Copies each mapped JSON value into the setter that takes its field's type, found by reflection.
    public void loadFromJson(JsonObject json) {
        for (Map.Entry<String, String> entry : getAttributesMap().entrySet()) {
            String remoteAttributeName = entry.getKey();
            String localAttributeName = entry.getValue();
            String setterName = "set"
                    + localAttributeName.substring(0, 1).toUpperCase()
                    + localAttributeName.substring(1);
            try {
                // The field's type selects the setter overload, so typeId resolves to
                // setTypeId(Integer) while the other fields take String. getDeclaredField looks
                // only at the runtime class's own fields.
                Class<?> type = getClass().getDeclaredField(localAttributeName).getType();
                Method method = getClass().getMethod(setterName, type);
                if (json.get(remoteAttributeName) != null) {
                    String attributeValue = RestfulResource.text(json.get(remoteAttributeName));

                    String value = (attributeValue.equals("null")) ? "" : attributeValue;
                    // A TID of null becomes the empty string, and Integer.valueOf("") throws
                    // NumberFormatException. The catch prints it, typeId keeps its old value, and
                    // the other keys still load.
                    method.invoke(this, type == Integer.class ? Integer.valueOf(value) : value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
