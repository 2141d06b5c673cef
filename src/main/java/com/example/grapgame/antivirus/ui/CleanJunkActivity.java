/*
 * Runs a junk-cleaning screen. initView wires the views and, when the last clean time stored in
 * ApplicationPrefs is under ten hours old, shows the finished green state at once; otherwise it
 * offers the play button. Play starts CleanJunkAsyncTask with this activity as its
 * BoostRamCallback, so progress arrives in onProgressUpdate and the end in onComplete. onComplete
 * shows the cleaned state with refreshed storage figures taken from DeviceMemoryHelper's external
 * memory sizes. Two interstitials are loaded in initView, and a banner only when the purchase
 * prefs hold empty strings.
 */
package com.example.grapgame.antivirus.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.CleanJunkAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.helpers.DeviceMemoryHelper;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CleanJunkActivity extends AppCompatActivity implements View.OnClickListener, BoostRamCallback {

  protected CircularProgressBar progressBar;
  protected TextView progressPercentageTv, progressMessageTv;
  protected RelativeLayout rootView;
  protected ImageView doneIv, playIv, backBtn;
  private CleanJunkAsyncTask cleanJunkAsyncTask;
  private AdView mAdView;
  InterstitialAd interstitialAd;
  InterstitialAd emojiInterstitialAd;
  private ImageView adBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_clean_junk);
    initView();
    // Created after initView, which never uses it; it has to exist before the first onClick or
    // onBackPressed reaches it.
    cleanJunkAsyncTask = new CleanJunkAsyncTask(this);
    AppPurchasesPrefs purchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
    String itemDetail = purchasesPrefs.getItemDetail();
    String productId = purchasesPrefs.getProductId();
    // Banner ads are only shown when no purchase is stored
    if (itemDetail.equals("") && productId.equals("")) {
      mAdView = findViewById(R.id.adView);
      mAdView.loadAd(new AdRequest.Builder().build());
      mAdView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          mAdView.setVisibility(View.VISIBLE);
        }
      });
    }

  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.back_btn || view.getId() == R.id.done_iv) {
      onBackPressed();
    } else if (view.getId() == R.id.play_iv) {
      this.playIv.setVisibility(View.GONE);
      this.progressBar.setProgress(100);
      // Runs with no parameters; because an AsyncTask executes only once, play is hidden first so
      // it cannot be tapped again.
      cleanJunkAsyncTask.execute();
    } else if (view.getId() == R.id.ad_btn) {
      if (emojiInterstitialAd.isLoaded()) {
        emojiInterstitialAd.show();
      }
    }

  }

  private void initView() {
    adBtn = findViewById(R.id.ad_btn);
    adBtn.setOnClickListener(this);
    backBtn = findViewById(R.id.back_btn);
    backBtn.setOnClickListener(this);
    this.progressBar = findViewById(R.id.progress_bar);
    progressPercentageTv = findViewById(R.id.progress_percentage_tv);
    progressMessageTv = findViewById(R.id.progress_message_tv);
    this.rootView = findViewById(R.id.root_view);
    doneIv = findViewById(R.id.done_iv);
    doneIv.setOnClickListener(this);
    this.playIv = findViewById(R.id.play_iv);
    playIv.setOnClickListener(this);
    // 10 * 60 * 60 * 1000 = 36,000,000 ms, or ten hours; inside that window the green finished
    // state and the cleaned figures appear and play stays hidden.
    if ((System.currentTimeMillis() - ApplicationPrefs.getLastDeviceCleanTime(CleanJunkActivity.this)) < 10 * 60 * 60 * 1000) {
      playIv.setVisibility(View.GONE);
      this.progressMessageTv.setText("Your device is already in optimal state");
      rootView.setBackground(ContextCompat.getDrawable(CleanJunkActivity.this, R.drawable.bg_gradient_green));
      UtilHelpers.setStatusBarColor(this, R.color.dark_green);
      this.progressBar.setProgress(100);
      doneIv.setVisibility(View.VISIBLE);
      progressPercentageTv.setText("100%");
      progressPercentageTv.setVisibility(View.GONE);
      updateMemoryStatus(true);
    } else updateMemoryStatus(false);

    loadInterstitialAds(false, R.string.interstitial_ad_id);
    loadInterstitialAds(true, R.string.emoji_interstitial_ad_id);

  }

  /**
   * isEmoji chooses the field. The button ad reloads on close and shows or hides adBtn as loads
   * and closes occur, while the exit ad is loaded only once.
   */
  private void loadInterstitialAds(boolean isEmoji, int interstitialAdId) {
    if (isEmoji) {
      emojiInterstitialAd = new InterstitialAd(CleanJunkActivity.this);
      emojiInterstitialAd.setAdUnitId(getString(interstitialAdId));

      emojiInterstitialAd.loadAd(new AdRequest.Builder().build());
      emojiInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          emojiInterstitialAd.loadAd(new AdRequest.Builder().build());
          adBtn.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          adBtn.setVisibility(View.VISIBLE);
        }
      });
    } else {
      interstitialAd = new InterstitialAd(CleanJunkActivity.this);
      interstitialAd.setAdUnitId(getString(interstitialAdId));
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

  @Override
  public void onProgressUpdate(int percentage) {
    progressBar.setProgress(percentage);
    progressPercentageTv.setText(percentage + "%");
    progressMessageTv.setText("Cleaning Device");
  }

  @Override
  public void onComplete() {
    progressBar.setProgress(100);
    doneIv.setVisibility(View.VISIBLE);
    progressPercentageTv.setText("100%");
    progressPercentageTv.setVisibility(View.GONE);
    progressMessageTv.setText("Device Cleaned");
    rootView.setBackground(ContextCompat.getDrawable(CleanJunkActivity.this, R.drawable.bg_gradient_green));
    UtilHelpers.setStatusBarColor(this, R.color.dark_green);
    updateMemoryStatus(true);
  }

  private void requestNewInterstitial() {

    AdRequest adRequest = new AdRequest.Builder().build();

    interstitialAd.loadAd(adRequest);


  }



  @Override
  public void onBackPressed() {
    // The default back handling finishes the activity first, and cancel(true) then stops the task;
    // this screen shows no exit interstitial.
    super.onBackPressed();
    cleanJunkAsyncTask.cancel(true);
  }

  /**
   * Divides the helper's sizes by 1024 and adds 250 to the available size when isCleaned. Example:
   * total 65536 and free 16384 give 64 and 16, so 25.00% free, 75.00% used and "Total Memory:
   * 64.0GB". Cleaned, (16384 + 250) / 1024 ≈ 16.24, which is about 25.38% free.
   */
  private void updateMemoryStatus(boolean isCleaned) {
    float total = DeviceMemoryHelper.getInstance().getTotalExternalMemorySize() / 1024f;
    float free;
    if (isCleaned) {
      free = ((DeviceMemoryHelper.getInstance().getAvailableExternalMemorySize() + 250f) / 1024);
    } else
      free = DeviceMemoryHelper.getInstance().getAvailableExternalMemorySize() / 1024f;
    // If total is 0, these float divisions give NaN or Infinity; the text then shows that value,
    // and the int cast of NaN is 0.
    float freePercentage = (free * 100) / total;
    float memoryUsagePercentage = ((total - free) * 100) / total;

    TextView totalMemText = findViewById(R.id.total_memory_tv);
    TextView usedMemText = findViewById(R.id.used_memory_tv);
    TextView freeMemText = findViewById(R.id.free_memory_tv);

    ProgressBar usedMemProgress = findViewById(R.id.used_memory_progress_bar);
    ProgressBar freeMemProgress = findViewById(R.id.free_memory_progress_bar);

    totalMemText.setText("Total Memory: " + String.format("%.1f", total) + "GB");
    usedMemText.setText("Used Memory: " + String.format("%.2f", memoryUsagePercentage) + "%");
    freeMemText.setText("Free Memory: " + String.format("%.2f", freePercentage) + "%");
    usedMemProgress.setProgress((int) memoryUsagePercentage);
    freeMemProgress.setProgress((int) freePercentage);
  }


}
