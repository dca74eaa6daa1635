/*
 * Robolectric tests start the example activity and check three things: that the bar shares the
 * app's root view, which URL the bar's web view loads, and which analytics queries reach the local
 * receiver. The receiver is started before each test.
 */
package com.garroro.slidingbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.garroro.slidingbar.example.ExampleActivity;
import com.garroro.slidingbar.widget.MultiDirectionSlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarroroStartTest {

	@Before
	public void startReceiver() throws Exception {
		// start clears queries already received, so events from an earlier test cannot satisfy
		// this test's checks.
		AnalyticsReceiver.start();
	}

	@Test
	public void exampleAttachesTheBarAndSendsItsEvents() throws Exception {
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);

		ViewGroup root = (ViewGroup) activity.button.getParent();
		assertSame(root, activity.drawer.getParent());
		// The expected URL is the configured base, the app id, "/7" and the ltr direction flag;
		// the same full string must appear in the NewPageLoad event.
		String barUrl = GarroroConfig.get().getBarUrl() + ExampleActivity.APP_ID + "/7?dir=ltr";
		assertEquals(barUrl, shadowOf((WebView) activity.drawer.findViewById(MultiDirectionSlidingDrawer.ID_WEB_VIEW)).getLastLoadedUrl());
		assertTrue(AnalyticsReceiver.received("utme=5(example-app*AppStarted*-)"));
		assertTrue(AnalyticsReceiver.received("utme=5(example-app*NewPageLoad*" + barUrl + ")"));
	}

	@Test
	public void emptyOrNullIdsKeepThePreviousAppIdAndUrl() throws Exception {
		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
		String barUrl = MultiDirectionSlidingDrawer.DEFAULT_URL;
		// received removes the query it matches, so this consumes the setup's AppStarted event and
		// the final check can only match one sent by the constructors below.
		assertTrue(AnalyticsReceiver.received("utme=5(example-app*AppStarted*-)"));

		// Empty and "null"/"NULL" ids must leave the static app id and default URL as they were,
		// while still reporting AppStarted under the example id.
		new Garroro(activity, "", "null");
		new Garroro(activity, "NULL");

		assertEquals(ExampleActivity.APP_ID, MultiDirectionSlidingDrawer.APP_ID);
		assertEquals(barUrl, MultiDirectionSlidingDrawer.DEFAULT_URL);
		assertTrue(AnalyticsReceiver.received("utme=5(example-app*AppStarted*-)"));
	}
}
