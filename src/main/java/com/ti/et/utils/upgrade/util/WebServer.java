package com.ti.et.utils.upgrade.util;

/**
 * The update servers the library can connect to. The addresses of the named servers are placeholders; CUSTOM takes
 * any address, through the environment variable <code>webUpdateServer=custom:&lt;url&gt;</code>.
 */
public enum WebServer {

    /** The production server. */
    PRODUCTION("https://webupdate.ti.invalid"),

    /** The pre-production server. */
    PRE_PRODUCTION("https://webupdate-preprod.ti.invalid"),

    /** The test server. */
    TEST("https://webupdate-test.ti.invalid"),

    /** The development server. */
    DEVELOPMENT("https://webupdate-dev.ti.invalid"),

    /** A server at any address, by default the update-server stand-in on this machine. */
    CUSTOM("http://localhost:8080");

    /**
     * Not final: setServerURL changes the address for every user of the constant in this JVM,
     * since enum constants are shared. The tests move CUSTOM between addresses this way and must
     * point it back.
     */
    private String serverURL;

    /**
     * @param serverURL the base address of the server
     */
    private WebServer(String serverURL) {
        this.serverURL = serverURL;
    }

    /**
     * @return the base address of the server
     */
    public String getServerURL() {
        return serverURL;
    }

    /**
     * @param serverURL the new base address of the server
     */
    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
