package com.ti.et.utils.upgrade;

/**
 * The names of the values sent to and received from the JSON software-update web service.
 */
public enum JsonWebServiceIds
{
  /** Request: the short name (web key) of the software. */
  REQ_SHORT_NAME("shortName"),
  
  /** Request: the installed version. */
  REQ_VERSION("version"),
  
  /** Request: the language code. */
  REQ_LANGUAGE_CODE("languageCode"),
  
  /** Response: whether the installed version is up to date. */
  RES_UP_TO_DATE("upToDate"),
  
  /** Response: the page that describes the update. */
  RES_INFO_URL("infoUrl"),
  
  /** Response: the page where the update is downloaded. */
  RES_DOWNLOAD_URL("downloadUrl"),
  
  /** Response: the error number. */
  RES_ERROR_NUM("errorNumber"),
  
  /** Response: the error description. */
  RES_ERROR_DESCRIP("errorDescription");
  
  /** The name used in the JSON text. */
  private final String id;
  
  /**
   * Instantiates a new id.
   * 
   * @param id
   *          the name used in the JSON text
   */
  private JsonWebServiceIds(String id)
  {
    // This string is the key written to and read from the JSON text. Changing it changes what the
    // service receives and what is looked up in its reply.
    this.id = id;
  }
  
  /**
   * Gets the name used in the JSON text.
   * 
   * @return the id
   */
  public String getId()
  {
    return id;
  }
}
