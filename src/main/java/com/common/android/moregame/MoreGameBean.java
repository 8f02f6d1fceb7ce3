package com.common.android.moregame;

import java.util.ArrayList;

/**
 * The more-games catalog as the studio server sends it: the button images and the apps.
 */
public class MoreGameBean {
	public String btn_img;
	public String default_app_icon;
	public String secondary_btn_img;
	public ArrayList<AppsBean> apps = new ArrayList<AppsBean>();

	public static class AppsBean {
		public String name;
		public String url;
		public String url_scheme;
		public String bundle_id;
		public String click_callback;
		public String icon;
		public int id;
	}
}
