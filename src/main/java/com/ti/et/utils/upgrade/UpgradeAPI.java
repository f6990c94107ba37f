package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.connections.ConnectionManager;
import com.ti.et.utils.upgrade.connections.ConnectionTask;
import com.ti.et.utils.upgrade.connections.DownloadConnection;
import com.ti.et.utils.upgrade.connections.IConnectionManager;
import com.ti.et.utils.upgrade.connections.JsonSoftwareUpdateConnection;
import com.ti.et.utils.upgrade.connections.UpdateConnection;
import com.ti.et.utils.upgrade.gui.AutomaticNotificationDialog;
import com.ti.et.utils.upgrade.gui.ConnectionErrorDialog;
import com.ti.et.utils.upgrade.gui.NoNotificationDialog;
import com.ti.et.utils.upgrade.requests.JsonSoftwareUpdateRequest;
import com.ti.et.utils.upgrade.responses.JsonSoftwareUpdateResponse;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * UpgradeAPI is the entry point make it possible to upgrade a ProductType.
 * <p>
 * In order to perform an upgrade you have to implement the UpgradeHandler interface, you can use the DefaultUpgradeHandler,
 * and this API executes the upgrade asyncronally (using a new thread).</p>
 * 
 */
public class UpgradeAPI
{
  /** The Logger. */
  protected static final Logger LOG = Logger.getLogger(UpgradeAPI.class.getName());
  
  /** The flag to whether the download completion will be notified to the handler. */
  private static boolean notifyComplete;
  
  /** This flag indicates whether the infrastructure it is running or not. */
  protected static volatile boolean isActive;
  
  /** This attribute makes it possible to customize UpgradeHandler network connection creation. */
  private static IConnectionManager connectionManager = ConnectionManager.getInstance(); 
  
  /**
   * The default private constructor prevents instantiating this Utility Class.
   */
  private UpgradeAPI()
  {
  }
  
  /**
   * Sets the IConnectionManager.
   * 
   * @param connectionManager
   *          the new IConnectionManager
   * @return true if the IConnectionManager was changed, false otherwise
   */
  public static boolean setIConnectionManager(IConnectionManager connectionManager)
  {
    if (null == connectionManager)
    {
      throw new IllegalArgumentException(" connectionManager can not be null...!!!");
    }
    boolean changed = false;
    if (!isActive)
    {
      UpgradeAPI.connectionManager = connectionManager;
      changed = true;
    }
    return changed;
  }
  
  /**
   * Sets whether the handler will be notified when the download completes.
   * 
   * @param notify
   *          notify the handler when a upgrade download completes
   * @see UpgradeHandler#downloadComplete()
   */
  public static void notifyComplete(boolean notify)
  {
    notifyComplete = notify;
  }
  
  /**
   * Is Active, will return true while the infrastructure it is running checking or downloading any update.
   * 
   * @return true if is active
   */
  public static boolean isActive()
  {
    return isActive;
  }
  
  /**
   * This method will search for updates on the calling thread, it will also sort the downloaded update if a version
   * is found in the server to the given UpgradeHandler, and also sort its exceptions.
   * 
   * @param handler
   *          in contrast to autoUpgrade this methods can receive feedback from the handler.
   */
  public synchronized static void upgrade(UpgradeHandler handler)
  {
    upgrade(handler, false);
  }
  
  /**
   * This static utility method makes it possible to call upgrade passing an Auto-Upgrade flag.
   * 
   * <p>
   * The search runs in a new thread and only takes place when auto upgrade is enabled in the preferences.
   * </p>
   * 
   * @param handler
   *          the handler
   * 
   * @see UpgradeAPI#upgrade(UpgradeHandler) the method
   */
  public synchronized static void autoUpgrade(UpgradeHandler handler)
  {
    upgrade(handler, true);
  }
  
  /**
   * The Class ProductUpgradeTask.
   * 
   * 
   */
  private static class ProductUpgradeTask implements Runnable
  {
    
    /** The upgrade handler. */
    private UpgradeHandler upgradeHandler;
    
    /** Flag indicating whether this is an auto upgrade. */
    private boolean isAutoUpgrade;
    
