package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.net.URL;

/**
 * A mock of the download info connection: no socket is opened, the reply is fixed, and the real request and parsing
 * code runs on it
 */
public class MockDownloadConnection extends DownloadConnection {

    /**
     * fileSize is taken from the mock file's length: 27 ASCII characters times 1000 gives 27000,
     * which equals its UTF-8 byte count. The eula is in CDATA, so its <p> tags reach WebResponse
     * as text rather than as child elements.
     */
    private static final String DOWNLOAD_INFO_RESPONSE =
            "<downloadInfo>"
                    + "<downloadServiceUrl>http://mock.invalid/download/MockSoftware.bin</downloadServiceUrl>"
                    + "<fileSize>" + MockSoftwareDownloadConnection.FILE_CONTENT.length() + "</fileSize>"
                    + "<fileName>MockSoftware.bin</fileName>"
                    + "<eula><![CDATA[<p>Mock license agreement.</p>]]></eula>"
                    + "</downloadInfo>";

    /**
     * Creates the mock connection.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     */
    protected MockDownloadConnection(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware) {
        super(webUpdateClient, upgradeableSoftware);
    }

    /**
     * Instead of contacting the server, the connection answers the fixed reply
     */
    @Override
    protected void open() throws Exception {
        // webAddress is never contacted, but it must still parse as a URL.
        connection = new MockUpdateConection.MockURLConnection(new URL(webAddress), DOWNLOAD_INFO_RESPONSE);
    }
}
