/*
 * Test replacement for ConnectionManager that returns mock connections instead of real ones. Each
 * getter builds its mock on the first call and then returns that same object on every later call,
 * so all code sharing the singleton sees one connection per kind. Because the singleton keeps
 * these across calls, resetConnections must run between cases so the next call builds a fresh mock
 * from its new arguments.
 */
package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;

/**
 * This Mock object intercepts the creation of a connection as needed by the unit tests
 */
public class MockConnectionManager implements IConnectionManager {

    /**
     * Cached mocks, one per connection kind; null means the next matching getter call will
     * construct one.
     */
    private MockUpdateConection mockUpdateConection;
    private MockDownloadConnection mockDownloadConnection;
    private MockSoftwareDownloadConnection mockSoftwareDownloadConnection;

    /**
     * @return the MockConnectionManager implementation of the IConnectionManager interface
     */
    public static IConnectionManager getInstance() {
        return SingletonHolderHelper.INSTANCE;
    }

    private static class SingletonHolderHelper {
        private static final IConnectionManager INSTANCE = new MockConnectionManager();
    }

    /*
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getUpdateConnection(com.ti.et.utils.upgrade.software.TIDesktopSoftware
     * , com.ti.et.utils.upgrade.software.TISoftware)
     */
    public UpdateConnection getUpdateConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware) {
        // Only the first call's arguments are used: later calls return the cached mock even if
        // they pass different software, until resetConnections clears it.
        if (null == mockUpdateConection) {
            this.mockUpdateConection = new MockUpdateConection(webUpdateClient,
                    upgradeableSoftware);
        }
        return this.mockUpdateConection;
    }

    /*
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getDownloadConnection(com.ti.et.utils.upgrade.software.TIDesktopSoftware
     * , com.ti.et.utils.upgrade.software.TISoftware)
     */
    public DownloadConnection getDownloadConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware) {
        if (null == mockDownloadConnection) {
            this.mockDownloadConnection = new MockDownloadConnection(webUpdateClient,
                    upgradeableSoftware);
        }
        return this.mockDownloadConnection;
    }

    /*
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getSoftwareDownloadConnection(com.ti.et.utils.upgrade.software.
     * TISoftware, java.io.File)
     */
    public SoftwareDownloadConnection getSoftwareDownloadConnection(TISoftware software,
            File upgradeFile) {
        if (null == mockSoftwareDownloadConnection) {
            this.mockSoftwareDownloadConnection = new MockSoftwareDownloadConnection(software,
                    upgradeFile);
        }
        return this.mockSoftwareDownloadConnection;
    }

    /**
     * Sets values to null so that tests can use a MockConnection
     */
    public void resetConnections() {
        // Clearing all three means each kind is rebuilt on its next request; references already
        // handed out are not affected.
        this.mockSoftwareDownloadConnection = null;
        this.mockDownloadConnection = null;
        this.mockUpdateConection = null;
    }

    private MockConnectionManager() {
    }
}
