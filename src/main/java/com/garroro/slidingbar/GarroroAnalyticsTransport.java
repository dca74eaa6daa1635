/*
 * Performs one HTTP GET in the background for GarroroEvents. doInBackground reads the whole
 * response body into a string, but onPostExecute does nothing with it. Any failure is printed and
 * leaves the result as "fail".
 */
package com.garroro.slidingbar;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GarroroAnalyticsTransport extends AsyncTask {

	/**
	 * Returned unchanged when the request or the read throws.
	 */
	private String result = "fail";
	private String url;

	public GarroroAnalyticsTransport(String url) {
		this.url = url;
	}
	
	private String fetchResponse() {

		BufferedReader reader = null;
		
		// Send data
		try {

			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			HttpGet httpget = new HttpGet(url);
			// Execute the request
			HttpResponse response = httpclient.execute(httpget);
			// Get the response entity
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer buf = new StringBuffer("");
			String line = null;
			String nlChar = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				// Every line gets the platform separator appended, so on Android a body of "ok"
				// becomes "ok" followed by a newline.
				buf.append(line + nlChar);
			}
			reader.close();
			result = buf.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On success the reader is already closed, and closing a BufferedReader twice has no
			// effect, so this matters only after an exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchResponse();
	}

	@Override
	protected void onPostExecute(Object result) {
	}

}
