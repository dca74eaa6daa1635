/*
 * Entry point for a host app. The constructors store the app ID, and optionally a default URL, in
 * static fields of MultiDirectionSlidingDrawer; they also seed GarroroEvents with the tracking IDs
 * and send an AppStarted event. initDrawer then builds a drawer, adds it to the given ViewGroup
 * filling the parent, and keeps it so setButton can attach a handle button. isInternet is a
 * standalone check of the active network.
 */
package com.garroro.slidingbar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garroro.slidingbar.widget.MultiDirectionSlidingDrawer;
import com.garroro.slidingbar.widget.MultiDirectionSlidingDrawer.OnChangeHandle;

public class Garroro implements OnChangeHandle {

	public static final int CENTER = 0;
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private Context context;
	private MultiDirectionSlidingDrawer drawer;

	private float densityScale = 1;

	public Garroro(Context context, String appID, String defaultUrl) {
		this.context = context;
		
		// Null, empty and the literal text "null" in any case all count as absent, which leaves
		// the static default unchanged.
		if(defaultUrl != null && !defaultUrl.equals("") &&	!defaultUrl.equalsIgnoreCase("null")) {
			MultiDirectionSlidingDrawer.DEFAULT_URL = defaultUrl;
		}
		if(appID != null && !appID.equals("") && !appID.equalsIgnoreCase("null")) {
			// Static field, so the last Garroro constructed decides the app ID for every drawer.
			MultiDirectionSlidingDrawer.APP_ID = appID;
		}
		
		Log.d("Garroro","Initializing GarroroEvents");
		// Constructing this stores the IDs statically, so later no-argument GarroroEvents
		// instances reuse them.
		GarroroEvents tracker = new GarroroEvents("YOUR_GA_TRACKING_ID", appID);
	    Log.d("Garroro","Sending Event AppStarted");
		tracker.garroroTrackEvent("AppStarted", "-");
	}
	
	
	/**
	 * Same as the three-argument constructor, except that MultiDirectionSlidingDrawer.DEFAULT_URL
	 * is left as it is.
	 */
	public Garroro(Context context, String appID) {
		this.context = context;
		
		if(appID != null && !appID.equals("") && !appID.equalsIgnoreCase("null")) {
			MultiDirectionSlidingDrawer.APP_ID = appID;
		}
		
		Log.d("Garroro","Initializing GarroroEvents");
		GarroroEvents tracker = new GarroroEvents("YOUR_GA_TRACKING_ID", appID);
	    Log.d("Garroro","Sending Event AppStarted");
	    tracker.garroroTrackEvent("AppStarted", "-");
	}
	

	public MultiDirectionSlidingDrawer initDrawer(View view) {
		return initDrawer(view, Garroro.LEFT);
	}

	/**
	 * Orientation is LEFT or RIGHT, the edge that the drawer opens from. Calling this again
	 * replaces the drawer that setButton uses but leaves the old one in its parent.
	 */
	public MultiDirectionSlidingDrawer initDrawer(View view, int orientation) {

		// Passes this Garroro as the drawer's OnChangeHandle, whose callback below is empty.
		drawer = new MultiDirectionSlidingDrawer(context, this, orientation);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// densityScale is only logged here. Densities not listed, such as DENSITY_XXHIGH, keep the
		// previous value, which is 1 on the first call.
		int densityDpi = metrics.densityDpi;
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			densityScale = 0.75f;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			densityScale = 1.0f;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			densityScale = 1.5f;
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			densityScale = 2.0f;
		} else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			densityScale = 1.5f;
		}

		// h and w are used only in the log line below.
		int h = drawer.getWidthHandle();
		int w = metrics.widthPixels;

		Log.d("Garroro", "density=" + densityDpi + " koef=" + densityScale
				+ " width=" + w + " widthHandle=" + h);

		drawer.setId(MultiDirectionSlidingDrawer.ID_DRAWER);
		drawer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The passed view must be a ViewGroup, or this cast throws ClassCastException.
		ViewGroup main = (ViewGroup) view;
		main.addView(drawer);

		return drawer;
	}
	
	/**
	 * Empty implementation of OnChangeHandle, so drawer handle changes are ignored.
	 */
	@Override
	public void onChangeHandle(int drawerLocation) {
	}


	/**
	 * initDrawer must have run first; otherwise drawer is null and this throws
	 * NullPointerException.
	 */
	public void setButton(View button) {
		drawer.setButtonHandlerSliding(button);
	}

	public static boolean isInternet(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnectedOrConnecting())
				return true;
		}
		return false;
	}
}
