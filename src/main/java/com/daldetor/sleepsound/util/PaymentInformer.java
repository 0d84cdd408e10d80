/*
 * Broadcasts payment state changes to registered listeners through one lazily created shared
 * instance. Callers register or unregister IPaymentListener objects, and notifyPaymentState calls
 * each one with the new paid flag.
 */
package com.daldetor.sleepsound.util;

import java.util.ArrayList;

public final class PaymentInformer {

    private PaymentInformer() {
    }

    private static PaymentInformer _instance;

    public static PaymentInformer getInstance() {
        if (_instance == null) {
            synchronized (PaymentInformer.class) {
                if (_instance == null) {
                    _instance = new PaymentInformer();
                }
            }
        }
        return _instance;
    }

    private ArrayList<IPaymentListener> listeners = new ArrayList<>();

    public void register(IPaymentListener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(IPaymentListener listener) {
        // Removing a listener that was never registered has no effect.
        listeners.remove(listener);
    }

    public void notifyPaymentState(boolean havePayed) {
        // Listeners are called synchronously on the caller's thread, in registration order.
        for (IPaymentListener listener : listeners) {
            listener.onPayStateChanged(havePayed);
        }
    }


    public interface IPaymentListener {
        void onPayStateChanged(boolean havePayed);
    }
}
