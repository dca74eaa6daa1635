/*
 * Runs on the activity's handler and toggles the progress bar as ProgressChromeClient requests:
 * message 1 makes it visible and message 0 makes it invisible. Other codes are ignored.
 */
package com.garroro.slidingbar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler {

	private GarroroBrowserActivity activity;
	
	ProgressHandler (GarroroBrowserActivity  activity ) {
		super();
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
            // hide the progress bar
            case 0:
                // Guards against a message arriving before onCreate has created the bar.
                if(activity.progressBar != null)
                {
                    activity.progressBar.setVisibility(View.INVISIBLE);
                }
                break;

            // show the progress bar
            case 1:
                if(activity.progressBar != null)
                {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
