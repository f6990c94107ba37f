package com.ti.et.utils.upgrade;

/**
 * The product information that the update server holds about a software: its name, the version in the server and
 * its release notes.
 */
public class ProductUpdateInfo
{
  /** The product name. */
  private final String productName;
  
  /** The version in the server. */
  private final String version;
  
  /** The name shown for the release notes. */
  private final String releaseNotesName;
  
  /** The address of the release notes. */
  private final String releaseNotesURL;
  
  /**
   * Instantiates a new product update info.
   * 
   * @param productName
   *          the product name
   * @param version
   *          the version in the server
   * @param releaseNotesName
   *          the name shown for the release notes
   * @param releaseNotesURL
   *          the address of the release notes
   */
  public ProductUpdateInfo(String productName, String version, String releaseNotesName, String releaseNotesURL)
  {
    // When built by UpdateConnection.getProductInfoFromServer, the version is never null. The name
    // and both release-notes values are null if the reply lacked those elements.
    this.productName = productName;
    this.version = version;
    this.releaseNotesName = releaseNotesName;
    this.releaseNotesURL = releaseNotesURL;
  }
  
  /**
   * Gets the product name.
   * 
   * @return the product name
   */
  public String getProductName()
  {
    return productName;
  }
  
  /**
   * Gets the version in the server.
   * 
   * @return the version
   */
  public String getVersion()
  {
    // This is the server's version as text; this class does not compare it with the installed
    // version.
    return version;
  }
  
  /**
   * Gets the name shown for the release notes.
   * 
   * @return the release notes name
   */
  public String getReleaseNotesName()
  {
    return releaseNotesName;
  }
  
  /**
   * Gets the address of the release notes.
   * 
   * @return the release notes URL
   */
  public String getReleaseNotesURL()
  {
    return releaseNotesURL;
  }
}
