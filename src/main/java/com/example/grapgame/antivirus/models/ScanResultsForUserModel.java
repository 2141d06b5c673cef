/*
 * A mutable bean for one finding on the results screen. It is Serializable so that a list of
 * findings can travel as an Intent extra. resolveActions decides which of the other fields matter.
 */
package com.example.grapgame.antivirus.models;

import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;

import java.io.Serializable;

/**
 * One finding as the results screen lists it, with the action that resolves it.
 */
public class ScanResultsForUserModel implements Serializable {

  private String title;
  private String description;
  /**
   * ScanResultsForUserActivity switches on this value. A null value makes that switch throw a
   * NullPointerException, so every finding needs an action set.
   */
  private RESOLVE_ACTIONS resolveActions;
  /**
   * Read only for APP_UNINSTALL, to build the package: URI of the uninstall screen.
   */
  private String appPackageName;
  /**
   * Read only for FILE_DELETE, as the path of the file to delete.
   */
  private String filePath;
  /**
   * true shows the title in red, false in orange.
   */
  private boolean warning;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public RESOLVE_ACTIONS getResolveActions() {
    return resolveActions;
  }

  public void setResolveActions(RESOLVE_ACTIONS resolveActions) {
    this.resolveActions = resolveActions;
  }

  public String getAppPackageName() {
    return appPackageName;
  }

  public void setAppPackageName(String appPackageName) {
    this.appPackageName = appPackageName;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public boolean isWarning() {
    return warning;
  }

  public void setWarning(boolean warning) {
    this.warning = warning;
  }
}
