/*
 * Checks how PreferencesManager combines the installation's and the user's automatic-check
 * settings, that the SettingsPanel checkbox saves its choice, and that every literal resource key
 * in the main sources resolves. It also checks that WebConnection takes its server and encoding
 * from environment variables. The singleton PreferencesManager is pointed at a file in each test's
 * temporary folder, and the environment is probed in a separate JVM.
 */
package com.ti.et.utils.upgrade.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.connections.WebConnection;
import com.ti.et.utils.upgrade.gui.SettingsPanel;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences the upgrade calls read, the settings checkbox, the server choice and the resources.
 */
class PreferencesAndResourcesTest {

    @TempDir
    File folder;

    /**
     * Calls within one test reopen the same file, so keys saved earlier stay unless they are set
     * again; that is why the cases below set both keys.
     */
    private PreferencesManager preferences(String... keyValues) {
        PropertiesHandler handler = new PropertiesHandler(new File(folder, "host.properties"));
        for (int i = 0; i < keyValues.length; i += 2) {
            handler.setProperty(keyValues[i], keyValues[i + 1]);
        }
        PreferencesManager.setPropertiesHandler(handler);
        return PreferencesManager.getInstance();
    }

    @Test
    void automaticChecksFollowTheSettingsAndTheUser() {
        PreferencesManager unset = preferences();
        // With no file both keys are unset, and only the text false turns a check off.
        assertTrue(unset.isAutoUpgradeEnabled());
        assertTrue(unset.isAutoUpgradeEnabledForCLink());

        PreferencesManager forbidden = preferences(PreferencesManager.AUTO_UPGRADE_ALLOWED, "false",
                PreferencesManager.AUTO_UPGRADE, "true");
        assertFalse(forbidden.isAutoUpgradeEnabled());
        // The CLink variant reads the user's choice alone, so the installation's refusal leaves it
        // on.
        assertTrue(forbidden.isAutoUpgradeEnabledForCLink());

        PreferencesManager userOff = preferences(PreferencesManager.AUTO_UPGRADE_ALLOWED, "true",
                PreferencesManager.AUTO_UPGRADE, "false");
        assertFalse(userOff.isAutoUpgradeEnabled());
        assertFalse(userOff.isAutoUpgradeEnabledForCLink());
    }

    @Test
    void checkBoxChoiceIsKeptInTheFile() throws Exception {
        preferences();
        // From the unset state, one click on the event thread turns the choice to false.
        SwingUtilities.invokeAndWait(() -> new SettingsPanel().getAutoSettingCheckBox().doClick());
        // A fresh handler rereads the file, proving that the click saved the choice to disk.
        PreferencesManager.setPropertiesHandler(new PropertiesHandler(new File(folder, "host.properties")));
        assertFalse(PreferencesManager.getInstance().isAutoUpgradeEnabledInPreferencesProperties());
        assertFalse(new SettingsPanel().getAutoSettingCheckBox().isSelected());

        // The file still holds the clicked choice; adding allowed=false must disable the checkbox.
        preferences(PreferencesManager.AUTO_UPGRADE_ALLOWED, "false");
        assertFalse(new SettingsPanel().getAutoSettingCheckBox().isEnabled());
    }

    @Test
    void everyResourceKeyOfTheSourcesResolvesForBothTypes() throws Exception {
        // Group 1 is the method, group 2 a literal key of word characters and dots, and group 3 a
        // + after it, marking a key that a type suffix completes.
        Pattern call = Pattern.compile(
                "(getString|getHtmlLabel|formatMessage|formatMessageNoHTML|super|getIcon)\\(\\s*\"([\\w.]+)\"\\s*(\\+)?");
        List<String> keys = new ArrayList<String>();
        try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
            for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = call.matcher(Files.readString(source));
                while (m.find()) {
                    // With a +, each key is tried with both suffixes: getString("a.title." + x) is
                    // checked as a.title.software and a.title.os.
                    for (String type : (null == m.group(3)) ? new String[] { "" } : new String[] { "software", "os" }) {
                        String key = m.group(2) + type;
                        if (m.group(1).equals("getIcon")) {
                            // Only png or gif names are loaded; a width above zero shows that the
                            // image was read.
                            assertTrue(!key.matches(".*\\.(png|gif)") || ResourceManagement.getIcon(key).getIconWidth() > 0);
                        } else if (m.group(1).equals("super")) {
                            keys.add(key + ".name");
                            // A super call passes a key prefix that needs a .name string and a
                            // .mnemonic whose first character has a key code; 0 is
                            // KeyEvent.VK_UNDEFINED.
                            assertNotEquals(0, (int) ResourceManagement.lookupMnemonic(key + ".mnemonic"), key);
                        } else {
                            keys.add(key);
                        }
                    }
                }
            }
        }
        // Guards against a wrong working directory or pattern finding nothing, which would let the
        // loop below pass vacuously.
        assertTrue(keys.size() > 60, "keys found: " + keys.size());
        for (String key : keys) {
            // getString throws MissingResourceException for a missing key; this line also catches
            // empty values.
            assertFalse(ResourceManagement.getString(key).isEmpty(), key);
        }
    }

    @Test
    void upgradeActionTakesItsNameAndMnemonicFromTheResources() {
        UpgradeAction action = new UpgradeAction("upgrade.cancel");
        assertEquals("Cancel", action.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_C, action.getValue(Action.MNEMONIC_KEY));
        assertEquals("<html>Cancel</html>", new UpgradeAction("upgrade.cancel", true).getValue(Action.NAME));
    }

    @Test
    void serverAndEncodingAreChosenByTheEnvironment() throws Exception {
        assertEquals("CUSTOM http://localhost:1 UTF-8", probe("custom:http://localhost:1", "UTF-8"));
        // dev selects DEVELOPMENT at its built-in address, and an unknown encoding name falls back
        // to ISO-8859-1.
        assertEquals("DEVELOPMENT https://webupdate-dev.ti.invalid ISO-8859-1", probe("dev", "no-such-encoding"));
    }

    /** Starts a program with these variables and tells the server and encoding that WebConnection chose. */
    private String probe(String server, String encoding) throws Exception {
        Path probe = folder.toPath().resolve("Probe.java");
        // The program reads WebConnection's private static field server by reflection and prints
        // it, its address and getEncoding's result on one line with no newline, so the output
        // compares exactly.
        Files.writeString(probe, "public class Probe { public static void main(String[] a) throws Exception {"
                + " Class<?> c = com.ti.et.utils.upgrade.connections.WebConnection.class;"
                + " java.lang.reflect.Field f = c.getDeclaredField(\"server\"); f.setAccessible(true);"
                + " com.ti.et.utils.upgrade.util.WebServer s = (com.ti.et.utils.upgrade.util.WebServer) f.get(null);"
                + " System.out.print(s + \" \" + s.getServerURL() + \" \" + c.getMethod(\"getEncoding\").invoke(null)); } }");
        // A new JVM is needed because the running JVM's environment can't be changed; its
        // classpath is the location WebConnection was loaded from.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                Paths.get(WebConnection.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                probe.toString());
        builder.environment().put("webUpdateServer", server);
        builder.environment().put("TI.WebUpdateEncoding", encoding);
        // Standard error is discarded, and readAllBytes returns once the child closes its output.
        Process process = builder.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        return new String(process.getInputStream().readAllBytes());
    }
}
