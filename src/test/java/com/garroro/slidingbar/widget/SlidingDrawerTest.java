/*
 * Robolectric tests drive the example activity's drawer by handle taps, the app button, synthetic
 * drags, public calls, locking and back presses. They check its open and moving state, content
 * visibility, handle drawables and analytics events. Animations run on the main looper, so settle
 * advances it a second before end states are read. The last test builds a second, right-side
 * drawer to check the rtl URL, handle placement and mirroring.
 */
package com.garroro.slidingbar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garroro.slidingbar.AnalyticsReceiver;
import com.garroro.slidingbar.Garroro;
import com.garroro.slidingbar.GarroroConfig;
import com.garroro.slidingbar.example.ExampleActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingDrawerTest {

	/**
	 * Set again by startExample before every test.
	 */
	private ExampleActivity activity;
	private MultiDirectionSlidingDrawer drawer;

	@Before
	public void startExample() throws Exception {
		AnalyticsReceiver.start();
		activity = Robolectric.setupActivity(ExampleActivity.class);
		drawer = activity.drawer;
	}

	/**
	 * One second of looper time lets the open and close animations here finish, after which
	 * isMoving reads false.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(int action, int x, long time) {
		// Events go through dispatchTouchEvent at 10 pixels below the handle's top so they land on
		// the handle; only x and event time vary.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, drawer.handle.getTop() + 10, 0);
		drawer.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses the handle and releases it dx pixels further after the given milliseconds. */
	private void drag(int dx, long millis) {
		// Starts at the handle's horizontal centre and reaches half the distance at half the time;
		// drag(-200, 20) moves 200 pixels left in 20 ms, a fast fling, while drag(0, 50) presses
		// and releases in place.
		int x = drawer.handle.getLeft() + drawer.handle.getWidth() / 2;
		touch(MotionEvent.ACTION_DOWN, x, 0);
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, millis / 2);
		touch(MotionEvent.ACTION_UP, x + dx, millis);
	}

	@Test
	public void handleTapSlidesTheBarOpenAndClosed() throws Exception {
		// A tap starts an animation instead of opening at once, so the drawer is moving before
		// settle.
		drawer.handle.performClick();
		assertTrue(drawer.isMoving());
		settle();
		assertTrue(drawer.isOpened());
		assertFalse(drawer.isMoving());
		assertEquals(View.VISIBLE, drawer.getContent().getVisibility());
		assertSame(drawer.openDrawable, drawer.handle.getDrawable());
		// Handle taps are reported with the value "clicked".
		assertTrue(AnalyticsReceiver.received("example-app*Bar_Exposed*clicked"));

		drawer.handle.performClick();
		settle();
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, drawer.getContent().getVisibility());
		assertSame(drawer.closeDrawable, drawer.handle.getDrawable());
		assertTrue(AnalyticsReceiver.received("example-app*Bar_Closed*clicked"));
	}

	@Test
	public void appButtonOpensAndClosesAtOnce() {
		activity.button.performClick();
		assertTrue(drawer.isOpened());
		activity.button.performClick();
		assertFalse(drawer.isOpened());
	}

	@Test
	public void dragAndFlingMoveTheBarBySpeedAndDirection() {
		// A release without movement acts like a tap and opens the closed drawer.
		drag(0, 50);
		settle();
		assertTrue(drawer.isOpened());

		// A fast leftward fling closes the drawer, and a second one leaves it closed; a fast
		// rightward fling opens it.
		drag(-200, 20);
		settle();
		assertFalse(drawer.isOpened());
		drag(-200, 20);
		settle();
		assertFalse(drawer.isOpened());
		drag(200, 20);
		settle();
		assertTrue(drawer.isOpened());

		drawer.close();
		// With handle clicks off, the in-place press and release no longer opens the drawer or
		// starts any motion.
		drawer.isHandleClickable(false);
		drag(0, 50);
		settle();
		assertFalse(drawer.isOpened());
		assertFalse(drawer.isMoving());
	}

	@Test
	public void publicCallsOpenCloseAndAnimate() {
		// open, close and toggle change state at once, while animateOpen and animateClose move the
		// drawer and need settle.
		drawer.open();
		assertTrue(drawer.isOpened());
		drawer.close();
		assertFalse(drawer.isOpened());
		drawer.toggle();
		assertTrue(drawer.isOpened());
		drawer.toggle();
		assertFalse(drawer.isOpened());

		drawer.animateOpen();
		assertTrue(drawer.isMoving());
		settle();
		assertTrue(drawer.isOpened());
		drawer.animateClose();
		settle();
		assertFalse(drawer.isOpened());
		assertFalse(drawer.isMoving());
	}

	@Test
	public void lockedBarIgnoresTapsAndTouches() {
		// While locked, neither a tap nor a fling opens it; after unlock a tap works again.
		drawer.lock();
		drawer.handle.performClick();
		drag(200, 20);
		settle();
		assertFalse(drawer.isOpened());

		drawer.unlock();
		drawer.handle.performClick();
		settle();
		assertTrue(drawer.isOpened());
	}

	@Test
	public void swipeOffMakesTheHandleToggleAtOnce() {
		// With swiping off, a tap opens at once with no animation.
		drawer.isSwiping(false);
		drawer.handle.performClick();
		assertTrue(drawer.isOpened());
		assertFalse(drawer.isMoving());
	}

	@Test
	public void backGoesBackInTheBarThenClosesItThenFinishes() {
		// Back order: an open drawer without history closes, keeping the activity; with two
		// history entries it calls goBack once and stays open; a closed drawer lets the activity
		// finish.
		drawer.open();
		activity.onBackPressed();
		assertFalse(drawer.isOpened());
		assertFalse(activity.isFinishing());

		drawer.open();
		shadowOf(drawer.webView).pushEntryToHistory("http://bar.garroro.example/a");
		shadowOf(drawer.webView).pushEntryToHistory("http://bar.garroro.example/b");
		activity.onBackPressed();
		assertEquals(1, shadowOf(drawer.webView).getGoBackInvocations());
		assertTrue(drawer.isOpened());

		drawer.close();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Red on the left and blue on the right, so the left pixel tells whether a drawable was
	 * mirrored.
	 */
	private static Bitmap leftRedRightBlue() {
		Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, 0xFFFF0000);
		bitmap.setPixel(1, 0, 0xFF0000FF);
		return bitmap;
	}

	private static int leftPixel(Object drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	@Test
	public void handleOptions() {
		BitmapDrawable close = new BitmapDrawable(activity.getResources(), leftRedRightBlue());
		drawer.setHandlerDrawableClose(close);
		assertSame(close, drawer.handle.getDrawable());
		drawer.setHandlerDrawableOpen(close);
		assertSame(close, drawer.handle.getDrawable());
		// On the left-side drawer the open handle keeps red at the left, so it is not mirrored.
		drawer.open();
		assertEquals(0xFFFF0000, leftPixel(drawer.handle.getDrawable()));

		// showHadler leaves the image alpha at 0 while showing is off and sets 255 once it is on;
		// hideHandler makes the handle invisible.
		drawer.setShowHandler(false);
		drawer.showHadler();
		assertEquals(0, drawer.handle.getImageAlpha());
		drawer.setShowHandler(true);
		drawer.showHadler();
		assertEquals(255, drawer.handle.getImageAlpha());
		drawer.hideHandler();
		assertEquals(View.INVISIBLE, drawer.handle.getVisibility());

		// A finished page load in the bar keeps the handle image fully opaque.
		shadowOf(drawer.webView).getWebViewClient().onPageFinished(drawer.webView, "http://bar.garroro.example/");
		assertEquals(255, drawer.handle.getImageAlpha());

		// The handle starts below the top; align value 1 followed by a relayout puts it at top 0.
		assertTrue(drawer.handle.getTop() > 0);
		drawer.setAlignHandler(1);
		drawer.requestLayout();
		settle();
		assertEquals(0, drawer.handle.getTop());
	}

	@Test
	public void rightToLeftBarMirrorsAndSlidesFromTheRight() {
		FrameLayout root = (FrameLayout) activity.button.getParent();
		// A second drawer on the same root with RIGHT loads the rtl URL and puts its handle
		// against its right edge.
		MultiDirectionSlidingDrawer right = new Garroro(activity, ExampleActivity.APP_ID).initDrawer(root, Garroro.RIGHT);
		settle();
		assertEquals(GarroroConfig.get().getBarUrl() + ExampleActivity.APP_ID + "/7?dir=rtl",
				shadowOf(right.webView).getLastLoadedUrl());
		assertEquals(right.getWidth(), right.handle.getRight());

		// The left pixel of the shown handle is blue, so the right-side drawer shows its close
		// drawable mirrored.
		right.setHandlerDrawableClose(new BitmapDrawable(activity.getResources(), leftRedRightBlue()));
		assertEquals(0xFF0000FF, leftPixel(right.handle.getDrawable()));

		right.handle.performClick();
		settle();
		assertTrue(right.isOpened());
		right.handle.performClick();
		settle();
		assertFalse(right.isOpened());
	}
}
