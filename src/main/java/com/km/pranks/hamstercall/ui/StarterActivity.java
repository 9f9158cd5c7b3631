/*
 * Serves as the app's landing screen, gating the rest of the app on a stored purchase flag.
 * onCreate reads the "purchase" boolean from the "IAP" preferences; if it is set, it forwards to
 * CallTimeActivity and finishes, otherwise it sets up the ad client, a Handler and a
 * BillingService. The inner observer is registered in onStart and unregistered in onStop. When a
 * purchase reaches PURCHASED or a restore succeeds, it writes the same flag, sets the static paid
 * field and forwards to the call screen. Button handlers start a purchase, open the call screen or
 * open store pages.
 */
package com.km.pranks.hamstercall.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.km.billing.BillingService;
import com.km.billing.Consts;
import com.km.billing.PurchaseObserver;
import com.km.billing.ResponseHandler;
import com.km.pranks.hamstercall.R;

/**
 * Starter activity for the Hamster Call app. Offers the ad-free upgrade and launches the call screen.
 */
public class StarterActivity extends Activity implements AdListener {
	/**
	 * Log tag used by every log call in this class, including logProductActivity.
	 */
	private static final String TAG = "KM";
	private Handler mHandler;
	private BillingService mBillingService;
	private DexatiPurchaseObserver mPurchaseObserver;
	/**
	 * Static copy of the stored "purchase" flag, readable by other classes; it is set from
	 * preferences in onCreate and set to true by the observer's purchase and restore paths.
	 */
	public static boolean paid = false;


	/** 
	 * {@inheritDoc}
	 * Displays the landing page, or goes straight to the call screen if the upgrade was bought.
	 */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.starter);

		// The "IAP" file and "purchase" key are the only lasting record of the upgrade; the three
		// observer paths write the same name and key, so they must stay matched.
		SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
		Log.v(TAG, "Settings :" + settings);
		if(settings != null){
			paid = settings.getBoolean("purchase", false);
			Log.v(TAG, "paid :" + paid);
		}

		// On this path the activity finishes at once and the billing and observer fields stay
		// null.
		if(paid){
			Intent mainItem = new Intent(StarterActivity.this, CallTimeActivity.class);
			startActivity(mainItem);
			finish();
		}
		else{
			Dexati.initialize(this);

			// create purchase handler and billing service
			mHandler = new Handler();
			// The Handler is created during onCreate and handed to the observer along with this
			// activity.
			mPurchaseObserver = new DexatiPurchaseObserver(mHandler);

			mBillingService = new BillingService();
			mBillingService.setContext(this);
		}


	}


	/**
	 * Requests the fixed in-app product with no developer payload; the outcome comes back later
	 * through the observer callbacks, not from this call. mBillingService is only assigned on the
	 * unpaid path of onCreate.
	 */
	public void onUpgrade(View v){
		mBillingService.requestPurchase("hamster_call_ad_free", "inapp", null);
	}

	/**
	 * Called when the Hamster Call view is pressed. Launches the call screen.
	 */
	public void onHamsterCall(View v) {
		Intent mainItem = new Intent(StarterActivity.this, CallTimeActivity.class);
		this.startActivity(mainItem);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean gotKey = true;

		// With the ad client's endAd flag set, Back replaces this screen with EndWall and returns
		// true to consume the key; any other key, or Back without the flag, goes to the default
		// handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(Dexati.endAd)){
			Intent mainItem = new Intent(StarterActivity.this, EndWall.class);
			startActivity(mainItem);
			finish();
		}
		else{
			gotKey = super.onKeyDown(keyCode, event);
		}

		return gotKey;
	}

	public void onAd1(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.mah.fullcaller"));
		// Each onAdN handler opens a store page through a market URI in a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void onAd2(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.mah.pink.keyboard"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void onAd3(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.km.life.realcat"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void onAd4(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.mah.emojicontacts"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	public void onAd5(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dexati.eggybird"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	public void onAd6(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.km.frames.girly"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/** 
	 * {@inheritDoc}
	 * Does nothing.
	 */
	public void onDismissScreen(final Ad ad){
	}

	/** 
	 * {@inheritDoc}
	 * Does nothing.
	 */
	public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode error){
	}

	/** 
	 * {@inheritDoc}
	 * Does nothing.
	 */
	public void onLeaveApplication(final Ad ad){
	}

	/** 
	 * {@inheritDoc}
	 * Does nothing.
	 */
	public void onPresentScreen(final Ad ad){
	}

	/** 
	 * {@inheritDoc}
	 * Shows the ad once received if it is an interstitial.
	 */
	public void onReceiveAd(final Ad ad){
		// Only interstitials are shown here; any other ad type is ignored.
		if (ad instanceof InterstitialAd){
			((InterstitialAd)ad).show();
		}
	}

	private void logProductActivity(String product, String activity) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The HTML bold is lost when toString is called on the builder, so the log reads plainly,
		// for example "hamster_call_ad_free: PURCHASED".
		sb.append(Html.fromHtml("<b>" + product + "</b>: "));
		sb.append(activity);
		Log.v(TAG, sb.toString());
	}

	private class DexatiPurchaseObserver extends PurchaseObserver {
		public DexatiPurchaseObserver(Handler handler) {
			super(StarterActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// A null type is handled the same as "inapp".
			if (type == null || type.equals("inapp")) {
				if (supported) {
					Log.i(TAG, "YAY User can Buy");
				}
			} else if (type.equals("subs")) {

			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			// When a payload exists it is logged on a second, tab-indented line after the state.
			if (developerPayload == null) {
				logProductActivity(itemId, purchaseState.toString());
			} else {
				logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
			}

			// Only PURCHASED stores the flag and leaves the screen; other states are only logged.
			// commit writes synchronously, so the flag is saved before the call screen starts.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("purchase", true);
				editor.commit();

				paid = true;


				Intent mainItem = new Intent(StarterActivity.this, CallTimeActivity.class);
				startActivity(mainItem);
				finish();

			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {

			Log.d(TAG, request.mProductId + ": " + responseCode);
			// On RESULT_OK the flag is saved, but paid is not set and the screen stays open; the
			// next onCreate reads the stored true value.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("purchase", true);
				editor.commit();

				Log.i(TAG, "purchase was successfully sent to server");
				logProductActivity(request.mProductId, "sending purchase request");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				logProductActivity(request.mProductId, "dismissed purchase dialog");
			} else {
				Log.i(TAG, "purchase failed");
				logProductActivity(request.mProductId, "request purchase returned " + responseCode);
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// Any RESULT_OK restore marks the upgrade as owned and forwards just as a completed
			// purchase does.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("purchase", true);
				editor.commit();
				paid = true;

				Intent mainItem = new Intent(StarterActivity.this, CallTimeActivity.class);
				startActivity(mainItem);
				finish();
			}
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		try{
			// When the upgrade was already bought, mPurchaseObserver is null here, and any
			// exception from registering is discarded.
			ResponseHandler.register(mPurchaseObserver);
		}catch(Exception e){}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
		// Unregistering in onStop pairs with the registration in onStart, so callbacks are only
		// taken while the activity is started.
		ResponseHandler.unregister(mPurchaseObserver);
		}catch(Exception e){}
	}

}
