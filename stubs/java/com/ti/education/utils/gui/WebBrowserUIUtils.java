/*
 * STAND-IN: replaces WebBrowserUIUtils of another TI library (com.ti.education.utils.gui), which is
 * not served. Only the member that the web-update library calls is here, written from its callers.
 */
package com.ti.education.utils.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens web pages in the desktop's default browser.
 */
public final class WebBrowserUIUtils {

    private WebBrowserUIUtils() {
    }

    /**
     * Opens the address in the default browser: through the desktop's browse action where there is one, else
     * through the platform's opener (<code>open</code> on Mac OS, <code>xdg-open</code> elsewhere).
     * 
     * @param url the address to open
     * @param isMac true when running on Mac OS
     * @throws IOException when no browser could be started
     */
    public static void launchDefaultBrowser(String url, boolean isMac) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI.create(url));
        } else {
            new ProcessBuilder(isMac ? "open" : "xdg-open", url).start();
        }
    }
}
