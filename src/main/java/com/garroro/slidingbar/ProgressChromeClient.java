package com.garroro.slidingbar;

import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Drives the activity's progress bar and enlarges the app cache quota on demand.
 */
final class ProgressChromeClient extends WebChromeClient {
  
	private GarroroBrowserActivity activity;
	
	ProgressChromeClient (GarroroBrowserActivity  activity ) {
		super();
		this.activity = activity;
	}
	
	@Override
    public final void onReachedMaxAppCacheSize(final long spaceNeeded,
                                         final long totalUsedQuota,
                                         final WebStorage.QuotaUpdater quotaUpdater)
    {
        Log.d("Garroro ChildView", "Reached max cache size: " + totalUsedQuota);
        // Adds double what is needed to the quota in use. For example, a 3 MB need over 8 MB gets 14 MB.
        quotaUpdater.updateQuota(totalUsedQuota + spaceNeeded * 2);
    }

	@Override
    public final void onProgressChanged(final WebView view, final int newProgress)
    {
        // The bar only moves forward. A lower value, such as from a new page, is ignored until
        // progress is reset.
        if(activity.progress < newProgress)
        {
            // 1: show the progress bar
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessageDelayed(msg, 0);
            activity.progress = newProgress;
            activity.progressBar.setProgress(newProgress);
        }

        if(newProgress == 100)
        {
            // 0: hide the progress bar after a second
            Message msg = new Message();
            msg.what = 0;
            // Resetting to 0 lets the next page's progress show again.
            activity.progress = 0;
            activity.handler.sendMessageDelayed(msg, 1000);
        }
    }
    
}
