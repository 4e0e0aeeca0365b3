/*
 * Stand-in for the ad service's SDK, which no registry serves: a plain grey box of the banner's
 * size; loadAd only keeps the request as the view's tag, and no ad is fetched or shown.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final int width, height;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		width = Math.round(size.width * density);
		height = Math.round(size.height * density);
		setBackgroundColor(Color.LTGRAY);
	}

	// the banner's own size, as far as the parent allows
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
		setTag(request);
	}
}
