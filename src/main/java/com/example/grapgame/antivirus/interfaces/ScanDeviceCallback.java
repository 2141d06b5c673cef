package com.example.grapgame.antivirus.interfaces;

import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;

/**
 * Progress of a device scan, reported from the scan's background thread, and its result, delivered
 * on the main thread.
 */
public interface ScanDeviceCallback {

  void onProgressUpdate(ProgressUpdateModel progressUpdateModel);

  void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel);
}
