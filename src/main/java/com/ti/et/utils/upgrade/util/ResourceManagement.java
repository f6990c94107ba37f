package com.ti.et.utils.upgrade.util;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Gives the library's strings, messages, mnemonics and icons from its resources.
 */
public final class ResourceManagement {

    private static final String RESOURCES = "/com/ti/et/utils/upgrade/resources/";

    /**
     * Loaded when the class initializes; a missing bundle fails the class itself, not a single
     * lookup.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle
            .getBundle("com.ti.et.utils.upgrade.resources.upgrade");

    /**
     * This utility class is not instantiated.
     */
    private ResourceManagement() {
    }

    /**
     * @param key the resource key
     * @return the string of the key
     */
    public static String getString(String key) {
        // A missing key throws MissingResourceException.
        return BUNDLE.getString(key);
    }

    /**
     * @param key the resource key
     * @return the string of the key as an HTML label
     */
    public static String getHtmlLabel(String key) {
        return "<html>" + getString(key) + "</html>";
    }

    /**
     * @param key the resource key of a mnemonic
     * @return the key code of the mnemonic's first character
     */
    public static Integer lookupMnemonic(String key) {
        // Only the first character counts; the extended key code lets letters outside the basic
        // key set map too.
        return KeyEvent.getExtendedKeyCodeForChar(getString(key).charAt(0));
    }

    /**
     * @param key the resource key of a {@link MessageFormat} pattern
     * @param args the arguments of the pattern
     * @return the formatted message as HTML, for labels and option panes
     */
    public static String formatMessage(String key, Object... args) {
        return "<html>" + formatMessageNoHTML(key, args) + "</html>";
    }

    /**
     * @param key the resource key of a {@link MessageFormat} pattern
     * @param args the arguments of the pattern
     * @return the formatted message as plain text
     */
    public static String formatMessageNoHTML(String key, Object... args) {
        // MessageFormat treats single quotes as escapes, so a pattern needs two quotes for a
        // literal apostrophe.
        return MessageFormat.format(getString(key), args);
    }

    /**
     * @param name the file name of the icon in the resources
     * @return the icon
     */
    public static ImageIcon getIcon(String name) {
        // The path starts at the classpath root; a missing file gives a null URL, and the
        // ImageIcon constructor then fails.
        return new ImageIcon(ResourceManagement.class.getResource(RESOURCES + name));
    }
}
