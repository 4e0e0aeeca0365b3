/*
 * Hosts an ad view inside a linear layout and requests an ad as soon as the layout is constructed;
 * the context must be an Activity because it is cast to one.
 */
package com.ya.img;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdmobView extends LinearLayout {
	private AdView adView;
	private AdRequest adRequest;
	
	public AdmobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adView = new AdView((Activity) context, AdSize.a,"YOUR_AD_UNIT_ID");
		addView(adView);
		adRequest = new AdRequest();
		adRequest.a();
		adView.loadAd(adRequest);
	}
}
