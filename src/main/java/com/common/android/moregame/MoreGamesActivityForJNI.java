package com.common.android.moregame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.android.moregame.moregameanimation.MoreGameAnimation;

/**
 * The studio's more-games page in a WebView, at the catalog address that MoreGames builds, without
 * its v=2 part. Extra "or" is the requested orientation, extra "an" the MoreGameAnimation ordinal
 * played as it opens. A tap on an app opens that app's link; back closes the page.
 */
public class MoreGamesActivityForJNI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getIntent().getIntExtra("or", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		setContentView(webView);
		if (getIntent().getIntExtra("an", -1) == MoreGameAnimation.MGAT_BOUNCE.ordinal()) {
			Animation bounce = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			bounce.setDuration(600);
			bounce.setInterpolator(new BounceInterpolator());
			webView.startAnimation(bounce);
		}
		webView.loadUrl(MoreGames.getInstance().iconsInfoUrlBuilder() + "&top");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MoreGames.getInstance().moreGamesClosed();
	}
}
