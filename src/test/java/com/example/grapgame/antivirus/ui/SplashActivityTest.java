/*
 * Tests SplashActivity's start-up flow: an overlay dialog comes first; Allow opens the overlay
 * settings for a result, while Deny or dismissing the dialog goes straight on to a request for the
 * two storage permissions. The app then starts MainActivity about two seconds later. The tests
 * move the main looper's clock instead of sleeping, so they can check when that start happens. The
 * first test also prints each step as a user would see it.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  /**
   * The tests compare only the number of permissions requested, so changing this array's length
   * changes every check that uses it.
   */
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

  /** Also the README's start command: it prints each step and the screen that the app reaches. */
  @Test
  @SuppressWarnings("unchecked")
  public void startsFromLauncherThroughDenyAndRefusedStorageToMain() throws Exception {
    // Resolves the start screen from the manifest's launcher entry, so the test follows whichever
    // activity is declared there. get(0) expects at least one match.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
    // This cast from Class.forName is the unchecked conversion that the annotation suppresses.
    Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(resolved.activityInfo.name);
    Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
    System.out.println("Launcher opens: " + start.getSimpleName());

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Reads the title view from the appcompat layout and the two button labels, so the printed
    // line shows what the user is offered.
    System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
        + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]: Deny");
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // Runs the posted work, so that the storage request which follows Deny exists before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();

    ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
    assertEquals(STORAGE.length, request.requestedPermissions.length);
    System.out.println("Asks for: " + String.join(", ", request.requestedPermissions) + ": refused");
    // The result array must hold one entry per requested permission; two denials produce the
    // warning toast.
    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    assertEquals("Permissions Denied! Application may not perform as expected", ShadowToast.getTextOfLatestToast());
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    // Clears earlier starts, so the next read can only see the start caused by the delay.
    shadowOf(splash).clearNextStartedActivities();

    // With no start after 1900 ms and one after 100 ms more, the start must fall between 1900 and
    // 2000 ms of looper clock from this point.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(shadowOf(splash).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    System.out.println("After 2 s: " + main.getClass().getSimpleName() + ", buttons:");
    printButtons(main.getWindow().getDecorView());
  }

  /**
   * Walks the view tree depth first and prints each Button. It does not descend into a Button;
   * other ViewGroups are searched child by child.
   */
  private static void printButtons(View view) {
    if (view instanceof Button)
      System.out.println("  [" + ((Button) view).getText() + "]");
    else if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        printButtons(((ViewGroup) view).getChildAt(i));
  }

  @Test
  public void allowOpensOverlaySettingsAndContinuesOnReturn() {
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Allow starts the overlay settings for a result, with a package: URI naming this app. The
    // storage request waits until that result arrives.
    ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
    assertEquals("package:" + splash.getPackageName(), settings.intent.getDataString());
    assertNull(shadowOf(splash).getLastRequestedPermission());

    // Returning from the settings with RESULT_OK is what makes the activity ask for storage.
    shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_OK, null);
    assertEquals(STORAGE.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
  }

  @Test
  public void grantedOverlayAndStorageGoStraightToMain() {
    // With the overlay permission and both storage permissions already granted, no dialog is
    // shown, nothing is requested, and MainActivity starts after 2 s.
    ShadowSettings.setCanDrawOverlays(true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    assertNull(ShadowDialog.getLatestDialog());
    assertNull(shadowOf(splash).getLastRequestedPermission());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void dismissingTheOverlayDialogStillAsksForStorage() {
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    // Pressing back cancels the dialog, and the flow still goes on to the storage request.
    ShadowDialog.getLatestDialog().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(STORAGE.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
  }
}
