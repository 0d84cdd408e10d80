package com.daldetor.sleepsound.util.countDown;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class CountDownTimer {
	private static CountDownTimer _instance;
	
	public static CountDownTimer getInstance() {
		if (_instance == null) {
			synchronized (CountDownTimer.class) {
				if (_instance == null) {
					_instance = new CountDownTimer();
				}
			}
		}
		return _instance;
	}
	
	private CountDownTimer(){}
	private CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	private long mMillisInFuture = 0; // remaining milliseconds
	private Timer mTimer;
	public long mStopTimeInFuture;
	public boolean mCancelled = false;
	public long mCountdownInterval = 1000; // countdown interval

	/**
	 * Clears both a pending start message and a Timer already ticking; a run of that Timer still
	 * under way then leaves the countdown alone.
	 */
	public final synchronized void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
		if (mTimer != null) mTimer.cancel();
		mTimer = null;
	}

	public final synchronized CountDownTimer start() {
		mCancelled = false;
		// Zero or negative remaining time finishes at once, without scheduling any tick.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		
		return this;
	}
	
	public void onTick(long millisUntilFinished) {
		CountDownInformer.getInstance().notifyTickChanged(millisUntilFinished);
	}

	public void onFinish() {
		CountDownInformer.getInstance().notifyFinish(true);
	}
	
	private static final int MSG = 1;

	// Bound to the main looper: start() is also called from download callbacks on other threads.
	Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
        	
            // Each start message replaces any running Timer, so only one schedule ticks at a time.
            if (mTimer != null) {
            	mTimer.cancel();
            	mTimer = null;
            }

            mTimer = new Timer();
            final Timer timer = mTimer;
            // The first run is immediate, then one every mCountdownInterval ms on the Timer's own
            // thread. Each run reports the value before subtracting 1000. With 2000 ms the ticks
            // are 2000, 1000 and 0, then finish. Only a run of the current Timer counts down.
            mTimer.scheduleAtFixedRate(new TimerTask() {
				
				public void run() {
					synchronized (CountDownTimer.this) {
						if (timer != mTimer) return;
						Log.e("Tick", "" + mMillisInFuture);
						onTick(getMillisInFuture());
						mMillisInFuture = mMillisInFuture - 1000;
						if (mMillisInFuture < 0) {
							onFinish();
							mTimer.cancel();
							mTimer = null;
						}
					}
				}
			}, 0, getCountdownInterval());
        }
    };

	public long getMillisInFuture() {
		return mMillisInFuture;
	}

	public void setMillisInFuture(long mMillisInFuture) {
		this.mMillisInFuture = mMillisInFuture;
	}

	public long getCountdownInterval() {
		return mCountdownInterval;
	}

	public void setCountdownInterval(long mCountdownInterval) {
		this.mCountdownInterval = mCountdownInterval;
	}
}
