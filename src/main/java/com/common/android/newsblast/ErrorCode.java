package com.common.android.newsblast;

/**
 * Why no news was shown: the fetch failed, or the server has no news for this app.
 */
public enum ErrorCode {
	NETWORK_ERROR,
	NO_NEWS
}
