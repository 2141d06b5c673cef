/*
 * Robolectric tests of the RAM boost screen, opened from the home screen through Screens. They set
 * the memory figures and running processes on the shadow ActivityManager, then check the text
 * shown. The first test runs a boost to the end and reopens the screen. The second seeds a stored
 * boost time and opens the screen directly.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostRamActivityTest {

  @Test
  public void startKillsTheOtherAppsAndIsRememberedOnReopen() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // 4 GiB is 4,294,967,296 bytes. With 1,000,000,000 bytes available, used is 3,294,967,296 /
    // 4,294,967,296 = 76.717 percent, which shows as 76.72%.
    memoryInfo.totalMem = 4L << 30;
    memoryInfo.availMem = 1_000_000_000L;
    activityManager.setMemoryInfo(memoryInfo);
    List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    // This app plus two others. AppsHelper drops this app's own package, which is why the screen
    // reports 2 apps killed.
    for (String packageName : new String[]{context.getPackageName(), "com.example.mail", "com.example.game"}) {
      // Each process gets a distinct pid, counted from 1, and a pkgList holding only its own
      // package.
      ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, processes.size() + 1, new String[]{packageName});
      processes.add(process);
    }
    activityManager.setProcesses(processes);

    BoostRamActivity boost = Screens.open(R.id.boost_ram_btn, BoostRamActivity.class);
    TextView message = boost.findViewById(R.id.progress_message_tv);
    assertEquals("Used RAM: 76.72%", ((TextView) boost.findViewById(R.id.used_ram_tv)).getText().toString());
    boost.findViewById(R.id.play_iv).performClick();
    Screens.waitUntil(() -> boost.doneIv.getVisibility() == View.VISIBLE);
    assertEquals("2 Apps killed", message.getText().toString());
    // The shadow keeps the package of the latest kill. The game package comes last in the list, so
    // this shows the loop reached the end.
    assertEquals("com.example.game", activityManager.getBackgroundPackage());
    // No exit ad loads from the stand-in, so Done leaves the screen at once.
    boost.doneIv.performClick();
    assertTrue(boost.isFinishing());

    BoostRamActivity reopened = Screens.open(R.id.boost_ram_btn, BoostRamActivity.class);
    // The boost time stored by the first run makes the reopened screen start in the optimal state
    // with Start hidden.
    assertEquals("Your device is already in optimal state", ((TextView) reopened.findViewById(R.id.progress_message_tv)).getText().toString());
    assertEquals(View.GONE, reopened.findViewById(R.id.play_iv).getVisibility());
  }

  @Test
  public void aBoostMinutesAgoStillOpensOptimalWithRoundFigures() {
    Context context = RuntimeEnvironment.getApplication();
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // 16 GiB is 17,179,869,184 bytes, shown as 17.18GB. Used is 12 of 16 GiB, which is 75.00%.
    memoryInfo.totalMem = 16L << 30;
    memoryInfo.availMem = 4L << 30;
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    // A boost five minutes ago still counts as recent for the screen.
    ApplicationPrefs.setLastRamBoostTime(context, System.currentTimeMillis() - 5 * 60 * 1000);

    BoostRamActivity boost = Screens.open(R.id.boost_ram_btn, BoostRamActivity.class);
    assertEquals("Your device is already in optimal state", ((TextView) boost.findViewById(R.id.progress_message_tv)).getText().toString());
    assertEquals("Total RAM: 17.18GB", ((TextView) boost.findViewById(R.id.total_ram_tv)).getText().toString());
    assertEquals("Used RAM: 75.00%", ((TextView) boost.findViewById(R.id.used_ram_tv)).getText().toString());
  }
}
