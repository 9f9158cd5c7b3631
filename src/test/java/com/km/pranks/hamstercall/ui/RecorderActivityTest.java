/*
 * Checks the recorder screen. Record must capture microphone samples until stop and write them to
 * the clip file, then switch to the recorded-state buttons. Cancel must return to the record
 * state. Done must start TimerService with the delay held in RecorderActivity's static time and
 * type, then close. Back must open the delay screen. Microphone input comes from
 * ShadowAudioRecord's source, and the test waits on the file length before reading it back.
 */
package com.km.pranks.hamstercall.ui;

import static com.km.pranks.hamstercall.Screens.nextStarted;
import static com.km.pranks.hamstercall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.km.pranks.hamstercall.R;
import com.km.pranks.hamstercall.services.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static RecorderActivity open() {
		return Robolectric.buildActivity(RecorderActivity.class).setup().get();
	}

	@Test
	public void recordUntilStopKeepsTheMicrophoneSamples() throws Exception {
		// Both 16-bit extremes and a negative value are included, so wrong byte order or sign
		// handling would change what is read back.
		final short[] samples = {1, -2, 300, Short.MIN_VALUE, Short.MAX_VALUE};
		final AtomicBoolean heard = new AtomicBoolean();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// Only the first read supplies data; every later read returns 0, so the clip holds
				// exactly these five samples however often the recorder reads before stop.
				if (heard.getAndSet(true)) {
					return 0;
				}
				System.arraycopy(samples, 0, buffer, offset, samples.length);
				return samples.length;
			}
		});
		// This is the file that AcceptCallHtcActivityTest prepares for playback.
		File clip = new File(Environment.getExternalStorageDirectory(), "sdcard/santacall/Santacall.pcm");
		RecorderActivity recorder = open();
		View record = recorder.findViewById(R.id.recordButton);
		View stop = recorder.findViewById(R.id.stoprecordButton);

		record.performClick();
		// Record must show the stop button at once, before any sample arrives.
		assertEquals(View.VISIBLE, stop.getVisibility());
		// Stop is pressed only after the source has handed over its samples, so they are part of
		// the recording.
		waitUntil(heard::get);
		stop.performClick();
		// Five shorts take 10 bytes; the wait covers writing that may finish after stop's click
		// returns.
		waitUntil(() -> clip.length() == 2 * samples.length);
		// DataInputStream reads shorts high byte first, so the clip must store samples in that
		// order.
		try (DataInputStream in = new DataInputStream(new FileInputStream(clip))) {
			for (short sample : samples) {
				assertEquals(sample, in.readShort());
			}
		}
		assertEquals(View.GONE, recorder.findViewById(R.id.buttonrecord).getVisibility());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.buttonsrecorded).getVisibility());

		// Cancel must bring back the record controls and hide the recorded-state ones; the file
		// itself is not checked here.
		recorder.findViewById(R.id.cancelButton).performClick();
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.buttonrecord).getVisibility());
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(View.GONE, recorder.findViewById(R.id.buttonsrecorded).getVisibility());
	}

	@Test
	public void doneStartsTheTimerWithTheChosenDelay() {
		// The statics are set before open(), as the delay screen would leave them; Done must pass
		// them on as "Time" 2 and "Unit" "M".
		RecorderActivity.time = 2;
		RecorderActivity.type = "M";
		RecorderActivity recorder = open();
		recorder.findViewById(R.id.doneButton).performClick();
		// This reads the service intent the application recorded, without running the service.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(TimerService.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra("Time", 0));
		assertEquals("M", service.getStringExtra("Unit"));
		assertTrue(recorder.isFinishing());
	}

	@Test
	public void backOpensCallTime() {
		RecorderActivity recorder = open();
		// Only the key-down is sent, so the screen must act on it and open CallTimeActivity.
		recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CallTimeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(recorder.isFinishing());
	}
}
