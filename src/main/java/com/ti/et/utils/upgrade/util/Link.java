package com.ti.et.utils.upgrade.util;

import com.ti.education.utils.gui.WebBrowserUIUtils;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * A label that shows a name as a hyperlink and opens its address in the default browser when clicked; an empty name
 * shows nothing.
 */
public class Link extends JLabel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(Link.class.getName());

    /**
     * @param name the name shown
     * @param url the address opened when the link is clicked
     */
    public Link(String name, final String url) {
        // A null or empty name leaves the label blank with no listener, so there is nothing to
        // click.
        if (null != name && name.length() > 0) {
            // The empty href only styles the text as a link; the address opened comes from url.
            setText("<html><a href=\"\">" + name + "</a></html>");
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    try {
                        WebBrowserUIUtils.launchDefaultBrowser(url, PlatformManagement.isMac());
                    } catch (Exception e) {
                        // A browser that fails to open is only logged; the click has no other
                        // effect.
                        LOG.log(Level.INFO, "Unable to open " + url, e);
                    }
                }
            });
        }
    }
}
