/*
 * Example host program of the TI web-update library: it does a host's part (a window, its properties
 * file, the software to upgrade, a DefaultUpgradeHandler) and makes one call of UpgradeAPI.
 *
 * Run (after mvn package), against the update-server stand-in:
 *   webUpdateServer=custom:http://localhost:8080 java -cp "target/classes:target/lib/*" \
 *     example/UpgradeExample.java [upgrade|autoUpgrade|upgradeSoftware|autoUpgradeSoftware] [desktop|os] [webKey] [version]
 * The defaults find an update in the stand-in's catalog.
 */
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TIDeviceOS;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PropertiesHandler;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.io.File;

import javax.swing.JFrame;

public class UpgradeExample {

    public static void main(String[] args) {
        String call = (args.length > 0) ? args[0] : "upgrade";
        // Only an exact "os" selects the device OS; "desktop", any other word or no argument
        // selects the desktop software.
        boolean os = args.length > 1 && args[1].equals("os");
        // The default web key and version depend on the os choice, so an OS run with no more
        // arguments asks about the OS rather than the desktop software.
        String webKey = (args.length > 2) ? args[2] : (os ? "TINspireCXOS" : "TINspireCAS");
        String version = (args.length > 3) ? args[3] : (os ? "5.4.0.259" : "6.0.0");

        JFrame frame = new JFrame("Upgrade example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 350);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // The host's properties: where its handheld files are kept, and the upgrade preferences.
        File home = new File(System.getProperty("user.home"));
        PropertiesHandler properties = new PropertiesHandler(new File(home, "upgrade-example.properties"));
        // The path is set only when absent, so a path kept in the properties file by an earlier
        // run is kept.
        if (null == properties.getProperty("nspireFolderPath")) {
            properties.setProperty("nspireFolderPath", new File(home, "TI-Nspire").getPath());
        }
        new File(properties.getProperty("nspireFolderPath"), ResourceManagement.getString("upgrade.default.folder"))
                .mkdirs();
        File downloads = new File(home, "Downloads");
        downloads.mkdirs();

        // In os mode the client is a fixed desktop software and webKey and version describe the
        // OS. In desktop mode the client is also the software to upgrade, with webKey as both its
        // name and its web key.
        TIDesktopSoftware client = os ? new TIDesktopSoftware("TI-Nspire CX CAS Student Software", "TINspireCAS",
                "6.2.0", null) : new TIDesktopSoftware(webKey, webKey, version, null);
        TISoftware software = os ? new TIDeviceOS("TI-Nspire CX II OS", webKey, version, null) : client;
        DefaultUpgradeHandler handler = new DefaultUpgradeHandler(client, software, downloads, frame, properties);

        switch (call) {
            case "autoUpgrade":
                UpgradeAPI.autoUpgrade(handler);
                break;
            case "upgradeSoftware":
                UpgradeAPI.upgradeSoftware(handler, false);
                break;
            case "autoUpgradeSoftware":
                UpgradeAPI.autoUpgradeSoftware(handler);
                break;
            // Any unknown call name falls through to upgrade.
            default:
                UpgradeAPI.upgrade(handler);
        }
    }
}
