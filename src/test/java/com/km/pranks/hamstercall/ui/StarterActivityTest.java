/*
 * Checks the launcher screen. Unpaid, it must show the start layout and initialise the ad client;
 * with a stored purchase, it must go straight on to the delay screen. Its buttons must open the
 * delay screen and six store pages, back must open the end wall when one is ready, and purchase
 * answers must be handled. Purchase state lives under "purchase" in the "IAP" preferences and in
 * the static StarterActivity.paid, so paid is reset after each test. Billing answers are posted
 * through the observer's Handler, so tests idle the main looper before checking them.
 */
package com.km.pranks.hamstercall.ui;

import static com.km.pranks.hamstercall.Screens.layoutOf;
import static com.km.pranks.hamstercall.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.km.billing.Consts;
import com.km.billing.ResponseHandler;
import com.km.pranks.hamstercall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpay() {
		StarterActivity.paid = false;
	}

	/** Starts the activity that the manifest's launcher entry names. */
	private StarterActivity launch() {
		// Fails unless the manifest's launch intent names StarterActivity, so these tests also
		// guard which screen the launcher opens.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StarterActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(StarterActivity.class, launch).setup().get();
	}

	private boolean purchaseStored() {
		// With no stored key the default is false, which means unpaid.
		return app.getSharedPreferences("IAP", Context.MODE_PRIVATE).getBoolean("purchase", false);
	}

	private static void idle() {
		// This delivers the billing callbacks posted through the observer's Handler before the
		// asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchUnpaidShowsStartScreenAndInitialisesAdClient() {
		StarterActivity starter = launch();
		assertEquals(R.layout.starter, layoutOf(starter));
		assertFalse(starter.isFinishing());
		// Dexati.initialize sets endAd, so a true value shows that launching initialised the ad
		// client.
		assertTrue(Dexati.endAd);
		// An unpaid launch must stay on this screen.
		assertNull(nextStarted());
	}

	@Test
	public void launchWithStoredPurchaseGoesToCallTime() {
		// The purchase is stored before launch, so the screen must read it at creation and skip
		// the start layout.
		app.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("purchase", true).commit();
		StarterActivity starter = launch();
		assertEquals(CallTimeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(starter.isFinishing());
		assertTrue(StarterActivity.paid);
	}

	@Test
	public void hamsterCallOpensCallTime() {
		StarterActivity starter = launch();
		starter.findViewById(R.id.starter).performClick();
		assertEquals(CallTimeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(starter.isFinishing());
	}

	@Test
	public void upgradeGetsTheUnpaidAnswerAndStaysUnpaid() {
		StarterActivity starter = launch();
		starter.findViewById(R.id.upgrade).performClick();
		// BillingService answers every purchase request at once with RESULT_BILLING_UNAVAILABLE,
		// posted to the observer; idling delivers that answer.
		idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KM")) {
			// Only this exact message counts: the product id, then the response code, under tag
			// "KM".
			logged |= item.msg.equals("hamster_call_ad_free: RESULT_BILLING_UNAVAILABLE");
		}
		assertTrue(logged);
		assertFalse(purchaseStored());
		assertFalse(StarterActivity.paid);
		assertNull(nextStarted());
	}

	@Test
	public void promotionButtonsOpenTheirOwnMarketPages() {
		StarterActivity starter = launch();
		Set<String> pages = new HashSet<>();
		for (int id : new int[] {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6}) {
			starter.findViewById(id).performClick();
			Intent page = nextStarted();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			// The flags are compared whole, so NEW_TASK must be the only one set.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags());
			assertTrue(page.getDataString().startsWith("market://details?id="));
			pages.add(page.getDataString());
		}
		// Six distinct data strings show that each button opens its own page.
		assertEquals(6, pages.size());
	}

	@Test
	public void backOpensEndWallWhenReadyElseTheUsualBack() {
		StarterActivity starter = launch();
		starter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// endAd was set by the launch, so back must open EndWall and close this screen.
		assertEquals(EndWall.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(starter.isFinishing());

		StarterActivity second = launch();
		// With endAd cleared, back must fall through to the default handling. That handling
		// finishes the activity on key-up, so both down and up are sent.
		Dexati.endAd = false;
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(nextStarted());
		assertTrue(second.isFinishing());
	}

	@Test
	public void storePurchaseAnswerStoresPurchaseAndOpensCallTime() {
		StarterActivity starter = launch();
		// A CANCELED state must store nothing, leave the user unpaid and open no screen.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.CANCELED, "hamster_call_ad_free", 0L, null);
		idle();
		assertFalse(purchaseStored());
		assertNull(nextStarted());

		// PURCHASED for hamster_call_ad_free must store the flag, set paid, open CallTimeActivity
		// and close this screen.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "hamster_call_ad_free", 0L, null);
		idle();
		assertTrue(purchaseStored());
		assertTrue(StarterActivity.paid);
		assertEquals(CallTimeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(starter.isFinishing());
	}
}
