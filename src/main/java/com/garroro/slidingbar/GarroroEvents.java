package com.garroro.slidingbar;

import android.util.Log;

import java.net.URLEncoder;

public class GarroroEvents {
	/**
	 * Shared static state; it stays null until the two-argument constructor gets a usable value.
	 */
	private static String appId = null;
	private static String gaId = null;

	// Reuses the IDs stored by an earlier instance
	public GarroroEvents () {
		Log.d("GarroroEvents","Empty Constructor: gaID="+gaId+" appID="+appId);
	}
	
	// Stores the given IDs for all later instances
	public GarroroEvents (String gAnalyticsID, String app) {
		Log.d("GarroroEvents","Constructor: gaID="+gAnalyticsID+" appID="+app);
		if(
				gAnalyticsID != null 
				&& !gAnalyticsID.equals("") 
				&& !gAnalyticsID.equalsIgnoreCase("null") ) {
			gaId = gAnalyticsID;
		}
		if(
				app != null 
				&& !app.equals("") 
				&& !app.equalsIgnoreCase("null") ) {
			appId = app;
		}
		Log.d("GarroroEvents","Constructor End: gaID="+gaId+" appID="+appId);
	}
	
	public void garroroTrackEvent(String action, String label) {

		
	//####Send Events to Google Analytics
	        // Construct the tracking url.
	        Log.d("GarroroEvents","garroroTrackEvent calld with " + action + "," + label);
	        String userAgent = new String();
	        // Each value is escaped, so a label containing "*", ")" or "&" keeps the event fields.
	        String url = "http://admin.analytics.example/ga/track/?utmac=YOUR_GA_ACCOUNT_ID&utme=5(" + field(appId) + "*" + field(action) + "*" + field(label) + ")";
	        
	        GarroroAnalyticsTransport transport = new GarroroAnalyticsTransport( url );
			// The userAgent parameter is passed but never read by the transport.
			transport.execute(new String[] { userAgent });
	}
	
	// The event format's own escapes for its separators, then URL encoding for the query
	@SuppressWarnings("deprecation")
	private static String field(String value) {
		return URLEncoder.encode(String.valueOf(value).replace("'", "'0").replace(")", "'1").replace("*", "'2").replace("!", "'3"));
	}

	public void garroroTrackPageView(String appData) {
		Log.d("GarroroEvents","garroroTrackPageView with " + appData);
		garroroTrackEvent("NewPageLoad", appData);
	}
}
