/*
 * Holds the log-service connection settings and the upload tuning values that AliyunLogClient
 * reads. Gson serializes it to JSON for local storage, so the field names make up the stored
 * format.
 */
package com.briralor;

import java.io.Serializable;

public class AliyunConfig implements Serializable {
  /**
   * Credentials start as empty strings rather than null. A non-empty securityToken decides whether
   * batches are posted directly or queued in the SDK's local cache.
   */
  private String accessKeyId = "";
  private String accessKeySecret = "";
  private String securityToken = "";
  private String endPoint;
  private long expireTime;
  private String logStoreName;
  private String projectName;
  //sdk log upload config
  public boolean enable = true;
  public boolean cacheDB = true;
  /**
   * Number of in-memory events that triggers one batched send.
   */
  public int mergeCount = 12;
  /**
   * Turned into the local cache timeout: 7 days gives 604,800,000 ms.
   */
  public int maxDays = 7;
  public int interval = 600;//unit: second
  public int fetchCount = 5000;

  public String getAccessKeyId() {
    return accessKeyId;
  }

  public String getAccessKeySecret() {
    return accessKeySecret;
  }

  public String getEndPoint() {
    return endPoint;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public String getLogStoreName() {
    return logStoreName;
  }

  public String getProjectName() {
    return projectName;
  }

  public String getSecurityToken() {
    return securityToken;
  }

  //设置存储的Logstore名称
  public void setLogStoreName(String logStoreName) {
    this.logStoreName = logStoreName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public void setEndPoint(String endPoint) {
    this.endPoint = endPoint;
  }

}
