/*
 * Robolectric tests call the bar's web view client and the in-app browser directly. A link
 * followed from the bar either stays in the bar, opens an outside browsable ACTION_VIEW intent, or
 * starts GarroroBrowserActivity with the link in its "url" extra. Before each test the analytics
 * receiver is started, which clears earlier events, and a new example activity is built. The bar's
 * web view and client are then taken from that activity. Further tests cover the browser's header,
 * back key, progress bar timing and the network check.
 */
package com.garroro.slidingbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garroro.slidingbar.example.ExampleActivity;
import com.garroro.slidingbar.widget.MultiDirectionSlidingDrawer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LinksAndBrowserTest {

	/**
	 * Set again by startExample before every test.
	 */
	private ExampleActivity activity;
	private WebView bar;
	private WebViewClient barClient;

	@Before
	public void startExample() throws Exception {
		AnalyticsReceiver.start();
		activity = Robolectric.setupActivity(ExampleActivity.class);
		bar = (WebView) activity.drawer.findViewById(MultiDirectionSlidingDrawer.ID_WEB_VIEW);
		barClient = shadowOf(bar).getWebViewClient();
	}

	/**
	 * Asserts the client takes over the link and returns the next intent the activity started, or
	 * null when it started none.
	 */
	private Intent follow(String link) {
		assertTrue(barClient.shouldOverrideUrlLoading(bar, link));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * An outside link is a browsable ACTION_VIEW intent whose data is the parsed URL.
	 */
	private static void assertOutside(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(url), intent.getData());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	/**
	 * An in-app link targets the browser activity by class name and passes the URL as the "url"
	 * extra.
	 */
	private static void assertInApp(String url, Intent intent) {
		assertEquals(GarroroBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	private GarroroBrowserActivity openInBrowser(String link) {
		// The browser is built from the intent the bar produced, so it gets the same extra; setup
		// takes it through create, start and resume.
		return Robolectric.buildActivity(GarroroBrowserActivity.class, follow(link)).setup().get();
	}

	@Test
	public void barLinksRouteByKind() throws Exception {
		// Both the bar's current URL and the default URL are not taken over, so they load in the
		// bar and no activity starts.
		activity.drawer.setUrl("http://bar.garroro.example/own");
		assertFalse(barClient.shouldOverrideUrlLoading(bar, "http://bar.garroro.example/own"));
		assertFalse(barClient.shouldOverrideUrlLoading(bar, MultiDirectionSlidingDrawer.DEFAULT_URL));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The "tbtwin:" scheme is dropped and the rest opens outside; the full target URL is also
		// reported as a NewPageLoad event.
		assertOutside("http://shop.example/item", follow("tbtwin:http://shop.example/item"));
		assertTrue(AnalyticsReceiver.received("example-app*NewPageLoad*http://shop.example/item)"));

		// After null and empty entries, an unlisted link still opens in the in-app browser.
		activity.drawer.addPrefixUrl(null);
		activity.drawer.addPrefixUrl("");
		assertInApp("http://news.example/story", follow("http://news.example/story"));
		// A link whose host was added with addPrefixUrl now goes outside instead.
		activity.drawer.addPrefixUrl("market.example");
		assertOutside("http://market.example/app", follow("http://market.example/app"));

		// With the prefix on but never set, "-prefix" is appended to in-app links; after
		// setPrefix, "?from=bar" is appended instead.
		activity.drawer.enablePrefix(true);
		assertInApp("http://news.example/story-prefix", follow("http://news.example/story"));
		activity.drawer.setPrefix("?from=bar");
		assertInApp("http://news.example/story?from=bar", follow("http://news.example/story"));
	}

	@Test
	public void browserShowsTheHeaderLoadsTheLinkAndClosesFromTheHeader() throws Exception {
		// Three rounds, so each of the header's first three children is clicked once; each click
		// must finish the browser.
		for (int i = 0; i < 3; i++) {
			GarroroBrowserActivity browser = openInBrowser("http://news.example/story");
			assertEquals("http://news.example/story", shadowOf(browser.webView).getLastLoadedUrl());
			// Unlike the bar's event, this query ends right after the host.
			assertTrue(AnalyticsReceiver.received("example-app*NewPageLoad*news.example)"));

			ViewGroup content = (ViewGroup) browser.findViewById(android.R.id.content);
			// The header row sits three levels under the content view: first child of first child
			// of first child.
			ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
			// Its children are expected to be a button with a state-list background, an image
			// button holding a bitmap, and the "Garroro" title.
			assertTrue(header.getChildAt(0).getBackground() instanceof StateListDrawable);
			assertNotNull(((BitmapDrawable) ((ImageButton) header.getChildAt(1)).getDrawable()).getBitmap());
			assertEquals("Garroro", ((TextView) header.getChildAt(2)).getText().toString());

			header.getChildAt(i).performClick();
			assertTrue(browser.isFinishing());
		}
	}

	@Test
	public void browserBackStepsThroughHistoryThenCloses() {
		GarroroBrowserActivity browser = openInBrowser("http://news.example/story");
		WebView webView = browser.webView;
		// The browser's client takes over a followed link yet loads it in the same web view.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example/next"));
		assertEquals("http://news.example/next", shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).pushEntryToHistory("http://news.example/story");
		shadowOf(webView).pushEntryToHistory("http://news.example/next");
		// With two history entries, the first back press calls goBack once and keeps the browser;
		// the second finishes it.
		browser.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void progressShowsWhileRisingAndHidesASecondAfterTheEnd() {
		GarroroBrowserActivity browser = openInBrowser("http://news.example/story");
		WebChromeClient chrome = shadowOf(browser.webView).getWebChromeClient();

		// The 20 arriving after 40 leaves progress at 40, and the bar shows while loading.
		chrome.onProgressChanged(browser.webView, 40);
		chrome.onProgressChanged(browser.webView, 20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		assertEquals(40, browser.progressBar.getProgress());

		// After 100 the bar is still visible at 900 ms and invisible by 1100 ms, so hiding is
		// delayed about a second.
		chrome.onProgressChanged(browser.webView, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, browser.progressBar.getVisibility());

		// A new load at 10 shows the bar again and sets progress to 10, below the earlier 100.
		chrome.onProgressChanged(browser.webView, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		assertEquals(10, browser.progressBar.getProgress());
	}

	@Test
	public void isInternetFollowsTheActiveNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's default active network counts as connected; a disconnected active network
		// or none at all gives false.
		assertTrue(Garroro.isInternet(app));
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Garroro.isInternet(app));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Garroro.isInternet(app));
	}
}
