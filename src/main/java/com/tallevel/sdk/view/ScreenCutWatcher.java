package com.tallevel.sdk.view;

import android.os.Bundle;

/**
 * Keeps a view's state across a screen change: the old view saves it, the new view restores it.
 */
public interface ScreenCutWatcher {
	/**
	 * Restore the state into the new View
	 * @param inState Saved state data
	 */
    void screenCutIn(Bundle inState);

	/**
	 * Save the state of the old View
	 * @param outState Saved state data
	 */
	void screenCutOut(Bundle outState);
}
