package com.ti.et.utils.upgrade.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The properties file of a host program, which the library reads its preferences from and saves them to.
 */
public class PropertiesHandler {

    private static final Logger LOG = Logger.getLogger(PropertiesHandler.class.getName());

    private final File file;

    private final Properties properties = new Properties();

    /**
     * Loads the properties file, if it exists.
     * 
     * @param file the properties file
     */
    public PropertiesHandler(File file) {
        this.file = file;
        // A missing file is not an error: the properties start empty and the file is created by
        // the first set.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // The constructor never throws; a failed read is logged and whatever was read is
                // kept.
                LOG.log(Level.WARNING, "Unable to read " + file + " : " + e.getMessage());
            }
        }
    }

    /**
     * @param key the property name
     * @return the value of the property, or null when it is not set
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets a property and saves the file.
     * 
     * @param key the property name
     * @param value the value
     */
    public synchronized void setProperty(String key, String value) {
        // Kept in memory before the save, so a failed write still changes later reads in this run.
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            // Every set rewrites the whole file.
            properties.store(out, null);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Unable to save " + file + " : " + e.getMessage());
        }
    }
}
