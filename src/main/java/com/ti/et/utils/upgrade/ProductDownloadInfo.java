package com.ti.et.utils.upgrade;

/**
 * The download information that the update server gives for a software: where and under which name its file is
 * downloaded, its size and its license agreement.
 */
public class ProductDownloadInfo
{
  /** The address of the file. */
  private final String downloadServiceUrl;
  
  /** The size of the file in bytes. */
  private final long fileSize;
  
  /** The license agreement, "" when there is none. */
  private final String eulaText;
  
  /** The file name. */
  private final String fileName;
  
  /**
   * Instantiates a new product download info.
   * 
   * @param downloadServiceUrl
   *          the address of the file
   * @param fileSize
   *          the size of the file in bytes
   * @param eulaText
   *          the license agreement, null when there is none
   * @param fileName
   *          the file name
   */
  public ProductDownloadInfo(String downloadServiceUrl, long fileSize, String eulaText, String fileName)
  {
    // When built by DownloadConnection.getDownloadInfo, the address and file name are null if the
    // reply lacked those elements.
    this.downloadServiceUrl = downloadServiceUrl;
    // The size is kept as given and is not checked against the downloaded file.
    this.fileSize = fileSize;
    // A missing agreement becomes "", so getEulaText never returns null and callers test for
    // emptiness.
    this.eulaText = (null == eulaText) ? "" : eulaText;
    this.fileName = fileName;
  }
  
  /**
   * Gets the address of the file.
   * 
   * @return the download service URL
   */
  public String getDownloadServiceUrl()
  {
    return downloadServiceUrl;
  }
  
  /**
   * Gets the size of the file.
   * 
   * @return the file size in bytes
   */
  public long getFileSize()
  {
    return fileSize;
  }
  
  /**
   * Gets the license agreement.
   * 
   * @return the EULA text, "" when the server sent none
   */
  public String getEulaText()
  {
    return eulaText;
  }
  
  /**
   * Gets the file name.
   * 
   * @return the file name
   */
  public String getFileName()
  {
    return fileName;
  }
}