    /**
     * Instantiates a new product upgrade.
     * 
     * @param upgradeHandler
     *          the upgrade handler
     * @param isAutoUpgrade
     *          flag indicating whether this is an auto upgrade
     */
    public ProductUpgradeTask(UpgradeHandler upgradeHandler, boolean isAutoUpgrade)
    {
      this.upgradeHandler = upgradeHandler;
      this.isAutoUpgrade = isAutoUpgrade;
    }
    
    /**
     * Upgrades product (checks whether productInfo is available to connect to server).
     * 
     * launchs a thread if it is an isAutoUpgrade.
     */
    public void upgrade()
    {
      // Check for product info in Server and try to connect.
      if (isAutoUpgrade)
      {
        Thread thread = new Thread(this);
        thread.setName("UpgradeSearchThread [" + upgradeHandler.getUpgradeableSoftware().toString() + "]");
        thread.start();
      }
      else
      {
        run();
      }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
      boolean finished = false;
      if (!isAutoUpgrade)
      {
        LOG.log(Level.INFO, "Connecting...");
        upgradeHandler.connecting();
      }
      
      try
      {
        UpgradeAPI.getDownloadInfoInServerForSoftware(upgradeHandler.getWebUpdateClient(), upgradeHandler
            .getUpgradeableSoftware());
        
        Boolean uptoDate = upgradeHandler.getUpgradeableSoftware().isUptoDate();
        if (null != upgradeHandler.getUpgradeableSoftware().getVersionInServer())
        {
          LOG.log(Level.INFO, "Version in server: "
                  + upgradeHandler.getUpgradeableSoftware().getVersionInServer().toString());
        }
        if (null != uptoDate)
        {
          LOG
              .log(Level.INFO, upgradeHandler.getUpgradeableSoftware() + " is " + ((uptoDate) ? "" : " not ")
                      + " up to Date");
          if (uptoDate)
          {
            if (!isAutoUpgrade)
            {
              upgradeHandler.versionUptoDate();
            }
            finished = true;
          }
          else
          {
            upgradeHandler.updateFound();
            (new UpgradeDownloadThread(upgradeHandler)).start();
          }
        }
        else
        {
          LOG.log(Level.WARNING, " No info available for " + upgradeHandler.getUpgradeableSoftware());
          if (!isAutoUpgrade)
          {
            upgradeHandler.versionUptoDate();
          }
          finished = true;
        }
      }
      catch (Exception e)
      {
        if (!isAutoUpgrade)
        {
          parseExcpetionForHandler(e, upgradeHandler);
        }
        else
        {
          LOG.log(Level.INFO, "Error occurred, while serching in auto mode : " + e.getMessage());
        }
        finished = true;
      }
      finally
      {
        if (finished)
        {
          LOG.log(Level.INFO, "Searching taks.., Notifying done() to handler");
          upgradeHandler.done();
          UpgradeAPI.isActive = false;
        }
      }
    }
    
    /**
     * Gets the handler.
     * 
     * @return the handler
     */
    public UpgradeHandler getHandler()
    {
      return upgradeHandler;
    }
    
    /**
     * Checks if is auto upgrade.
     * 
     * @return true if this is an auto upgrade
     */
    public boolean isAutoUpgrade()
    {
      return isAutoUpgrade;
    }
    
  }
  
  /**
   * Private utility class to perform download in a new thread if the software is a computer software.
   */
  private static class UpgradeDownloadThread implements Runnable
  {
    
    /** The upgrade handler. */
    private UpgradeHandler upgradeHandler;
    
    /**
     * Instantiates a new upgrade download thread.
     * 
     * @param upgradeHandler
     *          the handler
     */
    public UpgradeDownloadThread(UpgradeHandler upgradeHandler)
    {
      this.upgradeHandler = upgradeHandler;
    }
    
