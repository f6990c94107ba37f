package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Class for the Automatic On Startup Notification dialog.
 * 
 * the one show up automatically when the software is launched.
 * 
 */

public class AutomaticNotificationDialog extends UpgradePromptDialog {

  /** Logger instance */
  protected static final Logger LOG = Logger.getLogger(AutomaticNotificationDialog.class.getName());

  private static final int DIALOG_WIDTH = 600;
  private static final int DIALOG_HEIGHT = 400;

  static {
    Platform.setImplicitExit(false);
  }

  private String contentURL = null;
  private String learnMoreURL = null;

  private JButton firstButton;
  private JButton secondButton;
  private JCheckBox autoSettingCheckBox;
  private DefaultUpgradeHandler defaultHandler;

  /**
   * Constructor.
   */
  public AutomaticNotificationDialog(DefaultUpgradeHandler defaultHandler) {
    super(defaultHandler);
    this.defaultHandler = defaultHandler;
    init();
  }

  /**
   * Constructor
   * 
   * @param contentURL - The URL from where load the content
   * @param learnMoreURL - The URL that will be loaded in the default browser when clicking on the 'learn more' button.
   */
  public AutomaticNotificationDialog(DefaultUpgradeHandler defaultHandler, String contentURL, String learnMoreURL) {
    super(defaultHandler);
    this.defaultHandler = defaultHandler;

    this.contentURL = contentURL;
    this.learnMoreURL = learnMoreURL;

    init();
  }

