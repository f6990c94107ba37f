package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.requests.JsonSoftwareUpdateRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Connection to the JSON software-update web service of the update server in force
 */
public class JsonSoftwareUpdateConnection {
    private static final Logger LOG = Logger.getLogger(JsonSoftwareUpdateConnection.class.getName());

    private static JsonSoftwareUpdateConnection instance;

    /**
     * Creates a connection; use {@link #getInstance()} to get the one in force.
     */
    protected JsonSoftwareUpdateConnection() {
    }

    /**
     * @return the connection given to {@link #setInstance(JsonSoftwareUpdateConnection)}, else the real one
     */
    public static synchronized JsonSoftwareUpdateConnection getInstance() {
        // While no instance is set, every call creates a new real connection, and none is cached.
        return (null == instance) ? new JsonSoftwareUpdateConnection() : instance;
    }

    /**
     * Replaces the connection in force.
     * 
     * @param connection the connection to use, or null to use the real one again
     */
    public static synchronized void setInstance(JsonSoftwareUpdateConnection connection) {
        // A subclass set here replaces every later use, for example to answer without a server.
        instance = connection;
    }

    /**
     * Posts the request to the JSON web service and returns its reply.
     * 
     * @param request the request
     * @return the reply text
     * @throws JSONException when the request can't be built or the service can't be reached
     */
    public String askForUpdateInformation(JsonSoftwareUpdateRequest request) throws JSONException {
        // The server is read on each call, so a change of server applies to the next request.
        String address = WebConnection.server.getServerURL() + "/softwareupdate";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // The timeout applies both to connecting and to each read of the reply.
            connection.setConnectTimeout(WebConnection.TIMEOUT);
            connection.setReadTimeout(WebConnection.TIMEOUT);
            connection.setRequestMethod("POST");
            // This is needed before getOutputStream can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The output is closed before the input is opened, so the whole request is sent before
            // the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getRequest().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole reply is held in memory as one string.
                String jsonResponse = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                LOG.info("JSON Response from server: " + jsonResponse);
                return jsonResponse;
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Unable to reach " + address + " : " + e);
            throw new JSONException("Unable to reach the JSON web service", e);
        }
    }
}
