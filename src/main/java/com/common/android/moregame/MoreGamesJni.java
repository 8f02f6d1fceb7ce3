/*
 * Acts as a single shared more-games instance that forwards its own appear, disappear and
 * icon-download callbacks to native code. setup must be called before getInstance, and it builds
 * the instance only once. Every native call catches UnsatisfiedLinkError, so the Java side keeps
 * running when the native library is not loaded.
 */
package com.common.android.moregame;

import android.content.Context;
import android.util.Log;

public class MoreGamesJni extends MoreGames implements MoreGameListener {
	public static final String EVENT_MOREGAME = "more_game_served";
	private static final String TAG = "MoreGamesJni";

	private MoreGamesJni(Context context) {
		super(context);
		// Registering itself as listener routes the base class callbacks into the native bridge
		// methods below.
		setListener(this);
		try{
			nativeInit();
		}catch (UnsatisfiedLinkError e) {
		}
	}

	private MoreGamesJni(Context context, int platform) {
		super(context, platform);
		setListener(this);
		try{
			nativeInit();
		}catch (UnsatisfiedLinkError e) {
		}
	}

	public native void nativeInit();

	public native void nativeMoreGamesDidAppeared();

	public native void nativeMoreGamesDidDisappeared();

	public native void nativeMoreGamesIconDownloaded();

	public static MoreGamesJni getInstance() {
		if (instance == null) {
			Log.i(TAG,"more game JNI instance has not initialized, please call MoreGamesJni.setup(context) at first");
		}
		// Returns null when setup has not run yet; only a message is logged.
		return (MoreGamesJni) instance;
	}

	public static void setup(Context context, int platform){
		// The platform is stored on every call, even when the instance already exists.
		MoreGamesJni.mPlatform = platform;
		
		if (instance == null) {
			// The context-only constructor is used, so the platform reaches the base class only
			// through the static field.
			instance = new MoreGamesJni(context);
		}
	}

	@Override
	public void onMoreGameDidAppeared() {
		Log.d(TAG,"onMoreGameDidAppeared");
		try {
			nativeMoreGamesDidAppeared();
		} catch (UnsatisfiedLinkError e) {
		}
	}

	@Override
	public void onMoreGameDidDisappeared() {
		Log.d(TAG,"onMoreGameDidDisappeared");
		try {
			nativeMoreGamesDidDisappeared();
		} catch (UnsatisfiedLinkError e) {
		}
	}

	@Override
	public void onMoreGameIconDowloaded() {
		try {
			nativeMoreGamesIconDownloaded();
		} catch (UnsatisfiedLinkError e) {
		}
	}
}
