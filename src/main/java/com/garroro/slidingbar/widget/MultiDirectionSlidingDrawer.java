/*
 * Builds a side drawer whose content is a fixed-width WebView that slides in from the left or
 * right edge, with a small image handle that follows the content's inner edge. The constructor
 * creates the handle, a swipe line and a LinearLayout holding the WebView, then calls
 * onFinishInflate, which finds those children by id, configures the WebView and loads its start
 * page. Touches on the handle go through onInterceptTouchEvent and onTouchEvent, which drag it
 * with moveHandle and, on release, hand off to animateTo. animateTo posts frame messages to
 * animationHandler every 16 ms, and doAnimation steps position, velocity and acceleration until
 * openDrawer or closeDrawer settles the state. The opened, tracking and animating flags decide
 * what onLayout, dispatchDraw and the animation code do, so they must be changed only through
 * these methods.
 */
package com.garroro.slidingbar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garroro.slidingbar.Garroro;
import com.garroro.slidingbar.GarroroConfig;
import com.garroro.slidingbar.GarroroEvents;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Ids given to the children built in the constructor, so that onFinishInflate can find the
	 * handle and the content holder with findViewById.
	 */
	public static final int ID_HANDLE = 1;
	public static final int ID_LINEAR_LAYOUT = 2;
	public static final int ID_SCROLL_VIEW = 3;
	public static final int ID_WEB_VIEW = 4;
	public static final int ID_DRAWER = 5;
	public static final int ID_SWIPE_LINE = 6;

	public static final String LOG_TAG = "Sliding";

	ImageView handle;
	WebView webView;
	/**
	 * Distance from the handle's left edge to the touch x at ACTION_DOWN, subtracted on each move
	 * so the handle does not jump under the finger.
	 */
	private int touchOffset;

	private View content;
	private final Rect invalidRect = new Rect();
	/**
	 * Holds the handle's hit rectangle from the previous intercepted touch, so a touch can still
	 * be caught after the handle has moved.
	 */
	private final Rect handleHitRect = new Rect();

	boolean animating;
	private boolean tracking;
	boolean locked;

	private VelocityTracker velocityTracker;

	/**
	 * These thresholds are in pixels, and the velocities are in the units set by velocityUnits;
	 * the maximum velocities and animationAcceleration become negative in left-to-right mode.
	 */
	private final int touchSlop;
	private final int flingThreshold;
	private int maxMinorVelocity;
	private int maxVelocity;
	private int animationAcceleration;
	private final int velocityUnits;
	float velocity;
	private boolean opened;
	private boolean handleClickable;
	boolean swipeEnabled = true;

	float acceleration;
	/**
	 * Handle left position in pixels during an animation, as a float so sub-pixel steps add up
	 * across frames.
	 */
	float position;
	private int handleWidth;
	private int handleHeight;
	/**
	 * Measured handle width, refreshed in onLayout and used by the release and fling tests.
	 */
	private int handleSize;

	private View slidingButton;
	public static String DEFAULT_URL = GarroroConfig.get().getBarUrl();
	public static String APP_ID = "";

	private final int handleId;
	private final int contentId;

	private int lastX;
	private int lastY;
	GarroroEvents events;

	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;
	private OnDrawerScrollListener scrollListener;

	Context context;
	private int mode;

	Drawable closeDrawable;
	Drawable openDrawable;

	private Drawable backgroundDrawable;

	private boolean handleVisible = true;
	private int alignment = Garroro.CENTER;
	List<String> prefixUrls;
	String url;
	boolean leftToRight;
	private static boolean initialized = false;
	public static final String SDK_VERSION_CODE = "7";

	public MultiDirectionSlidingDrawer(Context context, OnChangeHandle listener, int orientation) {
		this(context, null, listener, orientation);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, OnChangeHandle listener, int orientation) {
		this(context, attrs, 0, listener, orientation);
	}

	/**
	 * orientation selects the edge the drawer opens from; attrs and defStyle go only to the
	 * ViewGroup constructor.
	 */
	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle, OnChangeHandle listener,
			int orientation) {
		super(context, attrs, defStyle);

		Log.d("GarroroSliding", "Init GarroroEvents");
		events = new GarroroEvents();
		enabled = false;

		// Garroro.LEFT means left-to-right, with the drawer opening from the left edge. Any other
		// value mirrors it to the right edge.
		leftToRight = orientation == Garroro.LEFT;
		lastX = 0;
		lastY = 0;
		handleClickable = true;
		swipeEnabled = true;
 
		// Density from the dpi bucket: low 0.75, medium 1, high 1.5, xhigh 2, TV 1.33125, and any
		// other dpi keeps 1. It sizes the swipe line and the WebView, e.g. at high dpi a 22 px
		// line (15 * 1.5 = 22.5, truncated) and a 330 px WebView.
		float density = 1;

		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int densityDpi = dm.densityDpi;
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			density = 0.75f;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			density = 1;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			density = 1.5f;
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			density = 2;
		} else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			density = 1.33125f;
		}

		handleWidth = (int) (15 * density);

		handle = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		handle.setLayoutParams(params);
		handle.setId(ID_HANDLE);
		handle.setImageDrawable(closeDrawable);
		// The handle starts fully transparent; showHadler raises the alpha to 255.
		handle.setAlpha(0);

		ImageView swipeLine = new ImageView(context);
		params = new ViewGroup.LayoutParams(handleWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		swipeLine.setLayoutParams(params);
		swipeLine.setId(ID_SWIPE_LINE);

		addView(handle);
		addView(swipeLine);

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			opts.inTargetDensity = dm.densityDpi;
			opts.inScaled = true;

			// Images are read as class resources next to this class, decoded from 160 dpi to the
			// screen's dpi, and in right-to-left mode the button images are mirrored so they point
			// the other way.
			InputStream is = getClass().getResourceAsStream("menu_bg.png");
			backgroundDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opts));
			Log.d("GarroroSliding", "drawable_bg.getIntrinsicHeight() " + backgroundDrawable.getIntrinsicHeight());
			is.close();

			is = getClass().getResourceAsStream("menu_button_close.png");
			if (leftToRight) {
				closeDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opts));
			} else {
				closeDrawable = new BitmapDrawable(getResources(),
						ImageUtils.flipBitmap(BitmapFactory.decodeStream(is, null, opts)));
			}
			Log.d("GarroroSliding", "drawable_bg.drawable_button_close() " + closeDrawable.getIntrinsicHeight());
			is.close();

			is = getClass().getResourceAsStream("menu_button_open.png");
			if (leftToRight) {
				openDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opts));
			} else {
				openDrawable = new BitmapDrawable(getResources(),
						ImageUtils.flipBitmap(BitmapFactory.decodeStream(is, null, opts)));
			}
			Log.d("GarroroSliding", "drawable_bg.drawable_button_open() " + openDrawable.getIntrinsicHeight());
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("GarroroSliding", "mDensity  =  " + densityDpi);

		mode = 0;

		LinearLayout contentHolder = new LinearLayout(context);
		contentHolder.setId(ID_LINEAR_LAYOUT);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentHolder.setLayoutParams(params);
		
		// The WebView width fixes the drawer's open travel: onMeasure, onLayout, moveHandle and
		// doAnimation all use webView.getWidth() as the distance between the closed and open
		// handle positions.
		webView = new WebView(context);
		webView.setId(ID_WEB_VIEW);
		webView.setBackgroundColor(0xFF000000);
		params = new FrameLayout.LayoutParams((int) (220 * density), ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);

		contentHolder.addView(webView);
		
		addView(contentHolder);

		handleId = ID_HANDLE;
		contentId = ID_LINEAR_LAYOUT;

		final int MAXIMUM_TAP_VELOCITY = 100;
		final int MAXIMUM_MINOR_VELOCITY = 150;
		final int MAXIMUM_MAJOR_VELOCITY = 200;
		final int MAXIMUM_ACCELERATION = 2000;
		final int VELOCITY_UNITS = 1000;

		// Unlike the bucket density above, these thresholds use the exact display density.
		final float displayDensity = getResources().getDisplayMetrics().density;
		// Each value is scaled by display density and rounded to nearest. Example at density 2:
		// touchSlop 12, flingThreshold 200, maxMinorVelocity 300, maxVelocity 400, acceleration 4000.
		touchSlop = (int) (6 * displayDensity + 0.5f);
		flingThreshold = (int) (MAXIMUM_TAP_VELOCITY * displayDensity + 0.5f);
		maxMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * displayDensity + 0.5f);
		maxVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * displayDensity + 0.5f);
		animationAcceleration = (int) (MAXIMUM_ACCELERATION * displayDensity + 0.5f);
		velocityUnits = (int) (VELOCITY_UNITS * displayDensity + 0.5f);

		// In left-to-right mode opening moves the handle right, so the signs are flipped to keep
		// "positive acceleration" meaning "toward closed" in both directions.
		if (leftToRight) {
			animationAcceleration = -animationAcceleration;
			maxVelocity = -maxVelocity;
			maxMinorVelocity = -maxMinorVelocity;
		}

		setAlwaysDrawnWithCacheEnabled(false);

		prefixUrls = new ArrayList<String>();

		this.context = context;
		// Called directly because this view is built in code; it needs handle, content, webView
		// and the id fields set above.
		onFinishInflate();
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return super.getLayoutParams();
	}

	/**
	 * Wires the children and starts the WebView; it throws IllegalArgumentException if the handle
	 * or content id finds no child.
	 */
	protected void onFinishInflate() {
		handle = findViewById(handleId);
		handle.setImageDrawable(openDrawable);

		if (handle == null) {
			throw new IllegalArgumentException("The handle attribute is must refer to an" + " existing child.");
		}
		// A click on the handle goes to ClickToggleListener with this drawer as its argument.
		handle.setOnClickListener(new ClickToggleListener(this));

		content = findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException("The content attribute is must refer to an" + " existing child.");
		}

		// Content starts hidden, matching opened being false; openDrawer makes it visible again.
		content.setVisibility(View.GONE);

		// Installs the default open and close listeners; the public setters later replace them
		// rather than adding to them.
		setOnDrawerCloseListener(new CloseIconListener(this));
		setOnDrawerOpenListener(new OpenIconListener(this));
		
		webView.setWebViewClient(new DrawerWebViewClient(this));

		webView.setWebChromeClient(new AppCacheChromeClient(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// When reached from the constructor, url has not yet been assigned, so DEFAULT_URL is
		// used; setUrl affects only later calls.
		String theUrl = url;
		if (theUrl == null) {
			theUrl = DEFAULT_URL;
		}

		if (!initialized) {
			initialized = true;
		}

		// A base ending in "/" gets APP_ID, SDK_VERSION_CODE and a direction query appended, e.g.
		// base + "abc/7?dir=rtl" in right-to-left mode with APP_ID "abc".
		if (theUrl.endsWith("/")) {
			theUrl += APP_ID + "/" + SDK_VERSION_CODE + "?dir=" + (leftToRight ? "ltr" : "rtl");
		}

		Log.d("GarroroSliding", "LoadURL:" + theUrl);
		webView.loadUrl(theUrl);

		Log.d("GarroroSliding", "Calling garroroTrackPageView:" + theUrl);
		// The same final URL is passed to the events object as a page view.
		events.garroroTrackPageView(theUrl);

		webView.setInitialScale(0);

	}

	private boolean enabled;

	/**
	 * Measures the handle with the parent's specs, then measures the content again at exactly the
	 * WebView's measured width and the full height; the drawer itself takes the full spec size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both dimensions must be bounded, since the drawer fills its parent; UNSPECIFIED in
		// either one throws.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = this.handle;
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		measureChild(content, widthMeasureSpec, heightMeasureSpec);

		int width = webView.getMeasuredWidth();

		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	/**
	 * Draws the handle only when handleVisible is set, so a hidden handle is skipped here whatever
	 * its own visibility is.
	 */
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = this.handle;

		if (handleVisible) {
			drawChild(canvas, handle, drawingTime);
		}

		// While dragging or animating, the content is drawn from its drawing cache so its inner
		// edge stays next to the handle: left-to-right places the cache one WebView width left of
		// the handle, right-to-left starts it at the handle's right edge.
		if (tracking || animating) {
			final Bitmap cache = content.getDrawingCache();
			if (cache != null) {
				if (leftToRight) {
					canvas.drawBitmap(cache, handle.getLeft() - webView.getWidth(), 0, null);
				} else {
					canvas.drawBitmap(cache, handle.getRight(), 0, null);
				}
			} else {
				// Without a cache, the canvas is shifted by the same amount and the content is
				// drawn as a child.
				canvas.save();
				if (leftToRight) {
					canvas.translate(handle.getLeft() - webView.getWidth(), 0);
				} else {
					canvas.translate(handle.getLeft() - (getWidth() - webView.getWidth() - handle.getWidth()), 0);
				}
				drawChild(canvas, content, drawingTime);
				canvas.restore();
			}
			// Requests another frame so the content keeps following the handle while it moves.
			invalidate();
		} else if (opened) {
			drawChild(canvas, content, drawingTime);
		}
	}

	/**
	 * Places the handle by the opened flag and the content at its edge. Example right-to-left,
	 * width 1080, WebView 330, handle 45: closed left 1035, open left 705, content from 750 to
	 * 1080.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Skipped during a drag, so a layout pass cannot snap the handle back from where the
		// finger put it.
		if (tracking) {
			return;
		}

		final int width = r - l;
		final int height = b - t;

		final View handle = this.handle;

		final int handleWidth = handle.getMeasuredWidth();
		final int handleHeight = handle.getMeasuredHeight();

		View content = this.content;

		int handleLeft;
		int handleTop;

		// Example: height 1000 and handle height 200 give a top of 400; alignment BOTTOM then makes
		// it 800.
		handleTop = (height - handleHeight) / 2;

		if (leftToRight) {
			handleLeft = opened ? webView.getWidth() : 0;
			content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		} else {
			handleLeft = opened ? width - webView.getWidth() - handleWidth : width - handleWidth;
			content.layout(width - webView.getWidth(), 0, width, height);
		}

		// CENTER keeps the handle centred, TOP puts it at the top, BOTTOM pushes it down by the
		// centring offset
		if (alignment != Garroro.CENTER) {
			if (alignment == Garroro.TOP) {
				handleTop = 0;
			} else if (alignment == Garroro.BOTTOM) {
				handleTop += handleTop;
			}
		}

		handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
		// Records the laid-out handle size for the release and fling tests in onTouchEvent and
		// animateTo.
		this.handleHeight = handle.getHeight();
		this.handleSize = handle.getWidth();
	}

	/**
	 * Claims only touches that land on the handle, now or at its last recorded place, or any touch
	 * while a drag is already in progress; a locked drawer claims none.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (locked) {
			return false;
		}

		final int action = event.getAction();

		float x = event.getX();
		float y = event.getY();

		final Rect frame = handleHitRect;
		// A copy of the previous hit rectangle is kept before the shared one is refreshed, so both
		// places are tested.
		final Rect lastHitRect = new Rect(handleHitRect);

		View handle = this.handle;
		if (handleVisible) {
			handle.getHitRect(frame);
		}

		if (!tracking && (frame.contains((int) x, (int) y) || lastHitRect.contains((int) x, (int) y)) == false) {
			return false;
		}

		// ACTION_DOWN starts a drag: startDrag obtains a fresh VelocityTracker, so the first
		// movement is added only after it.
		if (action == MotionEvent.ACTION_DOWN) {
			tracking = true;

			handle.setPressed(true);
			if (scrollListener != null) {
				scrollListener.onScrollStarted();
			}

			final int handleLeft = handle.getLeft();
			touchOffset = (int) x - handleLeft;
			startDrag(handleLeft);
			velocityTracker.addMovement(event);
		}

		return true;
	}

	/**
	 * While tracking, moves follow the finger and ACTION_UP or ACTION_CANCEL decides between a tap
	 * and a fling; a locked drawer consumes every event without acting.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}

		if (tracking) {
			velocityTracker.addMovement(event);
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				moveHandle((int) event.getX() - touchOffset);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// The x sign picks the fling direction, and the vertical part only adds to its
				// size.
				velocityTracker.computeCurrentVelocity(velocityUnits);

				float yVelocity = velocityTracker.getYVelocity();
				float xVelocity = velocityTracker.getXVelocity();
				boolean negative;

				negative = xVelocity < 0;
				if (yVelocity < 0) {
					yVelocity = -yVelocity;
				}
				// maxMinorVelocity (negated for left-to-right) caps the vertical part, so mostly
				// vertical movement alone cannot make a fling. Example at density 1: x -300 and y
				// 400 give y 150 and a velocity of about -335.
				if ((!leftToRight && yVelocity > maxMinorVelocity) || (leftToRight && -yVelocity < maxMinorVelocity)) {
					yVelocity = maxMinorVelocity;
				}

				float velocity = (float) Math.hypot(xVelocity, yVelocity);
				if (negative) {
					velocity = -velocity;
				}

				final int handleTop = handle.getTop();
				final int handleLeft = handle.getLeft();
				final int handleBottom = handle.getBottom();
				final int handleRight = handle.getRight();

				// Below flingThreshold the release is treated as a tap; c1 to c4 test whether the
				// handle sits within touchSlop of an edge and are only logged.
				if (Math.abs(velocity) < flingThreshold) {
					boolean c1 = false;
					boolean c2 = false;
					boolean c3 = false;
					boolean c4 = false;
					if (leftToRight) {
						c1 = opened && (getBottom() - handleBottom) < touchSlop;
						c2 = !opened && handleTop < handleHeight - touchSlop;
						c3 = opened && (getRight() - handleRight) < touchSlop;
						c4 = !opened && handleLeft > handleSize + touchSlop;
					} else {
						c1 = opened && handleTop < touchSlop;
						c2 = !opened && handleTop > getBottom() - getTop() - handleHeight - touchSlop;
						c3 = opened && handleLeft < touchSlop;
						c4 = !opened && handleLeft > getRight() - getLeft() - handleSize - touchSlop;
					}

					Log.d(LOG_TAG, "ACTION_UP: c1: " + c1 + ", c2: " + c2 + ", c3: " + c3 + ", c4: " + c4);

					// A tap toggles the drawer: an open one slides closed, a closed one slides
					// open. A handle that is not clickable settles by position instead.
					if ((handleClickable)) {
						playSoundEffect(SoundEffectConstants.CLICK);

						if (opened) {
							animateCloseFrom(handleLeft);
						} else {
							animateOpenFrom(handleLeft);
						}
					} else {
						// A non-clickable handle settles through animateTo, which chooses open or
						// closed from position and the small velocity.
						animateTo(handleLeft, velocity, false);
					}
				} else {
					// A fast release flings: animateTo uses the signed velocity to pick the target
					// end.
					animateTo(handleLeft, velocity, false);
				}
				break;
			}
		}
		return tracking || animating || super.onTouchEvent(event);
	}

	/**
	 * The always flag makes animateTo ignore position and velocity and pick the direction from the
	 * opened state.
	 */
	private void animateCloseFrom(int position) {
		startDrag(position);
		animateTo(position, animationAcceleration, true);
	}

	/**
	 * Starts with the opening acceleration as the initial velocity, so the handle is already
	 * moving toward open on the first frame.
	 */
	private void animateOpenFrom(int position) {
		startDrag(position);
		animateTo(position, -animationAcceleration, true);
	}

	/**
	 * Chooses the target end, sets acceleration toward it, drops any starting velocity that points
	 * the other way, then posts the first frame and ends the drag.
	 */
	private void animateTo(int position, float velocity, boolean always) {
		this.position = position;
		this.velocity = velocity;

		// From open: closes when always is set, when the velocity is past maxVelocity toward
		// closed, or when the handle is away from its edge and the velocity is not strongly toward
		// open. Example right-to-left at density 1: position 705, velocity 100 gives c2 and c3
		// true, so it closes.
		if (opened) {
			final int right = getRight();
			final int handleSize = this.handleSize;
			Log.d(LOG_TAG,
					"position: " + position + ", velocity: " + velocity + ", mMaximumMajorVelocity: " + maxVelocity);
			final boolean c1 = leftToRight ? velocity < maxVelocity : velocity > maxVelocity;
			final boolean c2 = leftToRight ? right - (position + handleSize) > handleSize : position > handleSize;
			final boolean c3 = leftToRight ? velocity < -maxVelocity : velocity > -maxVelocity;
			final boolean closing = always || c1 || (c2 && c3);
			Log.d(LOG_TAG, "EXPANDED. c1: " + c1 + ", c2: " + c2 + ", c3: " + c3);
			if (!closing) {
				acceleration = -animationAcceleration;
				if (leftToRight) {
					if (velocity < 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity > 0) {
						this.velocity = 0;
					}
				}
			} else {
				acceleration = animationAcceleration;
				if (leftToRight) {
					if (velocity > 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity < 0) {
						this.velocity = 0;
					}
				}
			}
		} else {
			// From closed: goes back to closed unless always is set, when the velocity is past
			// maxVelocity toward closed, or when the handle is still in its closed half and not
			// moving strongly toward open; otherwise it opens.
			boolean c1 = leftToRight ? velocity < maxVelocity : velocity > maxVelocity;
			boolean c2 = leftToRight ? position < getWidth() / 2 : position > getWidth() / 2;
			boolean c3 = leftToRight ? velocity < -maxVelocity : velocity > -maxVelocity;
			final boolean closing = !always && (c1 || (c2 && c3));

			Log.d(LOG_TAG,
					"COLLAPSED. position: " + position + ", velocity: " + velocity + ", mMaximumMajorVelocity: "
							+ maxVelocity);
			Log.d(LOG_TAG, "COLLAPSED. always: " + always + ", c1: " + c1 + ", c2: " + c2 + ", c3: " + c3);

			if (closing) {
				acceleration = animationAcceleration;

				if (leftToRight) {
					if (velocity > 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity < 0) {
						this.velocity = 0;
					}
				}
			} else {
				acceleration = -animationAcceleration;

				if (leftToRight) {
					if (velocity < 0) {
						this.velocity = 0;
					}
				} else {
					if (velocity > 0) {
						this.velocity = 0;
					}
				}
			}
		}

		// The first frame is due one frame duration from now, and lastFrameTime sets the time step
		// of the first doAnimation call.
		lastFrameTime = SystemClock.uptimeMillis();
		nextFrameTime = lastFrameTime + SLIDING_FRAME_DURATION;

		animating = true;

		// Any pending frame is dropped first, so only one chain of frame messages runs.
		animationHandler.removeMessages(MSG_ANIMATE);
		animationHandler.sendMessageAtTime(animationHandler.obtainMessage(MSG_ANIMATE), nextFrameTime);

		handle.setPressed(false);
		tracking = false;
		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}

		// The tracker is released here, so any later drag must obtain a new one through startDrag.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	static final int MSG_ANIMATE = 1000;
	/**
	 * Frame spacing in milliseconds, about 60 frames per second.
	 */
	private static final int SLIDING_FRAME_DURATION = 16;

	/**
	 * Receives the MSG_ANIMATE messages that pace each frame.
	 */
	final Handler animationHandler = new DrawerMessageHandler(this);

	long lastFrameTime;
	long nextFrameTime;

	/**
	 * Begins a drag or an animated move from position with a fresh VelocityTracker, and moves the
	 * handle there at once.
	 */
	private void startDrag(int position) {
		tracking = true;
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();

		boolean opening = !opened;

		// When closed, animating is set so dispatchDraw draws the content cache during the drag,
		// but no frame message is posted; animateTo posts the first one.
		if (opening) {
			acceleration = animationAcceleration;
			velocity = maxVelocity;
			this.position = position;
			moveHandle((int) this.position);
			animating = true;
			animationHandler.removeMessages(MSG_ANIMATE);
			lastFrameTime = SystemClock.uptimeMillis();
			nextFrameTime = lastFrameTime + SLIDING_FRAME_DURATION;
			animating = true;
		} else {
			// When open, any running animation is stopped so its frames do not fight the finger.
			if (animating) {
				animating = false;
				animationHandler.removeMessages(MSG_ANIMATE);
			}
			moveHandle(position);
		}
	}

	/**
	 * Sentinels far outside any real position that make moveHandle snap to the closed or open end.
	 */
	final static int MOVE_HANDLE_CLOSED = -10002;
	final static int MOVE_HANDLE_OPEN = -10001;

	/**
	 * Moves the handle by offsetting it, either to an end for a sentinel or to position. A
	 * position outside the open-to-closed range leaves the handle where it is instead of clamping,
	 * e.g. left-to-right with a 330 px WebView, 400 moves nothing.
	 */
	final void moveHandle(int position) {
		final View handle = this.handle;
		if (position == MOVE_HANDLE_OPEN) {
			if (leftToRight) {
				handle.offsetLeftAndRight(webView.getWidth() - handle.getLeft());
			} else {
				handle.offsetLeftAndRight(getWidth() - webView.getWidth() - handle.getWidth() - handle.getLeft());
			}
			invalidate();
		} else if (position == MOVE_HANDLE_CLOSED) {
			if (leftToRight) {
				handle.offsetLeftAndRight(-handle.getLeft());
			} else {
				handle.offsetLeftAndRight(getWidth() - handle.getWidth() - handle.getLeft());
			}
			invalidate();
		} else {
			final int deltaX = position - handle.getLeft();

			int change = deltaX;
			if (leftToRight) {
				if (position > webView.getWidth() || position < 0) {
					change = 0;
				}
			} else {
				if (position < getWidth() - webView.getWidth() - handle.getWidth()
						|| position > getWidth() - handle.getWidth()) {
					change = 0;
				}
			}
			handle.offsetLeftAndRight(change);

			final Rect frame = handleHitRect;

			final Rect region = invalidRect;
			region.set(frame);
			region.union(0, 0, getWidth(), getHeight());
			invalidate();
		}
	}

	/**
	 * Gets the content ready to draw from its cache before an animated open or close; it does
	 * nothing while an animation runs, so the cache is not rebuilt mid-move.
	 */
	private void prepareContent() {
		if (animating) {
			return;
		}

		View content = this.content;
		// A pending layout is resolved by hand at the drawer's width minus the handle and the full
		// height, because the normal layout pass may not have run yet.
		if (content.isLayoutRequested()) {
			int childWidth = handle.getWidth();
			content.measure(MeasureSpec.makeMeasureSpec(getRight() - getLeft() - childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getBottom() - getTop(), MeasureSpec.EXACTLY));

			if (leftToRight) {
				content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
			} else {
				content.layout(childWidth, 0, childWidth + content.getMeasuredWidth(),
						content.getMeasuredHeight());
			}
		}

		ViewTreeObserver vto = content.getViewTreeObserver();
		vto.dispatchOnPreDraw();
		content.buildDrawingCache();
		// The content is hidden after its cache is built: while moving it is shown only through
		// that cache in dispatchDraw, and openDrawer makes it visible again.
		content.setVisibility(View.GONE);
	}

	/**
	 * Switches state at once, without animation; the layout request lets onLayout place the handle
	 * for the new state.
	 */
	public void toggle() {
		if (!opened) {
			openDrawer();
		} else {
			closeDrawer();
		}

		invalidate();
		requestLayout();
	}

	/**
	 * Animated counterpart of toggle, chosen by the current opened flag.
	 */
	public void animateToggle() {
		if (!opened) {
			animateOpen();
		} else {
			animateClose();
		}
	}

	public void open() {
		openDrawer();

		invalidate();
		requestLayout();

		// Only the open paths send a window-state accessibility event; close does not.
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	public void close() {
		closeDrawer();
		invalidate();
		requestLayout();
	}

	/**
	 * On an open drawer, animateCloseFrom with always set slides it to the closed end.
	 */
	public void animateClose() {
		// The drawing cache must exist before the slide starts, since dispatchDraw draws the
		// moving content from it.
		prepareContent();
		OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		animateCloseFrom(handle.getLeft());

		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}
	}

	/**
	 * On a closed drawer, animateOpenFrom with always set slides it to the open end.
	 */
	public void animateOpen() {
		prepareContent();
		OnDrawerScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		animateOpenFrom(handle.getLeft());

		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}
	}

	/**
	 * Snaps the handle closed, hides the content and frees its cache on every call; the listener
	 * runs only when the state actually changes from open to closed.
	 */
	final void closeDrawer() {
		Log.d("GarroroSliding", "Calling garroroTrackEvent: Bar_Closed, Clicked");
		events.garroroTrackEvent("Bar_Closed", "clicked");
		moveHandle(MOVE_HANDLE_CLOSED);
		content.setVisibility(View.GONE);
		content.destroyDrawingCache();

		if (!opened) {
			return;
		}

		opened = false;
		if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}

	/**
	 * Snaps the handle open and shows the content on every call; the listener runs only on a real
	 * change from closed to open.
	 */
	final void openDrawer() {
		Log.d("GarroroSliding", "Calling garroroTrackEvent: Bar_Exposed, Clicked");
		events.garroroTrackEvent("Bar_Exposed", "clicked");
		moveHandle(MOVE_HANDLE_OPEN);
		content.setVisibility(View.VISIBLE);

		if (opened) {
			return;
		}

		opened = true;
		if (openListener != null) {
			openListener.onDrawerOpened();
		}
	}

	/**
	 * Replaces the current open listener, including the default one set in onFinishInflate; null
	 * removes it.
	 */
	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		openListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		closeListener = onDrawerCloseListener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
		scrollListener = onDrawerScrollListener;
	}

	public View getHandle() {
		return handle;
	}

	public View getContent() {
		return content;
	}

	public void unlock() {
		locked = false;
	}

	public void lock() {
		locked = true;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isMoving() {
		return tracking || animating;
	}

	/**
	 * Makes an outside view toggle the drawer when clicked; a null view is stored but gets no
	 * listener.
	 */
	public void setButtonHandlerSliding(View oneView) {
		this.slidingButton = oneView;
		if (slidingButton != null) {
			slidingButton.setOnClickListener(new DrawerToggleClickListener(this));
		}
	}

	/**
	 * Null and empty strings are ignored, so the list holds only non-empty entries, duplicates
	 * included.
	 */
	public void addPrefixUrl(String oneUrl) {
		if (oneUrl != null && !oneUrl.equals("")) {
			prefixUrls.add(oneUrl);
		}
	}

	/**
	 * Back first goes back in the WebView history while open, then closes the drawer, and only
	 * when closed finishes the activity.
	 */
	public void onBackPressed(Activity activity) {
		Log.d("GarroroSliding", "onBackPressed canGoBack=" + webView.canGoBack());
		if (isOpened() && webView.canGoBack()) {
			Log.d("GarroroSliding", "isOpened and canGoBack");
			webView.setInitialScale(0);
			webView.goBack();
		} else if (isOpened()) {
			Log.d("GarroroSliding", "isOpened and can't go back");
			close();
		} else {
			Log.d("GarroroSliding", "closed. Finishing it");
			activity.finish();
		}
	}

	String prefix = "-prefix";
	boolean prefixEnabled = false;

	/**
	 * A null prefix keeps the current value.
	 */
	public void setPrefix(String prefix) {
		if (prefix != null) {
			this.prefix = prefix;
		}
	}

	public void enablePrefix(boolean enablePrefix) {
		this.prefixEnabled = enablePrefix;
	}

	public void isSwiping(boolean enableSwipe) {
		swipeEnabled = enableSwipe;
	}

	public void setAlignHandler(int alignHandler) {

		alignment = alignHandler;
	}

	public boolean isShowHandler() {

		return handleVisible;
	}

	public void isHandleClickable(boolean isClickable) {

		handleClickable = isClickable;
	}

	public void setShowHandler(boolean isShowing) {

		handleVisible = isShowing;
	}

	/**
	 * Shows the handle only when handleVisible is set; hideHandler hides it whatever that flag is.
	 */
	public void showHadler() {
		if (handleVisible) {
			handle.setVisibility(ImageView.VISIBLE);
			handle.setAlpha(255);
			handle.invalidate();
		}
	}

	public void hideHandler() {
		handle.setAlpha(0);
		handle.setVisibility(ImageView.INVISIBLE);
		invalidate();
	}

	/**
	 * A null URL is ignored and keeps the current one.
	 */
	public void setUrl(String theUrl) {

		if (theUrl == null) {
			return;
		}
		url = theUrl;
		
	}

	/**
	 * The drawable is mirrored in right-to-left mode, and shown at once only while the drawer is
	 * closed.
	 */
	public void setHandlerDrawableClose(Drawable iconHandle) {

		if (leftToRight) {
			closeDrawable = iconHandle;
		} else {
			closeDrawable = new BitmapDrawable(getResources(),
					ImageUtils.flipBitmap(ImageUtils.drawableToBitmap(iconHandle)));
		}

		if (!isOpened()) {
			handle.setImageDrawable(closeDrawable);
		}
	}

	/**
	 * The drawable is copied through its constant state, or mirrored in right-to-left mode, and
	 * shown at once only while the drawer is open.
	 */
	public void setHandlerDrawableOpen(Drawable iconHandle) {

		if (leftToRight) {
			openDrawable = iconHandle.getConstantState().newDrawable();
		} else {
			openDrawable = new BitmapDrawable(getResources(),
					ImageUtils.flipBitmap(ImageUtils.drawableToBitmap(iconHandle)));
		}

		if (isOpened()) {
			handle.setImageDrawable(openDrawable);
		}
	}

	public int getWidthHandle() {
		return handle.getWidth();
	}

	// Advances the running slide animation by one frame and schedules the next one.
	final void doAnimation() {
		if (animating) {
			long now = SystemClock.uptimeMillis();
			float t = (now - lastFrameTime) / 1000.0f;
			final float position = this.position;
			final float v = this.velocity;
			final float a = this.acceleration;
			// Constant-acceleration step over the real time since the last frame. Example:
			// velocity 0, acceleration 2000, 16 ms gives a move of 0.256 px and a new velocity of
			// 32.
			this.position = position + (v * t) + (0.5f * a * t * t);
			this.velocity = v + (a * t);
			lastFrameTime = now;

			// Ending past either end of the travel stops the animation and settles through
			// closeDrawer or openDrawer; otherwise the handle moves and the next frame is
			// scheduled from the planned time, so lateness does not pile up.
			if (leftToRight) {
				if (this.position < 0) {
					animating = false;
					closeDrawer();
				} else if (this.position >= webView.getWidth() - 1) {
					animating = false;
					openDrawer();
				} else {
					moveHandle((int) this.position);
					nextFrameTime += SLIDING_FRAME_DURATION;
					animationHandler.sendMessageAtTime(animationHandler.obtainMessage(MSG_ANIMATE), nextFrameTime);
				}
			} else {
				// Right-to-left ends are mirrored: closed at the right edge minus the handle, open
				// one WebView width further left.
				if (this.position >= getWidth() - handle.getWidth() - 1) {
					animating = false;
					closeDrawer();
				} else if (this.position < getWidth() - webView.getWidth() - handle.getWidth()) {
					animating = false;
					openDrawer();
				} else {
					moveHandle((int) this.position);
					nextFrameTime += SLIDING_FRAME_DURATION;
					animationHandler.sendMessageAtTime(animationHandler.obtainMessage(MSG_ANIMATE), nextFrameTime);
				}
			}
		}
	}

	public interface OnChangeHandle {

	    void onChangeHandle(int i);
	}

	/**
	 * Called by closeDrawer only when the drawer changes from open to closed.
	 */
	public interface OnDrawerCloseListener {

	  void onDrawerClosed();
	}

	/**
	 * Called by openDrawer only when the drawer changes from closed to open.
	 */
	public interface OnDrawerOpenListener {

	  void onDrawerOpened();
	}

	/**
	 * onScrollStarted runs on a handle touch-down and at the start of animateOpen and
	 * animateClose; onScrollEnded runs when animateTo ends a drag and at the end of those two
	 * methods.
	 */
	public interface OnDrawerScrollListener {

	  void onScrollEnded();
	  
	  void onScrollStarted();
	}
}
