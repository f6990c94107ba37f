package com.ti.et.utils.upgrade.software;

import com.ti.et.utils.upgrade.ProductDownloadInfo;
import com.ti.et.utils.upgrade.ProductUpdateInfo;

/**
 * Holds what the update server said about a software: its product info and its download info.
 */
public class UpgradeServerInfo
{
  /** The product info, null when the server had none. */
  private ProductUpdateInfo productInfo;
  
  /** The download info. */
  private ProductDownloadInfo downloadInfo;
  
  /**
   * Gets the product info.
   * 
   * @return the product info, null when the server had none
   */
  public ProductUpdateInfo getProductInfo()
  {
    // Null until setProductInfo is called; TISoftware reads null as the server having no info, and
    // isUptoDate then returns null.
    return productInfo;
  }
  
  /**
   * Sets the product info.
   * 
   * @param productInfo
   *          the product info
   */
  public void setProductInfo(ProductUpdateInfo productInfo)
  {
    this.productInfo = productInfo;
  }
  
  /**
   * Gets the download info.
   * 
   * @return the download info
   */
  public ProductDownloadInfo getDownloadInfo()
  {
    // Null until setDownloadInfo is called; nothing here ties it to the product info.
    return downloadInfo;
  }
  
  /**
   * Sets the download info.
   * 
   * @param downloadInfo
   *          the download info
   */
  public void setDownloadInfo(ProductDownloadInfo downloadInfo)
  {
    this.downloadInfo = downloadInfo;
  }
}
