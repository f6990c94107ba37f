/*
 * Drives the upgrade flow end to end: upgrade runs on a second thread while the test thread
 * answers the dialogs it opens, and the test then checks which UpgradeHandler callbacks were
 * recorded and what file landed on disk. Server choice (WebConnection.setServer, useStandIn) and
 * the connection manager are static, so each test that needs one sets it before starting. The
 * offline test restores the real manager in a finally block, and every test ends by closing its
 * dialogs. Smaller tests call the version comparison, product lookup and exception mapping
 * directly, with no dialogs.
 */
package com.ti.et.utils.upgrade;

import static com.ti.et.utils.upgrade.TestSupport.click;
import static com.ti.et.utils.upgrade.TestSupport.properties;
import static com.ti.et.utils.upgrade.TestSupport.start;
import static com.ti.et.utils.upgrade.TestSupport.useStandIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ti.et.utils.upgrade.TestSupport.RecordingHandler;
import com.ti.et.utils.upgrade.connections.ConnectionManager;
import com.ti.et.utils.upgrade.connections.MockConnectionManager;
import com.ti.et.utils.upgrade.connections.WebConnection;
import com.ti.et.utils.upgrade.gui.SaveAsDialog;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TIDeviceOS;
import com.ti.et.utils.upgrade.util.WebServer;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * The manual and automatic checks through UpgradeAPI and DefaultUpgradeHandler, against the update-server stand-in,
 * with their real dialogs.
 */
class UpgradeAPITest {

  /**
   * JUnit gives each test a fresh temporary directory, so downloaded files from one test can never
   * satisfy another test's size or existence checks.
   */
  @TempDir
  File folder;

  /**
   * Runs after every test, even a failing one, so no window left open by one test is still showing
   * when the next one starts.
   */
  @AfterEach
  void closeDialogs() throws Exception {
    TestSupport.closeAll();
  }

  /**
   * The same desktop product serves as both update client and upgraded software, with the key as
   * both its first and second constructor arguments; extra arguments go to properties as key/value
   * pairs, as the auto-upgrade test does with upgrade.auto.allowed.
   */
  private RecordingHandler desktop(String key, String version, File downloads, String... properties) {
    TIDesktopSoftware software = new TIDesktopSoftware(key, key, version, null);
    return new RecordingHandler(software, software, downloads, properties(folder, properties));
  }

  /** A handler for a handheld OS, whose file is saved in the "nspire/OS Updates" folder. */
  private RecordingHandler handheld(TIDesktopSoftware client, String key, String version) {
    // Creates the OS Updates folder up front; the property below points only at its nspire parent,
    // while the tests expect the file one level down.
    File nspire = new File(folder, "nspire");
    new File(nspire, "OS Updates").mkdirs();
    return new RecordingHandler(client, new TIDeviceOS("OS", key, version, null), folder,
        properties(folder, "nspireFolderPath", nspire.getPath()));
  }

  /** Takes the update that the prompt offers through its button, and accepts the license. */
  private static void acceptUpdate(String button) throws InterruptedException {
    click(button);
    click("I accept the license agreement");
    click("Continue");
  }

  /**
   * Polls every 10 ms until no upgrade is running; the offline test relies on it before swapping
   * connection managers and before restoring them.
   */
  private static void awaitInactive() throws InterruptedException {
    while (UpgradeAPI.isActive()) {
      Thread.sleep(10);
    }
  }

  @Test
  void updateFoundIsDownloadedWithTheEulaAccepted() throws Exception {
    useStandIn();
    RecordingHandler handler = desktop("TINspireCAS", "6.0.0", folder);
    // Running upgrade off the test thread leaves this thread free to answer the dialogs; the
    // recorded calls and files are checked only after awaitDone.
    start(() -> UpgradeAPI.upgrade(handler));
    acceptUpdate("Download");
    handler.awaitDone();
    // 6.0.0 is behind the server's 6.2.0, so an update is offered; the file name is built from the
    // key and the server's version and must hold all 400000 bytes.
    assertEquals(400000, new File(folder, "TINspireCAS-6.2.0.exe").length());
    assertEquals(List.of("updateFound", "downloadComplete"), handler.calls);

    // a task that is not a software download has no progress window to close
    handler.processingConnectionTask(ConnectionManager.getInstance().getUpdateConnection(
        handler.getWebUpdateClient(), handler.getUpgradeableSoftware()));
  }

