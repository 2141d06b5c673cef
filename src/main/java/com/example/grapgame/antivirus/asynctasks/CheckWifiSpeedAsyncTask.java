package com.example.grapgame.antivirus.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.interfaces.CheckWifiSpeedCallback;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Downloads the speed-test file with jspeedtest. Its reports reach the callback from the download's
 * own thread.
 */
public class CheckWifiSpeedAsyncTask extends AsyncTask<Void, Void, Void> {

  private final Context context;
  private final CheckWifiSpeedCallback callback;

  public <T extends Context & CheckWifiSpeedCallback> CheckWifiSpeedAsyncTask(T activity) {
    this.context = activity;
    this.callback = activity;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    SpeedTestSocket speedTestSocket = new SpeedTestSocket();
    speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
      @Override
      public void onCompletion(SpeedTestReport report) {
        callback.onTestComplete(report.getTransferRateBit());
      }

      @Override
      public void onProgress(float percent, SpeedTestReport report) {
        // The download runs on jspeedtest's threads after doInBackground returns, so a cancelled
        // task stops it at its next report.
        if (isCancelled())
          speedTestSocket.forceStopTask();
        else
          callback.onProgressUpdate(percent, report.getTransferRateBit());
      }

      @Override
      public void onError(SpeedTestError speedTestError, String errorMessage) {
        callback.onError(errorMessage);
      }
    });
    speedTestSocket.startDownload(ApplicationPrefs.getSpeedTestUrl(context));
    return null;
  }
}
