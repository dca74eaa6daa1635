/*
 * Receives page lifecycle callbacks from the browser activity's WebView and logs them. It shares
 * timing with GarroroBrowserActivity: onPageStarted stores the start time in
 * activity.pageStartTime, and onPageFinished logs the milliseconds elapsed since then. Link clicks
 * are loaded back into the same activity WebView rather than handed to another app.
 */
package com.garroro.slidingbar;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient
{
	private GarroroBrowserActivity activity;
	
	BrowserWebViewClient (GarroroBrowserActivity  activity ) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);
        // Uses the same monotonic elapsedRealtime clock that onPageStarted recorded, so a start at
        // 5000 and a finish at 5750 logs 750.
        Log.d("Garroro ChildView", "Page loaded: " + url + " in " + (SystemClock.elapsedRealtime() - activity.pageStartTime));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
    	Log.d("Garroro ChildView", "LoadURL1:" + url);
        // The explicit loadUrl keeps navigation in this activity's WebView, and returning true
        // tells WebView that the app has handled the URL itself.
        activity.webView.loadUrl(url);
        return true;
    }

    @Override
    public final void onLoadResource(final WebView view, final String url)
    {
        Log.d("Garroro ChildView", "Loaded resource:" + url);
    }

    @Override
    public final void onPageStarted(final WebView view,
                              final String url,
                              final Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

        // Reset on every page start, so onPageFinished measures only the most recent load.
        activity.pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onReceivedError(final WebView view,
                                final int errorCode,
                                final String description,
                                final String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Log.d("Garroro ChildView", "Bad status received: " + errorCode + "(" + description + ") Url: " + failingUrl);
    }
}
