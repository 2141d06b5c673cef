/*
 * Runs a device scan in a background task and turns its findings into a list of issues for a
 * results screen. Pressing play starts the task, which calls back through onProgressUpdate and
 * onDeviceScanComplete. The first updates the progress ring and two text lines. The second either
 * builds the issue list or turns the screen green. The isRunning flag decides whether a finished
 * scan is acted on; onResume sets it, and onPause and onBackPressed clear it. Both interstitials
 * always load, the banner only when both purchase prefs are empty, and leaving the screen cancels
 * the scan and shows the exit interstitial when it is ready.
 */
package com.example.grapgame.antivirus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.ScanDeviceAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.ScanDeviceCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;
import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends AppCompatActivity implements ScanDeviceCallback, View.OnClickListener {

    private RelativeLayout rootView;
    private CircularProgressBar progressBar;
    private TextView progressPercentageTv, progressMessageTitleTv, progressMessageDescriptionTv;
    private ImageView playIv, doneIv, backBtn, adBtn;
    /**
     * Built once in onCreate with this activity as its callback; the play button is hidden after
     * the first execute because an AsyncTask instance can be executed only once.
     */
    private ScanDeviceAsyncTask scanDeviceAsyncTask;
    /**
     * True only while the activity is resumed and not backing out, so a scan that ends while
     * paused or closing neither opens the results screen nor repaints the background.
     */
    private boolean isRunning;
    private AdView mAdView;
    /**
     * emojiInterstitialAd is shown from the ad button, interstitialAd when leaving the screen.
     */
    InterstitialAd emojiInterstitialAd, interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_scan_device);
        FirebaseMessaging.getInstance().subscribeToTopic("appsDrive_anti_virus");
        initView();
        // Must follow initView, since the task reports back into views that initView looks up.
        scanDeviceAsyncTask = new ScanDeviceAsyncTask(this);
        UtilHelpers.setStatusBarColor(this, R.color.colorPrimaryDark);

        AppPurchasesPrefs prefs= new AppPurchasesPrefs(getApplicationContext());
        // Banner ads only when nothing has been purchased
        if ((prefs.getItemDetail().equals(""))&&(prefs.getProductId().equals(""))){
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The banner view is made visible only once an ad has actually loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Must run after setContentView because every view is looked up by id; it also starts loading
     * both interstitials, so their fields are set before any click or back press uses them.
     */
    private void initView() {
        adBtn = findViewById(R.id.ad_btn);
        adBtn.setOnClickListener(this);
        doneIv = findViewById(R.id.done_iv);
        doneIv.setOnClickListener(this);
        playIv = findViewById(R.id.play_iv);
        playIv.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        progressPercentageTv = findViewById(R.id.progress_percentage_tv);
        rootView = findViewById(R.id.root_view);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        progressMessageTitleTv = findViewById(R.id.progress_message_title_tv);
        progressMessageDescriptionTv = findViewById(R.id.progress_message_description_tv);
       // ====================================InterstitialAds=============================

        loadInterstitialAds(false, R.string.interstitial_ad_id); //Shown when leaving the screen
        loadInterstitialAds(true, R.string.emoji_interstitial_ad_id); //For Emoji Button
    }

    /**
     * isEmoji picks which field is filled. Only the emoji ad gets a listener here; the exit ad's
     * listener is attached in onBackPressed.
     */
    private void loadInterstitialAds(boolean isEmoji, int adId){
        if(isEmoji){
            emojiInterstitialAd= new InterstitialAd(this);
            emojiInterstitialAd.setAdUnitId(getString(adId));
            emojiInterstitialAd.loadAd(new AdRequest.Builder().build());
            emojiInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After closing, the next ad is requested and the button is hidden, so it
                    // reappears only when that ad has loaded.
                    emojiInterstitialAd.loadAd(new AdRequest.Builder().build());
                    adBtn.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adBtn.setVisibility(View.VISIBLE);
                }
            });
        }else{
            interstitialAd= new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(adId));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onProgressUpdate(ProgressUpdateModel progressUpdateModel) {
        runOnUiThread(() -> {
            progressBar.setProgress(progressUpdateModel.getPercentage());
            progressPercentageTv.setText(String.valueOf((int) progressUpdateModel.getPercentage()) + "%");
            String[] message = progressUpdateModel.getMessage().split("\n");
            progressMessageTitleTv.setText(message[0]);
            progressMessageDescriptionTv.setText(message[1]);
        });
    }

    @Override
    public void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel) {
        doneIv.setVisibility(View.VISIBLE);
        progressPercentageTv.setVisibility(View.GONE);
        if (isRunning) {
            progressBar.setProgress(100);
            progressPercentageTv.setText(String.valueOf(100));
            //Show user the results, if found
            if (scanDeviceResultModel.isInstallationFromUnknownSourcesEnabled() || scanDeviceResultModel.isUSBDebuggingEnabled() || scanDeviceResultModel.getPotentiallyHarmfulApps().size() > 0 || scanDeviceResultModel.getHarmFulFiles().size() > 0) {
                generateResultForUser(scanDeviceResultModel);
            } else {
                Toast.makeText(this, "No issues were found!", Toast.LENGTH_SHORT).show();
                rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gradient_green));
                UtilHelpers.setStatusBarColor(this, R.color.dark_green);
            }
        }
    }

    /**
     * Builds entries in a fixed order: USB debugging, unknown sources, then each harmful app and
     * each harmful file. Any entry whose title is in the ignored list is skipped; apps are matched
     * by app name and files by file name, not path. The list is passed to
     * ScanResultsForUserActivity and this activity finishes, so back from the results screen does
     * not return to a completed scan.
     */
    private void generateResultForUser(ScanDeviceResultModel scanDeviceResultModel) {
        List<ScanResultsForUserModel> scanResultsForUserModels = new ArrayList<>();
        String[] ignoredIssues = ApplicationPrefs.getIgnoredIssues(this);
        if (scanDeviceResultModel.isUSBDebuggingEnabled() && isNotIgnored(ignoredIssues, getString(R.string.usb_debugging_enabled_title_string))) {
            ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
            scanResultsForUserModel.setTitle(getString(R.string.usb_debugging_enabled_title_string));
            scanResultsForUserModel.setDescription(getString(R.string.usb_debugging_enabled_detail_string));
            scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.SETTINGS_DEBUG);
            // Settings issues and apps are flagged as warnings; harmful files below are not.
            scanResultsForUserModel.setWarning(true);
            scanResultsForUserModels.add(scanResultsForUserModel);
        }


        if (scanDeviceResultModel.isInstallationFromUnknownSourcesEnabled() && isNotIgnored(ignoredIssues, getString(R.string.unknown_sources_enabled_title_string))) {
            ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
            scanResultsForUserModel.setTitle(getString(R.string.unknown_sources_enabled_title_string));
            scanResultsForUserModel.setDescription(getString(R.string.unknown_sources_enabled_detail_string));
            scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.SETTINGS_UNKNOWN_SOURCE);
            scanResultsForUserModel.setWarning(true);
            scanResultsForUserModels.add(scanResultsForUserModel);
        }

        if (scanDeviceResultModel.getPotentiallyHarmfulApps().size() > 0) {
            for (AppInfoModel appInfoModel : scanDeviceResultModel.getPotentiallyHarmfulApps()) {
                if (isNotIgnored(ignoredIssues, appInfoModel.getAppName())) {
                    ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
                    scanResultsForUserModel.setTitle(appInfoModel.getAppName());
                    // The description repeats the app name, while file entries below put the
                    // absolute path in the description and only the short name in the title.
                    scanResultsForUserModel.setDescription(getString(R.string.harmful_file_app_string, appInfoModel.getAppName()));
                    scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.APP_UNINSTALL);
                    scanResultsForUserModel.setAppPackageName(appInfoModel.getPackageName());
                    scanResultsForUserModel.setWarning(true);
                    scanResultsForUserModels.add(scanResultsForUserModel);
                }
            }
        }

        if (scanDeviceResultModel.getHarmFulFiles().size() > 0) {
            for (File file : scanDeviceResultModel.getHarmFulFiles()) {
                if (isNotIgnored(ignoredIssues, file.getName())) {
                    ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
                    scanResultsForUserModel.setTitle(file.getName());
                    scanResultsForUserModel.setDescription(getString(R.string.harmful_file_app_string, file.getAbsolutePath()));
                    scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.FILE_DELETE);
                    scanResultsForUserModel.setFilePath(file.getAbsolutePath());
                    scanResultsForUserModel.setWarning(false);
                    scanResultsForUserModels.add(scanResultsForUserModel);
                }
            }
        }

        Intent intent = new Intent(this, ScanResultsForUserActivity.class);
        // The cast works because ArrayList is Serializable; each ScanResultsForUserModel must be
        // serializable too, or putting the extra fails.
        intent.putExtra("SCAN_RESULT_FOR_USER_PASS_KEY", (Serializable) scanResultsForUserModels);
        startActivity(intent);
        finish();
    }

    /**
     * Returns false only when an entry equals title exactly (case-sensitive); a null array gives
     * true. Entries must be non-null because equals is called on them.
     */
    private boolean isNotIgnored(@Nullable String[] ignoredIssues, String title) {
        if (ignoredIssues == null)
            return true;
        boolean isNotIgnored = true;
        for (String issue : ignoredIssues) {
            if (issue.equals(title)) {
                isNotIgnored = false;
                break;
            }
        }
        return isNotIgnored;
    }

    @Override
    public void onClick(View v) {
        // Back and done both go through onBackPressed, so both cancel the scan and may show the
        // exit ad.
        if (v.getId() == R.id.back_btn || v.getId() == R.id.done_iv) {
            onBackPressed();
        } else if (v.getId() == R.id.play_iv) {
            // The activity is passed as the task's parameter as well as its constructor callback.
            scanDeviceAsyncTask.execute(this);
            playIv.setVisibility(View.GONE);
        } else if(v.getId() == R.id.ad_btn){
            // A tap before the emoji ad has loaded does nothing.
            if(emojiInterstitialAd.isLoaded()){
                emojiInterstitialAd.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables result handling, so a scan that finishes after the user returns is handled.
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void onBackPressed() {
        isRunning = false;
        scanDeviceAsyncTask.cancel(true);
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
