/*
 * Lets the user pick how long to wait before the fake call and passes the choice to
 * RecorderActivity. Each of the six time buttons writes a value and a unit into RecorderActivity's
 * static time and type fields, highlights itself and reveals the next-step row. The next button
 * moves on only once a time has been chosen. The layout and the back key depend on
 * StarterActivity.paid.
 */
package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.km.pranks.hamstercall.R;

public class CallTimeActivity extends Activity implements View.OnClickListener {

	private Button btn1, btn2, btn3, btn4, btn5, btn6;
	/**
	 * Set by any time button; until then the next button only shows a toast.
	 */
	private boolean mIsTimeClicked;
	private LinearLayout buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StarterActivity.paid) {
			setContentView(R.layout.activity_call_time_paid);
		} else {
			setContentView(R.layout.activity_call_time);
		}
		// Getting the button object
		btn1 = findViewById(R.id.activityCallTimerButton1);
		btn2 = findViewById(R.id.activityCallTimerButton2);
		btn3 = findViewById(R.id.activityCallTimerButton3);
		btn4 = findViewById(R.id.activityCallTimerButton4);
		btn5 = findViewById(R.id.activityCallTimerButton5);
		btn6 = findViewById(R.id.activityCallTimerButton6);
		buttons = findViewById(R.id.step2buttons);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For unpaid users, back returns to StarterActivity; otherwise the default back handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && !StarterActivity.paid) {
			startActivity(new Intent(this, StarterActivity.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activityCallTimerButton1:
			mIsTimeClicked = true;
			// "S" means seconds and "M" means minutes; TimerService compares units ignoring case,
			// so 30 "S" waits 30 seconds and 2 "M" waits 120.
			RecorderActivity.time = 15;
			RecorderActivity.type = "S";
			adjustUi(1);
			break;
		case R.id.activityCallTimerButton2:
			mIsTimeClicked = true;
			RecorderActivity.time = 30;
			RecorderActivity.type = "S";
			adjustUi(2);
			break;
		case R.id.activityCallTimerButton3:
			mIsTimeClicked = true;
			RecorderActivity.time = 1;
			RecorderActivity.type = "M";
			adjustUi(3);
			break;
		case R.id.activityCallTimerButton4:
			mIsTimeClicked = true;
			RecorderActivity.time = 2;
			RecorderActivity.type = "M";
			adjustUi(4);
			break;
		case R.id.activityCallTimerButton5:
			mIsTimeClicked = true;
			RecorderActivity.time = 3;
			RecorderActivity.type = "M";
			adjustUi(5);
			break;
		case R.id.activityCallTimerButton6:
			mIsTimeClicked = true;
			RecorderActivity.time = 5;
			RecorderActivity.type = "M";
			adjustUi(6);
			break;
		case R.id.buttonNextStep2:
			if (mIsTimeClicked) {
				startActivity(new Intent(CallTimeActivity.this,
						RecorderActivity.class));
				// Finishing keeps this screen off the back stack; RecorderActivity's back key
				// reopens it explicitly.
				finish();
			} else {
				Toast.makeText(getBaseContext(), "Please choose time",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Gives only the pressed button the selected background and resets the other five, so a later
	 * choice replaces the earlier highlight; e.g. adjustUi(3) highlights the one-minute button.
	 */
	private void adjustUi(int button) {
		if (button == 1) {
			btn1.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn1.setBackgroundResource(R.drawable.bg_min);
		}
		if (button == 2) {
			btn2.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn2.setBackgroundResource(R.drawable.bg_min);
		}
		if (button == 3) {
			btn3.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn3.setBackgroundResource(R.drawable.bg_min);
		}
		if (button == 4) {
			btn4.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn4.setBackgroundResource(R.drawable.bg_min);
		}
		if (button == 5) {
			btn5.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn5.setBackgroundResource(R.drawable.bg_min);
		}
		if (button == 6) {
			btn6.setBackgroundResource(R.drawable.bg_min_selected);
		} else {
			btn6.setBackgroundResource(R.drawable.bg_min);
		}
		// The next-step row appears once any time has been chosen.
		buttons.setVisibility(View.VISIBLE);
	}
}