    /**
     * Initializes this UpgradeDownloadThread.
     */
    public void start()
    {
      if (upgradeHandler instanceof DefaultUpgradeHandler)
      {
        // Download computer software is done with an upgradeHandler, creating a thread:
        if (((DefaultUpgradeHandler) upgradeHandler).isComputerSoftwareUpdate())
        {
          Thread thread = new Thread(this);
          thread.setName("UpgradeSearchThread [" + upgradeHandler.getUpgradeableSoftware().toString() + "]");
          thread.start();
        }
        else
        {
          run();
        }
      }
      else
      {
        run();
      }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
      try
      {
        // Calls the getFile method of the UpgradeHandler to check for user interruption and cancellation.
        File file = upgradeHandler.getFile();
        if (null != file)
        {
          // non of it was cancelled
          ConnectionTask downloadTask = connectionManager.getSoftwareDownloadConnection(upgradeHandler
              .getUpgradeableSoftware(), file);
          downloadTask.run();
          
          upgradeHandler.processingConnectionTask(downloadTask);
          // check if errors ocurred while downloading
          if (downloadTask.errorOcurred())
          {
            throw downloadTask.getException();
          }
          
          if (!downloadTask.hasBeenCancelled())
          {
            LOG.log(Level.INFO, "Downloaded file: " + file.getAbsolutePath());
            if (notifyComplete)
            {
              upgradeHandler.downloadComplete();
            }
            else
            {
              LOG.log(Level.INFO, "Process complete, not notifying downloadComplete()");
            }
          }
          else
          {
            LOG.log(Level.INFO, "Download Cancelled...");
          }
        }
        else
        {
          LOG.log(Level.INFO, "No file was provided");
        }
      }
      catch (Exception e)
      {
        parseExcpetionForHandler(e, upgradeHandler);
      }
      finally
      {
        LOG.log(Level.INFO, "Done...");
        upgradeHandler.done();
        UpgradeAPI.isActive = false;
      }
    }
  }
  
  /**
   * This static methods is the real implementation of all the UpgradeAPI.upgrade.
   * 
   * @param handler
   *          the upgradeHander
   * @param isAutoUpgrade
   *          is the upgrade coming from an automatic call
   */
  private static void upgrade(UpgradeHandler handler, boolean isAutoUpgrade)
  {
    isActive = true;
    boolean autoUpgradeEnabled = PreferencesManager.getInstance().isAutoUpgradeEnabled();

    LOG.log(Level.INFO, " Requesting " + ((isAutoUpgrade) ? "an auto" : "a manual")
            + " upgrade with Auto Flag property set to " + autoUpgradeEnabled);
    boolean proceed = true;

    if (isAutoUpgrade)
    {
      if (autoUpgradeEnabled)
      {
        proceed = true;
      }
      else
      {
        proceed = false;
      }
    }
    if (proceed)
    {
      notifyComplete = true;
      ProductUpgradeTask task = new ProductUpgradeTask(handler, isAutoUpgrade);
      task.upgrade();
    }
    else
    {
      LOG.log(Level.INFO, "Not performing upgrade process..., notifying done to handler");
      handler.done();
      UpgradeAPI.isActive = false;

    }
  }

  /**
   * Utility method to provide an automated version search to upgrade.
   * 
   * @param handler
   *          the handler
   */
  public synchronized static void autoUpgradeSoftware(DefaultUpgradeHandler handler)
  {
    upgradeSoftware(handler, true);
  }
  
