package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.grapgame.antivirus.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and remembered state, in the "application_prefs" SharedPreferences. Times are
 * in milliseconds, 0 while nothing is stored.
 */
public class ApplicationPrefs {

  private static final String LAST_RAM_BOOST_TIME = "last_ram_boost_time";
  private static final String LAST_DEVICE_CLEAN_TIME = "last_device_clean_time";
  private static final String IGNORED_ISSUES = "ignored_issues";
  private static final String SPEED_TEST_URL = "speed_test_url";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("application_prefs", Context.MODE_PRIVATE);
  }

  public static long getLastRamBoostTime(Context context) {
    return prefs(context).getLong(LAST_RAM_BOOST_TIME, 0);
  }

  public static void setLastRamBoostTime(Context context, long time) {
    prefs(context).edit().putLong(LAST_RAM_BOOST_TIME, time).apply();
  }

  public static long getLastDeviceCleanTime(Context context) {
    return prefs(context).getLong(LAST_DEVICE_CLEAN_TIME, 0);
  }

  public static void setLastDeviceCleanTime(Context context, long time) {
    prefs(context).edit().putLong(LAST_DEVICE_CLEAN_TIME, time).apply();
  }

  /**
   * The titles of the findings that the user ignored, or null while there are none.
   */
  public static String[] getIgnoredIssues(Context context) {
    Set<String> ignoredIssues = prefs(context).getStringSet(IGNORED_ISSUES, null);
    return ignoredIssues == null ? null : ignoredIssues.toArray(new String[0]);
  }

  public static void addIgnoredIssue(Context context, String title) {
    Set<String> ignoredIssues = new HashSet<>(prefs(context).getStringSet(IGNORED_ISSUES, new HashSet<>()));
    ignoredIssues.add(title);
    prefs(context).edit().putStringSet(IGNORED_ISSUES, ignoredIssues).apply();
  }

  /**
   * The file that the speed test downloads: the "speed_test_url" setting, else the public file
   * that R.string.speed_test_url names.
   */
  public static String getSpeedTestUrl(Context context) {
    return prefs(context).getString(SPEED_TEST_URL, context.getString(R.string.speed_test_url));
  }
}
