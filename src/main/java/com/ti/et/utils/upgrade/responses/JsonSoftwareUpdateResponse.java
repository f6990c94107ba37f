package com.ti.et.utils.upgrade.responses;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the JSON software-update web service: a JSON array holding one object
 */
public class JsonSoftwareUpdateResponse {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /**
     * Parses the reply.
     * 
     * @param response the reply text
     * @throws JSONException when the text is not a JSON array of one object
     */
    public JsonSoftwareUpdateResponse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        // An empty array, or one holding several objects, is rejected.
        if (1 != array.length()) {
            throw new JSONException("Expected one object in the response, found " + array.length());
        }
        // If the single element is not an object, getJSONObject throws JSONException.
        JSONObject object = array.getJSONObject(0);
        for (String key : object.keySet()) {
            // Every value is kept as text: true becomes "true", a number its digits, JSON null
            // "null", and a nested object or array its JSON text.
            values.put(key, String.valueOf(object.get(key)));
        }
    }

    /**
     * @return the values of the reply's object, by name
     */
    public Map<String, String> getResponseValuesParsed() {
        // This is the live map; changes made by the caller are seen by later callers.
        return values;
    }
}
