/*
 * Robolectric tests of the speed test screen. runTest points the speed_test_url setting at a local
 * address, presses Start and waits until the status bar turns green or red, which marks the end.
 * It then returns the message shown. The offline test checks that Start stays in place and a toast
 * appears.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import speedtest.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class CheckWifiSpeedActivityNewTest {

  private final Context context = RuntimeEnvironment.getApplication();

  private String runTest(String url, int statusBarColor) throws Exception {
    // Writes the file and key that ApplicationPrefs.getSpeedTestUrl reads. commit is synchronous,
    // so the URL is stored before the screen opens.
    context.getSharedPreferences("application_prefs", Context.MODE_PRIVATE).edit().putString("speed_test_url", url).commit();
    CheckWifiSpeedActivityNew speed = Screens.open(R.id.wifi_speed_btn, CheckWifiSpeedActivityNew.class);
    speed.findViewById(R.id.play_iv).performClick();
    int expectedColor = ContextCompat.getColor(context, statusBarColor);
    // The test finishes when the status bar reaches the expected color, not after a fixed time.
    Screens.waitUntil(() -> speed.getWindow().getStatusBarColor() == expectedColor);
    return ((TextView) speed.findViewById(R.id.progress_message_tv)).getText().toString();
  }

  @Test
  public void downloadFromTheStandInEndsOnTheAverageInGreen() throws Exception {
    // Port 0 lets the system choose a free port, which is read back for the URL.
    HttpServer server = SpeedTestServer.start(0, 4_000_000);
    try {
      String message = runTest("http://127.0.0.1:" + server.getAddress().getPort() + "/4MB.bin", R.color.dark_green);
      // Expects a number with exactly two decimals, followed by Mbps.
      assertTrue(message, message.matches("Average Speed: \\d+\\.\\d\\dMbps"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void unreachableServerShowsTheErrorInRed() throws Exception {
    int closedPort;
    // Binds a free port and closes it at once, so connecting to it is refused and the download
    // fails.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    String message = runTest("http://127.0.0.1:" + closedPort + "/file.bin", R.color.dark_red);
    // "Error: " is 7 characters long, so the length check requires some error text after it.
    assertTrue(message, message.startsWith("Error: ") && message.length() > 7);
  }

  @Test
  public void offlineShowsToastAndKeepsStart() {
    ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    // With no Wi-Fi and no mobile network info, the device counts as offline.
    connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    CheckWifiSpeedActivityNew speed = Screens.open(R.id.wifi_speed_btn, CheckWifiSpeedActivityNew.class);
    speed.findViewById(R.id.play_iv).performClick();
    // Runs the main looper's pending work so that the toast is shown before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, speed.findViewById(R.id.play_iv).getVisibility());
  }
}
