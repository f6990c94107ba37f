package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.ProductUpdateInfo;
import com.ti.et.utils.upgrade.responses.WebResponse;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.util.Locale;

/**
 * Connection that asks the update server for the product info of a software
 */
public class UpdateConnection extends WebConnection {

    /**
     * Creates the connection against the server in force.
     * 
     * @param webUpdateClient the desktop software that asks
     * @param upgradeableSoftware the software to upgrade
     */
    protected UpdateConnection(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware) {
        // The address is fixed from the server in force when the connection is created.
        super(server.getServerURL() + "/productinfo", webUpdateClient, upgradeableSoftware);
        // The same handler receives every parse; startDocument clears it, so only the latest
        // reply's values remain.
        this.response = new WebResponse();
    }

    /**
     * @return the XML request that names the client, the product and the language
     */
    @Override
    protected String getRequest() {
        return buildRequest("productInfoRequest", webUpdateClient, upgradeableSoftware);
    }

    /**
     * @return the handler that every reply of this connection is parsed into
     */
    @Override
    protected WebResponse getResponse() {
        return response;
    }

    /**
     * @return the product info that the server sent, or null when it had none for the software
     */
    public ProductUpdateInfo getProductInfoFromServer() {
        // A reply without a version element means the server had no information about the
        // software.
        if (null == response.getValue("version")) {
            return null;
        }
        return new ProductUpdateInfo(response.getValue("productName"), response.getValue("version"),
                response.getValue("releaseNotesName"), response.getValue("releaseNotesURL"));
    }

    /**
     * Builds the XML request that names the client and the product, with their web keys and versions, and the
     * language.
     * 
     * @param root the name of the request element
     * @param client the desktop software that asks
     * @param product the software to upgrade
     * @return the request
     */
    static String buildRequest(String root, TIDesktopSoftware client, TISoftware product) {
        // The language is the default locale's at the time of the call, for example "en". With
        // root productInfoRequest and client TINspireCAS 6.2.0, the client line reads <client
        // webKey="TINspireCAS" version="6.2.0"/>. A null web key or version throws
        // NullPointerException in escape.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + " language=\""
                + escape(Locale.getDefault().getLanguage()) + "\">\n"
                + "  <client webKey=\"" + escape(client.getSoftwareWebKey()) + "\" version=\""
                + escape(client.getVersion()) + "\"/>\n"
                + "  <product webKey=\"" + escape(product.getSoftwareWebKey()) + "\" version=\""
                + escape(product.getVersion()) + "\"/>\n</" + root + ">\n";
    }

    private static String escape(String value) {
        // "&" must be replaced first, or the "&" of the later entities would be escaped again:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b". Inside double-quoted attributes, ">" and "'"
        // need no escaping.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
