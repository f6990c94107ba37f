package com.ti.et.utils.upgrade.software;

import javax.swing.ImageIcon;

/**
 * An abstract representation of a software that can be upgraded from the update server: its name, its web key (the
 * name the server knows it by), its installed version and what the server said about it.
 */
public abstract class TISoftware
{
  /** The software name. */
  private final String softwareName;
  
  /** The web key the server knows the software by. */
  private final String softwareWebKey;
  
  /** The installed version. */
  private final String version;
  
  /** The icon shown in the upgrade dialogs, may be null. */
  private final ImageIcon icon;
  
  /** What the server said about this software. */
  private final UpgradeServerInfo upgradeServerInfo = new UpgradeServerInfo();
  
  /**
   * Instantiates a new software.
   * 
   * @param softwareName
   *          the software name
   * @param softwareWebKey
   *          the web key the server knows the software by
   * @param version
   *          the installed version, dotted numbers
   * @param icon
   *          the icon shown in the upgrade dialogs, may be null
   */
  protected TISoftware(String softwareName, String softwareWebKey, String version, ImageIcon icon)
  {
    this.softwareName = softwareName;
    this.softwareWebKey = softwareWebKey;
    this.version = version;
    this.icon = icon;
  }
  
  /**
   * Gets the type of software, the suffix of its resource keys.
   * 
   * @return the type
   */
  public abstract String getType();
  
  /**
   * Gets the software name.
   * 
   * @return the software name
   */
  public String getSoftwareName()
  {
    return softwareName;
  }
  
  /**
   * Gets the web key the server knows the software by.
   * 
   * @return the web key
   */
  public String getSoftwareWebKey()
  {
    return softwareWebKey;
  }
  
  /**
   * Gets the installed version.
   * 
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }
  
  /**
   * Gets the icon shown in the upgrade dialogs.
   * 
   * @return the icon, may be null
   */
  public ImageIcon getIcon()
  {
    return icon;
  }
  
  /**
   * Gets what the server said about this software.
   * 
   * @return the upgrade server info
   */
  public UpgradeServerInfo getUpgradeServerInfo()
  {
    return upgradeServerInfo;
  }
  
  /**
   * Gets the version in the server.
   * 
   * @return the version in the server, or null when the server had no product info
   */
  public String getVersionInServer()
  {
    // A null here is what makes isUptoDate answer null instead of false.
    return (null == upgradeServerInfo.getProductInfo()) ? null : upgradeServerInfo.getProductInfo().getVersion();
  }
  
  /**
   * Compares the installed version with the version in the server, dotted numbers compared as numbers.
   * 
   * @return null when the server had no product info, true when the installed version is not older than the one in
   *         the server
   */
  public Boolean isUptoDate()
  {
    String versionInServer = getVersionInServer();
    if (null == versionInServer)
    {
      // Null means unknown, not outdated: a key the server does not know ends here.
      return null;
    }
    // Only surrounding blanks are trimmed; split drops trailing empty parts, so "6.2." reads as
    // 6.2.
    String[] installed = version.trim().split("\\.");
    String[] server = versionInServer.trim().split("\\.");
    // Runs to the longer of the two versions so that no part of either is skipped.
    for (int i = 0; i < Math.max(installed.length, server.length); i++)
    {
      // The shorter version is padded with zeros: 6.2 against 6.2.0 compares 0 with 0 and counts
      // as up to date.
      String a = (i < installed.length) ? installed[i] : "0";
      String b = (i < server.length) ? server[i] : "0";
      // Parts that are both all digits compare as numbers, so 10 beats 9 and 1000 beats 333; any
      // other part falls back to string order. A digit run beyond the range of long throws
      // NumberFormatException.
      int comparison = (a.matches("\\d+") && b.matches("\\d+")) ? Long.compare(Long.parseLong(a), Long.parseLong(b))
          : a.compareTo(b);
      if (0 != comparison)
      {
        // The first differing part decides; an installed part that is newer still counts as up to
        // date.
        return comparison > 0;
      }
    }
    // Every part equal, padding included, counts as up to date.
    return true;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return softwareName + " " + version;
  }
}
