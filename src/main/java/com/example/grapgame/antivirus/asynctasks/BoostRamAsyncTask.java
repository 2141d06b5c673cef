/*
 * Asks AppsHelper for the packages that have a running process, this app left out, and hands each
 * one to ActivityManager.killBackgroundProcesses on the worker thread. After each package it
 * publishes the whole-number share done. onProgressUpdate and onPostExecute then pass the share
 * and the end to the callback on the main thread.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;

import java.util.List;

/**
 * Kills the background processes of the other running apps, reporting the share done.
 */
public class BoostRamAsyncTask extends AsyncTask<Context, Integer, Void> {

  private final BoostRamCallback callback;

  public BoostRamAsyncTask(BoostRamCallback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(Context... contexts) {
    ActivityManager activityManager = (ActivityManager) contexts[0].getSystemService(Context.ACTIVITY_SERVICE);
    List<AppInfoModel> runningApps = AppsHelper.getInstance().getAllRunningApps(contexts[0]);
    // isCancelled is checked before each package, so a cancel takes effect at the next step. A
    // cancelled AsyncTask runs onCancelled instead of onPostExecute, so onComplete is not called
    // after a cancel.
    for (int i = 0; i < runningApps.size() && !isCancelled(); i++) {
      activityManager.killBackgroundProcesses(runningApps.get(i).getPackageName());
      // Integer division, so 3 apps report 33, 66, then 100. With no running apps the loop never
      // runs, but onComplete still fires.
      publishProgress((i + 1) * 100 / runningApps.size());
    }
    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    callback.onProgressUpdate(values[0]);
  }

  @Override
  protected void onPostExecute(Void result) {
    callback.onComplete();
  }
}
