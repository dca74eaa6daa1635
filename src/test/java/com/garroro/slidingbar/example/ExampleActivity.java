package com.garroro.slidingbar.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garroro.slidingbar.Garroro;
import com.garroro.slidingbar.widget.MultiDirectionSlidingDrawer;

/**
 * An app's part: attaches the bar to its own view, hands it a button and the back key.
 */
public class ExampleActivity extends Activity {

	public static final String APP_ID = "example-app";

	public MultiDirectionSlidingDrawer drawer;
	public Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		button = new Button(this);
		button.setText("Bar");
		// The bar is attached to this same root, next to the button.
		root.addView(button);
		setContentView(root);

		Garroro garroro = new Garroro(this, APP_ID);
		drawer = garroro.initDrawer(root);
		// The button then opens and closes the bar at once, with no animation.
		garroro.setButton(button);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the drawer. It steps back in the bar's history, closes the bar, or finishes
		// this activity.
		drawer.onBackPressed(this);
	}
}
