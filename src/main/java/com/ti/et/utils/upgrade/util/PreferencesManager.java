package com.ti.et.utils.upgrade.util;

import java.io.File;

/**
 * Reads and keeps the upgrade preferences through the host's {@link PropertiesHandler}: the user's choice of
 * automatic checks, whether the installation allows them, and the host's folders.
 */
public final class PreferencesManager {

    /** The property that holds the user's choice of automatic checks. */
    public static final String AUTO_UPGRADE = "upgrade.auto.enabled";

    /** The property that tells whether the installation allows automatic checks. */
    public static final String AUTO_UPGRADE_ALLOWED = "upgrade.auto.allowed";

    /**
     * Created eagerly without a handler; the handler is set by the host or on the first read.
     */
    private static final PreferencesManager INSTANCE = new PreferencesManager();

    private PropertiesHandler propertiesHandler;

    /**
     * Only the single instance is created.
     */
    private PreferencesManager() {
    }

    /**
     * @return the preferences manager
     */
    public static PreferencesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the properties the preferences are kept in.
     * 
     * @param handler the host's properties, or null for a default file in the user's home folder
     */
    public static synchronized void setPropertiesHandler(PropertiesHandler handler) {
        // Setting again replaces the handler for every later read, since all reads go through the
        // single instance.
        INSTANCE.propertiesHandler = (null == handler) ? new PropertiesHandler(new File(
                System.getProperty("user.home"), ".ti-webupdate.properties")) : handler;
    }

    /**
     * @return the properties in force, the default file when none was set
     */
    private static synchronized PropertiesHandler getPropertiesHandler() {
        // Installs the default file when no host set one, so reads before setPropertiesHandler
        // still work; being synchronized, two first callers create only one handler.
        if (null == INSTANCE.propertiesHandler) {
            setPropertiesHandler(null);
        }
        return INSTANCE.propertiesHandler;
    }

    /**
     * @param key the property name
     * @return the value of the property, or null when it is not set
     */
    public String getProperty(String key) {
        return getPropertiesHandler().getProperty(key);
    }

    /**
     * @return the user's choice of automatic checks, true when not set
     */
    public boolean isAutoUpgradeEnabledInPreferencesProperties() {
        // Only the text false, in any case, turns checks off; a missing or any other value counts
        // as enabled.
        return !"false".equalsIgnoreCase(getProperty(AUTO_UPGRADE));
    }

    /**
     * Keeps the user's choice of automatic checks.
     * 
     * @param enabled the choice
     */
    public void setAutoUpgradeEnabledInPreferencesProperties(boolean enabled) {
        // The handler saves the file at once.
        getPropertiesHandler().setProperty(AUTO_UPGRADE, String.valueOf(enabled));
    }

    /**
     * @return whether the installation allows automatic checks, true when not set
     */
    public boolean isAutoUpgradeEnabledInSettingsProperties() {
        // Same rule as the user's choice: only false, in any case, forbids.
        return !"false".equalsIgnoreCase(getProperty(AUTO_UPGRADE_ALLOWED));
    }

    /**
     * @return true when the installation allows automatic checks and the user chose them
     */
    public boolean isAutoUpgradeEnabled() {
        // The installation setting can veto the user's choice, never the reverse.
        return isAutoUpgradeEnabledInSettingsProperties() && isAutoUpgradeEnabledInPreferencesProperties();
    }

    /**
     * @return the user's choice of automatic checks alone, as the CLink dialogs always let the user choose
     */
    public boolean isAutoUpgradeEnabledForCLink() {
        // Ignores upgrade.auto.allowed entirely, so a CLink check box stays enabled even when the
        // installation forbids automatic checks.
        return isAutoUpgradeEnabledInPreferencesProperties();
    }
}
