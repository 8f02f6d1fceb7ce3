/*
 * Callbacks for the more-games view appearing, disappearing and icons downloading.
 */
package com.common.android.moregame;

public interface MoreGameListener {
	void onMoreGameDidAppeared();

	void onMoreGameDidDisappeared();

	void onMoreGameIconDowloaded();
}
