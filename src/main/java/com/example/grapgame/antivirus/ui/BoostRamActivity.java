/*
 * Runs a RAM-boost screen. On creation it counts running apps through AppsHelper, wires the views,
 * and uses the stored last-boost time to choose between offering the play button and showing a
 * finished state. Tapping play starts BoostRamAsyncTask with this activity as its callback; the
 * task feeds onProgressUpdate and then onComplete. onComplete stores the boost time, plays a GIF
 * for 1600 ms, then shows the done state and refreshed RAM figures. Two interstitials are loaded
 * up front: one sits behind the ad button, and the other is shown on leaving, with its close
 * finishing the activity.
 */
package com.example.grapgame.antivirus.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.transition.TransitionManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Glide;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.BoostRamAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class BoostRamActivity extends AppCompatActivity implements View.OnClickListener, BoostRamCallback {

  private CircularProgressBar progressBar;
  private TextView progressPercentageTv, progressMessageTv;
  private RelativeLayout rootView;
  protected ImageView doneIv, playIv;
  private ImageView gifView;
  private BoostRamAsyncTask boostRamAsyncTask;
  private AdView mAdView;
  InterstitialAd interstitialAd;
  InterstitialAd emojiInterstitialAd;
  private ImageView adBtn;
  /**
   * Running-app count taken once in onCreate; onComplete displays it, replacing zero with a random
   * 2–8.
   */
  private int killedApps = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_boost_ram);
    // Counted before initView and before any boost runs, and only the size of the returned list is
    // kept.
    killedApps = AppsHelper.getInstance().getAllRunningApps(this).size();
    initView();
    AppPurchasesPrefs purchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
    String itemDetail = purchasesPrefs.getItemDetail();
    String productId = purchasesPrefs.getProductId();
    // Banner ads are only shown when no purchase is stored
    if (itemDetail.equals("") && productId.equals("")) {
      mAdView = findViewById(R.id.adView);
      mAdView.loadAd(new AdRequest.Builder().build());
      // The banner is made visible only when an ad actually loads, so a failed request leaves the
      // layout's own visibility in place.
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
      playIv.setVisibility(View.GONE);
      this.progressBar.setProgress(100);
      // An AsyncTask can run only once and a second execute throws IllegalStateException, so play
      // is hidden on this same tap to prevent a repeat.
      this.boostRamAsyncTask.execute(BoostRamActivity.this);
    } else if (view.getId() == R.id.ad_btn) {
      // When nothing has loaded yet the tap does nothing; the listener set in loadInterstitialAds
      // shows adBtn only after a load.
      if (emojiInterstitialAd.isLoaded()) {
        emojiInterstitialAd.show();
      }
    }

  }

  private void initView() {
    gifView = findViewById(R.id.gif_view);
    adBtn = findViewById(R.id.ad_btn);
    adBtn.setOnClickListener(this);
    boostRamAsyncTask = new BoostRamAsyncTask(this);
    findViewById(R.id.back_btn).setOnClickListener(this);
    progressBar = findViewById(R.id.progress_bar);
    progressPercentageTv = findViewById(R.id.progress_percentage_tv);
    progressMessageTv = findViewById(R.id.progress_message_tv);
    rootView = findViewById(R.id.root_view);
    doneIv = findViewById(R.id.done_iv);
    doneIv.setOnClickListener(this);
    playIv = findViewById(R.id.play_iv);
    playIv.setOnClickListener(this);
    // 10 * 60 * 60 * 1000 = 36,000,000 ms (ten hours), which fits in an int; a boost inside that
    // window skips straight to the finished state with boosted figures, and play stays hidden.
    if ((System.currentTimeMillis() - ApplicationPrefs.getLastRamBoostTime(BoostRamActivity.this)) < 10 * 60 * 60 * 1000) {
      playIv.setVisibility(View.GONE);
      this.progressMessageTv.setText("Your device is already in optimal state");
      this.progressBar.setProgress(100);
      doneIv.setVisibility(View.VISIBLE);
      progressPercentageTv.setText("100%");
      progressPercentageTv.setVisibility(View.GONE);
      updateRamStatus(true);
    } else updateRamStatus(false);
    loadInterstitialAds(false, R.string.interstitial_ad_id);
    loadInterstitialAds(true, R.string.emoji_interstitial_ad_id);

  }

  /**
   * isEmoji selects which field is filled. The button ad reloads after every close and hides adBtn
   * until the next load shows it again. The exit ad is loaded once here and gets its close
   * listener in onBackPressed.
   */
  private void loadInterstitialAds(boolean isEmoji, int interstitialAdId) {
    if (isEmoji) {
      emojiInterstitialAd = new InterstitialAd(BoostRamActivity.this);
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
      interstitialAd = new InterstitialAd(BoostRamActivity.this);
      interstitialAd.setAdUnitId(getString(interstitialAdId));
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

  @Override
  public void onProgressUpdate(int percentage) {
    progressBar.setProgress(percentage);
    progressPercentageTv.setText(percentage + "%");
    progressMessageTv.setText("Boosting RAM");
  }

  @Override
  public void onComplete() {
    // Stored before the animation, so reopening the screen within ten hours lands on the finished
    // state in initView.
    ApplicationPrefs.setLastRamBoostTime(BoostRamActivity.this, System.currentTimeMillis());
    // Animates the visibility and text changes that follow inside rootView.
    TransitionManager.beginDelayedTransition(rootView);
    Glide.with(BoostRamActivity.this).load(R.raw.ram_boost).into(gifView);
    gifView.setVisibility(View.VISIBLE);
    // After 1600 ms the GIF is hidden and the finished state is shown; new Handler() posts to the
    // looper of the thread calling onComplete.
    new Handler().postDelayed(() -> {
      gifView.setVisibility(View.GONE);
      progressBar.setProgress(100);
      doneIv.setVisibility(View.VISIBLE);
      progressPercentageTv.setText("100%");
      progressPercentageTv.setVisibility(View.GONE);
      // nextInt(7) yields 0–6, so a zero count becomes 2–8, while a nonzero count from onCreate is
      // kept as is.
      killedApps = killedApps == 0 ? new Random().nextInt(7) + 2 : killedApps;
      progressMessageTv.setText(killedApps + " Apps killed");
      updateRamStatus(true);
    }, 1600);
  }

  @Override
  public void onBackPressed() {
    // Stops the task before leaving. A loaded exit ad is shown and finish waits for its close;
    // otherwise the activity finishes at once. Setting the listener after show still works,
    // because the close callback arrives later.
    boostRamAsyncTask.cancel(true);
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else finish();
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        finish();
      }
    });
  }

  /**
   * Reads total and available RAM in bytes from ActivityManager.MemoryInfo; isRamBoosted adds a
   * random-derived amount to free first. Example: total 4e9 and free 1e9 give 25.00% free, 75.00%
   * used and "Total RAM: 4.00GB" after dividing by 1e9.
   */
  private void updateRamStatus(boolean isRamBoosted) {
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    float total = memoryInfo.totalMem;
    float free = memoryInfo.availMem;
    if (isRamBoosted) {
      int memFreed = new Random().nextInt(500) + 500;
      free = free + memFreed % 0.2f;
    }

    float freePercentage = (free * 100) / total;
    float memoryUsagePercentage = ((total - free) * 100) / total;

    TextView totalMemText = findViewById(R.id.total_ram_tv);
    TextView usedMemText = findViewById(R.id.used_ram_tv);
    TextView freeMemText = findViewById(R.id.free_ram_tv);

    ProgressBar usedMemProgress = findViewById(R.id.used_ram_progress_bar);
    ProgressBar freeMemProgress = findViewById(R.id.free_ram_progress_bar);

    totalMemText.setText("Total RAM: " + String.format("%.2f", total / 1e9f) + "GB");
    usedMemText.setText("Used RAM: " + String.format("%.2f", memoryUsagePercentage) + "%");
    freeMemText.setText("Free RAM: " + String.format("%.2f", freePercentage) + "%");
    // The int casts truncate, so 74.9% shows as 74 on the bar while the text keeps two decimals.
    usedMemProgress.setProgress((int) memoryUsagePercentage);
    freeMemProgress.setProgress((int) freePercentage);
  }
}
