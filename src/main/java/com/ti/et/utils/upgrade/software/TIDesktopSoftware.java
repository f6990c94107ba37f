package com.ti.et.utils.upgrade.software;

import javax.swing.ImageIcon;

/**
 * A desktop program that can be upgraded; it is also the web update client that asks the server for updates.
 */
public class TIDesktopSoftware extends TISoftware
{
  /** The type of a desktop program, the suffix of its resource keys. */
  public static final String TYPE = "software";
  
  /**
   * Instantiates a new desktop software.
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
  public TIDesktopSoftware(String softwareName, String softwareWebKey, String version, ImageIcon icon)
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
    // Fixed for every instance, so desktop programs share one set of resource keys whatever their
    // name.
    return TYPE;
  }
}
