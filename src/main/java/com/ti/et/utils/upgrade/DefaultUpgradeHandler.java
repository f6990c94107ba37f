package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.connections.ConnectionTask;
import com.ti.et.utils.upgrade.connections.SoftwareDownloadConnection;
import com.ti.et.utils.upgrade.gui.ConnectionErrorDialog;
import com.ti.et.utils.upgrade.gui.EulaDialog;
import com.ti.et.utils.upgrade.gui.NoNotificationDialog;
import com.ti.et.utils.upgrade.gui.NoUpdateAvailableDialog;
import com.ti.et.utils.upgrade.gui.ProgressDialog;
import com.ti.et.utils.upgrade.gui.UpgradePromptDialog;
import com.ti.et.utils.upgrade.gui.UptoDateDialog;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.PreferencesManager;
import com.ti.et.utils.upgrade.util.PropertiesHandler;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The DefaultUpgradeHandler implements UpgradeHandler the methods in this class will display a set of dialogs
 * indicating the upgrade process.
 * 
 */
public class DefaultUpgradeHandler implements UpgradeHandler {

  /** The LOG. */
  protected static final Logger LOG = Logger.getLogger(DefaultUpgradeHandler.class.getName());

  /** This object holds the info about the software to be executed in the client configuration. */
  protected TIDesktopSoftware webUpdateClient;

  /** The upgradeable software object. */
  protected TISoftware upgradeableSoftware;

  /** The user selected destination folder. */
  protected File downloadsFolder;

  /** The upgrade version. */
  protected File upgradeVersion;

  /** The parent form. */
  protected JFrame parentFrame;

  /** The ProgressDialog. */
  private ProgressDialog progressDlg;

  /** The flad to indicate whether we are upgrading software. */
  private boolean isComputerSoftwareUpdate;

  /** The flag to indicate whether we are still searching */
  private boolean isSearching;

  /** The flag to indicate whether we are done with our task */
  private boolean isDone;

  /**
   * This UpgradeHandler is able to compare version and it uses dialog boxes to show the upgrade process.
   * <p>
   * This instance will verify the version which is being asked for download.
   * <ul>
   * <li>If the version does not need to be upgraded it will show <i>"Already Up to Date"</i> Message.</li>
   * <li>If a new version is available it will prompt an <i>"Update Available"</i> dialog.
   * <ul>
   * <li>When you ask the software for upgrading, it will start a download to the given downloadsFolder</li>
   * </ul>
   * 
   * @param webUpdateClient
   *          the web update client
   * @param upgradeableSoftware
   *          Is an abstract representation of a software that can be update.
   * @param downloadsFolder
   *          The user selected destination folder, if it is null the temp directory is used.
   * @param parentFrame
   *          the JFrame
   * @param handler
   *          the handler
   */
  public DefaultUpgradeHandler(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware,
      File downloadsFolder, JFrame parentFrame, PropertiesHandler handler) {

    this.webUpdateClient = webUpdateClient;
    this.upgradeableSoftware = upgradeableSoftware;
    this.parentFrame = parentFrame;

    if (null == downloadsFolder) {
      this.downloadsFolder = PlatformManagement.getTmpDir();
    }
    else {
      this.downloadsFolder = downloadsFolder;
    }
    this.isComputerSoftwareUpdate = upgradeableSoftware instanceof TIDesktopSoftware;
    PreferencesManager.setPropertiesHandler(handler);
  }

  /**
   * This UpgradeHandler is able to compare version and it uses dialog boxes to show the upgrade process.
   * <p>
   * This instance will verify the version which is being asked for download.
   * <ul>
   * <li>If the version does not need to be upgraded it will show <i>"Already Up to Date"</i> Message.</li>
   * <li>If a new version is available it will prompt an <i>"Update Available"</i> dialog.
   * <ul>
   * <li>When you ask the software for upgrading, it will start a download to the given destinationFile</li>
   * </ul>
   * </p>
   * The upgradeableSoftware is the same as webUpdateClient
   * 
   * @param software
   *          TIDesktopSoftware instance. Is an abstract representation of a software that can be update.
   * @param file
   *          File into which we expect the upgrade file to be stored.
   * @param frame
   *          the frame
   * @param handler
   *          the handler
   * 
   * @see TIDesktopSoftware
   */
  public DefaultUpgradeHandler(TIDesktopSoftware software, File file, JFrame frame, PropertiesHandler handler) {
    this(software, software, file, frame, handler);
  }

