/*
 * Checks the ringing screen. It must show the caller's name and number from its intent. Accept
 * must open AcceptCallHtcActivity with the same "ContactName" and "Number" extras and then close.
 * Reject must close without starting anything, and a start with no extras must close as well.
 */
package com.km.pranks.hamstercall.ui;

import static com.km.pranks.hamstercall.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.km.pranks.hamstercall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallerHtcActivityTest {

	/**
	 * Starts the screen with a name and number and runs it to resumed.
	 */
	private static CallerHtcActivity ring() {
		Intent call = new Intent(RuntimeEnvironment.getApplication(), CallerHtcActivity.class)
				.putExtra("ContactName", "Hammy").putExtra("Number", "555-0100");
		return Robolectric.buildActivity(CallerHtcActivity.class, call).setup().get();
	}

	@Test
	public void showsCallerAndAcceptOpensTheCallWithTheSameExtras() {
		CallerHtcActivity caller = ring();
		assertEquals("Hammy", ((TextView) caller.findViewById(R.id.activityHtcCallScreenTextViewContactName)).getText().toString());
		assertEquals("555-0100", ((TextView) caller.findViewById(R.id.activityHtcCallScreenTextViewContactNumber)).getText().toString());

		caller.findViewById(R.id.activityHtcCallScreenButtonAccept).performClick();
		Intent call = nextStarted();
		assertEquals(AcceptCallHtcActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Hammy", call.getStringExtra("ContactName"));
		assertEquals("555-0100", call.getStringExtra("Number"));
		// The ringing screen must close once it has handed the call on.
		assertTrue(caller.isFinishing());
	}

	@Test
	public void rejectCloses() {
		CallerHtcActivity caller = ring();
		caller.findViewById(R.id.activityHtcCallScreenButtonReject).performClick();
		assertTrue(caller.isFinishing());
		// Reject must not open the call screen or any other screen.
		assertNull(nextStarted());
	}

	@Test
	public void withoutExtrasCloses() {
		// isFinishing shows that the screen called finish() by itself when the extras were
		// missing; destroy() also runs teardown with no extras, which must not fail.
		CallerHtcActivity caller = Robolectric.buildActivity(CallerHtcActivity.class).setup().destroy().get();
		assertTrue(caller.isFinishing());
	}
}
