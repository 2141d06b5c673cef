/*
 * Splash screen that gathers permissions and then opens MainActivity after a two-second delay.
 * From API 23 on it first checks the screen-overlay permission and, if missing, asks in a dialog
 * that either opens the system overlay settings or skips them. Each route, on return from
 * settings, Deny or cancel, then runs the storage-permission check. If both storage permissions
 * are granted, moveForward runs at once; otherwise the runtime request is made and
 * onRequestPermissionsResult continues whether or not the user granted it.
 */
package com.example.grapgame.antivirus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.grapgame.antivirus.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity opens.
     */
    final int SPLASH_TIME_OUT = 2000;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage request.
     */
    private final int PERMISSIONS_REQUEST_KEY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        FirebaseMessaging.getInstance().subscribeToTopic("appsDrive_anti_virus");
        // canDrawOverlays exists only from API 23, so older devices go straight to the storage
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this))
                askToOpenScreenOverlaySettings();
            else if (checkAndAskForPersmissions())
                moveForward();
        } else if (checkAndAskForPersmissions())
            moveForward();
    }


    /**
     * Returns true only when both storage permissions are already granted; otherwise it starts the
     * request and returns false, leaving onRequestPermissionsResult to continue.
     */
    private boolean checkAndAskForPersmissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_KEY);
            return false;
        }
    }

    private void moveForward() {
        // finish runs after MainActivity starts so back from MainActivity does not return here.
        new Handler().postDelayed(() -> {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_KEY) {
            // Only the first result, write storage, is checked, and an empty result array also
            // counts as denied; in every case the app moves on after the toast.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissions Denied! Application may not perform as expected", Toast.LENGTH_SHORT).show();
            }
            moveForward();
        }
    }

    /**
     * Request code for the overlay settings screen; on return the grant itself is not checked,
     * only the storage permissions.
     */
    private final static int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 200;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            if (checkAndAskForPersmissions())
                moveForward();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Allow sends the user to the overlay settings for this package, with onActivityResult picking
     * up on return, while Deny and cancel skip straight to the storage check.
     */
    private void askToOpenScreenOverlaySettings() {
        new AlertDialog.Builder(this)
                .setTitle("Allow Screen Overlay")
                .setMessage("MS 360 needs screen overlay permission to show threat alerts, do you want to allow it?")
                .setPositiveButton("Allow", (dialog, which) -> {
                    dialog.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                })
                .setNegativeButton("Deny", (dialog, which) -> {
                    dialog.dismiss();
                    if (checkAndAskForPersmissions())
                        moveForward();
                })
                // Dismissing the dialog with back or a tap outside it counts as Deny.
                .setOnCancelListener(dialog -> {
                    if (checkAndAskForPersmissions())
                        moveForward();
                })
                .create()
                .show();
    }

}