  @Test
  void handheldOsIsSavedToTheChosenPath() throws Exception {
    useStandIn();
    TIDesktopSoftware client = new TIDesktopSoftware("Host", "TINspireCAS", "6.2.0", null);
    // The client is already at 6.2.0, so the offer concerns the handheld OS at 5.4, whose prompt
    // button reads Continue instead of Download.
    RecordingHandler handler = handheld(client, "TINspireCXOS", "5.4");
    start(() -> UpgradeAPI.upgrade(handler));
    acceptUpdate("Continue");
    handler.awaitDone();
    // The file lands under the nspireFolderPath set by handheld rather than the downloads folder,
    // and its name does not come from the key or version.
    assertEquals(300000, new File(folder, "nspire/OS Updates/TI-Nspire.tco").length());
  }

  @Test
  void macSaveAsAsksBeforeReplacingTheFileNamedWithItsExtension() throws Exception {
    System.setProperty("sun.awt.disableGtkFileDialogs", "true"); // an AWT file dialog, which a test can type in
    File existing = new File(folder, "TI-Nspire.tco");
    // The typed name must collide with this existing file for the replace question to appear.
    assertTrue(existing.createNewFile());
    // A one-element array lets the lambda hand back the selection, since a lambda may only capture
    // effectively final locals.
    File[] chosen = new File[1];
    // Runs off the test thread, because the test must type into the dialog before any result
    // exists.
    Thread browse = start(() -> chosen[0] = new SaveAsDialog(null, existing, true).getSelectedFile());
    // Typing the name without its extension still names the existing TI-Nspire.tco, so the dialog
    // asks before replacing it; No keeps the file and the name is asked for again.
    typeFileName("TI-Nspire");
    click("No");
    typeFileName("TI-Nspire-copy");
    // A bounded join keeps a stuck dialog from hanging the run; on timeout chosen[0] stays null
    // and the assertion fails.
    browse.join(20000);
    // The extension is appended to the second name too: TI-Nspire-copy becomes TI-Nspire-copy.tco.
    assertEquals(new File(folder, "TI-Nspire-copy.tco"), chosen[0]);
  }

