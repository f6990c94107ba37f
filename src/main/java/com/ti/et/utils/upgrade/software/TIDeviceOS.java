package com.ti.et.utils.upgrade.software;

import javax.swing.ImageIcon;

/**
 * The operating system of a handheld that can be upgraded.
 */
public class TIDeviceOS extends TISoftware
{
  /** The type of a handheld's OS, the suffix of its resource keys. */
  public static final String TYPE = "os";
  
  /**
   * Instantiates a new device OS.
   * 
   * @param softwareName
   *          the OS name
   * @param softwareWebKey
   *          the web key the server knows the OS by
   * @param version
   *          the installed version, dotted numbers
   * @param icon
   *          the icon shown in the upgrade dialogs, may be null
   */
  public TIDeviceOS(String softwareName, String softwareWebKey, String version, ImageIcon icon)
  {
    // All state lives in the base class; this subclass differs only in the type it reports.
    super(softwareName, softwareWebKey, version, icon);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.ti.et.utils.upgrade.software.TISoftware#getType()
   */
  @Override
  public String getType()
  {
    // Fixed for every instance, so every handheld OS shares one set of resource keys.
    return TYPE;
  }
}
