/*
 * Drives ScanDeviceActivity under Robolectric and checks the results screen it opens. Each test
 * first plants the conditions that should be found: the ADB setting, packages registered with a
 * given installer and flags, and apk files on external storage. It then taps play, runs the main
 * looper until the done icon shows, and reads the list rows of the ScanResultsForUserActivity that
 * the scan starts. The tests check the order of the findings, the resolve and ignore buttons, and
 * which apps and titles are left out.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Registers the package with the shadow package manager, then records its installer, because the
   * scan decides from the flags and the installer whether to list an app.
   */
  private void install(String packageName, String label, int flags, String installer) {
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = packageName;
    packageInfo.applicationInfo = new ApplicationInfo();
    packageInfo.applicationInfo.packageName = packageName;
    packageInfo.applicationInfo.nonLocalizedLabel = label;
    packageInfo.applicationInfo.flags = flags;
    PackageManager packageManager = context.getPackageManager();
    shadowOf(packageManager).installPackage(packageInfo);
    packageManager.setInstallerPackageName(packageName, installer);
  }

  /**
   * waitUntil is needed because the scan finishes on posted work; the done icon becomes visible
   * only after the main looper has run it.
   */
  private ScanDeviceActivity scan() throws Exception {
    ScanDeviceActivity scan = Screens.open(R.id.scan_btn, ScanDeviceActivity.class);
    scan.findViewById(R.id.play_iv).performClick();
    Screens.waitUntil(() -> scan.findViewById(R.id.done_iv).getVisibility() == View.VISIBLE);
    return scan;
  }

  /**
   * populateItems makes the ListView create its rows; without it getChildCount is 0 and titles
   * returns an empty list.
   */
  private ListView results(ScanDeviceActivity scan) {
    ScanResultsForUserActivity results = Screens.started(scan, ScanResultsForUserActivity.class);
    ListView list = results.findViewById(R.id.results_list);
    shadowOf(list).populateItems();
    return list;
  }

  /**
   * Titles come back in row order, so the tests also check the order of the findings.
   */
  private static List<String> titles(ListView list) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++)
      titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
    return titles;
  }

  @Test
  public void cleanDeviceShowsNoIssuesInGreen() throws Exception {
    ScanDeviceActivity scan = scan();
    // With nothing planted, the scan ends with this toast and a dark green status bar.
    assertEquals("No issues were found!", ShadowToast.getTextOfLatestToast());
    assertEquals(ContextCompat.getColor(scan, R.color.dark_green), scan.getWindow().getStatusBarColor());
  }

  @Test
  public void findingsAreListedResolvedAndIgnored() throws Exception {
    // Plants three findings: USB debugging on, an app with a null installer, and free.apk in
    // Downloads.
    Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    install("com.example.sideloaded", "Sideloaded App", 0, null);
    File apk = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "free.apk");
    apk.getParentFile().mkdirs();
    assertTrue(apk.createNewFile());

    ListView list = results(scan());
    // The expected order is the setting first, then the app, then the file.
    assertEquals(List.of(context.getString(R.string.usb_debugging_enabled_title_string), "Sideloaded App", "free.apk"), titles(list));

    // Resolving the file row deletes the file. Resolving the debugging row starts the development
    // settings through the application context, so the intent is read from the application's
    // shadow.
    list.getChildAt(2).findViewById(R.id.resolve_btn).performClick();
    assertFalse(apk.exists());
    list.getChildAt(0).findViewById(R.id.resolve_btn).performClick();
    assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    list.getChildAt(1).findViewById(R.id.ignore_btn).performClick();

    // A second scan lists only debugging: the file is gone, the app was ignored, and the setting
    // is still on, because opening the settings screen does not change it.
    assertEquals(List.of(context.getString(R.string.usb_debugging_enabled_title_string)), titles(results(scan())));
  }

  @Test
  public void systemAndPlayStoreAppsAndIgnoredTitlesAreNotListedButFilesStay() throws Exception {
    Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    // An ignored title hides the finding with that title. Apps are dropped when they carry
    // FLAG_SYSTEM or have the com.android.vending installer; an app from any other installer is
    // kept.
    ApplicationPrefs.addIgnoredIssue(context, context.getString(R.string.usb_debugging_enabled_title_string));
    install("com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM, null);
    install("com.example.store", "Store App", 0, "com.android.vending");
    install("com.example.sideloaded", "Sideloaded App", 0, "com.example.browser");
    // This file sits at the root of external storage, not in Downloads, and is still listed.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "game.apk").createNewFile());

    assertEquals(List.of("Sideloaded App", "game.apk"), titles(results(scan())));
  }
}
