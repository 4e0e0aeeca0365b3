/*
 * Stand-in for the ad service's SDK, which no registry serves: only the banner size the app uses.
 */
package com.google.ads;

public final class AdSize {
	// the standard banner, 320x50 dp
	public static final AdSize a = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
