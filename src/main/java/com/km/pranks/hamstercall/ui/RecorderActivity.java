/*
 * Records a voice message from the microphone into a raw PCM file, lets the user preview it and
 * then schedules the fake call. onRecord toggles a volatile recording flag: setting it starts a
 * Recorder task that writes 16-bit mono samples at 11025 Hz until the flag is cleared, after which
 * the preview panel appears. onPlay plays the file back at double rate with RecordPlayer. onDone
 * starts TimerService with the static time and type chosen in CallTimeActivity.
 */
package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.km.common.AudioClip;
import com.km.pranks.hamstercall.R;
import com.km.pranks.hamstercall.services.TimerService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Timer;

public class RecorderActivity extends Activity {
	private static final String TAG = "KM";
	Handler handler = null;
	RelativeLayout record;
	LinearLayout preview;
	Bitmap loadingImg;
	Bitmap normal;
	Timer soundPoler;
	int frequency = 11025;
	/**
	 * Twice the recording rate, so the preview sounds faster and higher than what was recorded,
	 * the same doubling AcceptCallHtcActivity uses.
	 */
	int outfrequency = frequency * 2;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	File recordingFile;
	volatile boolean recording;
	/**
	 * CallTimeActivity writes these before this screen opens, and onDone reads them; the defaults
	 * give a 15-second delay.
	 */
	public static int time = 15;
	public static String type = "S";

	ImageButton recordButton;
	ImageButton recordStopButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StarterActivity.paid) {
			setContentView(R.layout.recorder_paid);
		} else {
			setContentView(R.layout.recorder);
		}

		record = findViewById(R.id.buttonrecord);

		preview = findViewById(R.id.buttonsrecorded);

		File path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/sdcard/santacall/");
		path.mkdirs();
		try {
			// AcceptCallHtcActivity reads this same path during the answered call.
			recordingFile = new File(path, "Santacall.pcm");
		} catch (Exception e) {
			throw new RuntimeException("Couldn't create file on SD card", e);
		}
		recordButton = findViewById(R.id.recordButton);

		recordStopButton = findViewById(R.id.stoprecordButton);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the delay screen explicitly because CallTimeActivity finished itself on
			// the way here.
			startActivity(new Intent(this, CallTimeActivity.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected AudioClip getAudioClip(int id) {

		return new AudioClip(this, id);

	}

	@Override
	public void onStart() {
		super.onStart();

	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/* =============== Recording =============== */
	public void onRecord(View v) {
		// On the second press, clearing the flag ends the Recorder loop after its current read,
		// and the preview panel replaces the record panel.
		if (recording) {
			recording = false;
			recordStopButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
			preview.setVisibility(View.VISIBLE);
			Log.e(TAG, "Stopped Recording");
		} else {
			recording = true;
			recordButton.setVisibility(View.GONE);
			recordStopButton.setVisibility(View.VISIBLE);
			Recorder recordTask = new Recorder();
			recordTask.execute();
			Log.e(TAG, "Started Recording");

		}
	}

	/**
	 * Returns to the record panel; the file stays until the next recording overwrites it.
	 */
	public void onCancel(View v) {
		record.setVisibility(View.VISIBLE);
		preview.setVisibility(View.GONE);
	}

	public void onDone(View v) {
		Intent serviceIntent = new Intent();
		Bundle SBundle = new Bundle();
		// TimerService reads these "Time" and "Unit" extras and later forwards the whole bundle to
		// the call screen.
		SBundle.putInt("Time", time);
		SBundle.putString("Unit", type);
		serviceIntent.putExtras(SBundle);
		serviceIntent.setClass(this, TimerService.class);
		startService(serviceIntent);
		// Closing this screen does not stop the countdown, which runs in the service.
		finish();
	}

	public void onPlay(View v) {
		RecordPlayer playTask = new RecordPlayer();
		playTask.execute();
		Log.e(TAG, "Started Playing");
	}

	/* =============== Background tasks =============== */

	private class Recorder extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			try {
				// FileOutputStream truncates the file, so each recording replaces the previous
				// one.
				DataOutputStream dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(
								recordingFile)));
				int bufferSize = AudioRecord.getMinBufferSize(frequency,
						channelConfiguration, audioEncoding);

				AudioRecord audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC, frequency,
						channelConfiguration, audioEncoding, bufferSize);

				// bufferSize is in bytes but the array holds that many shorts, so it is twice the
				// minimum buffer; each read fills at most bufferSize samples.
				short[] buffer = new short[bufferSize];
				audioRecord.startRecording();

				// Polled on a background thread while the UI thread clears it; the field is
				// volatile so that the loop sees Stop.
				while (recording) {
					int bufferReadResult = audioRecord.read(buffer, 0,
							bufferSize);

					for (int i = 0; i < bufferReadResult; i++) {
						// DataOutputStream writes each sample big-endian, matching readShort in
						// both players.
						dos.writeShort(buffer[i]);

					}
				}

				audioRecord.stop();
				audioRecord.release();
				// Closing flushes the buffered stream; without it, the end of the recording would
				// be lost.
				dos.close();

			} catch (Throwable t) {
				Log.e(TAG, "Recording Failed:", t);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
		}
	}

	private class RecordPlayer extends AsyncTask<Void, Integer, Void> {
		protected Void doInBackground(Void... params) {
			int bufferSize = AudioTrack.getMinBufferSize(outfrequency,
					channelConfiguration, audioEncoding);
			// Chunk of bufferSize/4 shorts; only the samples read into it are written.
			short[] audiodata = new short[bufferSize / 4];

			try {
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(
								recordingFile)));

				AudioTrack audioTrack = new AudioTrack(
						AudioManager.STREAM_MUSIC, outfrequency,
						channelConfiguration, audioEncoding, bufferSize,
						AudioTrack.MODE_STREAM);

				audioTrack.play();

				while (dis.available() > 0) {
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
	}
}
