/*
 * Checks the answered-call screen: the name and number taken from its intent, the running call
 * timer, and what happens when the clip ends or the user ends the call. When a call ends, only
 * free users must be shown AppsScreen, and only once. Before each test a 16-bit clip file is
 * written and every AsyncTask is captured in playback instead of run. This lets a test choose,
 * through play(), when playback finishes. The executor override is cleared after each test.
 */
package com.km.pranks.hamstercall.ui;

import static com.km.pranks.hamstercall.Screens.layoutOf;
import static com.km.pranks.hamstercall.Screens.nextStarted;
import static com.km.pranks.hamstercall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.km.pranks.hamstercall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcceptCallHtcActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Runnable> playback = new ArrayList<>();

	/** The clip where RecorderActivity leaves it; its playback waits for the test's play(). */
	@Before
	public void recordClip() throws Exception {
		// This is the same path RecorderActivityTest reads its recorded clip from.
		File dir = new File(Environment.getExternalStorageDirectory(), "sdcard/santacall");
		dir.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "Santacall.pcm")))) {
			// Five thousand shorts make 10000 bytes: samples 0 to 4999, each written high byte
			// first by DataOutputStream.
			for (int i = 0; i < 5000; i++) {
				out.writeShort(i);
			}
		}
		// Each AsyncTask the app executes is added to playback rather than run, so no clip ends
		// during setup or lifecycle changes.
		ShadowPausedAsyncTask.overrideExecutor(playback::add);
	}

	@After
	public void restore() {
		// Null clears the override so captured tasks do not carry into later tests.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/**
	 * Starts the screen the way an accepted call opens it, with name and number extras, and runs
	 * it to resumed.
	 */
	private ActivityController<AcceptCallHtcActivity> answer() {
		Intent call = new Intent(app, AcceptCallHtcActivity.class)
				.putExtra("ContactName", "Hammy").putExtra("Number", "555-0100");
		return Robolectric.buildActivity(AcceptCallHtcActivity.class, call).setup();
	}

	/**
	 * Runs the captured tasks in capture order, then clears the list so a later play() does not
	 * run them again. Idling the main looper then delivers what the tasks posted back, such as the
	 * end of the call.
	 */
	private void play() {
		for (Runnable task : playback) {
			task.run();
		}
		playback.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clipEndEndsTheCallAndShowsAppsScreenOnlyToFreeUsers() {
		// Leaving and coming back restarts the clip, and the call still ends only once.
		AcceptCallHtcActivity call = answer().pause().resume().get();
		assertEquals("Hammy", ((TextView) call.findViewById(R.id.activityHtcAcceptCallTimerTextViewContactName)).getText().toString());
		assertEquals("555-0100", ((TextView) call.findViewById(R.id.activityHtcAcceptCallTimerTextViewNumber)).getText().toString());
		// The call can end only from here on, since no playback task has run before this.
		play();
		assertTrue(call.isFinishing());
		assertEquals(AppsScreen.class.getName(), nextStarted().getComponent().getClassName());
		// A second start would mean the pause and resume made the call end twice.
		assertNull(nextStarted());

		// A stored "purchase" flag in the "IAP" preferences marks the user as paid, so this call
		// must end without opening any screen.
		app.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("purchase", true).commit();
		AcceptCallHtcActivity paidCall = answer().get();
		play();
		assertTrue(paidCall.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void endCallShowsAppsScreenOnce() {
		ActivityController<AcceptCallHtcActivity> controller = answer();
		AcceptCallHtcActivity call = controller.get();
		call.findViewById(R.id.activityHtcAcceptCallTimerButtonEndCall).performClick();
		// The activity is already destroyed when playback finishes, and that late finish must not
		// open the apps screen a second time.
		controller.pause().stop().destroy();
		play();
		assertTrue(call.isFinishing());
		assertEquals(AppsScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	@Test
	public void timerShowsHoursMinutesAndSeconds() throws Exception {
		AcceptCallHtcActivity call = answer().get();
		TextView timer = call.findViewById(R.id.activityHtcAcceptCallTimer);
		// 3725 s is 1 h 2 min 5 s, so the timer must show unpadded hours and two-digit minutes and
		// seconds, as "1:02:05". waitUntil keeps idling the looper because the display updates
		// from it.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3725));
		waitUntil(() -> timer.getText().toString().equals("1:02:05"));
	}

	@Test
	public void appsScreenClosesFromItsCloseControl() {
		AppsScreen apps = Robolectric.buildActivity(AppsScreen.class).setup().get();
		assertEquals(R.layout.appwall2, layoutOf(apps));
		// The adcloser view in appwall2 must close the screen; AppsScreen.onClose finishes the
		// activity.
		apps.findViewById(R.id.adcloser).performClick();
		assertTrue(apps.isFinishing());
	}
}
