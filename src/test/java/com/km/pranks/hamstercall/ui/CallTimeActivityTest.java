/*
 * Checks the delay screen that comes before the recorder. Picking one of six delays must store it
 * in RecorderActivity's static time and type, highlight only that button and show the next-step
 * buttons. Next then opens the recorder, while next without a choice only shows a toast. Back
 * opens the start screen, and paid users get their own layouts. StarterActivity.paid is static and
 * shared across tests, so it is reset after each one.
 */
package com.km.pranks.hamstercall.ui;

import static com.km.pranks.hamstercall.Screens.layoutOf;
import static com.km.pranks.hamstercall.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.km.pranks.hamstercall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTimeActivityTest {
	/**
	 * The six delay buttons, in order; only the fourth one's value is checked.
	 */
	private static final int[] DELAYS = {R.id.activityCallTimerButton1, R.id.activityCallTimerButton2,
			R.id.activityCallTimerButton3, R.id.activityCallTimerButton4, R.id.activityCallTimerButton5,
			R.id.activityCallTimerButton6};

	@After
	public void unpay() {
		StarterActivity.paid = false;
	}

	private static CallTimeActivity open() {
		return Robolectric.buildActivity(CallTimeActivity.class).setup().get();
	}

	@Test
	public void choosingDelayHighlightsItAloneAndNextOpensRecorder() {
		CallTimeActivity screen = open();
		screen.findViewById(R.id.activityCallTimerButton4).performClick();
		// Button 4 stands for 2 in unit "M". The choice is kept in RecorderActivity's static
		// fields, which RecorderActivityTest shows Done sends on as "Time" and "Unit".
		assertEquals(2, RecorderActivity.time);
		assertEquals("M", RecorderActivity.type);
		for (int id : DELAYS) {
			// Each button's background is compared by the drawable resource it was created from:
			// bg_min_selected for the chosen button and bg_min for the other five.
			int expected = id == R.id.activityCallTimerButton4 ? R.drawable.bg_min_selected : R.drawable.bg_min;
			assertEquals(expected, shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId());
		}
		// step2buttons starts GONE and must become VISIBLE once a delay is chosen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.step2buttons).getVisibility());

		screen.findViewById(R.id.buttonNextStep2).performClick();
		assertEquals(RecorderActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void nextWithoutChoiceAsksForTime() {
		CallTimeActivity screen = open();
		assertEquals(View.GONE, screen.findViewById(R.id.step2buttons).getVisibility());
		screen.findViewById(R.id.buttonNextStep2).performClick();
		assertEquals("Please choose time", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// The screen must stay open so a delay can still be chosen.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backUnpaidReturnsToStartScreen() {
		CallTimeActivity screen = open();
		// Only the key-down is sent, so the screen must act on the back key's down event itself.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(StarterActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paidUsersGetThePaidLayouts() {
		assertEquals(R.layout.activity_call_time, layoutOf(open()));
		// The flag must be read when each screen is created, so setting it between the two open()
		// calls switches the layout; the recorder follows the same flag.
		StarterActivity.paid = true;
		assertEquals(R.layout.activity_call_time_paid, layoutOf(open()));
		assertEquals(R.layout.recorder_paid,
				layoutOf(Robolectric.buildActivity(RecorderActivity.class).setup().get()));
	}
}
