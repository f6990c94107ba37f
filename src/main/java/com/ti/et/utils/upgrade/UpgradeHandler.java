package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.connections.ConnectionTask;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;

/**
 * The UpgradeHandler receives the feedback of the upgrade process run by <code>UpgradeAPI</code>: it names the
 * software to upgrade, is told what the server answered and provides the file where the update is saved.
 * 
 * @see DefaultUpgradeHandler
 */
public interface UpgradeHandler
{
  /**
   * Gets the desktop software that asks the server for updates (the web update client).
   * 
   * @return the web update client
   */
  TIDesktopSoftware getWebUpdateClient();
  
  /**
   * Gets the software to be upgraded.
   * 
   * @return the upgradeable software
   */
  TISoftware getUpgradeableSoftware();
  
  /**
   * Notifies that a connection to the server is being made.
   */
  void connecting();
  
  /**
   * Notifies that the installed version is up to date, or that the server had no information about it.
   */
  void versionUptoDate();
  
  /**
   * Notifies that a newer version was found in the server; the handler may then prompt for the file to download.
   */
  void updateFound();
  
  /**
   * Gets the file where the update is downloaded.
   * 
   * @return the file, or null when the upgrade was cancelled
   */
  File getFile();
  
  /**
   * Lets the handler follow a running connection task, such as the download of the update.
   * 
   * @param downloadTask
   *          the running task
   */
  void processingConnectionTask(ConnectionTask downloadTask);
  
  /**
   * Notifies that the download of the update is complete.
   */
  void downloadComplete();
  
  /**
   * Notifies that the upgrade process is over, whatever its result.
   */
  void done();
  
  /**
   * Notifies that the server could not be reached.
   */
  void cantConnect();
  
  /**
   * Notifies that the connection with the server failed or its reply could not be read.
   */
  void connectionError();
  
  /**
   * Notifies that the update could not be written to its file.
   */
  void fileIOError();
  
  /**
   * Notifies an error that none of the other methods describes.
   * 
   * @param e
   *          the exception
   */
  void unknownErrorOccurred(Exception e);
}
