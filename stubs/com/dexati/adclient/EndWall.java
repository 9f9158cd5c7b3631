// Stand-in for the Dexati ad client's end wall: a screen built in code with one line of text; back
// closes it.
package com.dexati.adclient;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EndWall extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Thanks for playing. Press back to leave.");
		setContentView(text);
	}
}
