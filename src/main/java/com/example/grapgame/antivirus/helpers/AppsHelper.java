/*
 * A stateless singleton that turns the running processes into one AppInfoModel per package.
 * Package names from every process's pkgList go into an ordered set, this app's own package is
 * removed, and each remaining name is paired with its label from PackageManager. When the label
 * lookup fails, the package name itself is used.
 */
package com.example.grapgame.antivirus.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.example.grapgame.antivirus.models.AppInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppsHelper {

  private static final AppsHelper INSTANCE = new AppsHelper();

  public static AppsHelper getInstance() {
    return INSTANCE;
  }

  /**
   * The apps that have a running process, this one left out, one entry per package.
   */
  public List<AppInfoModel> getAllRunningApps(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    Set<String> packageNames = new LinkedHashSet<>();
    for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses())
      packageNames.addAll(Arrays.asList(process.pkgList));
    packageNames.remove(context.getPackageName());
    PackageManager packageManager = context.getPackageManager();
    List<AppInfoModel> apps = new ArrayList<>();
    for (String packageName : packageNames) {
      String appName;
      try {
        appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
      } catch (PackageManager.NameNotFoundException e) {
        // A package that PackageManager no longer knows is still listed, under its package name.
        appName = packageName;
      }
      apps.add(new AppInfoModel(appName, packageName));
    }
    return apps;
  }
}
