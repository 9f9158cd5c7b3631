/*
 * Waits a chosen delay in the background and then opens the fake incoming-call screen.
 * onStartCommand turns the "Time" and "Unit" extras into a delay in seconds, records the start
 * time and calls StartTimer, which runs UpdateTask on a Timer thread. When UpdateTask sees that
 * the delay has passed, it cancels the timer, starts CallerHtcActivity with the extras this
 * service was started with, and stops the service.
 */
package com.km.pranks.hamstercall.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.km.pranks.hamstercall.ui.CallerHtcActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	// Intent actions
	public static final String INTENT_CALL_START = "com.mah.calltimer.service.INTENT_CALL_START";
	public static final String INTENT_CALL_END = "com.mah.calltimer.service.INTENT_CALL_END";
	/**
	 * Static and shared by every start: StartTimer cancels any timer still running before it
	 * schedules a new one, so only one countdown is live.
	 */
	protected static Timer updateTimer;
	private final IBinder mBinder = new ServiceBinder();
	private long mStart;
	private long mTime;
	private Bundle bundle;

	public void onCreate() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		Log.e("service", "Service STarted");
		bundle = intent.getExtras();
		int Time = intent.getIntExtra("Time", 0);
		String Unit = intent.getStringExtra("Unit");
		if (Time != 0 && Unit != null) {
			if (Unit.equalsIgnoreCase("s")) {
				mTime = Time;
			} else if (Unit.equalsIgnoreCase("m")) {
				// The "m" unit counts minutes, e.g. Time 2 gives mTime 120 seconds.
				mTime = Time * 60;
			}
		} else {
			// Without a valid delay the service stops and no call is scheduled.
			this.stopSelf();
			return START_NOT_STICKY;
		}
		mStart = System.currentTimeMillis();
		StartTimer();

		// If the system kills the service before the call, it restarts it with this same intent,
		// never with a null one.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	private void StartTimer() {
		Log.e("service", "Timer started");
		mStart = System.currentTimeMillis();
		if (updateTimer == null) {
			updateTimer = new Timer();
			// The first run is immediate, then one every 5000 ms, so the call fires on the first
			// tick at or after the delay, at most one period late.
			updateTimer.schedule(new UpdateTask(), 0, 5000);
		} else {
			updateTimer.cancel();
			updateTimer = null;
			updateTimer = new Timer();
			updateTimer.schedule(new UpdateTask(), 0, 5000);
		}
	}

	private class UpdateTask extends TimerTask {
		@Override
		public void run() {
			updateTime();
		}

		private void updateTime() {
			long elapsed_Sec = (System.currentTimeMillis() - mStart) / 1000;
			long Min = elapsed_Sec / 60;
			Log.e("timer", "min:" + Min + " and  Sec:" + elapsed_Sec + " "
					+ mTime);
			if (elapsed_Sec >= mTime) {
				updateTimer.cancel();
				updateTimer = null;
				Intent incomingCallScreenIntent = new Intent();
				incomingCallScreenIntent.putExtras(bundle);
				// A service has no task of its own, so the activity has to be started in a new
				// task.
				incomingCallScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				incomingCallScreenIntent.setClass(TimerService.this,
						CallerHtcActivity.class);
				startActivity(incomingCallScreenIntent);
				stopSelf();
			}
		}
	}

	public class ServiceBinder extends Binder {
		/**
		 * Hands a locally bound client this running instance.
		 */
		TimerService getService() {
			return TimerService.this;
		}
	}
}
