/*
 * Shows the ringing incoming-call screen with the caller's name and number from the start intent,
 * and plays the device's default ringtone while it is open. Reject stops the ringtone and closes
 * the screen. Accept stops it and opens AcceptCallHtcActivity with the same extras. Because
 * onDestroy also stops the ringtone, the ringing ends however the screen is left.
 */
package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.km.pranks.hamstercall.ContactThumbnailLoader;
import com.km.pranks.hamstercall.R;

public class CallerHtcActivity extends Activity implements View.OnClickListener {
	private TextView txtContactName;
	private TextView txtContactNumber;
	private ContactThumbnailLoader mLoader;
	private String ContactName, Number, ContactId, PhotoUri;
	private Ringtone r;
	/**
	 * Kept so that Accept can pass the same caller details on to the answered-call screen.
	 */
	private Bundle bundle; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htc_callscreen);
		bundle = getIntent().getExtras();
		initialize();
		populate();
		playRingTone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRingTone();
	}
	private void playRingTone()
	{
		Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// Held in a field so that reject, accept and onDestroy all stop the same instance.
		r = RingtoneManager.getRingtone(getApplicationContext(), ringtone);
		// Ringtone is null where the device has none; then nothing rings.
		if (null != r) {
			r.play();
		}
	}
	private void stopRingTone() {
		if (null != r) {
			r.stop();
		}
	}

	private void initialize() {
		mLoader = new ContactThumbnailLoader(this,
				R.drawable.ic_default_user, 250, 250);
		txtContactName = findViewById(R.id.activityHtcCallScreenTextViewContactName);
		txtContactNumber = findViewById(R.id.activityHtcCallScreenTextViewContactNumber);
	}

	private void populate() {
		if (bundle != null) {
			ContactName = bundle.getString("ContactName");
			PhotoUri = bundle.getString("PhotoUri");
			Number = bundle.getString("Number");
			ContactId = bundle.getString("contactId");
			txtContactName.setText(ContactName);
			txtContactNumber.setText(Number);
		} else {
			// Without extras there is nothing to show, so the screen closes; onDestroy stops the
			// ringing.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activityHtcCallScreenButtonReject:
			stopRingTone();
			finish();
			break;
		case R.id.activityHtcCallScreenButtonAccept:
			stopRingTone();
			// Forwarding the extras lets the answered screen show the same name and number.
			startActivity(new Intent().setClass(this, AcceptCallHtcActivity.class).putExtras(bundle));
			finish();
			break;
		}
	}
}
