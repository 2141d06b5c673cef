/*
 * Runs four checks in a fixed order on the worker thread and announces each one first at 0, 25, 50
 * and 75 percent. The checks are the USB debugging setting, the unknown-sources setting, the
 * installed apps and the .apk files in external storage. The progress reports call the callback
 * straight from that thread rather than through publishProgress. The findings are bundled into a
 * ScanDeviceResultModel, which onPostExecute delivers on the main thread. No 100 percent report
 * comes from this task.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;

import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.ScanDeviceCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;
import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks USB debugging, installs from unknown sources, apps that did not come from the Play Store
 * and .apk files in external storage. Progress is reported from the background thread.
 */
public class ScanDeviceAsyncTask extends AsyncTask<Context, Void, ScanDeviceResultModel> {

  /**
   * Compared with each app's installer package name. equals is called on the constant, so an app
   * with a null installer is counted rather than throwing.
   */
  private static final String PLAY_STORE_PACKAGE = "com.android.vending";
  private final ScanDeviceCallback callback;

  public ScanDeviceAsyncTask(ScanDeviceCallback callback) {
    this.callback = callback;
  }

  @Override
  protected ScanDeviceResultModel doInBackground(Context... contexts) {
    Context context = contexts[0];
    ContentResolver resolver = context.getContentResolver();
    report(0, "USB Debugging\nChecking the developer options");
    // The 0 default makes a missing setting read as off; only the value 1 counts as on.
    boolean usbDebuggingEnabled = Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0) == 1;
    report(25, "Unknown Sources\nChecking the installation settings");
    boolean unknownSourcesEnabled = Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    report(50, "Applications\nChecking where the installed apps came from");
    PackageManager packageManager = context.getPackageManager();
    List<AppInfoModel> harmfulApps = new ArrayList<>();
    for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
      // An app is listed only if it is not a system app, is not this app, and was not installed by
      // the Play Store package. For example, a user app installed from a downloaded file, whose
      // installer is null, is listed.
      if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())
          && !PLAY_STORE_PACKAGE.equals(packageManager.getInstallerPackageName(app.packageName)))
        harmfulApps.add(new AppInfoModel(packageManager.getApplicationLabel(app).toString(), app.packageName));
    }
    report(75, "Files\nLooking for app packages in storage");
    // Every .apk file at any depth under external storage. An unreadable folder adds nothing.
    List<File> harmfulFiles = UtilHelpers.findFiles(Environment.getExternalStorageDirectory(), ".apk");
    return new ScanDeviceResultModel(usbDebuggingEnabled, unknownSourcesEnabled, harmfulApps, harmfulFiles);
  }

  /**
   * Calls the callback on whatever thread calls it, which during the scan is the worker thread.
   */
  private void report(float percentage, String message) {
    callback.onProgressUpdate(new ProgressUpdateModel(percentage, message));
  }

  @Override
  protected void onPostExecute(ScanDeviceResultModel result) {
    // Main thread. It is skipped when the task was cancelled.
    callback.onDeviceScanComplete(result);
  }
}
