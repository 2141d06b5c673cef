/*
 * An immutable holder that ScanDeviceAsyncTask fills and delivers on the main thread: two settings
 * flags and the lists of flagged apps and .apk files. The lists are stored as the references
 * passed in, so later changes made through a reference appear here.
 */
package com.example.grapgame.antivirus.models;

import java.io.File;
import java.util.List;

/**
 * What a device scan found.
 */
public class ScanDeviceResultModel {

  private final boolean USBDebuggingEnabled;
  private final boolean installationFromUnknownSourcesEnabled;
  /**
   * Apps that are not system apps, not this app, and were not installed by the Play Store.
   */
  private final List<AppInfoModel> potentiallyHarmfulApps;
  /**
   * Every .apk file found at any depth under external storage.
   */
  private final List<File> harmFulFiles;

  public ScanDeviceResultModel(boolean USBDebuggingEnabled, boolean installationFromUnknownSourcesEnabled,
                               List<AppInfoModel> potentiallyHarmfulApps, List<File> harmFulFiles) {
    this.USBDebuggingEnabled = USBDebuggingEnabled;
    this.installationFromUnknownSourcesEnabled = installationFromUnknownSourcesEnabled;
    this.potentiallyHarmfulApps = potentiallyHarmfulApps;
    this.harmFulFiles = harmFulFiles;
  }

  public boolean isUSBDebuggingEnabled() {
    return USBDebuggingEnabled;
  }

  public boolean isInstallationFromUnknownSourcesEnabled() {
    return installationFromUnknownSourcesEnabled;
  }

  public List<AppInfoModel> getPotentiallyHarmfulApps() {
    return potentiallyHarmfulApps;
  }

  public List<File> getHarmFulFiles() {
    return harmFulFiles;
  }
}
