package com.daldetor.sleepsound.util.countDown;

import java.util.ArrayList;

public class CountDownInformer {
	private static CountDownInformer _instance;
	
	public static CountDownInformer getInstance() {
		if (_instance == null) {
			synchronized (CountDownInformer.class) {
				if (_instance == null) {
					_instance = new CountDownInformer();
				}
			}
		}
		return _instance;
	}

	public static interface ICountDownListener {
		public void onTick(long millisUntilFinished);
		public void onFinish(boolean timeEnd);
	}
	
	private ArrayList<ICountDownListener> listeners = new ArrayList<ICountDownListener>();
	
	public void register(ICountDownListener l) {
		// Null and already-registered listeners are ignored, so each listener gets each event at
		// most once.
		if(l != null && ! listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
	public void unregister(ICountDownListener l) {
		listeners.remove(l);
	}
		
	public void notifyTickChanged(long t) {
		for(ICountDownListener l : listeners) {
			l.onTick(t);
		}
	}

	/**
	 * timeEnd is passed through unchanged: the timer sends true when time runs out, and the timer
	 * layout sends false on a manual stop.
	 */
	public void notifyFinish(boolean timeEnd) {
		for(ICountDownListener l : listeners) {
			l.onFinish(timeEnd);
		}
	}
}
