/*
 * Checks that each of MainActivity's four tool buttons starts its own screen, by clicking them in
 * turn on one activity and reading the intent that Robolectric recorded for each click.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.grapgame.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void eachButtonOpensItsTool() {
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    int[] buttons = {R.id.scan_btn, R.id.boost_ram_btn, R.id.clean_junk_btn, R.id.wifi_speed_btn};
    Class<?>[] tools = {ScanDeviceActivity.class, BoostRamActivity.class, CleanJunkActivity.class, CheckWifiSpeedActivityNew.class};
    // The two arrays are parallel, so button i must start class i. Reading the next started
    // activity removes it from the record, so each pass sees only the start that its own click
    // caused.
    for (int i = 0; i < buttons.length; i++) {
      main.findViewById(buttons[i]).performClick();
      assertEquals(tools[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
  }
}
