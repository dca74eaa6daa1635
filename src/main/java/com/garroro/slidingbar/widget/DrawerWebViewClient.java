/*
 * Routes links clicked in the drawer's WebView. The drawer's own url and DEFAULT_URL load in
 * place, and every other link goes to an activity instead. Links starting with tbtwin: are
 * stripped and tracked, then opened with a VIEW intent. Links matching prefixUrls also open with a
 * VIEW intent, and the rest open in GarroroBrowserActivity.
 */
package com.garroro.slidingbar.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garroro.slidingbar.GarroroBrowserActivity;

final class DrawerWebViewClient extends WebViewClient {
  private MultiDirectionSlidingDrawer drawer;
  
  DrawerWebViewClient(MultiDirectionSlidingDrawer drawer) {
    this.drawer = drawer;
  }
  
  /**
   * Setting the alpha to 255 makes the handle fully opaque when a page finishes loading.
   */
  public final void onPageFinished(WebView view, String url) {
    ((ImageView)this.drawer.findViewById(MultiDirectionSlidingDrawer.ID_HANDLE)).setAlpha(255);
    super.onPageFinished(view, url);
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
  }

  @Override
  public final void onLoadResource(WebView view, String url) {
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    Log.d("GarroroSliding", "In shouldOverriseUrlLoading:"+url);
    // Returning false lets the WebView load these two URLs itself. Matching uses exact equals, so
    // adding a slash or a query makes it a different URL.
    if(url.equals(this.drawer.url) || url.equals(MultiDirectionSlidingDrawer.DEFAULT_URL)) {
      Log.d("GarroroSliding", "This is my website. No Overrise. Let the webview load it");
      return false;
    }
    boolean result = false;
    String tbtUrl = url;
    // Append the configured prefix when enabled
    if(this.drawer.prefixEnabled) {
      tbtUrl = url + this.drawer.prefix;
      Log.d("GarroroSliding", "isPrefix url="+tbtUrl);
    }
    if(tbtUrl.startsWith("tbtwin:")) {
      Log.d("GarroroSliding", "URL starts with wintbt:");
      url = tbtUrl.substring("tbtwin:".length());
      Log.d("GarroroSliding", "Clean URL:"+url);
      Intent intent0 = new Intent("android.intent.action.VIEW");
      Log.d("GarroroSliding", "Launch Intent 0 with " + Uri.parse(url));
      intent0.setData(Uri.parse(url));
      intent0.addCategory(Intent.CATEGORY_BROWSABLE);
      this.drawer.events.garroroTrackPageView(url);
      this.drawer.getContext().startActivity(intent0);
      result = true;
    } else {
      boolean specialURL = false;
      // This is a substring match, and the first hit is enough. If prefixUrls is empty, these
      // links fall through to the browser activity.
      for(String prefixUrl : this.drawer.prefixUrls) {
        if(tbtUrl.contains(prefixUrl)){
          specialURL = true;
          break;
        }
      }
      if(specialURL) {
        Intent intent1 = new Intent("android.intent.action.VIEW");
        Log.d("GarroroSliding", "Launch Intent 1 with " + Uri.parse(tbtUrl));
        intent1.setData(Uri.parse(tbtUrl));
        intent1.addCategory(Intent.CATEGORY_BROWSABLE);
        this.drawer.getContext().startActivity(intent1);
        result = true;
      }
    }
    if(!result) {
      // Unmatched links open in GarroroBrowserActivity with the possibly prefixed URL.
      Intent intent2 = new Intent(this.drawer.context, GarroroBrowserActivity.class);
      Log.d("GarroroSliding", "Launch Intent 2 with " + tbtUrl);
      intent2.putExtra("url", tbtUrl);
      this.drawer.context.startActivity(intent2);
    }
    Log.d("GarroroSliding", "Return True");
    // Every path after the own-site check returns true, so the WebView never loads these links
    // itself.
    return true;
  }

}
