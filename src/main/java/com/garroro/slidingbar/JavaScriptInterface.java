/*
 * Has no members; its constructor accepts a Context and ignores it.
 */
package com.garroro.slidingbar;

import android.content.Context;

public class JavaScriptInterface {

	public JavaScriptInterface(Context c) {
	}
	
}
