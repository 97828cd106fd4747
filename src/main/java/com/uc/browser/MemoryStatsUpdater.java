/*
 * Samples heap and device memory figures and hands each one to a MainBrowserController bucket
 * recorder. Quick stats and the memory bucket statistic are added only while the settings report
 * the active state.
 */
package com.uc.browser;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.StorageManager;
import unnamed.SettingsManager;
import unnamed.StatCollector;

final class MemoryStatsUpdater implements Runnable {
    MemoryStatsUpdater() { }
    @Override
    public final void run() {
        // Any exception stops the remaining records silently, so buckets after the failing call go
        // unrecorded for this run.
        try {
            long maxMem = Runtime.getRuntime().maxMemory();
            long totalMem = Runtime.getRuntime().totalMemory();
            long freeMem = Runtime.getRuntime().freeMemory();
            // In-use heap is total minus free, and the last bucket gets max minus that. For
            // example, max 64 MB, total 40 and free 10 give 30 used and 34 left.
            long appMemUsage = totalMem - freeMem;
            MainBrowserController.recordMemoryBucket(StorageManager.getAvailableMemory(StreamUtils.appContext));
            MainBrowserController.recordHeapBucket(maxMem);
            MainBrowserController.recordRamBucket(StorageManager.getTotalMemory());
            MainBrowserController.recordFreeSpaceBucket(appMemUsage);
            MainBrowserController.recordCacheBucket(maxMem - appMemUsage);
            if (SettingsManager.getInstance().isActiveState()) {
                MainBrowserController.recordQuickStat(StreamUtils.getPrimaryValue(), StreamUtils.getSecondaryValue());
                StatCollector.recordSecondary(StatCollector.memoryBucket());
            }
        } catch (Exception e) {
        }
    }
}
