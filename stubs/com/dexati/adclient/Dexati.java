// Stand-in for the Dexati ad client: no ad network here. Its end wall counts as ready once the
// client is initialised.
package com.dexati.adclient;

import android.app.Activity;

public class Dexati {
	public static boolean endAd = false;

	public static void initialize(Activity activity) {
		endAd = true;
	}
}
