/*
 * Checks TimerService under Robolectric. Started with a delay, it must wait until the simulated
 * clock passes that delay. It must then start the ringing screen with the request's extras and
 * stop itself. Started without a time, it must stop without a call. Each test builds the service
 * through start(), which also checks the restart mode, and then reads the application's
 * started-activity queue.
 */
package com.km.pranks.hamstercall.services;

import static com.km.pranks.hamstercall.Screens.nextStarted;
import static com.km.pranks.hamstercall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.km.pranks.hamstercall.ui.CallerHtcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

	/** Starts the service with the request and checks how the system is to restart it after a kill. */
	private static TimerService start(Intent request, int startMode) {
		// The explicit component makes the request name TimerService, as an intent that starts it
		// would; the extras stay as the caller set them.
		request.setClass(RuntimeEnvironment.getApplication(), TimerService.class);
		// create() runs only onCreate, so onStartCommand is called by hand to compare its return
		// value; flags 0 and start id 1 stand for a first delivery rather than a redelivery.
		TimerService service = Robolectric.buildService(TimerService.class, request).create().get();
		assertEquals(startMode, service.onStartCommand(request, 0, 1));
		return service;
	}

	@Test
	public void callOpensOnceTheDelayHasPassed() throws Exception {
		// A restart after the system kills the service must hand this request in again.
		TimerService service = start(new Intent().putExtra("Time", 1).putExtra("Unit", "M")
				.putExtra("ContactName", "Hammy"), Service.START_REDELIVER_INTENT);
		// The clock has not moved yet, so any call started now would be too early; the pause gives
		// a background thread time to start one.
		Thread.sleep(500);
		assertNull(nextStarted());

		// One simulated minute matches Time 1 with Unit "M".
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// A one-element array lets the lambda keep the intent it polled, because locals captured
		// by a lambda must be effectively final.
		Intent[] call = new Intent[1];
		waitUntil(() -> (call[0] = nextStarted()) != null);
		assertEquals(CallerHtcActivity.class.getName(), call[0].getComponent().getClassName());
		// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, since a service
		// has no task of its own.
		assertTrue((call[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Hammy", call[0].getStringExtra("ContactName"));
		assertEquals(1, call[0].getIntExtra("Time", 0));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void startWithoutTimeStopsWithoutCall() throws Exception {
		// Without "Time" the service must return START_NOT_STICKY, so the system does not restart
		// it after a kill.
		TimerService service = start(new Intent().putExtra("Unit", "S"), Service.START_NOT_STICKY);
		Thread.sleep(500);
		assertNull(nextStarted());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
