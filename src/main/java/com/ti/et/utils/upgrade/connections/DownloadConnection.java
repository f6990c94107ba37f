package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.ProductDownloadInfo;
import com.ti.et.utils.upgrade.responses.WebResponse;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

/**
 * Connection that asks the update server for the download info of a software
 */
public class DownloadConnection extends WebConnection {

    /**
     * Creates the connection against the server in force.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     */
    protected DownloadConnection(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware) {
        // The address comes from the server in force when the connection is created; a later
        // change of server does not affect it.
        super(server.getServerURL() + "/downloadinfo", webUpdateClient, upgradeableSoftware);
        // The same handler is reused for every parse; startDocument clears it, so only the latest
        // reply's values remain.
        this.response = new WebResponse();
    }

    /**
     * @return the XML request that names the client, the product and the language
     */
    @Override
    protected String getRequest() {
        return UpdateConnection.buildRequest("downloadInfoRequest", webUpdateClient, upgradeableSoftware);
    }

    /**
     * @return the handler that every reply of this connection is parsed into
     */
    @Override
    protected WebResponse getResponse() {
        return response;
    }

    /**
     * @return the download info that the server sent
     */
    public ProductDownloadInfo getDownloadInfo() {
        // A reply without a fileSize element, or with a non-numeric one, makes Long.parseLong
        // throw NumberFormatException. A missing eula becomes "".
        return new ProductDownloadInfo(response.getValue("downloadServiceUrl"),
                Long.parseLong(response.getValue("fileSize")), response.getValue("eula"),
                response.getValue("fileName"));
    }
}
