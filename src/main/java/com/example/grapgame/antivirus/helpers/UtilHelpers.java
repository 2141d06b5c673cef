package com.example.grapgame.antivirus.helpers;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UtilHelpers {

  public static void setStatusBarColor(Activity activity, int colorResId) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
  }

  /**
   * Every file under dir, at any depth, whose name ends in one of the suffixes; "" takes them all.
   * A missing or unreadable folder gives none.
   */
  public static List<File> findFiles(File dir, String... suffixes) {
    List<File> found = new ArrayList<>();
    File[] children = dir == null ? null : dir.listFiles();
    if (children == null)
      return found;
    for (File child : children) {
      if (child.isDirectory()) {
        found.addAll(findFiles(child, suffixes));
        continue;
      }
      for (String suffix : suffixes) {
        if (child.getName().endsWith(suffix)) {
          found.add(child);
          break;
        }
      }
    }
    return found;
  }
}
