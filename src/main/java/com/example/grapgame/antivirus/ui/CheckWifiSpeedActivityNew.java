/*
 * Runs a network speed test screen. Tapping play first checks that a Wi-Fi or mobile network is
 * connected, then starts CheckWifiSpeedAsyncTask with this activity as its callback. The task
 * reports through onProgressUpdate, onTestComplete or onError, and each of these posts to the main
 * thread before touching views. A final speed below 1 turns the screen orange, any other value
 * turns it green, and an error turns it red. Two interstitials are loaded in initView, a banner
 * only when the purchase prefs hold empty strings, and going back cancels the task.
 */
package com.example.grapgame.antivirus.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.CheckWifiSpeedAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.CheckWifiSpeedCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;

public class CheckWifiSpeedActivityNew extends AppCompatActivity implements View.OnClickListener, CheckWifiSpeedCallback {

  private CheckWifiSpeedAsyncTask checkWifiSpeedAsyncTask;
  private ImageView adBtn, backBtn, playIv, doneIv;
  private RelativeLayout rootView;
  InterstitialAd interstitialAd;
  /**
   * Indeterminate spinner shown from the start of the test until the first progress update or an
   * error hides it.
   */
  protected ProgressBar loadingView;
  InterstitialAd emojiInterstitialAd;
  private AdView mAdView;
  private CircularProgressBar progressBar;
  private TextView progressPercentageTv, progressMessageTv;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_check_wifi_speed_new);
    initView();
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

  /**
   * Only the Wi-Fi and mobile network types count: a null ConnectivityManager gives false, and so
   * does a device connected only over another transport such as Ethernet.
   */
  private boolean isInternetAvailable() {

    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager == null)

      return false;

    NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    boolean isWifiConnected = wifiNetwork != null && wifiNetwork.isConnected();

    boolean isMobileConnected = mobileNetwork != null && mobileNetwork.isConnected();

    return isWifiConnected || isMobileConnected;

  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.back_btn || view.getId() == R.id.done_iv) {
      onBackPressed();
    } else if (view.getId() == R.id.play_iv) {
      if (isInternetAvailable()) {
        // An AsyncTask runs only once, so play is hidden right after execute, on the same tap, so
        // a second tap cannot throw IllegalStateException.
        checkWifiSpeedAsyncTask.execute();
        playIv.setVisibility(View.GONE);
        // The indeterminate spinner fills the gap until the first progress update or an error hides it.
        loadingView.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);
        this.progressMessageTv.setText("Connecting...");
      } else Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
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
    progressBar = findViewById(R.id.progress_bar);
    doneIv = findViewById(R.id.done_iv);
    doneIv.setOnClickListener(this);
    playIv = findViewById(R.id.play_iv);
    playIv.setOnClickListener(this);
    progressPercentageTv = findViewById(R.id.progress_percentage_tv);
    progressMessageTv = findViewById(R.id.progress_message_tv);
    mAdView = findViewById(R.id.adView);
    checkWifiSpeedAsyncTask = new CheckWifiSpeedAsyncTask(this);
    rootView = findViewById(R.id.root_view);
    loadingView = findViewById(R.id.loading_view);
    // Multiplying by opaque white leaves each of the spinner's colour channels unchanged.
    loadingView.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);


    loadInterstitialAds(false, R.string.interstitial_ad_id);
    loadInterstitialAds(true, R.string.emoji_interstitial_ad_id);

  }

  /**
   * isEmoji picks the field to fill. The button ad reloads after each close and toggles adBtn on
   * load and close. The exit ad is loaded once, and on this screen no listener is set on it.
   */
  private void loadInterstitialAds(boolean isEmoji, int interstitialAdId) {
    if (isEmoji) {
      emojiInterstitialAd = new InterstitialAd(this);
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
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(interstitialAdId));
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

  @Override
  public void onBackPressed() {
    // Cancelling the task stops the running download before the screen finishes.
    checkWifiSpeedAsyncTask.cancel(true);
    super.onBackPressed();
  }

  @Override
  public void onProgressUpdate(float progress, BigDecimal currentSpeed) {
    // The task may call back off the main thread, so all view work is posted with runOnUiThread;
    // the first update also hides the spinner.
    runOnUiThread(() -> {
      loadingView.setVisibility(View.GONE);
      progressBar.setProgress(progress);
      progressPercentageTv.setText((int) progress + "%");
      // Divides by 1048576 (2^20): a currentSpeed of 5242880 shows as "Speed: 5.00 Mbps".
      float speedInMbps = currentSpeed.floatValue() / 1048576f;
      progressMessageTv.setText("Speed: " + String.format("%.2f", speedInMbps) + " Mbps");
    });
  }

  @Override
  public void onTestComplete(BigDecimal speed) {
    runOnUiThread(() -> {
      progressBar.setProgress(100);
      progressPercentageTv.setVisibility(View.GONE);
      float spd = speed.floatValue() / 1048576f;
      // Example: 786432 / 1048576 = 0.75, which is below 1 and gives the orange background and
      // status bar; 2097152 gives 2.00 and green.
      if (spd < 1) {
        rootView.setBackground(ContextCompat.getDrawable(CheckWifiSpeedActivityNew.this, R.drawable.bg_gradient_orange));
        UtilHelpers.setStatusBarColor(this, R.color.dark_orange);
      } else {
        rootView.setBackground(ContextCompat.getDrawable(CheckWifiSpeedActivityNew.this, R.drawable.bg_gradient_green));
        UtilHelpers.setStatusBarColor(this, R.color.dark_green);
      }
      progressMessageTv.setText("Average Speed: " + String.format("%.2f", spd) + "Mbps");
      // The done button routes through onBackPressed, the same path as the back button.
      doneIv.setVisibility(View.VISIBLE);
    });
  }

  @Override
  public void onError(String errorMessage) {
    runOnUiThread(() -> {
      // Hidden here too, because an error can arrive before any progress update has hidden the
      // spinner.
      loadingView.setVisibility(View.GONE);
      progressMessageTv.setText("Error: " + errorMessage);
      rootView.setBackground(ContextCompat.getDrawable(CheckWifiSpeedActivityNew.this, R.drawable.bg_red_gradient));
      UtilHelpers.setStatusBarColor(this, R.color.dark_red);

    });
  }
}
