/*
 * Full-screen in-app browser, opened with a "url" extra. onCreate builds the view tree in code: a
 * header row with a back arrow, the app icon and the app name sits above a bordered box holding a
 * progress bar and a WebView. It then configures the WebView and loads the URL. The
 * package-visible fields progressBar, progress, handler, webView and pageStartTime are shared with
 * ProgressChromeClient, ProgressHandler and BrowserWebViewClient, which update progress and timing
 * from WebView callbacks. The back key walks WebView history before finishing the activity.
 */
package com.garroro.slidingbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GarroroBrowserActivity extends Activity {
    /**
     * Progress is set by ProgressChromeClient, and visibility is toggled by ProgressHandler.
     */
    ProgressBar progressBar;
    /**
     * Highest progress seen during the current load; ProgressChromeClient resets it to 0 when
     * progress reaches 100.
     */
    int progress;

    /**
     * Created in the activity's constructor on the main thread, so its messages are handled on the
     * UI thread.
     */
    Handler handler = new ProgressHandler(this);
    WebView webView;
    /**
     * Written by BrowserWebViewClient.onPageStarted and read by onPageFinished for the load-time
     * log.
     */
    long pageStartTime;
    
    private Drawable cancelIcon;
    private Drawable previousIcon;
    private GarroroEvents events;
    
    /**
     * One listener instance shared by every button; each click finishes the activity.
     */
    private View.OnClickListener clickListener = new CloseOnClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set; requestWindowFeature throws
    	// if it is called after setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
    	super.onCreate(savedInstanceState);
    	Log.d("Garroro ChildView", "New local Garroro Events");
    	events = new GarroroEvents();
    	
    	// A local scale, separate from Garroro's; unlisted densities stay at 1. It sizes the 48
    	// and 32 dp icons, so at high density the app icon is 72 pixels square.
    	float densityScale = 1;
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int densityDpi = metrics.densityDpi;
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			densityScale = 0.75f;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			densityScale = 1.0f;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			densityScale = 1.5f;
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			densityScale = 2.0f;
		}

    	
    	try {
			// The PNGs are read as Java classpath resources next to this class, not from Android
			// res.
			InputStream is = getClass().getResourceAsStream("navigation_cancel.png");
			cancelIcon = new BitmapDrawable(BitmapFactory.decodeStream(is));
			System.out.println("drawable_bg.getIntrinsicHeight() " + cancelIcon.getIntrinsicHeight());
			System.out.println("drawable_bg.getIntrinsicHeight() " + cancelIcon.getIntrinsicWidth());
			is.close();
			InputStream is2 = getClass().getResourceAsStream("navigation_previous.png");
			previousIcon = new BitmapDrawable(BitmapFactory.decodeStream(is2));
			is2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        int widthPixels = metrics.widthPixels;
        
    	// dip is 1% of the screen width in pixels and is used as the outer padding; a
    	// 1280-pixel-wide screen gives 12.
    	int dip = (int)(widthPixels*0.01);
    	webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
        FrameLayout drawerLayout = new FrameLayout(this); 
        // def is 6 dp in pixels, and top is half of what remains after subtracting it from dip;
        // 1280 pixels wide at medium density gives dip 12, def 6 and top 3.
        int def = (int)(6 * densityScale);
        int top = (dip - def) / 2;
        // A gray 2-pixel rectangle outline, used as the border behind the progress bar and WebView
        // box.
        ShapeDrawable shapeD = new ShapeDrawable(new RectShape());
        shapeD.getPaint().setColor(Color.GRAY);
        shapeD.getPaint().setStrokeCap(Paint.Cap.SQUARE);
        shapeD.getPaint().setStyle(Paint.Style.STROKE);
        shapeD.setPadding(dip, top, dip, dip);
        shapeD.getPaint().setStrokeWidth(2);
        
        LinearLayout drawerMainLayout = new LinearLayout(this); 
        drawerMainLayout.setPadding(dip, top, dip, dip);
        drawerMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerMainLayout.setOrientation(LinearLayout.VERTICAL);
        

        LinearLayout drawerL = new LinearLayout(this);
        drawerL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        drawerL.setOrientation(LinearLayout.HORIZONTAL);
        drawerL.setGravity(Gravity.CENTER_VERTICAL);
        
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				def + top));
        progressBar.setPadding(0, 0, 0, top);

        LinearLayout drawerLayout2 = new LinearLayout(this); 
        // The 1-pixel padding keeps the children from covering the border line drawn by shapeD.
        drawerLayout2.setPadding(1, 1, 1, 1);
        drawerLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayout2.setOrientation(LinearLayout.VERTICAL);
        drawerLayout2.addView(progressBar);
        drawerLayout2.addView(webView);
        drawerLayout2.setBackgroundDrawable(shapeD);
        
		ImageButton cancel = new ImageButton(this);
		ImageButton previous = new ImageButton(this);
		ImageButton garroroIcon = new ImageButton(this); 
		TextView garroroText = new TextView(this);
		cancel.setBackgroundDrawable(cancelIcon);
		
		// A mutated copy of previousIcon, so setAlpha dims only the pressed state.
		Drawable pressedIcon = previousIcon.getConstantState().newDrawable().mutate();
		
		pressedIcon.setAlpha(50);
		
		StateListDrawable previousStates = new StateListDrawable();
		previousStates.addState(new int[] { android.R.attr.state_pressed }, pressedIcon);
		// StateListDrawable uses the first matching entry, and WILD_CARD matches any state, so
		// this entry must come after the pressed one.
		previousStates.addState(StateSet.WILD_CARD, previousIcon);
		previous.setBackgroundDrawable(previousStates);
		
		garroroIcon.setLayoutParams(new ViewGroup.LayoutParams((int) (48 * densityScale),  (int) (48 * densityScale)));
		garroroIcon.setBackgroundDrawable(null);
		previous.setLayoutParams(new ViewGroup.LayoutParams( (int) (32 * densityScale),
				 (int) (32 * densityScale)));
		
		// The header shows the host app's own launcher icon and its app_name string, which is
		// looked up by name at runtime.
		int appIconId = getApplication().getApplicationInfo().icon; 
		Resources res = getResources();
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), appIconId);
		
		// The host app must define a string named app_name; otherwise getIdentifier returns 0 and
		// getText throws.
		garroroText.setText(getResources().getText(res.getIdentifier("app_name", "string", getPackageName())).toString());
		garroroText.setTextColor(Color.WHITE);

		garroroIcon.setImageBitmap(iconBitmap);
		
		previous.setOnClickListener(clickListener);
		garroroIcon.setOnClickListener(clickListener);
		garroroText.setOnClickListener(clickListener);
		
		drawerL.addView(previous);
		drawerL.addView(garroroIcon);
		drawerL.addView(garroroText);
		
        drawerMainLayout.addView(drawerL);
        drawerMainLayout.addView(drawerLayout2);
        drawerLayout.addView(drawerMainLayout);
        setContentView(drawerLayout);
        // After setContentView, the content frame's first child is drawerLayout. That child is
        // made transparent over a black content frame.
        ViewGroup main = findViewById(android.R.id.content);
		main.getChildAt(0).setBackgroundColor(Color.parseColor("#00000000"));
		main.setBackgroundColor(Color.parseColor("#ff000000"));
		cancel.setOnClickListener(clickListener);
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // The launching intent must carry extras with "url"; without any extras getExtras returns
        // null and this line throws.
        String url = getIntent().getExtras().getString("url");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.getSettings().setDomStorageEnabled(true);
        // The cap is 8 MB; ProgressChromeClient adds twice the needed space when it is reached.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        // The app cache is kept in the app's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(
				appCachePath);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new BrowserWebViewClient(this));
		String domain;
		try {
			URL urlObject = new URL(url);
			domain = urlObject.getHost();
		} catch (MalformedURLException e) {
			domain = "Undefined URL";
		}
		Log.d("Garroro ChildView", "TrackPageView " + domain );
		events.garroroTrackPageView(domain);
	    Log.d("Garroro ChildView", "LoadURL2:" + url);
		webView.loadUrl(url);
    }
    

    /**
     * On API 5 and later the framework calls onBackPressed itself, so the key falls through to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Platforms before API 5 don't call onBackPressed themselves
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back first steps through the WebView's history and closes the browser only when no history
	 * is left.
	 */
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {

			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
}
