package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A mock of the product info connection: no socket is opened, the reply is fixed, and the real request and parsing
 * code runs on it
 */
public class MockUpdateConection extends UpdateConnection {

    /**
     * The reply has a version element, so getProductInfoFromServer returns an info rather than
     * null.
     */
    private static final String PRODUCT_INFO_RESPONSE =
            "<productInfo>"
                    + "<productName>Mock Software</productName>"
                    + "<version>99.0</version>"
                    + "<releaseNotesName>Mock release notes</releaseNotesName>"
                    + "<releaseNotesURL>http://mock.invalid/releasenotes</releaseNotesURL>"
                    + "</productInfo>";

    /**
     * Creates the mock connection.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     */
    protected MockUpdateConection(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware) {
        super(webUpdateClient, upgradeableSoftware);
    }

    /**
     * Instead of contacting the server, the connection answers the fixed reply
     */
    @Override
    protected void open() throws Exception {
        // The request is still built and written, but only into MockURLConnection's buffer.
        connection = new MockURLConnection(new URL(webAddress), PRODUCT_INFO_RESPONSE);
    }

    /**
     * A URL connection that opens no socket: it keeps what is written to it and answers a fixed reply
     */
    static class MockURLConnection extends URLConnection {

        private final byte[] reply;

        /**
         * Everything written by every getOutputStream call accumulates here; nothing in this class
         * reads it.
         */
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();

        /**
         * @param url the address the connection stands for
         * @param reply the fixed reply
         */
        MockURLConnection(URL url, String reply) {
            super(url);
            // The reply is encoded once, as UTF-8.
            this.reply = reply.getBytes(StandardCharsets.UTF_8);
        }

        /**
         * Connects nothing.
         */
        @Override
        public void connect() {
            // This only marks the connection as connected; nothing is opened.
            connected = true;
        }

        /**
         * @return the fixed reply
         */
        @Override
        public InputStream getInputStream() {
            // Each call returns a new stream, so every read gets the whole reply from its start.
            return new ByteArrayInputStream(reply);
        }

        /**
         * @return the stream that keeps the request
         */
        @Override
        public OutputStream getOutputStream() {
            // The same buffer is returned on every call, so several writes append to one request.
            return request;
        }
    }
}
