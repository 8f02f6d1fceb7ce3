/*
 * Callbacks for news-blast events: a message, closing with or without a redirect, or an error.
 */
package com.common.android.newsblast;

public interface NewsBlastListener {
	void onMessage(NewsBean news);

	void onRedirectAndClose();

	void onClose();

	void onError(ErrorCode error);
}
