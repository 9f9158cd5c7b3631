/*
 * Shows the answered-call screen: the caller's name and number, a running call clock, an animated
 * background and playback of the recording that RecorderActivity saved. onCreate reads the
 * purchase flag, binds the views, fills in the extras and starts a one-second Timer whose
 * UpdateTask posts the clock text to the UI thread. Each onResume starts a new RecordPlayer and
 * the animation, and each onPause stops both. When playback ends or the end-call button is
 * pressed, the screen closes, first opening AppsScreen if the flag is false.
 */
package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.pranks.hamstercall.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AcceptCallHtcActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "KM";
	private TextView mtxtName, mtxtPhoneNumber, mtxtTimer;
	private String ContactName, Number;
	/**
	 * Static, so a new instance cancels a timer still running from an earlier one before it
	 * schedules its own.
	 */
	protected static Timer updateTimer;
	private long mStart;
	private AnimationDrawable player;
	private RecordPlayer playTask;
	File recordingFile;

	int frequency = 11025;
	/**
	 * Playback runs at twice the 11025 Hz recording rate, so the clip plays in half the time and
	 * an octave higher.
	 */
	int outfrequency = frequency * 2;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Static for payment status
	 */
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htc_accept_callscreen);
		// Initializing iap
		SharedPreferences settings = getSharedPreferences("IAP",
				Activity.MODE_PRIVATE);
		Log.v(TAG, "Settings :" + settings);
		if (null != settings) {
			// With no stored "purchase" value, paid stays false, so ending the call opens
			// AppsScreen.
			paid = settings.getBoolean("purchase", false);
			Log.v(TAG, "paid :" + paid);
		}
		initialize();
		populate();
		startTimer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		playTask = new RecordPlayer();
		playTask.execute();
		player.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.stop();
		// Leaving the screen stops the playback, so its end does not end the call a second time.
		playTask.cancel(false);

	}

	private void populate() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ContactName = bundle.getString("ContactName");
			Number = bundle.getString("Number");
			mtxtName.setText(ContactName);
			mtxtPhoneNumber.setText(Number);
		}
	}

	private void initialize() {
		mtxtName = findViewById(R.id.activityHtcAcceptCallTimerTextViewContactName);
		mtxtPhoneNumber = findViewById(R.id.activityHtcAcceptCallTimerTextViewNumber);
		mtxtTimer = findViewById(R.id.activityHtcAcceptCallTimer);

		RelativeLayout rel = findViewById(R.id.calledScreen);
		// The cast requires the calledScreen background to be an AnimationDrawable, which onResume
		// and onPause start and stop.
		player = (AnimationDrawable) rel.getBackground();
		File path = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/sdcard/santacall/");
		path.mkdirs();
		try {
			// This is the same directory and file name that RecorderActivity writes, so the
			// answered call plays the latest recording.
			recordingFile = new File(path, "Santacall.pcm");
			Log.v(TAG, "record file available=" + recordingFile.isFile());
		} catch (Exception e) {
			throw new RuntimeException("Couldn't create file on SD card", e);
		}
	}

	private void startTimer() {
		Log.e("service", "Timer started");
		mStart = System.currentTimeMillis();
		if (updateTimer == null) {
			updateTimer = new Timer();
			// It runs at once and then every second, so the clock shows 0:00 immediately.
			updateTimer.schedule(new UpdateTask(), 0, 1000);
		} else {
			updateTimer.cancel();
			updateTimer = null;
			updateTimer = new Timer();
			updateTimer.schedule(new UpdateTask(), 0, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Otherwise the Timer thread would keep posting clock updates after the screen is gone.
		if (updateTimer != null) {
			updateTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.activityHtcAcceptCallTimerButtonEndCall:
			if (!paid) {
				startActivity(new Intent(this, AppsScreen.class));
			}
			finish();
			break;

		default:
			break;
		}
	}

	private class UpdateTask extends TimerTask {
		@Override
		public void run() {
			updateTime();
		}

		private void updateTime() {
			// Shown as m:ss, and as h:mm:ss from an hour on; e.g. 3725 s gives "1:02:05".
			long elapsed_sec = ((System.currentTimeMillis() - mStart) / 1000);
			long min = elapsed_sec / 60;
			long hh = 0;
			long sec = elapsed_sec % 60;

			if (min > 0) {
				hh = min / 60;
			}
			String time;
			if (hh > 0) {
				time = String.format("%d:%02d:%02d", hh, min % 60, sec);
			} else {
				time = String.format("%d:%02d", min, sec);
			}

			// The Timer runs on its own thread, and views may only be changed on the UI thread, so
			// the text is posted there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mtxtTimer.setText(time);
				}
			});
		}
	}

	private class RecordPlayer extends AsyncTask<Void, Integer, Void> {
		protected Void doInBackground(Void... params) {
			int bufferSize = AudioTrack.getMinBufferSize(outfrequency,
					channelConfiguration, audioEncoding);
			// getMinBufferSize returns bytes and each short is two bytes, so this chunk fills half
			// the minimum buffer; e.g. 4096 bytes gives 1024 shorts.
			short[] audiodata = new short[bufferSize / 4];

			Log.e(TAG, "Playback Starting");

			try {
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(
								recordingFile)));

				AudioTrack audioTrack = new AudioTrack(
						AudioManager.STREAM_MUSIC, outfrequency,
						channelConfiguration, audioEncoding, bufferSize,
						AudioTrack.MODE_STREAM);

				audioTrack.play();

				// The cancel from onPause is checked once per chunk, so playback stops within one
				// chunk of leaving the screen.
				while (dis.available() > 0 && !isCancelled()) {
					int i = 0;

					while (dis.available() > 0 && i < audiodata.length) {
						audiodata[i] = dis.readShort();
						i++;
					}

					audioTrack.write(audiodata, 0, i);
				}

				try {
					audioTrack.stop();
					audioTrack.release();
				} catch (Throwable t) {
				}
				dis.close();
			} catch (Throwable t) {
				Log.e(TAG, "Playback Failed");
			}

			return null;
		}

		/**
		 * AsyncTask calls this only when the task was not cancelled, that is after the clip ends
		 * or playback fails, so a finished recording hangs up the call.
		 */
		protected void onPostExecute(Void result) {
			Log.e(TAG, "completed playing");
			if (!paid) {
				startActivity(new Intent(AcceptCallHtcActivity.this,
						AppsScreen.class));
			}
			AcceptCallHtcActivity.this.finish();
		}
	}
}
