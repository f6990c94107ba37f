package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.connections.ConnectionProgressListener;
import com.ti.et.utils.upgrade.connections.ConnectionTask;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * modal dialog displayed when the software is downloading an update
 * 
 * This dialog displays the progress of the update download
 * 
 * 
 * 
 */
public class DownloadUpdateDialog extends GenericUpdatesDialog implements WindowListener, KeyListener, ConnectionProgressListener {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /** Logger instance */
  private static final Logger LOGGER = Logger.getLogger(DownloadUpdateDialog.class.getName());

  // The JTextPanes
  private JTextPane labelTitle;

  private JTextPane labelText;

  private JFrame parentFrame;

  private JButton cancelBtn;

  private JProgressBar progbar;

  private ConnectionTask connectionTask;

  private String windowTitle;

  private String upgradeType;

  /**
   * This contructor sets up the dialog and registers it as a progress listener of the task.
   * 
   * @param defaultHandler The upgrade handler providing the parent frame and software type
   * @param connectionTask The download task
   */
  public DownloadUpdateDialog(DefaultUpgradeHandler defaultHandler, ConnectionTask connectionTask) {
    super(defaultHandler.getParentFrame());
    this.parentFrame = defaultHandler.getParentFrame();
    this.connectionTask = connectionTask;
    this.connectionTask.addConnectionProgressListener(this);
    this.upgradeType = defaultHandler.getUpgradeableSoftware().getType();

    // GUI components
    createDialog();

  }

  private void createDialog() {

    initComponents();

    setTitle(windowTitle);
    // Set all of the text
    labelTitle.setText("\n"
        + ResourceManagement.getString("downloaddialog.sign." + this.upgradeType));
    labelText.setText(ResourceManagement.getString("downloaddialog.text." + this.upgradeType)
        + '\n');

    setPanelTexts();

    // Compute the expected height from the panels.
    int expectedHeight = (int) getMainPanel().getPreferredSize().getHeight();
    int expectedButtonsHeight = (int) getButtonsPanel().getPreferredSize().getHeight();

    cancelBtn.addKeyListener(this);

    setPreferredSize(new Dimension(450, expectedHeight + expectedButtonsHeight + 50));

    // Set location
    this.pack();
    this.setLocationRelativeTo(parentFrame);

    addListeners();

    singleButtonDialog();

  }

  /**
   * Adds the listeners to this window This class listens for KeyEvents and WindowEvents so they must be assigned here
   */
  public void addListeners() {
      addKeyListener(this);
      addWindowListener(this);
  }

  private void initComponents() {

    setResizable(true);
    setIconImage(null);
    setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    setModal(true);
    // Create components
    labelTitle = new JTextPane();
    labelTitle.setEditable(false);
    labelTitle.setFocusable(false);
    labelTitle.setBackground(Color.WHITE);

    Font font = labelTitle.getFont();
    labelTitle.setFont(font.deriveFont(Font.BOLD, 16f));
    labelText = new JTextPane();
    labelText.setEditable(false);
    labelText.setFocusable(false);
    labelText.setBackground(Color.WHITE);

    cancelBtn = getFirstButton();
    cancelBtn.setAction(new CancelAction());

    progbar = new JProgressBar();
    progbar.setMinimum(0);
    progbar.setMaximum(100);
    progbar.setIndeterminate(false);

    windowTitle = ResourceManagement.getString("downloaddialog.title." + this.upgradeType);

  }

  private void setPanelTexts() {
    GroupLayout layout = new GroupLayout(getMainPanel());
    getMainPanel().setLayout(layout);
    layout.setAutoCreateContainerGaps(true);

    ParallelGroup horizCentered = layout.createParallelGroup();
    layout.setHorizontalGroup(horizCentered
        .addComponent(labelTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(labelText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(progbar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

    SequentialGroup verticalGroup = layout.createSequentialGroup();
    layout.setVerticalGroup(verticalGroup
        .addComponent(labelTitle)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 20)
        .addComponent(labelText)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 20)
        .addComponent(progbar)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, 40));
  }

  /**
   * Cancels the file download
   */
  private void cancel() {
    if (cancelBtn != null) {
      cancelBtn.setEnabled(false);
      cancelBtn.setText(ResourceManagement.getString("Prompt.Cancelling"));

      // Actual cancelling user task.
      connectionTask.cancel();

      // Wait for the task to stop, then close the dialog.
      new Thread(new Runnable() {
        public void run() {
          while (connectionTask.isInProgress()) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              LOGGER.log(Level.INFO, e.getMessage(), e);
            }
          }
          GUIUtils.run(new Runnable() {
            public void run() {
              dispose();
            }
          });
        }
      }).start();
    }

  }

  /**
   * Changes the value of the progress bar
   * 
   * @param progress The new integer percent value
   */
  public void setProgress(final int progress) {
    // Posts to event dispatch thread
    GUIUtils.run(new Runnable() {
      public void run() {
        // Checks that the progress bar is not null
        if (null != progbar) {
          // Set value bar value
          progbar.setValue(progress);
        }
        // The progress has completed
        if (progress >= 100) {
          dispose();
        }
      }
    });
  }

  /**
   * Called when the GUI is activated
   * 
   * @param e The WindowEvent
   */
  public void windowActivated(WindowEvent e) {
  }

  /**
   * Called when the GUI is closed
   * 
   * @param e The WindowEvent
   */
  public void windowClosed(WindowEvent e) {
  }

  /**
   * Called when the user tries to close the GUI
   * 
   * @param e The WindowEvent
   */
  public void windowClosing(WindowEvent e) {
    // Cancel the download.
    this.cancel();
  }

  /**
   * Called when the GUI deactivates
   * 
   * @param e The WindowEvent
   */
  public void windowDeactivated(WindowEvent e) {
  }

  /**
   * Called when the GUI deiconifies
   * 
   * @param e The WindowEvent
   */
  public void windowDeiconified(WindowEvent e) {
  }

  /**
   * Called when the GUI iconifies
   * 
   * @param e The WindowEvent
   */
  public void windowIconified(WindowEvent e) {
  }

  /**
   * Called when the GUI opens
   * 
   * @param e The WindowEvent
   */
  public void windowOpened(WindowEvent e) {
    if (!connectionTask.isInProgress()) {
      dispose();
    }
  }

  /**
   * Called when a key is pressed
   * 
   * @param evt The KeyEvent
   */
  public void keyPressed(KeyEvent evt) {
    // Cancel if escape is pressed
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
      this.cancel();
    }
  }

  /**
   * Called when a key is released
   * 
   * @param evt The KeyEvent
   */
  public void keyReleased(KeyEvent evt) {
  }

  /**
   * Called when a key is typed
   * 
   * @param evt The KeyEvent
   */
  public void keyTyped(KeyEvent evt) {
  }

  private class CancelAction extends UpgradeAction {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

    public CancelAction() {
      super("upgrade.cancel");
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
      cancel();
    }
  }

  @Override
  public void progressChanged(int progress) {

    setProgress(progress);

  }
}
