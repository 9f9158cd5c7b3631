// Stand-in for the old Google ads SDK: a full-screen ad. There is no ad network here, so showing
// it shows nothing.
package com.google.ads;

public class InterstitialAd implements Ad {
	public void show() {
	}
}
