/*
 * Supplies one shared IConnectionManager that builds the real connection objects, with each getter
 * returning a newly constructed UpdateConnection, DownloadConnection or SoftwareDownloadConnection
 * from the arguments given. Callers reach it only through getInstance, since the constructor is
 * private.
 */
package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;

/**
 * Factory that creates the connections used to talk to the host server
 */
public class ConnectionManager implements IConnectionManager {

    /**
     * @return the implementation of the IConnectionManager interface
     */
    public static IConnectionManager getInstance() {
        // The holder class is not initialized until this method first reads INSTANCE, so the
        // manager is created lazily, and JVM class initialization makes that creation happen once
        // even with concurrent callers.
        return SingletonHolderHelper.INSTANCE;
    }

    private static class SingletonHolderHelper {
        private static final IConnectionManager INSTANCE = new ConnectionManager();
    }

    /* 
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getUpdateConnection(com.ti.et.utils.upgrade.software.TIDesktopSoftware
     * , com.ti.et.utils.upgrade.software.TISoftware)}
     */
    public UpdateConnection getUpdateConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware) {
        // No caching here: every call builds a separate connection, unlike the mock manager, which
        // reuses the first one it made.
        return new UpdateConnection(webUpdateClient, upgradeableSoftware);
    }

    /* 
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getDownloadConnection(com.ti.et.utils.upgrade.software.TIDesktopSoftware
     * , com.ti.et.utils.upgrade.software.TISoftware)}
     */
    public DownloadConnection getDownloadConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware) {
        return new DownloadConnection(webUpdateClient, upgradeableSoftware);
    }

    /* 
     * {@see
     * com.ti.et.utils.upgrade.connections.IConnectionManager#getSoftwareDownloadConnection(com.ti.et.utils.upgrade.software.
     * TISoftware, java.io.File)}
     */
    public SoftwareDownloadConnection getSoftwareDownloadConnection(TISoftware software,
            File upgradeFile) {
        return new SoftwareDownloadConnection(software, upgradeFile);
    }

    private ConnectionManager() {
    }
}
