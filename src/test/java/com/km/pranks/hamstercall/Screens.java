package com.km.pranks.hamstercall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests read off the app's screens. */
public final class Screens {
	private Screens() {
	}

	/** The layout resource that the activity's content was inflated from. */
	public static int layoutOf(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame holds the inflated layout's root as its first child; a screen with no
		// content view throws NullPointerException here.
		return content.getChildAt(0).getSourceLayoutResId();
	}

	/** The next activity intent the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits up to ten seconds, running the main looper, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds with a 50 ms sleep make the ten seconds.
		for (int i = 0; i < 200; i++) {
			// Runs work posted to the main thread before each check, so results handed over from
			// background threads can land.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
