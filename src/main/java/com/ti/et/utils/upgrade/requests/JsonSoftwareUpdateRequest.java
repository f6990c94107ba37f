package com.ti.et.utils.upgrade.requests;

import com.ti.et.utils.upgrade.JsonWebServiceIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request sent to the JSON software-update web service: the short name of the software, its installed version
 * and the language
 */
public class JsonSoftwareUpdateRequest {

    private final String shortName;

    private final String version;

    private final String languageCode;

    /**
     * Creates the request.
     * 
     * @param shortName the short name (web key) of the software
     * @param version the installed version
     * @param languageCode the language code
     */
    public JsonSoftwareUpdateRequest(String shortName, String version, String languageCode) {
        this.shortName = shortName;
        this.version = version;
        this.languageCode = languageCode;
    }

    /**
     * @return the JSON text of the request
     * @throws JSONException when the text can't be built
     */
    public String getRequest() throws JSONException {
        // org.json does not fix the order of keys in the text. A null value removes its key, so
        // the request then omits that value instead of sending null.
        JSONObject request = new JSONObject();
        request.put(JsonWebServiceIds.REQ_SHORT_NAME.getId(), shortName);
        request.put(JsonWebServiceIds.REQ_VERSION.getId(), version);
        request.put(JsonWebServiceIds.REQ_LANGUAGE_CODE.getId(), languageCode);
        return request.toString();
    }
}
