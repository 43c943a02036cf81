/*
 * Callback through which a back press, carrying the fragment concerned, or a plain text message is
 * passed up to an implementer.
 */
package com.quaronia.tutulive.callback;

import com.quaronia.tutulive.fragment.BackPressFragment;

public interface BackPressListener {
	public void onBackPress(BackPressFragment backPressFragment);
	
	public void onMessage(String message);
}
