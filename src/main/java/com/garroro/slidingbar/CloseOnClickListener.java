/*
 * One shared click listener that finishes the browser activity; the activity attaches it to its
 * back, icon, title and cancel views.
 */
package com.garroro.slidingbar;

import android.view.View;

final class CloseOnClickListener implements View.OnClickListener {
    
	private GarroroBrowserActivity activity;
	
	CloseOnClickListener (GarroroBrowserActivity  activity ) {
		super();
		this.activity = activity;
	}
	
	@Override
    public final void onClick(final View v)
    {
		activity.finish();
    }
    
}
