/*
 * Builds a fresh StatFs for the external storage path on each call, so every figure reflects the
 * current state. Each method multiplies a block count by the block size in long arithmetic and
 * integer-divides by MB, which truncates any part-megabyte.
 */
package com.example.grapgame.antivirus.helpers;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of external storage, in MB.
 */
public class DeviceMemoryHelper {

  private static final DeviceMemoryHelper INSTANCE = new DeviceMemoryHelper();
  private static final long MB = 1024 * 1024;

  public static DeviceMemoryHelper getInstance() {
    return INSTANCE;
  }

  public long getTotalExternalMemorySize() {
    StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // For example, 4,194,304 blocks of 4096 bytes make 17,179,869,184 bytes, which is 16,384 MB.
    return stats.getBlockCountLong() * stats.getBlockSizeLong() / MB;
  }

  public long getAvailableExternalMemorySize() {
    StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
    return stats.getAvailableBlocksLong() * stats.getBlockSizeLong() / MB;
  }
}
