package com.common.android.moregame;

import java.util.HashMap;

/**
 * The local paths of the downloaded catalog images; app icons are keyed by the app's position.
 */
public class MoreGamesReultBean {
	public String buttonImagePath;
	public String defaultAppIconPath;
	public String smallButtonImagePath;
	public HashMap<Integer, String> IconsPath = new HashMap<Integer, String>();
}
