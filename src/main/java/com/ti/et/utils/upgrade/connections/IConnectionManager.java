package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;

/**
 * Creates the connections that the upgrade process uses to talk to the update server.
 */
public interface IConnectionManager {

    /**
     * Creates the connection that asks the server for the product info of a software.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     * @return the connection
     */
    UpdateConnection getUpdateConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware);

    /**
     * Creates the connection that asks the server for the download info of a software.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     * @return the connection
     */
    DownloadConnection getDownloadConnection(TIDesktopSoftware webUpdateClient,
            TISoftware upgradeableSoftware);

    /**
     * Creates the connection that downloads the file of a software.
     * 
     * @param software the software, holding its download info
     * @param upgradeFile the file to write
     * @return the connection
     */
    SoftwareDownloadConnection getSoftwareDownloadConnection(TISoftware software,
            File upgradeFile);
}