  /**
   * This UpgradeHandler is able to compare version and it uses dialog boxes to show the upgrade process.
   * <p>
   * This instance will verify the version which is being asked for download.
   * <ul>
   * <li>If the version does not need to be upgraded it will show <i>"Already Up to Date"</i> Message.</li>
   * <li>If a new version is available it will prompt an <i>"Update Available"</i> dialog.
   * <ul>
   * <li>When you ask the software for upgrading, it will start a download to the given destinationFile</li>
   * </ul>
   * </p>
   * The upgradeableSoftware is the same as webUpdateClient
   * 
   * @param software
   *          TIDesktopSoftware. Is an abstract representation of a software that can be update.
   * @param file
   *          File into which we expect the upgrade file to be stored.
   * @param frame
   *          the frame
   * 
   * @see TIDesktopSoftware
   */
  public DefaultUpgradeHandler(TIDesktopSoftware software, File file, JFrame frame) {
    this(software, software, file, frame, null);
  }

  /**
   * This UpgradeHandler is able to compare version and it uses dialog boxes to show the upgrade process.
   * <p>
   * This instance will verify the version which is being asked for download.
   * <ul>
   * <li>If the version does not need to be upgraded it will show <i>"Already Up to Date"</i> Message.</li>
   * <li>If a new version is available it will prompt an <i>"Update Available"</i> dialog.
   * <ul>
   * <li>When you ask the software for upgrading, it will start a download to the given destinationFile</li>
   * </ul>
   * </p>
   * 
   * @param webUpdateClient
   *          the web update client
   * @param upgradeableSoftware
   *          Is an abstract representation of a software that can be update.
   * @param destinationFile
   *          The user selected destination folder.
   * @param parentFrame
   *          the JFrame
   */
  public DefaultUpgradeHandler(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware,
      File destinationFile, JFrame parentFrame) {
    this(webUpdateClient, upgradeableSoftware, destinationFile, parentFrame, null);
  }

  /**
   * Gets the downloadsFolder.
   * 
   * @return the downloadsFolder
   */
  public File getDownloadsFolder() {
    return downloadsFolder;
  }

  /**
   * Gets the parent frame.
   * 
   * @return the parent JFrame
   */
  public JFrame getParentFrame() {
    return parentFrame;
  }

  /**
   * @return the isSearching
   */
  public boolean isSearching() {
    return isSearching;
  }

