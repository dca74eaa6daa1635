package com.garroro.slidingbar.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class AppCacheChromeClient extends WebChromeClient {

  AppCacheChromeClient(MultiDirectionSlidingDrawer drawer) {}
  
  public final void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    // Adds double the space needed to the quota in use, e.g. 5 MB needed over 8 MB gives 18 MB.
    quotaUpdater.updateQuota(totalUsedQuota + (spaceNeeded << 1));
  }
}