  /**
   * Initialize the dialog components.
   */
  @Override
  public void init() {
    String type = handler.getUpgradeableSoftware().getType();

    dialog = new UpgradeDialog(handler.getParentFrame());
    dialog.setName("upgradeDialog");
    dialog.setTitle(ResourceManagement.getString("uptodate.title." + type));

    JPanel panel = new JPanel();
    panel.setName("contentPanel");
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    JPanel rightPanel = new JPanel();
    rightPanel.setName("rightPanel");
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

    JComponent fxCenterPanel = getFXCenterPanel();
    fxCenterPanel.setName("fxPanel");

    rightPanel.add(Box.createVerticalStrut(5));
    rightPanel.add(fxCenterPanel);
    rightPanel.add(Box.createVerticalStrut(5));
    rightPanel.add(getButtonsPanel());
    rightPanel.add(Box.createVerticalStrut(5));

    panel.add(Box.createHorizontalStrut(5));
    panel.add(rightPanel);
    panel.add(Box.createHorizontalStrut(5));

    dialog.getContentPane().add(panel);
    dialog.getRootPane().setDefaultButton(defaultButton);
    dialog.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

    dialog.setModal(true);
    dialog.setResizable(true);
    dialog.setMinimumSize(new Dimension(400, 300));
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  @Override
  protected JPanel getButtonsPanel() {
    JPanel panel = new JPanel();
    panel.setName("buttonsPanel");
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

    JButton learnMoreButton = new JButton(new LaunchBrowserAction());
    learnMoreButton.setName("learnMoreButton");
    learnMoreButton.addKeyListener(new KeyListenerHandler());

    JButton closeButton = new JButton(new UpgradePromptDialog.CloseAction());
    closeButton.setName("closeButton");
    closeButton.addKeyListener(new KeyListenerHandler());

    // Order the buttons based on the platform...
    if (PlatformManagement.isMac()) {
      firstButton = learnMoreButton;
      secondButton = closeButton;
    } else {
      firstButton = closeButton;
      secondButton = learnMoreButton;
    }

    autoSettingCheckBox = getAutoSettingCheckBox();
    autoSettingCheckBox.setName("autoSettingCheckBox");
    autoSettingCheckBox.addKeyListener(new KeyListenerHandler());

    panel.add(autoSettingCheckBox);
    panel.add(Box.createHorizontalGlue());
    panel.add(firstButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(secondButton);

    defaultButton = learnMoreButton;

    return panel;
  }

  /**
   * Creates the FX center panel that will contain the web content.
   * 
   * @return JComponent - The panel.
   */
  protected JComponent getFXCenterPanel() {
    final JFXPanel fxPanel = new JFXPanel();
    fxPanel.setName("centerFXPanel");

    // Loads the JavaFX node classes on this thread first: else the JavaFX thread's web view and the
    // event thread's pack() in show() may each wait on the other's class loading, and hang.
    Node.getClassCssMetaData();

    Platform.runLater(new Runnable() {
      public void run() {
        initFXPanel(fxPanel);
      }
    });

    fxPanel.addKeyListener(new KeyListenerHandler());

    return fxPanel;
  }

  /**
   * Initializes the FX Panel component.
   * 
   * @param panel - The panel.
   */
  @SuppressWarnings("restriction")
  private void initFXPanel(JFXPanel panel) {
    final WebView webView = new WebView();
    final WebEngine webEngine = webView.getEngine();
    webView.setContextMenuEnabled(false);
    webView.setOnKeyPressed(new KeyEventHandler());

    final VBox viewBox = new VBox();
    viewBox.setPadding(new Insets(2, 2, 2, 2));
    viewBox.setAlignment(Pos.CENTER);

    final ProgressIndicator pi = new ProgressIndicator(0.314);
    pi.setProgress(-1.0);

    webEngine.load(contentURL);

    viewBox.getChildren().addAll(webView, pi);

    Scene scene = new Scene(viewBox);

    // If the user clicks on a link, do not load it in the same window.
    webEngine.locationProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> value, final String oldLoc, String newLoc) {
        if (!newLoc.contains(contentURL)) {
          // Let the original load end and then tell it to load the old value.
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              webEngine.load(oldLoc);
            }
          });
        }
      }
    });

    webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
      public void changed(ObservableValue value, Worker.State oldState, Worker.State newState) {
        if (newState == Worker.State.SUCCEEDED) {
          viewBox.getChildren().remove(pi);
          webView.requestFocus();
        } else if (newState == Worker.State.FAILED) {
          LOG.info("Web content loading: " + newState);

          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dialog.dispose();

              new ConnectionErrorDialog(defaultHandler.getParentFrame()).setVisible(true);
            }
          });
        }
      }
    });

    panel.setScene(scene);
  }

  /**
   * Show the dialog.
   */
  public void show() {
    LOG.fine("Showing Automatic Notification dialog");

    dialog.pack();
    dialog.setLocationRelativeTo(handler.getParentFrame());
    dialog.setVisible(true);
  }

  /**
   * Sets the Auto-Check check-box field enable or disable.
   * 
   * @param enabled - Boolean flag.
   */
  public void enableAutoCheckBox(boolean enabled) {
    this.autoSettingCheckBox.setEnabled(enabled);
  }

  /**
   * Set the URL where to load the web content.
   * 
   * @param contentURL - The new URL.
   */
  public void setContentURL(String contentURL) {
    this.contentURL = contentURL;
  }

  /**
   * Get the current URL that is displayed in the dialog window.
   * 
   * @return The URL.
   */
  public String getContentURL() {
    return this.contentURL;
  }

  /**
   * Set the Learn More URL. This URL will be loaded in the default browser when clicking the 'Learn More' button.
   */
  public void setLearnMoreURL(String learnMoreURL) {
    this.learnMoreURL = learnMoreURL;
  }

  /**
   * Returns the Learn More URL.
   * 
   * @return - The Learn More URL.
   */
  public String getLearnModeURL() {
    return this.learnMoreURL;
  }

  private class KeyEventHandler implements EventHandler<KeyEvent> {

    @Override
    public void handle(KeyEvent event) {
      if (event.getCode() == KeyCode.TAB) {
        // Focus the next component...
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (autoSettingCheckBox.isEnabled()) {
              autoSettingCheckBox.requestFocus();
            } else {
              firstButton.requestFocus();
            }
          }
        });
      }
    }
  }

  private class LaunchBrowserAction extends UpgradeAction {

    /**
     * Constructor.
     */
    public LaunchBrowserAction() {
      super("upgrade.launch." + handler.getUpgradeableSoftware().getType());
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      LOG.info("Loading Learn More content from: " + learnMoreURL);

      // Launch default browser and close dialog.
      try {
        Desktop.getDesktop().browse(new URI(learnMoreURL));
      } catch (IOException e) {
        LOG.log(Level.SEVERE, "Error trying to browse URL: " + learnMoreURL, e);
      } catch (URISyntaxException e) {
        LOG.log(Level.SEVERE, "Error trying to browse URL: " + learnMoreURL, e);
      }

      dialog.dispose();
    }
  }

  private class KeyListenerHandler implements KeyListener {

    @Override
    public void keyPressed(java.awt.event.KeyEvent e) {
      if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
        dialog.dispose();
      }
    }

    @Override
    public void keyReleased(java.awt.event.KeyEvent e) {
    }

    @Override
    public void keyTyped(java.awt.event.KeyEvent e) {
    }

  }

}
