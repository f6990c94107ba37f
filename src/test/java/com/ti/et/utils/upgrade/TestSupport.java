package com.ti.et.utils.upgrade;

import static org.junit.jupiter.api.Assertions.fail;

import com.ti.et.utils.upgrade.connections.WebConnection;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PropertiesHandler;
import com.ti.et.utils.upgrade.util.WebServer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helpers: the update-server stand-in, a handler that records its calls, and a user's hands on the dialogs.
 */
final class TestSupport {

  /**
   * Set once per JVM; later calls reuse the running server.
   */
  private static String standInUrl;

  /** Every window opened since the class was loaded, even those closed since. */
  static final List<Window> OPENED = Collections.synchronizedList(new ArrayList<Window>());

  static {
    // Installed when the class loads, so only windows opened after that are recorded; callers take
    // OPENED.size() as a mark before acting.
    Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
      if (WindowEvent.WINDOW_OPENED == event.getID()) {
        OPENED.add(((WindowEvent) event).getWindow());
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
  }

  private TestSupport() {
  }

  /**
   * Starts the stand-in once, on a free localhost port, stopped when the tests end, and points the library at it.
   */
  static synchronized String useStandIn() throws Exception {
    if (null == standInUrl) {
      // Port 0 lets the server pick a free port; its first output line must hold the address,
      // starting at "http".
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
          "stubs/server/WebUpdateServer.java", "0").redirectErrorStream(true).start();
      // Stops the server when the JVM exits; no test stops it earlier.
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
      BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
      String line = out.readLine();
      standInUrl = line.substring(line.indexOf("http"));
      // Keeps reading the server's output so a full pipe never blocks it; as a daemon it does not
      // hold the JVM open.
      Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
      drain.setDaemon(true);
      drain.start();
    }
    WebConnection.setServer(WebServer.CUSTOM);
    // Every call points CUSTOM back at the local server, undoing tests that moved it elsewhere.
    WebServer.CUSTOM.setServerURL(standInUrl);
    return standInUrl;
  }

  /** A properties file of its own for each test. */
  static PropertiesHandler properties(File folder, String... keyValues) {
    PropertiesHandler properties = new PropertiesHandler(new File(folder, "host.properties"));
    // Values come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException. Within
    // one folder the file is shared, so a later call also loads the keys earlier calls wrote.
    for (int i = 0; i < keyValues.length; i += 2) {
      properties.setProperty(keyValues[i], keyValues[i + 1]);
    }
    return properties;
  }

  /** Runs an upgrade call as a host would, on a thread of its own. */
  static Thread start(Runnable call) {
    Thread thread = new Thread(call, "test upgrade call");
    // Daemon, so a call stuck in a modal dialog does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Waits until a showing window holds an enabled button with this text, and clicks it. */
  static void click(String text) throws InterruptedException {
    // Gives up after 20 s and fails the test.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      for (Window window : Window.getWindows()) {
        Component button = window.isShowing() ? find(window, text, AbstractButton.class) : null;
        if (null != button && button.isEnabled()) {
          // The click runs on the event thread as Swing requires; the 200 ms pause lets the next
          // dialog start before the caller looks again.
          SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
          Thread.sleep(200);
          return;
        }
      }
      Thread.sleep(50);
    }
    fail("No button " + text);
  }

  /** Finds a component showing this text in the windows opened since the mark, or null. */
  static Component opened(int mark, String text) {
    // Iterating a synchronized list needs its lock, as the listener adds to it from the event
    // thread.
    synchronized (OPENED) {
      // Windows closed since the mark are searched too, so a dialog that has gone still matches.
      return OPENED.subList(mark, OPENED.size()).stream().map(w -> find(w, text, Component.class))
          .filter(c -> null != c).findFirst().orElse(null);
    }
  }

  /** Waits until a window holding this text is opened since the mark. */
  static void waitOpened(int mark, String text) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (null == opened(mark, text)) {
      if (System.currentTimeMillis() > end) {
        fail("No window with " + text);
      }
      Thread.sleep(50);
    }
  }

  private static Component find(Component component, String text, Class<?> type) {
    String shown = (component instanceof AbstractButton) ? ((AbstractButton) component).getText()
        : (component instanceof JLabel) ? ((JLabel) component).getText()
        : (component instanceof JTextComponent) ? ((JTextComponent) component).getText() : null;
    // Matches a substring of the shown text, HTML markup included; the first match in depth-first
    // order wins.
    if (null != shown && shown.contains(text) && type.isInstance(component)) {
      return component;
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        Component found = find(child, text, type);
        if (null != found) {
          return found;
        }
      }
    }
    return null;
  }

  /** Closes every window left open. */
  static void closeAll() throws Exception {
    // Disposes on the event thread and waits, so the next step starts with no dialog left.
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  /** A DefaultUpgradeHandler, with its real dialogs, that records which of its methods were called. */
  static class RecordingHandler extends DefaultUpgradeHandler {
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    RecordingHandler(TIDesktopSoftware client, TISoftware software, File folder, PropertiesHandler properties) {
      // Passing the same object as client and software makes the program upgraded its own web
      // update client.
      super(client, software, folder, null, properties);
    }

    @Override
    public void versionUptoDate() {
      calls.add("versionUptoDate");
      super.versionUptoDate();
    }

    @Override
    public void updateFound() {
      calls.add("updateFound");
      super.updateFound();
    }

    @Override
    public void downloadComplete() {
      calls.add("downloadComplete");
      super.downloadComplete();
    }

    @Override
    public void cantConnect() {
      calls.add("cantConnect");
      super.cantConnect();
    }

    @Override
    public void connectionError() {
      calls.add("connectionError");
      super.connectionError();
    }

    @Override
    public void fileIOError() {
      calls.add("fileIOError");
      super.fileIOError();
    }

    @Override
    public void unknownErrorOccurred(Exception e) {
      calls.add("unknownErrorOccurred");
      super.unknownErrorOccurred(e);
    }

    /** Waits until done() was called. */
    void awaitDone() throws InterruptedException {
      long end = System.currentTimeMillis() + 20000;
      // Polls every 20 ms for up to 20 s; on timeout the failure lists the calls made so far.
      while (!isDone()) {
        if (System.currentTimeMillis() > end) {
          fail("done() was not called; calls: " + calls);
        }
        Thread.sleep(20);
      }
    }
  }
}
