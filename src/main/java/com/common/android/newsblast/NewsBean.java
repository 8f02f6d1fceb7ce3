package com.common.android.newsblast;

/**
 * One news item from the studio server.
 */
public class NewsBean {
	public int id;
	public String title;
	public String message;
	public String url;
}
