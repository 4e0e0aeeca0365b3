/*
 * Stand-in for the ad service's SDK, which no registry serves: a request carries nothing here.
 */
package com.google.ads;

public final class AdRequest {
	// the SDK's request option the app sets; the stand-in has no options
	public void a() {
	}
}
