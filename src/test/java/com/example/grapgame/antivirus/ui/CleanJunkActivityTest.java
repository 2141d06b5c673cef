/*
 * Robolectric tests of the junk clean screen. Each test registers storage sizes on the shadow
 * StatFs, creates files, opens the screen from home, presses Start and waits for the Done icon.
 * The tests check which files remain, the message, the status bar color, and how the screen opens
 * after a stored clean.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkActivityTest {

  private final File storage = Environment.getExternalStorageDirectory();

  @Before
  public void registerStorage() {
    // 16 GB in all, a little over 4 GB free, in blocks of ShadowStatFs.BLOCK_SIZE.
    ShadowStatFs.registerStats(storage, 4_194_304, 1_100_000, 1_100_000);
  }

  /**
   * Creates the parent folders first. The assertion fails if the file already exists, so each test
   * starts from new files.
   */
  private static File make(File dir, String name) throws Exception {
    dir.mkdirs();
    File file = new File(dir, name);
    assertTrue(file.createNewFile());
    return file;
  }

  private CleanJunkActivity openAndClean() throws Exception {
    CleanJunkActivity clean = Screens.open(R.id.clean_junk_btn, CleanJunkActivity.class);
    clean.findViewById(R.id.play_iv).performClick();
    // Done becoming visible marks the end of the clean.
    Screens.waitUntil(() -> clean.doneIv.getVisibility() == View.VISIBLE);
    return clean;
  }

  @Test
  public void startDeletesJunkTurnsGreenAndIsRememberedOnReopen() throws Exception {
    // One file of each junk kind: .tmp and .log files in folders under storage, and files with any
    // other name in the internal and external caches.
    File[] junk = {make(new File(storage, "Download"), "setup.tmp"), make(new File(storage, "logs"), "app.log"),
        make(RuntimeEnvironment.getApplication().getCacheDir(), "thumbnails.bin"),
        make(RuntimeEnvironment.getApplication().getExternalCacheDir(), "page.html")};

    CleanJunkActivity clean = openAndClean();
    for (File file : junk)
      assertFalse(file.getPath(), file.exists());
    assertEquals("Device Cleaned", clean.progressMessageTv.getText().toString());
    assertEquals(ContextCompat.getColor(clean, R.color.dark_green), clean.getWindow().getStatusBarColor());

    CleanJunkActivity reopened = Screens.open(R.id.clean_junk_btn, CleanJunkActivity.class);
    assertEquals("Your device is already in optimal state", reopened.progressMessageTv.getText().toString());
    assertEquals(View.GONE, reopened.playIv.getVisibility());
  }

  @Test
  public void filesThatAreNotJunkStay() throws Exception {
    File download = new File(storage, "Download");
    // None of these match. endsWith checks only the end of the name, so notes.tmp.txt counts as
    // .txt, and catalog has no suffix.
    File[] kept = {make(download, "photo.jpg"), make(download, "notes.tmp.txt"), make(download, "catalog")};
    openAndClean();
    for (File file : kept)
      assertTrue(file.getPath(), file.exists());
  }

  @Test
  public void aCleanAMinuteAgoStillOpensCleanedWithRoundFigures() {
    // 8 GB in all; with the 250 MB that a clean adds, 2 GB free.
    ShadowStatFs.registerStats(storage, 2_097_152, 460_288, 460_288);
    // A clean one minute ago still counts as recent for the screen.
    ApplicationPrefs.setLastDeviceCleanTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 60 * 1000);

    CleanJunkActivity clean = Screens.open(R.id.clean_junk_btn, CleanJunkActivity.class);
    assertEquals("Your device is already in optimal state", clean.progressMessageTv.getText().toString());
    assertEquals("Total Memory: 8.0GB", ((TextView) clean.findViewById(R.id.total_memory_tv)).getText().toString());
    assertEquals("Used Memory: 75.00%", ((TextView) clean.findViewById(R.id.used_memory_tv)).getText().toString());
  }
}
