/*
 * Collects the junk into one ordered set: every file in the internal and external cache folders
 * (the "" suffix matches any name) and every .tmp or .log file under external storage. It then
 * deletes the files one by one on the worker thread, publishing a whole-number percentage after
 * each. When the task ends without a cancel, onPostExecute runs on the main thread, stores the
 * clean time in ApplicationPrefs and calls onComplete.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Deletes the junk files: everything in this app's cache folders and every .tmp or .log file under
 * external storage. A completed clean stores its time.
 */
public class CleanJunkAsyncTask extends AsyncTask<Void, Integer, Void> {

  private final Context context;
  private final BoostRamCallback callback;

  public <T extends Context & BoostRamCallback> CleanJunkAsyncTask(T activity) {
    this.context = activity;
    this.callback = activity;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    // The LinkedHashSet keeps the first-found order and drops a file that two searches both
    // return. An example is a .log file in an external cache folder that lies under external
    // storage. Without it, the total and the percentages would count that file twice.
    Set<File> junkFiles = new LinkedHashSet<>(UtilHelpers.findFiles(context.getCacheDir(), ""));
    junkFiles.addAll(UtilHelpers.findFiles(context.getExternalCacheDir(), ""));
    junkFiles.addAll(UtilHelpers.findFiles(Environment.getExternalStorageDirectory(), ".tmp", ".log"));
    int done = 0;
    for (File file : junkFiles) {
      if (isCancelled())
        break;
      file.delete();
      // Works the same whether or not delete succeeds. Four files report 25, 50, 75, 100; an empty
      // set reports nothing.
      publishProgress(++done * 100 / junkFiles.size());
    }
    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    callback.onProgressUpdate(values[0]);
  }

  @Override
  protected void onPostExecute(Void result) {
    // Runs only when the task was not cancelled, so a stopped clean leaves the stored time as it
    // was.
    ApplicationPrefs.setLastDeviceCleanTime(context, System.currentTimeMillis());
    callback.onComplete();
  }
}
