/*
 * The home screen. It registers itself as the click listener of its four tool buttons and, in
 * onClick, starts the activity that matches the clicked view's id.
 */
package com.example.grapgame.antivirus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.grapgame.antivirus.R;

/**
 * Home screen that the splash opens: one button per tool.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.scan_btn).setOnClickListener(this);
        findViewById(R.id.boost_ram_btn).setOnClickListener(this);
        findViewById(R.id.clean_junk_btn).setOnClickListener(this);
        findViewById(R.id.wifi_speed_btn).setOnClickListener(this);
    }

    /**
     * Ids are compared in an if chain. A click from any other view matches no branch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scan_btn) {
            startActivity(new Intent(this, ScanDeviceActivity.class));
        } else if (view.getId() == R.id.boost_ram_btn) {
            startActivity(new Intent(this, BoostRamActivity.class));
        } else if (view.getId() == R.id.clean_junk_btn) {
            startActivity(new Intent(this, CleanJunkActivity.class));
        } else if (view.getId() == R.id.wifi_speed_btn) {
            // The speed button opens CheckWifiSpeedActivityNew.
            startActivity(new Intent(this, CheckWifiSpeedActivityNew.class));
        }
    }
}
