package com.ti.et.utils.upgrade.util;

import java.io.File;
import java.util.Locale;

/**
 * Tells about the platform the library runs on.
 */
public final class PlatformManagement {

    /**
     * This utility class is not instantiated.
     */
    private PlatformManagement() {
    }

    /**
     * @return true when running on Mac OS
     */
    public static boolean isMac() {
        // A missing os.name reads as empty, so not Mac; lowercasing with ROOT keeps the test
        // independent of the default locale.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }

    /**
     * @return the temporary folder of the platform
     */
    public static File getTmpDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