  /**
   * Upgrade software.
   * 
   * @param updateHandler
   *          the default upgradeHandler
   * @param isAutoUpgrade
   *          the is auto upgrade
   */
  public static void upgradeSoftware(final DefaultUpgradeHandler updateHandler , final boolean isAutoUpgrade)
  {
    
    final boolean silentCheck;
    if(updateHandler.getWebUpdateClient().getSoftwareWebKey().contains("CLink")) {
    	 silentCheck = isAutoUpgrade && !PreferencesManager.getInstance().isAutoUpgradeEnabledForCLink();
    }else
    {
    	silentCheck = isAutoUpgrade && !PreferencesManager.getInstance().isAutoUpgradeEnabled();
    }
   
    
    LOG.fine("Building JSON request to upgrade application with following parameters;");
    LOG.fine("Short name: " + updateHandler.getWebUpdateClient().getSoftwareWebKey());
    LOG.fine("Version: " + updateHandler.getWebUpdateClient().getVersion());
    LOG.fine("Language code: " + Locale.getDefault().getLanguage());
    
    final JsonSoftwareUpdateRequest jsonRequest = new JsonSoftwareUpdateRequest(updateHandler
        .getWebUpdateClient().getSoftwareWebKey(), updateHandler.getWebUpdateClient().getVersion().toString(),
        Locale.getDefault().getLanguage());
    
    // Now create a new thread to pass the request:
    Thread t = new Thread(null, new Runnable()
    {
      Map<String, String> jsonResponseValues = null;
      
      public void run()
      {
        try
        {
          JsonSoftwareUpdateConnection jsonConnection = JsonSoftwareUpdateConnection.getInstance();
          
          String jsonResponse = jsonConnection.askForUpdateInformation(jsonRequest);
          JsonSoftwareUpdateResponse response = new JsonSoftwareUpdateResponse(jsonResponse);
          jsonResponseValues = response.getResponseValuesParsed();
          
        }
        catch (JSONException e)
        {
          LOG.log(Level.WARNING, "Error while connecting to JSON Web Service");
          if (!isAutoUpgrade)
          {
            if (!silentCheck)
            {
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  ConnectionErrorDialog cnErrorDialogMsg = new ConnectionErrorDialog(updateHandler.getParentFrame());
                  cnErrorDialogMsg.setVisible(true);
                }
              });

            }
          }
          return;
        }
        finally
        {
          updateHandler.done();
        }
        
        if (!silentCheck)
        {
        boolean notify = false;
        String key, value;
        if (jsonResponseValues != null && !jsonResponseValues.isEmpty())
        {
          Map.Entry<String, String> entry;
          Iterator<Map.Entry<String, String>> iter = jsonResponseValues.entrySet().iterator();
          while (iter.hasNext())
          {
            entry = iter.next();
            key = entry.getKey();
            
            if (key.equalsIgnoreCase(JsonWebServiceIds.RES_ERROR_NUM.getId()))
            {
              LOG.info("An error response received from Web Service. No software update!");
              value = entry.getValue();
              LOG.info("Error: " + value);
              LOG.info("Description: " + jsonResponseValues.get(JsonWebServiceIds.RES_ERROR_DESCRIP.getId()));
              break;
            }
            else if (JsonWebServiceIds.RES_UP_TO_DATE.getId().equalsIgnoreCase(key))
            {
              value = entry.getValue();
              if (Boolean.parseBoolean(value))
              {
                LOG.info("Software is up to date, no upgrade needed.");
              }
              else
              {
                if (
                    jsonResponseValues.containsKey(JsonWebServiceIds.RES_INFO_URL.getId())
                    &&
                    jsonResponseValues.containsKey(JsonWebServiceIds.RES_DOWNLOAD_URL.getId())
                   )
                {
                  LOG.info("Software upgrade is available, showing upgrade dialog.");
                  notify = true;
                }
                else
                {
                  LOG.info("Software upgrade is available, but not enough paramaters on JSON response");
                }
              }
              break;
            }
          }
        }
        
        if (notify)
        {
          final AutomaticNotificationDialog notificationDialog =
              new AutomaticNotificationDialog(updateHandler, jsonResponseValues
                  .get(JsonWebServiceIds.RES_INFO_URL.getId()), jsonResponseValues
                  .get(JsonWebServiceIds.RES_DOWNLOAD_URL.getId()));

          if (updateHandler.getWebUpdateClient().getSoftwareWebKey().contains("CLink"))
          {
            notificationDialog.enableAutoCheckBox(true);
          }

          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              notificationDialog.show();
            }
          });
        }
        else
        {
          if (!isAutoUpgrade)
          {
            final NoNotificationDialog noNotificationDialog = new NoNotificationDialog(updateHandler);
            if (updateHandler.getWebUpdateClient().getSoftwareWebKey().contains("CLink"))
            {
              noNotificationDialog.enableAutoCheckBox(true);
            }

            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                noNotificationDialog.show();
              }
            });
          }
        }
      }
      }
    }, "JSON Web Service connection thread", 256 * 1024L);
    t.setDaemon(true);
    t.start();
  }
  
  /**
   * Retrieves the product info of the provided <code>upgradeableSoftware</code> from server and sets it in its
   * upgrade server info.
   * <p>
   * The <code>TIDesktopSoftware</code> is used to load the appropriated version of the
   * <code>upgradeableSoftware</code> including servers and webservices information.
   * </p>
   * 
   * @param webUpdateClient
   *          the TIDesktopSoftware
   * @param upgradeableSoftware
   *          the TISoftware
   * @throws Exception
   *           the Exception
   */
  public static void getProductInfoInServerForSoftware(TIDesktopSoftware webUpdateClient,
      TISoftware upgradeableSoftware) throws Exception
  {
    if (null != webUpdateClient && null != upgradeableSoftware)
    {
      LOG.log(Level.INFO, "getting Product Info from server for " + upgradeableSoftware);
      UpdateConnection connection = connectionManager.getUpdateConnection(webUpdateClient, upgradeableSoftware);
      connection.run();
      
      while (connection.isInProgress())
      {
        sleep(10);
      }
      
      if (connection.errorOcurred())
      {
        throw connection.getException();
      }
      else
      {
        LOG.log(Level.INFO, "The connection with server is successful. Continue to Upgrade process...");
      }
      ProductUpdateInfo productInfoFromServer = connection.getProductInfoFromServer();
      
      if (null == productInfoFromServer)
      {
        LOG.log(Level.SEVERE, "No info was found for " + upgradeableSoftware.toString() + "["
                + upgradeableSoftware.getSoftwareWebKey() + "]");
      }
      else
      {
        LOG.log(Level.INFO, "Getting product info from server. Continue to Upgrade process...");
      }
      
      upgradeableSoftware.getUpgradeServerInfo().setProductInfo(productInfoFromServer);
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }
  
  /**
   * Retrieves the product info and the <code>ProductDownloadInfo</code> and sets them in the provided
   * <code>TISoftware</code>.
   * 
   * @param webUpdateClient
   *          the TIDesktopSoftware
   * @param upgradeableSoftware
   *          the TISoftware
   * @throws Exception
   *           the Exception
   */
  static void getDownloadInfoInServerForSoftware(TIDesktopSoftware webUpdateClient, TISoftware upgradeableSoftware)
      throws Exception
  {
    if (null != webUpdateClient && null != upgradeableSoftware)
    {
      
      getProductInfoInServerForSoftware(webUpdateClient, upgradeableSoftware);
      if (null != upgradeableSoftware.getUpgradeServerInfo().getProductInfo())
      {
        
        LOG.log(Level.INFO, "getting Download Info from server for " + upgradeableSoftware);
        
        DownloadConnection downloadConnection =
            connectionManager.getDownloadConnection(webUpdateClient, upgradeableSoftware);
        
        downloadConnection.run();
        
        while (downloadConnection.isInProgress())
        {
          sleep(10);
        }
        
        if (downloadConnection.errorOcurred())
        {
          throw downloadConnection.getException();
        }
        
        ProductDownloadInfo downloadInfo = downloadConnection.getDownloadInfo();
        
        upgradeableSoftware.getUpgradeServerInfo().setDownloadInfo(downloadInfo);
      }
    }
    else
    {
      throw new IllegalArgumentException();
    }
    
  }
  
  /**
   * Sleeps the current amount of time.
   * 
   * @param ms
   *          the ms
   */
  static protected void sleep(int ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
      LOG.log(Level.WARNING, e.getMessage());
    }
  }
  
  /**
   * Parses excpetion for handler, since the main purpose of some UpgradeAPI methods is to give this functionality to
   * the UpgradeHandler.
   * 
   * @param e
   *          the Exception to parse
   * @param handler
   *          the UpgradeHandler which will get notified of the exception.
   */
  static protected void parseExcpetionForHandler(Exception e, UpgradeHandler handler)
  {
    if ((e instanceof UnknownHostException) || (e instanceof NoRouteToHostException))
    {
      handler.cantConnect();
    }
    else if ((e instanceof SAXException) || (e instanceof SocketException) || (e instanceof SocketTimeoutException))
    {
      handler.connectionError();
    }
    else if (e instanceof IOException)
    {
      if (null != e.getMessage() && e.getMessage().contains("HTTP"))
      {
        handler.connectionError();
      }
      else
      {
        handler.fileIOError();
      }
    }
    else
    {
      handler.unknownErrorOccurred(e);
    }
  }
}
