package com.garroro.slidingbar.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class AppCacheChromeClient extends WebChromeClient {

  AppCacheChromeClient(MultiDirectionSlidingDrawer drawer) {}
  
  public final void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    // Grants double the space needed, e.g. 5 MB needed gives a 10 MB quota.
    quotaUpdater.updateQuota(spaceNeeded << 1);
  }
}
