package com.example.grapgame.antivirus.interfaces;

/**
 * Progress and completion of a RAM boost or a junk clean, delivered on the main thread.
 */
public interface BoostRamCallback {

  void onProgressUpdate(int percentage);

  void onComplete();
}
