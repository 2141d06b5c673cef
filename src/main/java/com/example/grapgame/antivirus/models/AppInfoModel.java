package com.example.grapgame.antivirus.models;

/**
 * An installed or running app: its label and its package name.
 */
public class AppInfoModel {

  private final String appName;
  private final String packageName;

  public AppInfoModel(String appName, String packageName) {
    this.appName = appName;
    this.packageName = packageName;
  }

  public String getAppName() {
    return appName;
  }

  public String getPackageName() {
    return packageName;
  }
}
