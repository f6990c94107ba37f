/*
 * Drives UpgradeAPI.upgradeSoftware with replies set through JsonSoftwareUpdateConnectionDummy,
 * and checks which dialog each reply opens by searching the windows TestSupport.OPENED recorded
 * after a mark. Other tests send real requests through JsonSoftwareUpdateConnection to the local
 * server of TestSupport.useStandIn, or parse replies with JsonSoftwareUpdateResponse alone. The
 * dummy reply and the open windows are static state shared by all tests, so both are cleared after
 * each one.
 */
package com.ti.et.utils.upgrade;

import static com.ti.et.utils.upgrade.TestSupport.click;
import static com.ti.et.utils.upgrade.TestSupport.opened;
import static com.ti.et.utils.upgrade.TestSupport.properties;
import static com.ti.et.utils.upgrade.TestSupport.waitOpened;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.utils.upgrade.connections.JsonSoftwareUpdateConnection;
import com.ti.et.utils.upgrade.connections.JsonSoftwareUpdateConnectionDummy;
import com.ti.et.utils.upgrade.connections.JsonSoftwareUpdateConnectionDummy.DummyType;
import com.ti.et.utils.upgrade.connections.WebConnection;
import com.ti.et.utils.upgrade.requests.JsonSoftwareUpdateRequest;
import com.ti.et.utils.upgrade.responses.JsonSoftwareUpdateResponse;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.util.WebServer;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON check: UpgradeAPI.upgradeSoftware on the dummy's replies, and the real connection on the stand-in.
 */
class JsonUpgradeTest {

  @TempDir
  File folder;

  /**
   * Runs after every test so that a dummy reply or a dialog still showing can't leak into the next
   * test.
   */
  @AfterEach
  void clear() throws Exception {
    JsonSoftwareUpdateConnectionDummy.clearWriteUpdateConnection();
    TestSupport.closeAll();
  }

  private DefaultUpgradeHandler handler(String key, String... properties) {
    TIDesktopSoftware software = new TIDesktopSoftware(key, key, "6.0.0", null);
    // Each key-value pair is saved to host.properties in this test's temporary folder.
    return new DefaultUpgradeHandler(software, folder, null, properties(folder, properties));
  }

  private int check(DummyType reply, DefaultUpgradeHandler handler, boolean auto) {
    JsonSoftwareUpdateConnectionDummy.overWriteUpdateConnection(reply);
    // Taken before the call so that opened and waitOpened look only at the windows this check
    // opens; OPENED also keeps windows that were closed since.
    int mark = TestSupport.OPENED.size();
    UpgradeAPI.upgradeSoftware(handler, auto);
    return mark;
  }

  @Test
  void dummyRepliesChooseTheDialog() throws Exception {
    int mark = check(DummyType.UPGRADE, handler("TINspireCAS"), false);
    waitOpened(mark, "Learn More");
    // the dummy's page can't be loaded here: the dialog then gives way to the connection error
    for (int i = 0; i < 300 && null == opened(mark, "Unable to Connect"); i++) {
      Thread.sleep(50);
    }
    TestSupport.closeAll();

    waitOpened(check(DummyType.UPTODATE, handler("TINspireCAS"), false), "Your software is up to date.");
    click("Close");
    // An ERROR reply is expected to show the same up-to-date dialog as UPTODATE.
    waitOpened(check(DummyType.ERROR, handler("TINspireCAS"), false), "Your software is up to date.");
    click("Close");
    waitOpened(check(DummyType.ERROR_CONNECTION, handler("TINspireCAS"), false), "Unable to Connect");
    click("Close");
  }

  @Test
  void automaticCheckIsSilentWhenUpToDate() throws Exception {
    DefaultUpgradeHandler handler = handler("TINspireCAS");
    int mark = check(DummyType.UPTODATE, handler, true);
    while (!handler.isDone()) {
      Thread.sleep(10);
    }
    // Half a second of grace lets a late dialog open before asserting that none did.
    Thread.sleep(500);
    assertNull(opened(mark, "up to date"));
  }

  @Test
  void clinkKeyEnablesTheAutoCheckBox() throws Exception {
    String checkBox = "Check for updates automatically";
    // Both handlers forbid automatic checks, yet the checkbox is expected to be enabled for the
    // TIConnectCLink key and disabled for TINspireCAS.
    int mark = check(DummyType.UPTODATE, handler("TIConnectCLink", "upgrade.auto.allowed", "false"), false);
    waitOpened(mark, checkBox);
    assertTrue(opened(mark, checkBox).isEnabled());
    click("Close");

    mark = check(DummyType.UPTODATE, handler("TINspireCAS", "upgrade.auto.allowed", "false"), false);
    waitOpened(mark, checkBox);
    assertFalse(opened(mark, checkBox).isEnabled());
    click("Close");
  }

  @Test
  void standInAnswersTheJsonCheck() throws Exception {
    // Starts the local server only on first use and points WebServer.CUSTOM at it.
    TestSupport.useStandIn();
    Map<String, String> update = ask("TINspireCAS", "6.0.0");
    assertEquals("false", update.get(JsonWebServiceIds.RES_UP_TO_DATE.getId()));
    assertTrue(update.get(JsonWebServiceIds.RES_INFO_URL.getId()).endsWith("/info/TINspireCAS"));
    assertEquals("true", ask("TINspireCAS", "6.2.0").get(JsonWebServiceIds.RES_UP_TO_DATE.getId()));
    assertTrue(ask("NoSuchProduct", "1.0").containsKey(JsonWebServiceIds.RES_ERROR_NUM.getId()));

    WebConnection.setServer(WebServer.CUSTOM);
    // This changes the shared CUSTOM constant; the next useStandIn call sets the address back.
    WebServer.CUSTOM.setServerURL("http://localhost:1");
    assertThrows(JSONException.class, () -> ask("TINspireCAS", "6.0.0"));
  }

  private static Map<String, String> ask(String key, String version) {
    String reply = JsonSoftwareUpdateConnection.getInstance().askForUpdateInformation(
        new JsonSoftwareUpdateRequest(key, version, "en"));
    return new JsonSoftwareUpdateResponse(reply).getResponseValuesParsed();
  }

  @Test
  void responseMustBeAnArrayOfOneObject() {
    // The boolean and the number come back as the strings false and 0.
    assertEquals(Map.of("upToDate", "false", "errorNumber", "0"),
        new JsonSoftwareUpdateResponse("[{\"upToDate\":false,\"errorNumber\":0}]").getResponseValuesParsed());
    for (String bad : new String[] { "[----------------------]", "[]", "{}", "[{},{}]" }) {
      // Each input must fail in the constructor; bad labels the failure.
      assertThrows(JSONException.class, () -> new JsonSoftwareUpdateResponse(bad), bad);
    }
  }
}