  /** Waits for the file dialog, types the name in its name field and presses Enter. */
  private static void typeFileName(String name) throws Exception {
    // Gives the dialog up to 20 seconds to appear, checking every 50 ms.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      for (Window window : Window.getWindows()) {
        if (window instanceof FileDialog && window.isShowing()) {
          for (Component field : ((FileDialog) window).getComponents()) {
            // The name field is recognised as the TextField whose text equals the dialog's current
            // file name.
            if (field instanceof TextField && ((TextField) field).getText().equals(((FileDialog) window).getFile())) {
              // Text and action event are set on the event thread; the ACTION_PERFORMED event
              // submits the name just as Enter would.
              SwingUtilities.invokeLater(() -> {
                ((TextField) field).setText(name);
                field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, name));
              });
              // Gives the dialog time to react before the caller's next step, such as clicking No.
              Thread.sleep(200);
              return;
            }
          }
        }
      }
      Thread.sleep(50);
    }
    fail("No file dialog");
  }

  @Test
  void upToDateShowsItsDialog() throws Exception {
    useStandIn();
    RecordingHandler handler = desktop("TINspireCAS", "6.2.0", folder);
    start(() -> UpgradeAPI.upgrade(handler));
    // An up-to-date product gets one dialog with Close, and versionUptoDate is the only call
    // recorded.
    click("Close");
    handler.awaitDone();
    assertEquals(List.of("versionUptoDate"), handler.calls);
  }

  @Test
  void rejectedEulaDownloadsNothing() throws Exception {
    useStandIn();
    RecordingHandler handler = desktop("TINspireCAS", "6.0.0", folder);
    start(() -> UpgradeAPI.upgrade(handler));
    click("Download");
    // This Cancel answers the license step, since acceptUpdate is not used, so nothing downloads
    // and only updateFound is recorded.
    click("Cancel");
    handler.awaitDone();
    assertFalse(new File(folder, "TINspireCAS-6.2.0.exe").exists());
    assertEquals(List.of("updateFound"), handler.calls);
  }

  @Test
  void cancelledDownloadLeavesNoFile() throws Exception {
    useStandIn();
    RecordingHandler handler = desktop("TINspireCAS", "6.0.0", folder);
    start(() -> UpgradeAPI.upgrade(handler));
    acceptUpdate("Download");
    // Here the license was accepted, so Cancel stops the download itself; no partial file and no
    // downloadComplete may remain.
    click("Cancel");
    handler.awaitDone();
    assertFalse(new File(folder, "TINspireCAS-6.2.0.exe").exists());
    assertEquals(List.of("updateFound"), handler.calls);
  }

  @Test
  void unreachableServerAndUnknownHostShowTheConnectionError() throws Exception {
    WebConnection.setServer(WebServer.CUSTOM);
    // Port 1 on the local machine has no server to answer in the expected setup, so the connection
    // is refused and connectionError is expected, the call a ConnectException maps to.
    WebServer.CUSTOM.setServerURL("http://localhost:1");
    RecordingHandler unreachable = desktop("TINspireCAS", "6.0.0", folder);
    start(() -> UpgradeAPI.upgrade(unreachable));
    click("Close");
    unreachable.awaitDone();
    assertEquals(List.of("connectionError"), unreachable.calls);

    // The TEST server's host is expected not to resolve here, giving cantConnect, the call an
    // UnknownHostException maps to.
    WebConnection.setServer(WebServer.TEST);
    RecordingHandler unknownHost = desktop("TINspireCAS", "6.0.0", folder);
    start(() -> UpgradeAPI.upgrade(unknownHost));
    click("Close");
    unknownHost.awaitDone();
    assertEquals(List.of("cantConnect"), unknownHost.calls);
  }

  @Test
  void folderThatCantBeWrittenReachesFileIOError() throws Exception {
    useStandIn();
    // The missing folder is never created, so saving the download fails and fileIOError is
    // recorded once OK is clicked.
    RecordingHandler handler = desktop("TISmartView", "5.0", new File(folder, "missing"));
    start(() -> UpgradeAPI.upgrade(handler));
    click("Download");
    click("OK");
    handler.awaitDone();
    assertEquals(List.of("updateFound", "fileIOError"), handler.calls);
  }

  @Test
  void autoUpgradeRunsOnlyWhenAllowedAndStaysSilent() throws Exception {
    useStandIn();
    RecordingHandler forbidden = desktop("TINspireCAS", "6.0.0", folder, "upgrade.auto.allowed", "false");
    UpgradeAPI.autoUpgrade(forbidden);
    // With auto upgrade forbidden, the call returns with the handler already done, so no await is
    // needed and nothing is recorded.
    assertTrue(forbidden.isDone());
    assertEquals(List.of(), forbidden.calls);

    RecordingHandler upToDate = desktop("TINspireCAS", "6.2.0", folder, "upgrade.auto.allowed", "true");
    // In auto mode an up-to-date product shows nothing and records no call, unlike the manual
    // check's versionUptoDate.
    UpgradeAPI.autoUpgrade(upToDate);
    upToDate.awaitDone();
    assertEquals(List.of(), upToDate.calls);

    // A failed connection in auto mode also records no call, where the manual check records
    // cantConnect.
    WebConnection.setServer(WebServer.TEST);
    RecordingHandler failing = desktop("TINspireCAS", "6.0.0", folder);
    UpgradeAPI.autoUpgrade(failing);
    failing.awaitDone();
    assertEquals(List.of(), failing.calls);
  }

  @Test
  void productInfoAloneAndUnknownKey() throws Exception {
    useStandIn();
    TIDesktopSoftware known = new TIDesktopSoftware("n", "TINspireCAS", "6.0.0", null);
    // Fills the software's server info with no dialog; the release-notes URL is expected to end
    // with the product key.
    UpgradeAPI.getProductInfoInServerForSoftware(known, known);
    ProductUpdateInfo info = known.getUpgradeServerInfo().getProductInfo();
    assertEquals("TI-Nspire CX CAS Student Software", info.getProductName());
    assertEquals("6.2.0", known.getVersionInServer());
    assertTrue(info.getReleaseNotesURL().endsWith("/info/TINspireCAS"));

    TIDesktopSoftware unknown = new TIDesktopSoftware("n", "NoSuchProduct", "1.0", null);
    UpgradeAPI.getProductInfoInServerForSoftware(known, unknown);
    // A key the server does not know leaves no server version to compare, so isUptoDate gives null
    // rather than false.
    assertNull(unknown.isUptoDate());
  }

  @Test
  void versionsCompareAsDottedNumbers() {
    // Parts compare as numbers: 10 beats 9, even though "10.0" sorts before "9.9" as text.
    assertTrue(isUptoDate("10.0", "9.9"));
    assertFalse(isUptoDate("9.9", "10.0"));
    // A missing part is expected to count as zero, so 6.2 against 6.2.0 is up to date.
    assertTrue(isUptoDate("6.2", "6.2.0"));
    assertFalse(isUptoDate("6.2.0.333", "6.2.0.1000"));
  }

  private static boolean isUptoDate(String installed, String inServer) {
    TIDesktopSoftware software = new TIDesktopSoftware("n", "k", installed, null);
    // Setting the product info directly gives isUptoDate a server version without any connection.
    software.getUpgradeServerInfo().setProductInfo(new ProductUpdateInfo("n", inServer, "", ""));
    return software.isUptoDate();
  }

  @Test
  void wholeFlowOfflineThroughTheMockConnections() throws Exception {
    // The swap is asserted to succeed, so the test first waits for any earlier upgrade to finish.
    awaitInactive();
    assertTrue(UpgradeAPI.setIConnectionManager(MockConnectionManager.getInstance()));
    try {
      RecordingHandler handler = desktop("Mock", "1.0", folder);
      start(() -> UpgradeAPI.upgrade(handler));
      acceptUpdate("Download");
      handler.awaitDone();
      // Both files come from MockConnectionManager with 27000 bytes, with no network involved.
      assertEquals(27000, new File(folder, "MockSoftware.bin").length());
      assertEquals(List.of("updateFound", "downloadComplete"), handler.calls);

      // The mock's download ends before the modal progress dialog opens: the dialog must close by itself.
      awaitInactive();
      ((MockConnectionManager) MockConnectionManager.getInstance()).resetConnections();
      // Reuses the first handler's client with a handheld target, so this file lands under
      // nspire/OS Updates.
      RecordingHandler os = handheld(handler.getWebUpdateClient(), "Mock", "1.0");
      start(() -> UpgradeAPI.upgrade(os));
      acceptUpdate("Continue");
      os.awaitDone();
      assertEquals(27000, new File(folder, "nspire/OS Updates/MockSoftware.bin").length());
      // An empty invokeAndWait returns only after events already queued on the event thread have
      // run, so a queued close of the progress dialog has happened before windows are checked.
      SwingUtilities.invokeAndWait(() -> { });
      assertFalse(Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
    } finally {
      // Dialogs are closed and the flow has ended before the real manager is restored and the mock
      // reset, so later tests use the normal connections.
      TestSupport.closeAll();
      awaitInactive();
      UpgradeAPI.setIConnectionManager(ConnectionManager.getInstance());
      ((MockConnectionManager) MockConnectionManager.getInstance()).resetConnections();
    }
  }

  @Test
  void noUpdatesAvailableShowsItsDialogWithTheLink() throws Exception {
    RecordingHandler handler = desktop("TINspireCAS", "6.2.0", folder);
    // Passing this mark limits the lookups to windows opened after it, so dialogs from earlier
    // tests cannot satisfy the checks.
    int mark = TestSupport.OPENED.size();
    // Called on its own thread because the dialog stays open until OK is clicked below.
    start(handler::noUpdatesAvailable);
    TestSupport.waitOpened(mark, "No updates are available for TINspireCAS.");
    assertTrue(TestSupport.opened(mark, "education.ti.com") != null);
    click("OK");
  }

  @Test
  void exceptionsReachTheirHandlerMethods() {
    List<String> calls = new ArrayList<String>();
    // The dynamic proxy implements every handler method the same way: it records the method's name
    // and returns null.
    UpgradeHandler handler = (UpgradeHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { UpgradeHandler.class }, (proxy, method, args) -> {
          calls.add(method.getName());
          return null;
        });
    UpgradeAPI.parseExcpetionForHandler(new UnknownHostException(), handler);
    UpgradeAPI.parseExcpetionForHandler(new ConnectException(), handler);
    UpgradeAPI.parseExcpetionForHandler(new SAXException(), handler);
    // An IOException is told apart by its message: the HTTP 500 text gives connectionError, while
    // a bare one gives fileIOError.
    UpgradeAPI.parseExcpetionForHandler(new IOException("Server returned HTTP response code: 500"), handler);
    UpgradeAPI.parseExcpetionForHandler(new IOException(), handler);
    UpgradeAPI.parseExcpetionForHandler(new NumberFormatException(), handler);
    // The expected mapping: unknown host gives cantConnect; refused connection, SAX failure and
    // HTTP 500 give connectionError; another IOException gives fileIOError; anything else gives
    // unknownErrorOccurred.
    assertEquals(List.of("cantConnect", "connectionError", "connectionError", "connectionError", "fileIOError",
        "unknownErrorOccurred"), calls);
  }
}
