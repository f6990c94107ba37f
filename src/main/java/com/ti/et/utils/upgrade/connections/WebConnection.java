package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.responses.WebResponse;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.WebServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Base object able to to create the connection against the web server, that object will provide
 * basic common features of the API
 */

public abstract class WebConnection implements ConnectionTask {

    /** {@value}. */
    protected static final int TIMEOUT = 15000;

    protected static final Logger LOG = Logger.getLogger(WebConnection.class.getName());

    protected static WebServer server;

    private static boolean serverOverridden;

    /**
     * Used by Httpconnection to read the file as UTF8 or ISO-8859-1 (default)
     */
    private static String encoding = "ISO-8859-1";

    protected String webAddress;

    protected URLConnection connection;

    protected WebResponse response;

    protected TIDesktopSoftware webUpdateClient;

    protected TISoftware upgradeableSoftware;

    private volatile int progress;

    protected volatile boolean hasBeenCancelled;

    protected boolean errorOcurred;

    protected Exception exception;

    private ConnectionThread connectionThread;

    private List<ConnectionProgressListener> connectionProgressListeners = new LinkedList<ConnectionProgressListener>();

    public static void setServer(WebServer webServer) {
        if (null != webServer) {
            LOG.log(Level.INFO,"Setting server to " + webServer);
            server = webServer;
        }
    }

    static {

        // Default for production..
        WebServer serverRef = WebServer.PRODUCTION;

        // be VERY careful when modifying this because it controls which server this app will
        // connect to, then override with environment variable if needed
        String envVr = System.getenv("webUpdateServer");
        serverOverridden = false;

        if (null != envVr) {
            if (envVr.equalsIgnoreCase("test")) {
                serverRef = WebServer.TEST;
                serverOverridden = true;
            } else if (envVr.equalsIgnoreCase("dev")) {
                serverRef = WebServer.DEVELOPMENT;
                serverOverridden = true;
            } else if (envVr.equalsIgnoreCase("preprod")) {
                serverRef = WebServer.PRE_PRODUCTION;
                serverOverridden = true;
            } else if (envVr.equalsIgnoreCase("prod")) {
                serverRef = WebServer.PRODUCTION;
                serverOverridden = true;

                // custom:<server url>
            } else if (envVr.startsWith("custom:")) {
                try {
                    String tmp = envVr.substring(envVr.indexOf(":") + 1).trim();
                    if (null != tmp && tmp.length() > 0) {
                        serverRef = WebServer.CUSTOM;
                        serverRef.setServerURL(tmp);
                        serverOverridden = true;
                    }
                } catch (Exception e) {
                    LOG.log(Level.SEVERE,"exception while setting custom server : " + e.getMessage());

                }
            }
            // else, remains Production
        }

        server = serverRef;


        LOG.log(Level.INFO, "<Static>\nFound server env var set to [" + envVr + "], "
                 + (serverOverridden ? "Setting" : "Defaulting") + " server to "
                + server + " " + server.getServerURL());

        envVr = System.getenv("TI.WebUpdateEncoding");
        if (null != envVr) {
            try {
                "TestEncoding".getBytes(envVr);
                LOG.log(Level.INFO,"Found encoding env var set to [" + envVr + "]");
                encoding = envVr;
            } catch (UnsupportedEncodingException uee) {
                LOG.log(Level.SEVERE,"encodingValue env var found, but an exception was caught when attempting to use it"
                        + " : " + uee.getMessage() + "\n Using default " + encoding);
            }
        } else {
            LOG.log(Level.INFO,"No encoding Value set...");
        }


    }

    public static String getEncoding() {
        return encoding;
    }

    protected WebConnection(String webAddress, TIDesktopSoftware
            webUpdateClient, TISoftware upgradeableSoftware) {
        this.webAddress = webAddress;
        this.webUpdateClient = webUpdateClient;
        this.upgradeableSoftware = upgradeableSoftware;
    }

    protected WebConnection(String webAddress) {
        this(webAddress, null, null);
    }

    public void run() {
        if (connectionThread == null) {
            connectionThread = new ConnectionThread();
            connectionThread.setName(this.getClass().getName() + " Thread");
        }
        if (!connectionThread.isAlive()) {
            LOG.log(Level.INFO,"Starting connection thread");
            connectionThread.start();
        }
    }

    /**
     * Invoked when the task is done, set the progress to finished
     */
    protected void done() {
        LOG.log(Level.INFO,"Done...");

        // The progress hasn't been specified, therefore, it should be finished
        // when the request has returned

        // a progress of 101 is used to identify that a task has been finished

        setProgress(MAX_PROGESS + 1);
    }

    protected abstract String getRequest();

    protected abstract WebResponse getResponse();

    protected void open() throws Exception {

        LOG.log(Level.INFO,"Connecting to " + server);

        this.connection = new URL(this.webAddress).openConnection();
        this.connection.setConnectTimeout(TIMEOUT);
        this.connection.setReadTimeout(TIMEOUT);
        this.connection.setDoOutput(true);
    }

    /**
     * Send the request to the associated web-server. Has to be overriden in case you need to
     * specify request properties
     * 
     * @throws Exception
     */
    protected void sendRequest() throws Exception {
        String request = getRequest();
        LOG.log(Level.FINE,"Request:\n" + request);
        this.connection.getOutputStream().write(request.getBytes("UTF8"));
        this.connection.getOutputStream().close();
    }

    /**
     * Read the response to be later consumed by the listeners
     * 
     * @throws Exception
     */
    protected void readResponse() throws Exception {
        // prepare the input reader for the data using the configured encoding
        InputStreamReader isr = new InputStreamReader(connection.getInputStream(), this.getEncoding());
        BufferedReader in = new BufferedReader(isr);

        try {
            XMLReader xr = XMLReaderFactory.createXMLReader();
            // do not resolve external entities from the server response
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            WebResponse response = getResponse();
            xr.setContentHandler(response);
            xr.parse(new InputSource(in));

            connection.getInputStream().close();
            LOG.log(Level.FINE,"Response:\n" + response);
        } finally {
            in.close();
            isr.close();
        }
    }

    private class ConnectionThread extends Thread {
        public void run() {
            try {
                // open, send, listen for the response
                open();
                sendRequest();
                readResponse();
            } catch (Exception e) {
                LOG.log(Level.WARNING,"Exception caught in ConnectionThread " + WebConnection.this.getClass().getName() + " : "
                        + e.getClass().getName());
                errorOcurred = true;
                exception = e;
            } finally {
                done();
            }
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#cancel()
     */
    public void cancel() {
        LOG.log(Level.INFO,"Connection has been canceled");
        setProgress(MAX_PROGESS);
        hasBeenCancelled = true;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#getProgress()
     */
    public int getProgress() {

        return this.progress;

    }

    /*
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#hasBeenCancelled()
     */
    public boolean hasBeenCancelled() {
        return this.hasBeenCancelled;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#isInProgress()
     */
    public boolean isInProgress() {
        return this.progress <= MAX_PROGESS;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#errorOcurred()
     */
    public boolean errorOcurred() {
        return this.errorOcurred;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.ConnectionTask#getException()
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * @param progress to set
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            fireProgressChanged();
        }
    }

    public void addConnectionProgressListener(ConnectionProgressListener connectionProgressListener) {
        connectionProgressListeners.add(connectionProgressListener);
    }

    private void fireProgressChanged() {
        for (ConnectionProgressListener cpl : connectionProgressListeners) {
            cpl.progressChanged(progress);
        }
    }
}
