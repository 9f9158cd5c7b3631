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

	private static TimerService start(Intent request) {
		request.setClass(RuntimeEnvironment.getApplication(), TimerService.class);
		return Robolectric.buildService(TimerService.class, request).create().startCommand(0, 1).get();
	}

	@Test
	public void callOpensOnceTheDelayHasPassed() throws Exception {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), TimerService.class)
				.putExtra("Time", 1).putExtra("Unit", "M").putExtra("ContactName", "Hammy");
		TimerService service = Robolectric.buildService(TimerService.class, request).create().get();
		// A restart after the system kills the service must hand this request in again.
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(request, 0, 1));
		Thread.sleep(500);
		assertNull(nextStarted());

		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		Intent[] call = new Intent[1];
		waitUntil(() -> (call[0] = nextStarted()) != null);
		assertEquals(CallerHtcActivity.class.getName(), call[0].getComponent().getClassName());
		assertTrue((call[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Hammy", call[0].getStringExtra("ContactName"));
		assertEquals(1, call[0].getIntExtra("Time", 0));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void startWithoutTimeStopsWithoutCall() throws Exception {
		TimerService service = start(new Intent().putExtra("Unit", "S"));
		Thread.sleep(500);
		assertNull(nextStarted());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
