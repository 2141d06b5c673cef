package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Opens screens as the user does, and waits for the app's background work.
 */
final class Screens {

  /** Taps a MainActivity button and opens the screen that the tap starts. */
  static <T extends Activity> T open(int buttonId, Class<T> screen) {
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    main.findViewById(buttonId).performClick();
    return started(main, screen);
  }

  /** Opens the screen that from has started. */
  static <T extends Activity> T started(Activity from, Class<T> screen) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** Runs the main looper, 100 ms of its clock at a time, until condition holds; 30 s at most. */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.nanoTime() + 30_000_000_000L;
    while (!condition.getAsBoolean()) {
      if (System.nanoTime() > end)
        throw new AssertionError("timed out");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
  }
}
