package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.km.pranks.hamstercall.R;

/**
 * The maker's apps wall, shown to free users after a call; the close control or back closes it.
 */
public class AppsScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwall2);
	}

	/**
	 * Public with a single View parameter, the form a layout onClick handler needs; clicking
	 * adcloser must end here.
	 */
	public void onClose(View v) {
		finish();
	}
}