  /**
   * @return the isDone
   */
  public boolean isDone() {
    return isDone;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#getWebUpdateClient()
   */
  public TIDesktopSoftware getWebUpdateClient() {
    return webUpdateClient;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#getUpgradeableSoftware()
   */
  public TISoftware getUpgradeableSoftware() {
    return upgradeableSoftware;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#connecting()
   */
  public void connecting() {
    LOG.log(Level.INFO, "");
    isSearching = true;

  }

  /**
   * Shows an <code>UptoDateDialog</code> and disposes progress dialog.
   * <p>
   * When the upgradeable software is a <code>TIDesktopSoftware</code> then a <code>NoNotificationDialog</code> is
   * shown instead.
   */
  public void versionUptoDate() {
    isSearching = false;
    hideDialog();
    LOG.log(Level.INFO, "");

    if (isComputerSoftwareUpdate()) {
      new NoNotificationDialog(this).show();
    }
    else {
      new UptoDateDialog(this).setVisible(true);
    }
  }

  /**
   * No updates available.
   */
  public void noUpdatesAvailable() {
    isSearching = false;
    hideDialog();
    new NoUpdateAvailableDialog(this).setVisible(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#updateFound()
   */
  public void updateFound() {
    // Prompts for the upgrade file and the license agreement.
    isSearching = false;
    LOG.log(Level.INFO, "");

    if (null == upgradeVersion) {
      UpgradePromptDialog dialog = new UpgradePromptDialog(this);
      dialog.init();

      File selectedFile = dialog.getSelectedFile();
      if (null != selectedFile) {
        EulaDialog eulaDialog = new EulaDialog(this);
        if (eulaDialog.isLicenseAccepted()) {
          this.upgradeVersion = selectedFile;
        }
        else {
          this.upgradeVersion = null;
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#getFile()
   */
  public File getFile() {
    return upgradeVersion;
  }

  /*
   * (non-Javadoc)
   * @see com.ti.et.utils.upgrade.UpgradeHandler#downloadComplete()
   */
  public void downloadComplete() {
    LOG.log(Level.INFO, "");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#done()
   */
  public void done() {
    LOG.log(Level.INFO, "");
    isDone = true;
  }

  /**
   * Hide Dialog.
   */
  private void hideDialog() {
    if (null != progressDlg) {
      progressDlg.dispose();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#processingConnectionTask(com.ti.et.utils.upgrade.connections.
   * ConnectionTask)
   */
  public void processingConnectionTask(ConnectionTask downloadTask) {

    if (downloadTask instanceof SoftwareDownloadConnection) {
      // Identifying it is a SoftwareDownloadConnection
      if (null == progressDlg) {
        progressDlg = new ProgressDialog(this, downloadTask);
        progressDlg.setVisible(true);
      }

      while (downloadTask.isInProgress()) {
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException ignore) {
          // ignore
        }
      }

      if (downloadTask.hasBeenCancelled()) {
        try {

          if (null != upgradeVersion) {
            LOG.log(Level.INFO, " Download cancelled, trying to delete " + upgradeVersion + " returned : "
                + upgradeVersion.delete());

          }
        }
        catch (Exception e) {
          LOG.log(Level.SEVERE, "Unable to delete " + upgradeVersion);
        }
        upgradeVersion = null;

      }
      else {
        // everything 0k
        LOG.log(Level.INFO, "Download ConnectionTask complete...");
      }

    }
    hideDialog();
    progressDlg = null;
  }

  /**
   * Checks if is computer software update.
   * 
   * @return true, if is computer software update
   */
  public boolean isComputerSoftwareUpdate() {
    return isComputerSoftwareUpdate;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#cantConnect()
   */
  public void cantConnect() {
    isSearching = false;
    // Can't connect to internet
    LOG.log(Level.INFO, "");
    new ConnectionErrorDialog(parentFrame).setVisible(true);
    upgradeVersion = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#connectionError()
   */
  public void connectionError() {
    isSearching = false;

    LOG.log(Level.INFO, "");
    new ConnectionErrorDialog(parentFrame).setVisible(true);
    upgradeVersion = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.UpgradeHandler#fileIOError()
   */
  public void fileIOError() {

    // Unable to write to file
    LOG.log(Level.INFO, "");
    String title = ResourceManagement.getString("uptodate.title." + upgradeableSoftware.getType());

    String name = downloadsFolder.getName();
    if (null != upgradeVersion) {
      name = upgradeVersion.getParent();
    }

    String message = ResourceManagement.formatMessage("upgrade.fileioerror", name);
    JOptionPane.showMessageDialog(parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
    upgradeVersion = null;
  }

  /**
   * This method logs the exception and discards the upgrade file.
   * <p>
   * The static method <code>parseExcpetionForHandler(Exception, UpgradeHandler)</code> from <code>UpgradeAPI</code>
   * class will sort most of the exceptions to their respective handler methods, all exceptions left will be handled
   * with <code>unknownErrorOccurred(Exception e)</code>
   * </p>
   * 
   * @param e
   *          The e
   */
  public void unknownErrorOccurred(Exception e) {
    isSearching = false;
    LOG.log(Level.SEVERE, e.getClass().getName());
    LOG.log(Level.SEVERE, e.getMessage());
    upgradeVersion = null;
  }
  
}
