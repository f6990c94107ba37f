package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.net.URL;

/**
 * A mock of the file download: no socket is opened, the file's content is fixed, and the real file-writing code runs
 * on it
 */
public class MockSoftwareDownloadConnection extends SoftwareDownloadConnection {

    /** The content of the mock file. */
    static final String FILE_CONTENT = "Mock software update file.\n".repeat(1000);

    /**
     * Creates the mock connection.
     * 
     * @param software the software, holding its download info
     * @param upgradeFile the file to write
     */
    protected MockSoftwareDownloadConnection(TISoftware software, File upgradeFile) {
        super(software, upgradeFile);
    }

    /**
     * Instead of contacting the server, the connection answers the fixed content
     */
    @Override
    protected void open() throws Exception {
        // The content goes out as UTF-8 bytes: 27000 of them, matching the fileSize that
        // MockDownloadConnection reports.
        connection = new MockUpdateConection.MockURLConnection(new URL(webAddress), FILE_CONTENT);
    }
}
