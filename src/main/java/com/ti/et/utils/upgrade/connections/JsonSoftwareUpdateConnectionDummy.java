package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.requests.JsonSoftwareUpdateRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * A dummy for the JSON update connection that simulates a specific case and reponse for testing
 * purposes
 */
public final class JsonSoftwareUpdateConnectionDummy extends JsonSoftwareUpdateConnection {
    private static final Logger LOG = Logger
            .getLogger(JsonSoftwareUpdateConnectionDummy.class.getName());

    /**
     * The canned responses are each an array holding one object, the shape the real JSON
     * connection parses.
     */
    private static final String JSON_RESPONSE_UPGRADE = 
            "[{\"upToDate\":false,"
                    + "\"infoUrl\":\"http://placehold.it/350x350.jpg&text=UpgradePage\","
                    + "\"downloadUrl\":\"http://placehold.it/350x350.jpg&text=UpgradePage"
                    + "(LearnMore)\"}]";

    private static final String JSON_RESPONSE_UPTODATE = "[{\"upToDate\":true}]";

    private static final String JSON_RESPONSE_SERVER_ERROR = 
            "[{\"errorNumber\":0,"
                    + "\"errorDescription\":\"Dummy error!\"}]";

    /**
     * This is deliberately not valid JSON, so parsing fails the same way it would on a broken
     * connection.
     */
    private static final String JSON_CONNECTION_ERROR = "[----------------------]";

    /**
     * An enumeration to specify the dummy response
     */
    public enum DummyType {
        UPGRADE, UPTODATE, ERROR, ERROR_CONNECTION
    }


    private final DummyType responseType;

    /**
     * The default constructor for the dummy connection
     * 
     * @param responseType the kind of response to simulate
     */
    private JsonSoftwareUpdateConnectionDummy(DummyType responseType) {
        // The constructor is private, so a dummy exists only through overWriteUpdateConnection.
        this.responseType = responseType;
    }

    /**
     * The way to call this method is:
     * 
     * <code>
     * JsonSoftwareUpdateConnectionDummy.overWriteUpdateConnection(DummyType.UPGRADE);
     * </code>
     * 
     * before calling the JSON SoftwareUpdateConnection. Once the test case is complete, call
     * {@link #clearWriteUpdateConnection()} to clear the overwritten connection.
     * 
     * @param type DummyType to turn ON
     * @see com.ti.et.utils.upgrade.connections.JsonSoftwareUpdateConnectionDummy.DummyType
     */
    public static void overWriteUpdateConnection(DummyType type) {
        // Installs the dummy through setInstance. It stays in effect until
        // clearWriteUpdateConnection resets it, so tests must clear it afterwards.
        JsonSoftwareUpdateConnection.setInstance(new JsonSoftwareUpdateConnectionDummy(type));
    }

    /**
     * This method clears the connection instance set by
     * {@link #overWriteUpdateConnection(DummyType)}
     */
    public static void clearWriteUpdateConnection() {
        // Setting null removes the override.
        JsonSoftwareUpdateConnection.setInstance(null);

    }

    /**
     * Instead of contacting the server, this returns a fake response chosen by the dummy type
     */
    @Override
    public String askForUpdateInformation(JsonSoftwareUpdateRequest request) {
        String jsonResponse;
        try {
            // The request is still built so that its serialization is exercised. A JSONException
            // is only logged, because nothing is sent.
            request.getRequest();
        } catch (JSONException e) {
            // Do nothing... this is just for dummy the request won't really be sent
            LOG.log(Level.FINE,"Unable to get the JSON Request");
        }

        //We now generate the response according to our type
        switch (responseType) {
            case UPGRADE:
                jsonResponse = JSON_RESPONSE_UPGRADE;
                break;
            case UPTODATE:
                jsonResponse = JSON_RESPONSE_UPTODATE;
                break;
            case ERROR:
                jsonResponse = JSON_RESPONSE_SERVER_ERROR;
                break;
            case ERROR_CONNECTION:
            // Any type without its own case falls back to the unparseable response.
            default:
                jsonResponse = JSON_CONNECTION_ERROR;
        }

        // Logged at INFO so test output shows which canned answer was served.
        LOG.info("JSON Response from server: " + jsonResponse);
        return jsonResponse;
    }

}
