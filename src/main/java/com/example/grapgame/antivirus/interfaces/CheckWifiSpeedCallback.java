package com.example.grapgame.antivirus.interfaces;

import java.math.BigDecimal;

/**
 * Progress, result and errors of a speed test, in bit/s, reported from the download's own thread.
 */
public interface CheckWifiSpeedCallback {

  void onProgressUpdate(float progress, BigDecimal currentSpeed);

  void onTestComplete(BigDecimal speed);

  void onError(String errorMessage);
}
